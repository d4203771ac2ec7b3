/*
 * Holds the fields of a zoom response, px, py, ww and wh, plus a textual result that getResult
 * turns into a number; all are read-only from outside.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.text.TextUtils;

public class ZoomResult {
    public static final int RESULT_ERROR = 65535;

    private int px;
    private int wh;
    private int py;
    private int ww;

    private String result;

    /**
     * A null or empty result, or the literal "error", gives RESULT_ERROR (65535); any other text
     * goes through Integer.parseInt, so non-numeric text throws NumberFormatException.
     */
    public int getResult() {
        if (TextUtils.isEmpty(result) || "error".equals(result)) {
            return RESULT_ERROR;
        }
        return Integer.parseInt(result);
    }

    public int getWw() {
        return ww;
    }

    public int getWh() {
        return wh;
    }

    public int getPx() {
        return px;
    }

    public int getPy() {
        return py;
    }


}
