/*
 * Names the single and continuous frame modes used by the sound trigger. fromString accepts only
 * the exact texts "single" and "continous" and returns null for any other string, including
 * differently spelled or differently cased ones.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum Framemode {
    FRAMEMODE_SINGLE("single"),
    FRAMEMODE_CONTINOUS("continous");

    private String text;
    private Framemode(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, Framemode> stringToEnum = new HashMap<String,Framemode>();
    public static Framemode fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (Framemode blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
