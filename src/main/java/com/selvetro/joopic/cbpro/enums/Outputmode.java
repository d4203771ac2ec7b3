/*
 * Names the output modes passed to the light, sound, laser and radio commands: shutter, flash or
 * radio. toString returns the text, so the static map is keyed by it, and fromString returns null
 * for unknown or null input.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum Outputmode {
    OUTPUTMODE_SHUTTER("shutter"),
    OUTPUTMODE_FLASH("flash"),
    OUTPUTMODE_RADIO("radio");

    private String text;
    private Outputmode(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, Outputmode> stringToEnum = new HashMap<String,Outputmode>();
    public static Outputmode fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (Outputmode blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
