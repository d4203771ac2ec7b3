/*
 * Names the error and ready state strings, for comparison with getState().
 */
package com.selvetro.joopic.cbpro.bean.mqttresult;

public class UploadExistedResult extends BaseResult {
    public static String ERROR = "error";
    public static String READY = "ready";
}
