package com.selvetro.joopic.Util;

import android.util.Log;

/**
 * Tagged info logging through android.util.Log.
 */
public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
