/*
 * Starts a lowest-priority thread that runs its own Looper and exposes a Handler bound to it.
 * Messages sent through getmHandler are handled one at a time by the given callback on that
 * thread.
 */
package com.selvetro.joopic.Util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

public class HandlerThread implements Runnable{
    private final Object mLock = new Object();
    private Looper mLooper;
    private Handler mHandler;
    private Handler.Callback mCallback;
    private MyLogger mLogger = MyLogger.getLogger(HandlerThread.class.getSimpleName());

    public HandlerThread(String threadName, Handler.Callback callback) {
        mCallback = callback;
        Thread thread = new Thread(null, this, threadName);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        // Blocks until run has created both the Looper and the Handler, so getmHandler never
        // returns null after construction. The while loop re-checks the condition after spurious
        // wakeups.
        synchronized(mLock){
            while(mLooper == null || mHandler == null){
                try {
                    mLock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        synchronized (mLock) {
            Looper.prepare();
            mLooper = Looper.myLooper();
            mHandler = new Handler(mCallback);
            mLock.notifyAll();
        }
        Looper.loop();
    }

    public void quit() {
        mLooper.quit();
    }

    public Handler getmHandler() {
        return mHandler;
    }

}
