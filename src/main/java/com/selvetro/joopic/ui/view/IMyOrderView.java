/*
 * Per-row setters for an order list, each addressed by a position.
 */
package com.selvetro.joopic.ui.view;

import java.util.ArrayList;

public interface IMyOrderView {

  /**
   * Order type codes run from 1 to 6, with no zero value.
   */
  int TYPE_TO_PAY = 1;
  int TYPE_TO_EXPORT = 2;
  int TYPE_TO_DELIVER = 3;
  int TYPE_FINISH = 4;
  int TYPE_CANCEL = 5;
  int TYPE_ALL = 6;

  void setExpressFees(float expressFees, int position);

  void setGoodsCount(int goodsCount, int position);

  void setPhotos(ArrayList<String> photos, int position);

  void setPoints(int points, int position);

  void setPrices(float price, int position);
}
