/*
 * Carries productLabel, productSn and an updatedAt long on top of MqttBaseResult, readable only
 * through getters; nothing here assigns them.
 */
package com.selvetro.joopic.cbpro.mqtt;

public class MqttHeartResult extends MqttBaseResult {

    private String productLabel;
    private String productSn;
    private long updatedAt;

    public String getProductLabel() {
        return productLabel;
    }

    public String getProductSn() {
        return productSn;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

}
