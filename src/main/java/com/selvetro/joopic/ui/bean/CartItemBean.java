/*
 * Holds one shopping-cart entry (product identity, unit price, thumbnail URL, count, buy limit,
 * stock and two flags) and lets Android pass it between components as a Parcelable. writeToParcel
 * and the Parcel constructor move the ten fields in one fixed order, and that shared order is what
 * lets createFromParcel rebuild an equal copy. The no-argument constructor and the setters build
 * an entry by hand.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CartItemBean implements Parcelable{
    private String productId;
    private String productName;
    private String productDetail;
    private double productSinglePrice;
    private String productTmbUrl;
    private int productCnt;
    private int buyLimit;
    /**
     * Crosses a Parcel as one byte, 1 for true and 0 for false, and so does updated below.
     */
    private boolean selected;//是否选定

    private boolean updated;
    /**
     * Written last in writeToParcel and read last in the Parcel constructor, after both flag
     * bytes.
     */
    private int stock;
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getProductTmbUrl() {
        return productTmbUrl;
    }

    public void setProductTmbUrl(String productTmbUrl) {
        this.productTmbUrl = productTmbUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public double getProductSinglePrice() {
        return productSinglePrice;
    }

    public void setProductSinglePrice(double productSinglePrice) {
        this.productSinglePrice = productSinglePrice;
    }

    public int getProductCnt() {
        return productCnt;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CartItemBean() {
    }


    public int getBuyLimit() {
        return buyLimit;
    }

    public void setBuyLimit(int buyLimit) {
        this.buyLimit = buyLimit;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads back in exactly the order writeToParcel wrote: three strings, the price double, the
     * thumbnail string, count, limit, the two flag bytes and stock. A field added or moved on one
     * side only makes every later value come from the wrong bytes.
     */
    protected CartItemBean(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDetail = in.readString();
        productSinglePrice = in.readDouble();
        productTmbUrl = in.readString();
        productCnt = in.readInt();
        buyLimit = in.readInt();
        // Any nonzero byte counts as true, while writeToParcel only writes 1 or 0.
        selected = in.readByte() != 0;
        updated = in.readByte() != 0;
        stock = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDetail);
        dest.writeDouble(productSinglePrice);
        dest.writeString(productTmbUrl);
        dest.writeInt(productCnt);
        dest.writeInt(buyLimit);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeInt(stock);
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * Parcel constructor and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CartItemBean> CREATOR = new Parcelable.Creator<CartItemBean>() {
        @Override
        public CartItemBean createFromParcel(Parcel in) {
            return new CartItemBean(in);
        }

        @Override
        public CartItemBean[] newArray(int size) {
            return new CartItemBean[size];
        }
    };

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStock() {
        return stock;
    }
}
