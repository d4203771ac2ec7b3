/*
 * Adds no fields, only named state strings that callers can compare with the inherited getState().
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

public class UpdateApResult extends BaseResult {
    public static final String NO_SSID = "no ssid";
    public static final String NO_PWD = "no password";
    public static final String NO_LIST = "no list";
    public static final String READY = "ready";
    public static final String CURRENT = "current";
}
