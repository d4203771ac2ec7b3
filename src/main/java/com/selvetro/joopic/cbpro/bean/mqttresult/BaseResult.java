/*
 * Holds the state string that the MQTT result types extending it share, and prints it in toString.
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

public class BaseResult {
    private String state;

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "  state:" + state;
    }
}
