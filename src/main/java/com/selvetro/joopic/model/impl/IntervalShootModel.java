/*
 * Drives interval shooting. startTiming and stopTiming keep at most one TimerThread2, attached to
 * the handler given at construction. doIntervalShootOn turns "h:m:s" strings from a Bundle into
 * seconds and passes them, with count and duration, to the shared controller. The other calls
 * forward to the controller or register listeners on the callback, and getData and storeData read
 * and write the saved parameters.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.selvetro.joopic.Util.TimerThread2;
import com.selvetro.joopic.controller.impl.CamBuddyCallback;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.IIntervalShootModel;

import java.util.HashMap;

public class IntervalShootModel implements IIntervalShootModel{
    private Handler mHandler;
    private CamBuddyCallback mCallback;
    private CamBuddyController mController;

    /**
     * Null when no timer is running; it is set only by startTiming and cleared by stopTiming.
     */
    private TimerThread2 mTimer;

    public IntervalShootModel(Handler handler){
        mHandler = handler;
        mCallback = CamBuddyManager.getCallback();
        mController = CamBuddyManager.getController();
    }

    @Override
    public void startTiming(long delayInMillisecond){
        // Stopping first ensures a restart never leaves an earlier timer running alongside the new
        // one.
        stopTiming();
        // The long is narrowed to int, so values beyond Integer.MAX_VALUE milliseconds wrap
        // around.
        mTimer = new TimerThread2((int) delayInMillisecond, 40);
        // The handler is attached before startTimer is called.
        mTimer.setMainHandler(mHandler);
        mTimer.startTimer();
    }

    @Override
    public void stopTiming() {
        if(mTimer != null){
            mTimer.stopTimer();
            // Clearing the field makes further stopTiming calls no-ops.
            mTimer = null;
        }
    }

    @Override
    public PartnerParams getData() {
        return DbPartnerParamsManager.INSTANCE.get();
    }

    @Override
    public void storeData(ContentValues contentValues) {
        DbPartnerParamsManager.INSTANCE.update(contentValues);
    }

    @Override
    public void doIntervalShootOn(Bundle bundle) {
        // A null or empty bundle sends nothing to the controller.
        if(bundle!=null && !bundle.isEmpty()) {
            String delaytime = bundle.getString("delaytime");
            String interval = bundle.getString("interval");
            // count defaults to 0 and duration to null when their keys are absent.
            int count = 0;
            String duration = null;
            if (bundle.containsKey("count")) {
                count = bundle.getInt("count");
            }
            if (bundle.containsKey("duration")) {
                duration = bundle.getString("duration");
            }

            // "hh:mm:ss" -> seconds
            String[] split = delaytime != null ? delaytime.split(":") : new String[0];
            // Precondition: delaytime and interval must both be present, each with at least three
            // numeric colon-separated parts; otherwise the indexing or Integer.valueOf throws.
            int hour1 = Integer.valueOf(split[0]);
            int min1 = Integer.valueOf(split[1]);
            int sec1 = Integer.valueOf(split[2]);
            // Example: "00:01:30" gives 0*3600 + 1*60 + 30 = 90 seconds.
            int delay = hour1 * 3600 + min1 * 60 + sec1;

            String[] split1 = interval != null ? interval.split(":") : new String[0];
            int hour2 = Integer.valueOf(split1[0]);
            int min2 = Integer.valueOf(split1[1]);
            int sec2 = Integer.valueOf(split1[2]);
            // Same conversion; "00:00:05" gives an interval of 5 seconds.
            int intv = hour2 * 3600 + min2 * 60 + sec2;

            Log.e("interval", "定时拍摄参数:延时-->" + delay + ";间隔-->" + intv + ";数量-->" + count + ";时长-->" + duration);
            mController.enableRegularShootMode(delay, intv, count, duration);
        }
    }

    @Override
    public void doIntervalShootOff(boolean tag) {
        mController.disableRegularShootMode(tag);
    }

    @Override
    public void doGetConfig() {
        mController.getShootParams();
    }

    @Override
    public void doSetConfig(HashMap data) {
        mController.setShootParams(data);
    }

    @Override
    public void setOnIntervalShootListener(ActionListener.OnRegularShootListener listener) {
        mCallback.setRegularShootListener(listener);
    }

    @Override
    public void setOnGetShootParamsListener(ConfigListener.OnGetShootParamsListener listener) {
        mCallback.setGetShootParamsListener(listener);
    }

    @Override
    public void setOnSetShootParamsListener(ConfigListener.OnSetShootParamsListener listener) {
        mCallback.setSetShootParamsListener(listener);
    }
}
