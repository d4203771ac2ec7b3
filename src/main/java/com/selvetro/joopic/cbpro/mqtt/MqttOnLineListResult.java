/*
 * Holds an onlineCount and a list of MqttOnLineOffLineResult entries on top of the base result.
 * onlineCount is written to and read from a Parcel right after the base fields, and toString lists
 * the entries without their topic names.
 */
package com.selvetro.joopic.cbpro.mqtt;

import android.os.Parcel;

import java.util.ArrayList;

public class MqttOnLineListResult extends MqttBaseResult {

    private int onlineCount;

    private ArrayList<MqttOnLineOffLineResult> onlineList;


    protected MqttOnLineListResult(Parcel in) {
        super(in);
        onlineCount =in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(onlineCount);
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public ArrayList<MqttOnLineOffLineResult> getOnlineList() {
        return onlineList;
    }

    @Override
    public String toString() {

        // Each entry gets a trailing comma, so two entries print as "[a,b,]"; a null or empty list
        // prints as "[]".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (onlineList != null && onlineList.size()>0) {
            for (MqttOnLineOffLineResult mqttOnLineOffLineResult : onlineList) {
                stringBuilder.append(mqttOnLineOffLineResult.toStringWithOutTopicName());
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");

        return super.toString() +
                "  onlineCount:" + onlineCount +
                "   onlineList:" + stringBuilder.toString();
    }

}
