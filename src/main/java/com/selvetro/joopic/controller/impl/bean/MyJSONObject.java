/*
 * Wraps an existing JSONObject so that reading a field never throws JSONException and falls back
 * to a default instead. Each overridden getter delegates to the wrapped object, and a failed read
 * is caught, logged under the "myjsonobject" logger and answered with 0, the text "null" or a Java
 * null, depending on the type.
 */
package com.selvetro.joopic.controller.impl.bean;

import com.selvetro.joopic.Util.MyLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新定义 JSONObject 类，当安全地获取其字段时，增加缺省值功能
 *
 */
public class MyJSONObject extends JSONObject {

    private static MyLogger log = MyLogger.getLogger("myjsonobject");

    private JSONObject jsonObject;

    /**
     * A null argument is not rejected here, and each getter would then throw a
     * NullPointerException, which its JSONException catch does not handle.
     */
    public MyJSONObject(JSONObject jsonObject){
        this.jsonObject = jsonObject;
    }

    @Override
    public int getInt(String key) {
        // A missing key and a stored 0 both come back as 0, so callers cannot tell them apart.
        // Example: with {"a":"x"}, getInt("a") returns 0 and logs at info level, whereas the other
        // getters log at error level.
        int ret;
        try {
            ret = this.jsonObject.getInt(key);
        } catch (JSONException e) {
            ret = 0;
            log.i("no valid value for name:" + key + ", set 0");

        }
        return ret;
    }

    @Override
    public long getLong(String key) {
        long ret;
        try {
            ret = this.jsonObject.getLong(key);
        } catch (JSONException e) {
            ret = 0;
            log.e("no valid value for name:" + key + ", set 0");
        }
        return ret;
    }

    @Override
    public String getString(String key) {
        // The fallback is the four-character string "null" and not a Java null, so a check against
        // null never detects a missing key.
        String ret;
        try {
            ret = this.jsonObject.getString(key);
        } catch (JSONException e) {
            ret = "null";
            log.e("no valid value for name:" + key + ", set string null");
        }
        return ret;
    }

    /**
     * Unlike getString, this returns null for any value that is not a String. Example: with
     * {"n":5}, getString("n") gives "5" but getNullableString("n") gives null without logging, and
     * only a missing key is logged.
     */
    public String getNullableString(String key) {
        String ret;
        try {
            Object data = this.jsonObject.get(key);
            if (data instanceof String) {
                ret = this.jsonObject.getString(key);
            } else {
                ret = null;
            }
        } catch (JSONException e) {
            ret = null;
            log.e("no valid value for name:" + key + ", set null");
        }
        return ret;
    }

    @Override
    public JSONObject getJSONObject(String key) {
        // Returns null for a missing key or a value that is not an object, so callers must check
        // for null before use.
        JSONObject ret;
        try {
            ret = this.jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            ret = null;
            log.e("no valid value for name:" + key + ", set 0");
        }
        return ret;
    }

    @Override
    public JSONArray getJSONArray(String key) {
        // Returns null for a missing key or a value that is not an array, so callers must check
        // for null before use.
        JSONArray ret;
        try {
            ret = this.jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            ret = null;
            log.e("no valid value for name:" + key + ", set 0");
        }
        return ret;
    }

    @Override
    public String toString() {
        return this.jsonObject.toString();
    }
}
