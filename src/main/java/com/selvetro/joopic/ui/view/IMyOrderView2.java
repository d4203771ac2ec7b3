/*
 * Order list contract: setData supplies OrderDetailsBean rows, paired calls toggle the empty,
 * loading and no-order views, and onConfirmOrder takes an item id.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.ui.bean.OrderDetailsBean;

import java.util.ArrayList;

public interface IMyOrderView2 {
  void setData(ArrayList<OrderDetailsBean> list);

  void addEmptyView();

  void showLoading();

  void hideLoading();

  void endRefresh();

  void removeEmptyView();

  void showNoOrderView();

  void hideNoOrder();

  void onConfirmOrder(String idItem);
}
