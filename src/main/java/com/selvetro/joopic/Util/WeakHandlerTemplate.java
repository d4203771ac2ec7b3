package com.selvetro.joopic.Util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner (an activity or fragment) through a WeakReference, so a pending
 * message does not keep a closed page in memory. Subclasses read the owner with getObject() in
 * handleMessage. Like new Handler(), it runs on the looper of the thread that creates it.
 */
public class WeakHandlerTemplate<T> extends Handler {
    private WeakReference<T> mReference;

    public WeakHandlerTemplate(T object) {
        mReference = new WeakReference<>(object);
    }

    /**
     * The owner, or null once it has been garbage collected.
     */
    public T getObject() {
        return mReference.get();
    }
}
