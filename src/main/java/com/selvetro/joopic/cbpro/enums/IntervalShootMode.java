/*
 * Names the trigger modes interval shooting takes, with lowercase texts used as lookup keys, and
 * fromString returns null for any other string. Three of the texts, shutter, flash and radio,
 * equal those of Outputmode, but the two enums are separate types and are not interchangeable.
 */
package com.selvetro.joopic.cbpro.enums;

import java.util.HashMap;
import java.util.Map;

public enum IntervalShootMode {
                    //数据线控制连拍          相机连拍               闪光灯触发         射频触发
    MODE_USB("usb"),MODE_SHUTTER("shutter"),MODE_FLASH("flash"),MODE_RADIO("radio");

    private String text;
    private IntervalShootMode(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    private static final Map<String, IntervalShootMode> stringToEnum = new HashMap<String,IntervalShootMode>();
    public static IntervalShootMode fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    static {
        for (IntervalShootMode blah : values()) {
            stringToEnum.put(blah.toString(), blah);
        }
    }
    @Override
    public String toString() {
        return text;
    }


}
