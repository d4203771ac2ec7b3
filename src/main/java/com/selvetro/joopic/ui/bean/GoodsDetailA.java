/*
 * Carries one mall item between screens as a Parcelable. writeToParcel and the Parcel constructor
 * walk one fixed order: fifteen strings, then the attribute list, then the merchant and the
 * warehouse, each as a presence byte followed by its name. After those come the detail and
 * parameter URL lists through writeUrls and readUrls, and last the service lines. MerchantBean and
 * WarehouseBean are not Parcelable, so only their name is copied by hand, and each URL entry is
 * copied as its url and type. A field added on one side must be added on the other at the same
 * position, or every later read is shifted.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One mall item as mall_item_detail returns it: name, prices (decimal strings), stock and buy
 * limit (integer strings), up to five banner pictures, attributes, seller and warehouse, the
 * detail and parameter pictures, and the after-sales lines.
 */
public class GoodsDetailA implements Parcelable {

    private String id;
    private String name;
    private String intro;
    private String price;
    private String referencePrice;
    private String discountExplain;
    /**
     * Stock and buy limit are integers held as text; parse them before comparing or counting.
     */
    private String stock;
    private String buyLimit;
    private String saleState;
    private String thumbnailImgUrl;
    /**
     * The five banner pictures are separate fields with no list accessor, so gathering them is
     * left to the caller.
     */
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    private String imgUrl4;
    private String imgUrl5;
    private ArrayList<AttrsBean> attrs;
    private MerchantBean merchant;
    private WarehouseBean warehouse;
    private ArrayList<UrlBean> detailUrls;
    private ArrayList<UrlBean> paramsUrls;
    private ArrayList<String> serviceInfo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public String getDiscountExplain() {
        return discountExplain;
    }

    public String getStock() {
        return stock;
    }

    public String getBuyLimit() {
        return buyLimit;
    }

    public String getSaleState() {
        return saleState;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public String getImgUrl4() {
        return imgUrl4;
    }

    public String getImgUrl5() {
        return imgUrl5;
    }

    public ArrayList<AttrsBean> getAttrs() {
        return attrs;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public WarehouseBean getWarehouse() {
        return warehouse;
    }

    public ArrayList<UrlBean> getDetailUrls() {
        return detailUrls;
    }

    public ArrayList<UrlBean> getParamsUrls() {
        return paramsUrls;
    }

    public ArrayList<String> getServiceInfo() {
        return serviceInfo;
    }

    /**
     * Writes the count, or -1 for a null list, then url and type for each entry. For example, two
     * entries give int 2, string, int, string, int, and readUrls reads the same layout back.
     */
    private static void writeUrls(Parcel dest, ArrayList<UrlBean> urls) {
        dest.writeInt(urls == null ? -1 : urls.size());
        if (urls != null) {
            for (UrlBean url : urls) {
                dest.writeString(url.url);
                dest.writeInt(url.type);
            }
        }
    }

    private static ArrayList<UrlBean> readUrls(Parcel in) {
        int size = in.readInt();
        // Only the -1 from writeUrls is negative, so a null list stays null, and an empty list,
        // written as 0, comes back empty.
        if (size < 0) {
            return null;
        }
        // Capacity is preset from the count read above.
        ArrayList<UrlBean> urls = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UrlBean url = new UrlBean();
            url.url = in.readString();
            url.type = in.readInt();
            urls.add(url);
        }
        return urls;
    }

    protected GoodsDetailA(Parcel in) {
        // Same order as writeToParcel.
        id = in.readString();
        name = in.readString();
        intro = in.readString();
        price = in.readString();
        referencePrice = in.readString();
        discountExplain = in.readString();
        stock = in.readString();
        buyLimit = in.readString();
        saleState = in.readString();
        thumbnailImgUrl = in.readString();
        imgUrl1 = in.readString();
        imgUrl2 = in.readString();
        imgUrl3 = in.readString();
        imgUrl4 = in.readString();
        imgUrl5 = in.readString();
        // AttrsBean is Parcelable, so the platform list helpers handle both its elements and a
        // null list.
        attrs = in.createTypedArrayList(AttrsBean.CREATOR);
        // A 0 flag means the merchant was null and no name follows; reading a name anyway would
        // consume the warehouse flag.
        if (in.readByte() != 0) {
            merchant = new MerchantBean();
            merchant.name = in.readString();
        }
        if (in.readByte() != 0) {
            warehouse = new WarehouseBean();
            warehouse.name = in.readString();
        }
        // The detail list comes before the parameter list, the same order in which writeUrls is
        // called.
        detailUrls = readUrls(in);
        paramsUrls = readUrls(in);
        // createStringArrayList returns null when writeStringList was given a null list.
        serviceInfo = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(intro);
        dest.writeString(price);
        dest.writeString(referencePrice);
        dest.writeString(discountExplain);
        dest.writeString(stock);
        dest.writeString(buyLimit);
        dest.writeString(saleState);
        dest.writeString(thumbnailImgUrl);
        dest.writeString(imgUrl1);
        dest.writeString(imgUrl2);
        dest.writeString(imgUrl3);
        dest.writeString(imgUrl4);
        dest.writeString(imgUrl5);
        dest.writeTypedList(attrs);
        // The flag is written even for a null merchant, so the reader always finds one byte here.
        dest.writeByte((byte) (merchant != null ? 1 : 0));
        if (merchant != null) {
            dest.writeString(merchant.name);
        }
        dest.writeByte((byte) (warehouse != null ? 1 : 0));
        if (warehouse != null) {
            dest.writeString(warehouse.name);
        }
        writeUrls(dest, detailUrls);
        writeUrls(dest, paramsUrls);
        // Service lines go last; the constructor reads them last.
        dest.writeStringList(serviceInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<GoodsDetailA> CREATOR = new Creator<GoodsDetailA>() {
        @Override
        public GoodsDetailA createFromParcel(Parcel in) {
            return new GoodsDetailA(in);
        }

        @Override
        public GoodsDetailA[] newArray(int size) {
            return new GoodsDetailA[size];
        }
    };

    /**
     * One attribute row, e.g. name "Color", value "Black".
     */
    public static class AttrsBean implements Parcelable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Reads name then value, the order writeToParcel uses.
         */
        protected AttrsBean(Parcel in) {
            name = in.readString();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AttrsBean> CREATOR = new Creator<AttrsBean>() {
            @Override
            public AttrsBean createFromParcel(Parcel in) {
                return new AttrsBean(in);
            }

            @Override
            public AttrsBean[] newArray(int size) {
                return new AttrsBean[size];
            }
        };
    }

    /**
     * 供应商
     */
    public static class MerchantBean {
        /**
         * There is no setter: the enclosing class's Parcel constructor assigns name directly,
         * which Java allows for a nested class's private field.
         */
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * 售卖地 (仓库)
     */
    public static class WarehouseBean {
        /**
         * Assigned the same way as MerchantBean.name, by the enclosing class's Parcel constructor.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
