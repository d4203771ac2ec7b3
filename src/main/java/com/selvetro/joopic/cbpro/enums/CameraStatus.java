/*
 * Names the two camera states with the texts "ready" and "disconnect". The static block fills a
 * map from each constant's toString, and fromString returns null for any other text, so callers
 * need to handle a missing status.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum CameraStatus {
    READY("ready"),
    DISCONNECT("disconnect");
    private String text;
    private CameraStatus(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, CameraStatus> stringToEnum = new HashMap<String,CameraStatus>();
    public static CameraStatus fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (CameraStatus blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
