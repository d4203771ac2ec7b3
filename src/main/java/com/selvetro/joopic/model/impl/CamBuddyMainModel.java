/*
 * Starts and stops the device connection through the shared CamBuddyController. An inner Handler
 * polls the battery level. Once a MSG_BATTERYLEVEL message is posted, its handler asks for the
 * level and posts the same message again after INTERVAL_TIME.
 */
package com.selvetro.joopic.model.impl;

import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.IPartnerModel;

public class CamBuddyMainModel implements IPartnerModel {
    private static final String KEY = "securty";
    private static final String TAG = "CamBuddyMainModel";
    private static final int MSG_BATTERYLEVEL = 1;
    private CamBuddyController mController;
    private MyHandler mHandler;
    /**
     * 60,000 ms, so the battery level is polled once a minute.
     */
    private static final int INTERVAL_TIME = 60 * 1000;

    private MyLogger mLogger = MyLogger.getLogger(CamBuddyMainModel.class.getSimpleName());

    public CamBuddyMainModel(){
        // The Handler attaches to the Looper of the thread that builds this model, so construction
        // must run on a thread that has one.
        mHandler = new MyHandler();
        mController = CamBuddyManager.getController();
    }


    @Override
    public void connectToWebSocket() {
        mController.start();
    }

    public void disconnect(){
        mController.stop();
    }


    class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_BATTERYLEVEL:
                    mController.getBatteryLevel();
                    // The message schedules itself again, so the polling goes on until the message
                    // is removed from the queue.
                    mHandler.sendEmptyMessageDelayed(MSG_BATTERYLEVEL,INTERVAL_TIME);
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
