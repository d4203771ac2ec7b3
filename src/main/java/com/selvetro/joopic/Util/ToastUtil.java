package com.selvetro.joopic.Util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.selvetro.joopic.AppContext;

/**
 * Toasts on the application context. Callers may be on any thread; the toast is posted to the
 * main looper. dbgToast shows only in a debug build and is just logged otherwise.
 */
public class ToastUtil {

    private static final String TAG = ToastUtil.class.getSimpleName();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void shortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void dbgToast(String msg) {
        if (AppContext.DEBUG_VERSION) {
            show(msg, Toast.LENGTH_SHORT);
        } else {
            Log.d(TAG, "dbgToast: " + msg);
        }
    }

    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.context, msg, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.context, msg, duration).show();
                }
            });
        }
    }
}
