package com.selvetro.joopic.cbpro.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the MQTT messages: the topic the message arrived on and the raw message text. Both are
 * set by the app after parsing. Subclasses write their own fields after these two.
 */
public class MqttBaseResult implements Parcelable {

    private String topicName;
    private String message;

    public MqttBaseResult() {
    }

    /**
     * Reads topicName, then message, in the order writeToParcel writes them.
     */
    protected MqttBaseResult(Parcel in) {
        topicName = in.readString();
        message = in.readString();
    }

    public static final Creator<MqttBaseResult> CREATOR = new Creator<MqttBaseResult>() {
        @Override
        public MqttBaseResult createFromParcel(Parcel in) {
            return new MqttBaseResult(in);
        }

        @Override
        public MqttBaseResult[] newArray(int size) {
            return new MqttBaseResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicName);
        dest.writeString(message);
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "topicName:" + topicName;
    }
}
