/*
 * Names the categories whose checked state is set and read through the config commands: default,
 * sound, laser, lighting and radio, each with lowercase text. fromString returns null for any name
 * outside these five.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum InitStatus {
    DEFAULT("default"),SOUND("sound"),LASER("laser"),LIGHTING("lighting"),RADIO("radio");

    private String text;
    private InitStatus(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, InitStatus> stringToEnum = new HashMap<String,InitStatus>();
    public static InitStatus fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (InitStatus blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
