/*
 * Names the device work modes and converts between each constant and its lowercase text.
 * fromString looks names up in a map the static block fills from toString. It therefore returns
 * null for any unknown string, including one in the wrong case such as "Master".
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum CBProWorkMode {
    SINGLE("single"),
    MASTER("master"),
    SLAVE("slave"),
    CLOUD("cloud");

    private String text;
    private CBProWorkMode(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, CBProWorkMode> stringToEnum = new HashMap<String,CBProWorkMode>();
    public static CBProWorkMode fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (CBProWorkMode blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
