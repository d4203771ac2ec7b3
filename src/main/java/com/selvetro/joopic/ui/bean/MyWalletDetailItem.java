package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallet transaction (walletDetailList of v3/users/{userId}/wallet/details): the amount and
 * the balance after it, in fen (hundredths); event "+" income or "-" expense; sources names
 * what it was for (see MyWalletTransactionDetailsActivity); createdAtMs is epoch milliseconds.
 */
public class MyWalletDetailItem implements Parcelable {

    private long amount;
    private long walletBalance;
    private String event;
    private String sources;
    private String selvetroOrderId;
    private long createdAtMs;

    public long getAmount() {
        return amount;
    }

    public long getWalletBalance() {
        return walletBalance;
    }

    public String getEvent() {
        return event;
    }

    public String getSources() {
        return sources;
    }

    public String getSelvetroOrderId() {
        return selvetroOrderId;
    }

    public long getCreatedAtMs() {
        return createdAtMs;
    }

    protected MyWalletDetailItem(Parcel in) {
        amount = in.readLong();
        walletBalance = in.readLong();
        event = in.readString();
        sources = in.readString();
        selvetroOrderId = in.readString();
        createdAtMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeLong(amount);
        dest.writeLong(walletBalance);
        dest.writeString(event);
        dest.writeString(sources);
        dest.writeString(selvetroOrderId);
        dest.writeLong(createdAtMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyWalletDetailItem> CREATOR = new Creator<MyWalletDetailItem>() {
        @Override
        public MyWalletDetailItem createFromParcel(Parcel in) {
            return new MyWalletDetailItem(in);
        }

        @Override
        public MyWalletDetailItem[] newArray(int size) {
            return new MyWalletDetailItem[size];
        }
    };
}
