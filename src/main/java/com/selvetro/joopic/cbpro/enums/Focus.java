/*
 * Lists focus commands: six focus-ring steps with texts Near1 to Far3 and four lowercase
 * directions. The mixed-case text is the lookup key, so fromString("near1") returns null while
 * fromString("Near1") returns FOCUSRING_NEAR1.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum Focus {
    FOCUSRING_NEAR1("Near1"),
    FOCUSRING_NEAR2("Near2"),
    FOCUSRING_NEAR3("Near3"),
    FOCUSRING_FAR1("Far1"),
    FOCUSRING_FAR2("Far2"),
    FOCUSRING_FAR3("Far3"),
    FOCUS_DIRECTION_LEFT("left"),
    FOCUS_DIRECTION_TOP("top"),
    FOCUS_DIRECTION_RIGHT("right"),
    FOCUS_DIRECTION_BOTTOM("bottom");
    private String text;
    private Focus(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, Focus> stringToEnum = new HashMap<String,Focus>();
    /**
     * Lookup goes through the map that the static block fills from each constant's text, so null
     * or unknown input gives null.
     */
    public static Focus fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (Focus blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }
}
