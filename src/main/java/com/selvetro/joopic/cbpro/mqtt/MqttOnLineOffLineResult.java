/*
 * Describes one product's presence: productSn, productLabel and onlineAt and offlineAt longs on
 * top of the base result, with all four passed through a Parcel after the base fields. It offers
 * two text forms, one with the base description and one without.
 */
package com.selvetro.joopic.cbpro.mqtt;

import android.os.Parcel;

public class MqttOnLineOffLineResult extends MqttBaseResult {

    private String productSn;

    private String productLabel;

    private long onlineAt;

    private long offlineAt;


    /**
     * Field order must match writeToParcel exactly: productSn, productLabel, onlineAt, offlineAt.
     */
    protected MqttOnLineOffLineResult(Parcel in) {
        super(in);
        productSn =in.readString();
        productLabel =in.readString();
        onlineAt =in.readLong();
        offlineAt =in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(productSn);
        dest.writeString(productLabel);
        dest.writeLong(onlineAt);
        dest.writeLong(offlineAt);
    }


    public String getProductSn() {
        return productSn;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public long getOnlineAt() {
        return onlineAt;
    }

    public long getOfflineAt() {
        return offlineAt;
    }

    @Override
    public String toString() {
        return super.toString() +
                "   productSn:" + productSn +
                "   productLabel:" + productLabel +
                "   onlineAt:" + onlineAt +
                "   offlineAt:" + offlineAt;
    }


    /**
     * Same fields as toString but without super.toString(), so MqttOnLineListResult can print many
     * entries without repeating the base text.
     */
    public  String  toStringWithOutTopicName() {
        return
                "productSn:" + productSn +
                "   productLabel:" + productLabel +
                "   onlineAt:" + onlineAt +
                "   offlineAt:" + offlineAt ;
    }


}
