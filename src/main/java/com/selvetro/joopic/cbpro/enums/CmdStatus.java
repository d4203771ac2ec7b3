/*
 * Provides the two-state on/off switch passed to shooting, radio, Bluetooth, photo-list and FTP
 * commands, with texts "on" and "off". fromString maps exactly those strings back and returns null
 * for anything else, including "ON".
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum CmdStatus {
    ON("on"),
    OFF("off");

    private String text;
    private CmdStatus(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, CmdStatus> stringToEnum = new HashMap<String,CmdStatus>();
    public static CmdStatus fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (CmdStatus blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
