/*
 * Carries one award entry tied to a gallery: ids, title and description, type, count, price, and a
 * product with a name, description, object count and list of object ids. It moves between Android
 * components as a Parcelable, writing and reading its fields in one fixed order. It also has plain
 * getters and setters and a toString for logging.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SyncAwardBean implements Parcelable {

    String galleryId;
    String awardId;
    String title;
    String desc;
    int type;
    int count;
    double price;
    String productName;
    String productDesc;
    /**
     * Stored on its own: setting the list does not update it, so it can differ from the list's
     * size.
     */
    int productObjectCount;
    ArrayList<String> productObjectList;

    public SyncAwardBean() {
    }

    //////////////////// PARCELABLE SERIAL ///////////////////////
    protected SyncAwardBean(Parcel in) {
        // Reads fields in the exact order writeToParcel writes them; changing one method without
        // the other shifts every later value.
        galleryId = in.readString();
        awardId = in.readString();
        title = in.readString();
        desc = in.readString();
        type = in.readInt();
        count = in.readInt();
        price = in.readDouble();
        productName = in.readString();
        productDesc = in.readString();
        productObjectCount = in.readInt();
        // A list written as null comes back as null, so productObjectList may be null after
        // unparceling.
        productObjectList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(galleryId);
        dest.writeString(awardId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeDouble(price);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeInt(productObjectCount);
        dest.writeStringList(productObjectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncAwardBean> CREATOR = new Creator<SyncAwardBean>() {
        @Override
        public SyncAwardBean createFromParcel(Parcel in) {
            return new SyncAwardBean(in);
        }

        @Override
        public SyncAwardBean[] newArray(int size) {
            return new SyncAwardBean[size];
        }
    };

    // getter of params
    public String getGalleryId() {
        return galleryId;
    }

    public String getAwardId() {
        return awardId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getProductObjectCount() {
        return productObjectCount;
    }

    public ArrayList<String> getProductObjectList() {
        // Returns the stored list itself, so changes the caller makes show up in this bean.
        return productObjectList;
    }

    // setter of params

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductObjectCount(int productObjectCount) {
        this.productObjectCount = productObjectCount;
    }

    public void setProductObjectList(ArrayList<String> productObjectList) {
        // Keeps the caller's list reference rather than a copy.
        this.productObjectList = productObjectList;
    }

    @Override
    public String toString() {
        // Appends " : " after every item, e.g. [a, b] becomes "a : b : "; a null list leaves the
        // string empty.
        StringBuilder pol = new StringBuilder();
        if(productObjectList != null)
            for(String p : productObjectList){
                pol.append(p).append(" : ");
            }

        return   "   galleryId:" + galleryId +
                "  awardId:" + awardId +
                "   title:" + title +
                "   desc:" + desc +
                "   type:" + type +
                "   count:" + count +
                "   price:" + price +
                "   productName:" + productName +
                "   productDesc:" + productDesc +
                "   productObjectCount:" + productObjectCount +
                "   productObjectList:" + pol.toString()
                ;
    }
}
