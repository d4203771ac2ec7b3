package com.selvetro.joopic.Util;

import android.os.Handler;

/**
 * Base of the app's timer threads: a worker thread that reports to a Handler on the main thread.
 * setMainHandler(null) detaches it, after which its messages are dropped.
 */
public class TimerThread {

    private volatile Handler mMainHandler;

    public void setMainHandler(Handler handler) {
        mMainHandler = handler;
    }

    /**
     * Sends what/arg1 to the main handler, if one is set.
     */
    protected void sendToMain(int what, int arg1) {
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
