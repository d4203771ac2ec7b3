/*
 * Names zoom in and zoom out with the texts "in" and "out"; these are passed to the zoom action
 * together with a point and frame size. fromString returns null for anything but those two
 * strings.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum Zoom {
    ZOOM_IN("in"),
    ZOOM_OUT("out");
    private String text;
    private Zoom(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, Zoom> stringToEnum = new HashMap<String,Zoom>();
    public static Zoom fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (Zoom blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
