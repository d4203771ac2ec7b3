/*
 * Carries the coupon list and the server time between Android components as a Parcelable. The
 * outer object writes its int time and then the list with writeTypedList. Its Parcel constructor
 * reads them back in that order, building each coupon through CouponsBean.CREATOR. Each coupon
 * writes its six strings, then the reason as an int and the one-day flag as a byte, so the results
 * set during sorting travel with the parcel. Reads and writes must change together, field for
 * field, or every later value is read from the wrong position.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The user's coupons (user_coupons_new_app): the server time (timestamp, seconds) and the
 * coupon list. Amounts and limits come as decimal strings, times as "yyyy-MM-dd HH:mm:ss".
 */
public class CouponBean implements Parcelable {

    /**
     * Seconds held in an int; widen before scaling, since timestamp * 1000 in int arithmetic
     * overflows, so use timestamp * 1000L for milliseconds.
     */
    private int timestamp;
    private List<CouponsBean> coupons;

    public int getTimestamp() {
        return timestamp;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    protected CouponBean(Parcel in) {
        timestamp = in.readInt();
        // A list written as null comes back null, because writeTypedList writes -1 for it and
        // createTypedArrayList returns null on a negative count.
        coupons = in.createTypedArrayList(CouponsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timestamp);
        dest.writeTypedList(coupons);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    /**
     * One coupon. invalidReason and oneDay are set by the app when it sorts the coupons: reason
     * 1 used, 2 expired, 3 not yet started, 4 order below the limit; oneDay marks less than a day
     * left.
     */
    public static class CouponsBean implements Parcelable {
        private String id;
        private String amount;
        private String totalLimit;
        private String startDatetime;
        private String endDatetime;
        private String useDatetime;

        /**
         * Stays 0 until the sorting step assigns a reason, and is parcelled along with the server
         * fields.
         */
        private int invalidReason;
        private boolean oneDay;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getTotalLimit() {
            return totalLimit;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public String getEndDatetime() {
            return endDatetime;
        }

        public String getUseDatetime() {
            return useDatetime;
        }

        public int getInvalidReason() {
            return invalidReason;
        }

        public void setInvalidReason(int invalidReason) {
            this.invalidReason = invalidReason;
        }

        public boolean isOneDay() {
            return oneDay;
        }

        public void setOneDay(boolean oneDay) {
            this.oneDay = oneDay;
        }

        protected CouponsBean(Parcel in) {
            id = in.readString();
            amount = in.readString();
            totalLimit = in.readString();
            startDatetime = in.readString();
            endDatetime = in.readString();
            useDatetime = in.readString();
            invalidReason = in.readInt();
            // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            oneDay = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(amount);
            dest.writeString(totalLimit);
            dest.writeString(startDatetime);
            dest.writeString(endDatetime);
            dest.writeString(useDatetime);
            // The int and the byte follow the six strings; moving a write here without moving its
            // matching read shifts every later field.
            dest.writeInt(invalidReason);
            dest.writeByte((byte) (oneDay ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
            @Override
            public CouponsBean createFromParcel(Parcel in) {
                return new CouponsBean(in);
            }

            @Override
            public CouponsBean[] newArray(int size) {
                return new CouponsBean[size];
            }
        };
    }
}
