/*
 * Public-field holder for one goods item's details: model, stock, prices, sale state, category,
 * image URLs and an attribute list.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GoodsDetail implements Parcelable {

    public ArrayList<GoodsAttr> attrs;

    public String model;
    public String id;
    public String stock;
    public String name;
    public String intro;
    public String saleState;
    public String thumbnailImgUrl;
    public String price;
    public String type;
    public ArrayList<String> imageUrls;
    public String warningPrice; //缺货通知门限
    public String deliveryDate; //发货时间
    public String category;  //全品类字段



    @Override
    public int describeContents() {
        // Returning 0 tells Parcel that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
