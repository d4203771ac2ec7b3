/*
 * Maps bulb-ramping mode names to constants in both directions. toString returns the lowercase
 * text, so the static lookup map built from toString is keyed by those strings, and fromString
 * returns null for any unknown name.
 */
package com.selvetro.joopic.cbpro.enums;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum BulbRampingMode {
    BULBRAMPING_MODE_NONE("none"),
    BULBRAMPING_MODE_LINEAR("linear"),
    BULBRAMPING_MODE_ACCELERATE("accelerate"),
    BULBRAMPING_MODE_DECELEARATE("decelerate");

    private String text;
    private BulbRampingMode(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, BulbRampingMode> stringToEnum = new HashMap<String,BulbRampingMode>();
    public static BulbRampingMode fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (BulbRampingMode blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
    /**
     * Unlike fromString, never returns null: null or empty input, or any text other than the three
     * named modes, yields NONE. For example, "linear" gives LINEAR, "Linear" gives NONE because
     * equals is case-sensitive, and "none" also falls through to NONE.
     */
    public static BulbRampingMode getBulbrampingMode(String desc){
        BulbRampingMode result = BULBRAMPING_MODE_NONE;
        if(!TextUtils.isEmpty(desc)){
            if(desc.equals(BULBRAMPING_MODE_LINEAR.toString())){
                result = BULBRAMPING_MODE_LINEAR;
            }else if(desc.equals(BULBRAMPING_MODE_ACCELERATE.toString())){
                result = BULBRAMPING_MODE_ACCELERATE;
            }else if(desc.equals(BULBRAMPING_MODE_DECELEARATE.toString())){
                result = BULBRAMPING_MODE_DECELEARATE;
            }
        }
        return result;
    }
}
