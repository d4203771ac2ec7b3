package com.selvetro.joopic.Util;

import android.util.Base64;

import com.selvetro.joopic.controller.impl.ClientController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Parcel tracking through the courier-data service (Kdniao-style API). Every request is a form
 * POST to REQ_URL with RequestData (the JSON), EBusinessID, RequestType, DataSign
 * (Base64 of the lower-case hex MD5 of JSON + app key) and DataType=2 (JSON reply). This class
 * asks for the traces of a waybill (RequestType 1002); GetOrderDistinguishUtil asks which
 * carriers a waybill number may belong to (2002).
 */
public class GetOrderTraceUtil {

    /** The courier-data service; the only place its address is set. */
    static final String REQ_URL = "https://api.kdniao.com/Ebusiness/EbusinessOrderHandle.aspx";
    private static final String E_BUSINESS_ID = "YOUR_KDNIAO_EBUSINESS_ID";
    private static final String APP_KEY = "YOUR_KDNIAO_APP_KEY";

    private static final String REQUEST_TYPE_TRACES = "1002";
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * The reply JSON ({"Success", "ShipperCode", "LogisticCode", "Traces": [{"AcceptTime",
     * "AcceptStation"}], ...}) for the waybill expNo of the carrier shipperCode.
     */
    public static String getOrderTracesByJson(String shipperCode, String expNo) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("OrderCode", "");
            json.put("ShipperCode", shipperCode);
            json.put("LogisticCode", expNo);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return request(REQUEST_TYPE_TRACES, json.toString());
    }

    /**
     * Posts one request and returns the reply body. Throws if the service cannot be reached or
     * does not answer 200.
     */
    static String request(String requestType, String requestData) throws IOException {
        String form = "RequestData=" + URLEncoder.encode(requestData, "UTF-8")
                + "&EBusinessID=" + URLEncoder.encode(E_BUSINESS_ID, "UTF-8")
                + "&RequestType=" + requestType
                + "&DataSign=" + URLEncoder.encode(sign(requestData), "UTF-8")
                + "&DataType=2";
        HttpURLConnection conn = (HttpURLConnection) new URL(ClientController.getServerUrl(REQ_URL)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("courier service answered " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String sign(String requestData) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String hex = CommonUtils.bytesToHexString(md5.digest((requestData + APP_KEY).getBytes("UTF-8")));
            return Base64.encodeToString(hex.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
