package com.selvetro.joopic.cbpro.mqtt;

/**
 * A message waiting to be published once the MQTT client is connected.
 */
public class MqttRequestBean {

    private String deviceId;
    private String topicName;
    private String msg;

    public MqttRequestBean(String deviceId, String topicName, String msg) {
        this.deviceId = deviceId;
        this.topicName = topicName;
        this.msg = msg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getMsg() {
        return msg;
    }
}
