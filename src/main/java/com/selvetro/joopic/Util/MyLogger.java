package com.selvetro.joopic.Util;

import android.util.Log;

import java.util.Hashtable;

/**
 * Per-class logger: getLogger(name) hands out one instance per name, and each call writes to
 * android.util.Log with that name as the tag. f() is for faults of a device or network exchange
 * and is written at error level.
 */
public class MyLogger {

    private static final Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger getLogger(String className) {
        MyLogger logger = sLoggerTable.get(className);
        if (logger == null) {
            logger = new MyLogger(className);
            sLoggerTable.put(className, logger);
        }
        return logger;
    }

    public void v(Object msg) {
        Log.v(mTag, String.valueOf(msg));
    }

    public void d(Object msg) {
        Log.d(mTag, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(mTag, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(mTag, String.valueOf(msg));
    }

    public void e(Object msg) {
        Log.e(mTag, String.valueOf(msg));
    }

    /**
     * Logs the exception with its stack trace.
     */
    public void e(Exception ex) {
        Log.e(mTag, "error", ex);
    }

    public void f(Object msg) {
        Log.e(mTag, "[fault] " + msg);
    }
}
