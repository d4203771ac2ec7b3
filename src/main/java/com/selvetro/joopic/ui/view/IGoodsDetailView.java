/*
 * Product detail view: name, description, prices with unit, delivery fees, location, service
 * lines, ad image URLs, stock text and model attributes, plus cart result, refresh end and
 * empty-view toggles.
 */
package com.selvetro.joopic.ui.view;

import android.support.annotation.NonNull;

import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.bean.GoodsDetailBean2;

import java.util.ArrayList;
import java.util.List;

public interface IGoodsDetailView {
  void setGoodsName(String name);

  void setDesc(String desc);

  void setOriginalPrice(String originalPrice, String originalUnit);

  /**
   * NonNull means callers pass a list, empty rather than null, when there are no details.
   */
  void setGoodsDetail(@NonNull ArrayList<GoodsDetailBean2> goodsDetailBean);

  void setDeliverFees(String fees);

  void setLocation(String detailAddress);

  void setServiceInfo(List<String> serviceInfoList);

  void setAdvertisements(ArrayList<String> urlList);

  void setPrice(String price);

  void reLayout();

  void addToCartResult(boolean result);

  void endRefresh();

  /**加载空视图 - 数据为空**/
  void addEmptyView();

    void setStockStatus(String stockStatus);

    /**移除空视图**/
  void removeEmptyView();

  /*设置商品型号*/
  void setAttrs(ArrayList<GoodsDetailA.AttrsBean> attrsList);
}
