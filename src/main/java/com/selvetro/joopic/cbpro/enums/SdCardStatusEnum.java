/*
 * Maps storage events to constants: "storage_add" to ADDED and "storage_remove" to REMOVED. The
 * texts differ from the constant names, so fromString("ADDED") or fromString("added") returns
 * null, and only the exact event text matches.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum SdCardStatusEnum {
    ADDED("storage_add"),
    REMOVED("storage_remove");

    private String text;
    private SdCardStatusEnum(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String,SdCardStatusEnum> stringToEnum = new HashMap<String,SdCardStatusEnum>();
    public static SdCardStatusEnum fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (SdCardStatusEnum blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
