/*
 * Shows a goods detail page. initData resets the cached price fields and asks the model to load
 * the goods for the given Intent. The model is built with mHandler, whose what 4093 branch reads a
 * GoodsDetailA from the message bundle and pushes it into the view. A null detail shows the empty
 * view. Otherwise each section is filled: banner images, attributes, intro, name, price, stock,
 * seller location, detail pages, service info and original price. Both branches close the waiting
 * dialog and end the view's refresh. The last detail received is kept so that addToCart can pass
 * it to CartManager.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CartManager;
import com.selvetro.joopic.model.IGoodsDetailModel;
import com.selvetro.joopic.model.impl.GoodsDetailModel;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.bean.GoodsDetailBean2;
import com.selvetro.joopic.ui.view.IGoodsDetailView;

import java.util.ArrayList;

public class GoodsDetailPresenter {
    String tag = "商品详情";
    private IGoodsDetailView mView;
    private IGoodsDetailModel mModel;
    private GoodsDetailA mGoodsDetail;
    /**
     * Price parsed from the latest detail; -100 is the value set here and again by initData before
     * a detail arrives.
     */
    private float mPrice = -100;
    private float mMax = -100;
    private float mMin = -100;
    private float mExpress = 0;


    /**
     * Created in a field initializer, so it already exists when the constructor hands it to
     * GoodsDetailModel; the no-argument Handler binds to the Looper of the thread that builds the
     * presenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4093:
                    //商品详情
                    Bundle data = msg.getData();
                    // The key "goodsDetail" must match the key the sender used for the parcelable;
                    // a missing key yields null and takes the empty-page branch.
                    GoodsDetailA detail = data.getParcelable("goodsDetail");

                    //是否需要空页面提示
                    if (detail == null) {
                        mView.addEmptyView();
                        WaitingDialog.closeWaitingDlg();
                        mView.endRefresh();
                    } else {
                        mView.removeEmptyView();

                        // Stored only for a non-null result, so a later empty reply leaves the
                        // previous goods available to addToCart.
                        mGoodsDetail = detail;

                        //广告图
                        String url1 = detail.getImgUrl1();
                        String url2 = detail.getImgUrl2();
                        String url3 = detail.getImgUrl3();
                        String url4 = detail.getImgUrl4();
                        String url5 = detail.getImgUrl5();
                        // Only non-null URLs are kept, in slot order, so with url1 and url3 set
                        // and the rest null the view gets [url1, url3].
                        ArrayList<String> urls = new ArrayList<>();
                        if (url1 != null) {
                            urls.add(url1);
                        }
                        if (url2 != null) {
                            urls.add(url2);
                        }
                        if (url3 != null) {
                            urls.add(url3);
                        }
                        if (url4 != null) {
                            urls.add(url4);
                        }
                        if (url5 != null) {
                            urls.add(url5);
                        }
                        mView.setAdvertisements(urls);

                        //商品属性
                        mView.setAttrs(detail.getAttrs());

                        //商品简介
                        mView.setDesc(detail.getIntro());

                        //商品名
                        mView.setGoodsName(detail.getName());

                        //价格
                        mView.setPrice(detail.getPrice());
                        // Parsed after setPrice, so the view shows the raw string while the float
                        // is kept for the reference-price comparison below, replacing initData's
                        // -100.
                        mPrice = Float.valueOf(detail.getPrice());

                        //库存状态
                        mView.setStockStatus(detail.getStock());

                        //售卖地/供应商
                        String merchantName = detail.getMerchant().getName();
                        String warehouseName = detail.getWarehouse().getName();
                        // The format string receives the merchant name first and the warehouse
                        // name second.
                        String location = String.format(ResourceUtil.getString(R.string.joopic_string_shop_supplier_address), merchantName, warehouseName);
                        mView.setLocation(location);

                        //详情
                        ArrayList<GoodsDetailBean2> detailBeen = new ArrayList<>();
                        // Type 0 marks the detail image list and type 1 the parameter image list;
                        // both beans are added whatever their url lists hold.
                        GoodsDetailBean2 detailBean = new GoodsDetailBean2();
                        detailBean.type = 0;
                        detailBean.urls = detail.getDetailUrls();
                        detailBeen.add(detailBean);

                        GoodsDetailBean2 paramsBean = new GoodsDetailBean2();
                        paramsBean.type = 1;
                        paramsBean.urls = detail.getParamsUrls();
                        detailBeen.add(paramsBean);
                        mView.setGoodsDetail(detailBeen);

                        //售后服务
                        ArrayList<String> serviceInfo1 = detail.getServiceInfo();
                        mView.setServiceInfo(serviceInfo1);

                        //原价
                        String referencePrice = detail.getReferencePrice();
                        // The original price appears only when it is strictly higher than the
                        // price: price "99" with reference "129" shows 129 and the discount text,
                        // while a reference of "99" or "80" shows nothing.
                        if (referencePrice != null) {
                            Float referencePriceF = Float.valueOf(referencePrice);
                            if (referencePriceF > mPrice) {
                                String discountExplain = detail.getDiscountExplain();
                                mView.setOriginalPrice(referencePrice, discountExplain);
                            }
                        }

                        // The layout is redone only after every section is filled; the dialog is
                        // then closed and the refresh ended, as in the empty branch.
                        mView.reLayout();
                        WaitingDialog.closeWaitingDlg();
                        mView.endRefresh();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public GoodsDetailPresenter(IGoodsDetailView view) {
        this.mView = view;
        mModel = new GoodsDetailModel(mHandler);
    }

    /**
     * Resets before loading so values from previously shown goods don't linger while the new
     * request is pending.
     */
    public void initData(Intent intent) {
        //将数据清零
        this.mPrice = -100;
        this.mMax = -100;
        this.mMin = -100;
        this.mExpress = 0;
        //加载数据
        mModel.getGoodsDetail(intent);
    }

    /**
     * 添加到购物车
     */
    public void addToCart() {
        // When no detail has loaded yet, the view gets no result and only a log entry is written.
        if (mGoodsDetail != null) {
            //添加到购物车
            boolean added = CartManager.addToCart(mGoodsDetail);
            mView.addToCartResult(added);
        } else {
            Log.e(tag, "添加购物车失败,商品信息为空...");
        }
    }

}
