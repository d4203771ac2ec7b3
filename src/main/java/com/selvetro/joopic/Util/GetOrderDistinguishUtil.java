package com.selvetro.joopic.Util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the courier-data service which carriers a waybill number may belong to (RequestType
 * 2002, same request form and host as GetOrderTraceUtil).
 */
public class GetOrderDistinguishUtil {

    private static final String TAG = GetOrderDistinguishUtil.class.getSimpleName();
    private static final String REQUEST_TYPE_DISTINGUISH = "2002";

    /**
     * The reply JSON ({"Success", "LogisticCode", "Shippers": [{"ShipperCode", "ShipperName"}]}),
     * or "" when the service cannot be reached.
     */
    public static String getOrderTracesByJson(String expNo) {
        try {
            JSONObject json = new JSONObject();
            json.put("LogisticCode", expNo);
            return GetOrderTraceUtil.request(REQUEST_TYPE_DISTINGUISH, json.toString());
        } catch (IOException e) {
            Log.e(TAG, "distinguish failed: " + e);
            return "";
        } catch (JSONException e) {
            Log.e(TAG, "distinguish failed: " + e);
            return "";
        }
    }
}
