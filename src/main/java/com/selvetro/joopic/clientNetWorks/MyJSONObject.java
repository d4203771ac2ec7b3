/*
 * Null-tolerant reader over a wrapped JSONObject: its five getters return a default instead of
 * throwing when a key is missing or cannot be converted, and log the name. Defaults are 0 for int
 * and long, the text null for strings and null for objects and arrays, so callers must check for
 * these.
 */
package com.selvetro.joopic.clientNetWorks;

import com.selvetro.joopic.Util.MyLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject extends JSONObject {
    private static MyLogger log = MyLogger.getLogger("myjsonobject");
    private JSONObject jsonObject;
    /**
     * The implicit super() leaves the inherited JSONObject empty; inherited methods such as has or
     * toString see that empty content, not the wrapped object.
     */
    public MyJSONObject(JSONObject jobj) {
        this.jsonObject = jobj;
    }

    @Override
    public int getInt(String name) {
        int ret = 0;
        try {
            ret = jsonObject.getInt(name);
        } catch (JSONException e) {
            log.e("no valid value for name:"+name+", set 0");
        }
        return ret;
    }
    public long getLong(String name) {
        long ret = 0L;
        try {
            ret = jsonObject.getLong(name);
        } catch (JSONException e) {
            log.e("no valid value for name:"+name+", set 0");
        }
        return ret;
    }
    public String getString(String name) {
        String ret = "null";
        try {
            ret = jsonObject.getString(name);
        } catch (JSONException e) {
            log.e("no valid value for name:"+name+", set 0");
        }
        return ret;
    }
    public JSONObject getJSONObject(String name) {
        JSONObject ret = null;
        try {
            ret = jsonObject.getJSONObject(name);
        } catch (JSONException e) {
            log.e("no valid value for name:"+name+", set 0");
        }
        return ret;
    }
    public JSONArray getJSONArray(String name) {
        JSONArray ret = null;
        try {
            ret = jsonObject.getJSONArray(name);
        } catch (JSONException e) {
            log.e("no valid value for name:"+name+", set 0");
        }
        return ret;
    }
}
