/*
 * Carries one mall order with its goods lines between components as a Parcelable, and defines how
 * orders sort. compareTo compares createTime strings in reverse. That puts newer orders first
 * because zero-padded "yyyy-MM-dd HH:mm:ss" text sorts in the same order as the times it names.
 * writeToParcel and the Parcel constructor walk twenty-four strings and then the item list in one
 * order. Each ItemsBean writes nine strings and then its state as a presence byte plus name.
 * status is the only order field with a setter.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One mall order (user_orders, one_order). The mall sends every value as a string: status
 * ("1" to pay, "3" to ship, "4" shipped, "5" done, "10" shipped in parts ...), prices, and times
 * as "yyyy-MM-dd HH:mm:ss"; timestamp is the server time in seconds. Orders sort newest first by
 * createTime.
 */
public class OrderDetailsBean implements Parcelable, Comparable<OrderDetailsBean> {

    private String id;
    /**
     * Match status codes with equals; ordered as text, "10" comes before "5".
     */
    private String status;
    private String statusText;
    private String payStatus;
    private String payType;
    private String payTimeOut;
    /**
     * Server time in seconds, held as text; parse it to a long before doing arithmetic.
     */
    private String timestamp;
    private String createTime;
    private String total;
    private String itemsTotal;
    private String expressFee;
    private String couponAmount;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String street;
    private String buyermsg;
    private String invoiceTitle;
    private String invoiceSoloMailing;
    /**
     * Order-level shipment fields; each ItemsBean also carries its own express and waybill number.
     */
    private String express;
    private String waybillNo;
    private String packetNo;
    private List<ItemsBean> items;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only setter on the order itself.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTimeOut() {
        return payTimeOut;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTotal() {
        return total;
    }

    public String getItemsTotal() {
        return itemsTotal;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getBuyermsg() {
        return buyermsg;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceSoloMailing() {
        return invoiceSoloMailing;
    }

    public String getExpress() {
        return express;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public String getPacketNo() {
        return packetNo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Take two orders from the same day with create times ending "10:05:00" and "09:30:00". The
     * later one's string is greater, so another.createTime.compareTo(createTime) is negative for
     * it, and it sorts first.
     */
    @Override
    public int compareTo(OrderDetailsBean another) {
        // Newest first. A missing create time sorts last.
        if (createTime == null) {
            // When both are missing the result is 0, which keeps the ordering consistent in both
            // directions; when only this one is missing the result is 1, which places it after.
            return another.createTime == null ? 0 : 1;
        }
        if (another.createTime == null) {
            return -1;
        }
        // The operands are swapped to give descending order. Text order equals time order only
        // while every value has the same zero-padded format; a value like "9:30" without padding
        // would sort out of place.
        return another.createTime.compareTo(createTime);
    }

    protected OrderDetailsBean(Parcel in) {
        id = in.readString();
        status = in.readString();
        statusText = in.readString();
        payStatus = in.readString();
        payType = in.readString();
        payTimeOut = in.readString();
        timestamp = in.readString();
        createTime = in.readString();
        total = in.readString();
        itemsTotal = in.readString();
        expressFee = in.readString();
        couponAmount = in.readString();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        street = in.readString();
        buyermsg = in.readString();
        invoiceTitle = in.readString();
        invoiceSoloMailing = in.readString();
        express = in.readString();
        waybillNo = in.readString();
        packetNo = in.readString();
        // A null items list comes back null, since writeTypedList writes -1 for it and
        // createTypedArrayList returns null on that count.
        items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        // status through packetNo follow id in declaration order, and the constructor reads them
        // in the same order.
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeString(payStatus);
        dest.writeString(payType);
        dest.writeString(payTimeOut);
        dest.writeString(timestamp);
        dest.writeString(createTime);
        dest.writeString(total);
        dest.writeString(itemsTotal);
        dest.writeString(expressFee);
        dest.writeString(couponAmount);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(street);
        dest.writeString(buyermsg);
        dest.writeString(invoiceTitle);
        dest.writeString(invoiceSoloMailing);
        dest.writeString(express);
        dest.writeString(waybillNo);
        dest.writeString(packetNo);
        // The list goes last, after all twenty-four strings.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<OrderDetailsBean> CREATOR = new Creator<OrderDetailsBean>() {
        @Override
        public OrderDetailsBean createFromParcel(Parcel in) {
            return new OrderDetailsBean(in);
        }

        @Override
        public OrderDetailsBean[] newArray(int size) {
            return new OrderDetailsBean[size];
        }
    };

    /**
     * One goods line of the order, with the shipment (express, waybillNo, deliveryTime) and the
     * shipment state it belongs to.
     */
    public static class ItemsBean implements Parcelable {
        private String itemId;
        private String name;
        /**
         * Count and money values are text, like the order's; parse them before doing arithmetic.
         */
        private String count;
        private String itemTotal;
        private String itemTransactionPrice;
        private String thumbnailImgUrl;
        /**
         * Shipment data for this line only, so two lines of one order can carry different
         * waybills.
         */
        private String express;
        private String waybillNo;
        private String deliveryTime;
        /**
         * StateBean is not Parcelable, so only its name is copied, behind a presence byte.
         */
        private StateBean state;

        public String getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public String getItemTotal() {
            return itemTotal;
        }

        public String getItemTransactionPrice() {
            return itemTransactionPrice;
        }

        public String getThumbnailImgUrl() {
            return thumbnailImgUrl;
        }

        public String getExpress() {
            return express;
        }

        public String getWaybillNo() {
            return waybillNo;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public StateBean getState() {
            return state;
        }

        protected ItemsBean(Parcel in) {
            itemId = in.readString();
            name = in.readString();
            count = in.readString();
            itemTotal = in.readString();
            itemTransactionPrice = in.readString();
            thumbnailImgUrl = in.readString();
            express = in.readString();
            waybillNo = in.readString();
            deliveryTime = in.readString();
            // A 0 flag means state was null and no name follows.
            if (in.readByte() != 0) {
                state = new StateBean();
                state.name = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nine strings in the order the ItemsBean constructor reads them, then the state.
            dest.writeString(itemId);
            dest.writeString(name);
            dest.writeString(count);
            dest.writeString(itemTotal);
            dest.writeString(itemTransactionPrice);
            dest.writeString(thumbnailImgUrl);
            dest.writeString(express);
            dest.writeString(waybillNo);
            dest.writeString(deliveryTime);
            // The flag is always written, so the reader finds exactly one byte before the optional
            // name.
            dest.writeByte((byte) (state != null ? 1 : 0));
            if (state != null) {
                dest.writeString(state.name);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors, so no content flags.
            return 0;
        }

        /**
         * Used by the outer constructor's createTypedArrayList to rebuild each goods line.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };

        /**
         * 包裹状态
         */
        public static class StateBean {
            /**
             * There is no setter: the ItemsBean Parcel constructor assigns name directly.
             */
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
