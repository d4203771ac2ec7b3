/*
 * Backs the live-view screen. Most methods forward one command (shoot, focus, zoom, video, bulb,
 * live view, shoot parameters) to the controller from CamBuddyManager, or register a listener on
 * its callback. Three independent java.util.Timer counters tick once a second and post numbered
 * messages to the handler passed in. getPhoto saves and previews a photo on a background thread,
 * then refreshes the album list.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.controller.impl.CamBuddyCallback;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewModel implements ILiveViewModel {
    private static final String TAG = "LiveViewModel";
    /**
     * Each counter keeps its Timer and TimerTask in a pair of fields. Both are non-null while the
     * counter runs, and both are null after it stops.
     */
    private Timer mMyTimerVideo;
    private Timer mMyTimerBulb;
    private Timer mMyTimerBulbPlus;
    private TimerTask mTaskVideo;
    private TimerTask mTaskBulb;
    private TimerTask mTaskBulbPlus;
    private Handler mHandler;
    private CamBuddyController mController;
    private CamBuddyCallback mCallback;

    public LiveViewModel(Handler handler) {
        mHandler = handler;
        mController = CamBuddyManager.getController();
        mCallback = CamBuddyManager.getCallback();
    }

    @Override
    public void doBulbShoot(int over ,boolean overplay) {
        // The boolean reaches the controller as the string "on" or "off".
        String u = overplay ? "on" : "off";
        mController.enableBulbShoot(u, over);
    }

    @Override
    public void doBulbShootOff() {
        mController.disableBulbShoot();
    }

    @Override
    public void doGetState() {
        mController.state();
    }

    @Override
    public void setOnBulbShootListener(ActionListener.OnBulbShootListener listener) {
        mCallback.setBulbShootListener(listener);
    }

    @Override
    public PartnerParams getLocalData() {
        return DbPartnerParamsManager.INSTANCE.get();
    }

    @Override
    public void openVideo() {
        mController.enableVideo();
    }

    @Override
    public void closeVideo() {
        mController.disableVideo();
    }

    @Override
    public void doGetConfig() {
        mController.getShootParams();
    }

    @Override
    public void setOnGetShootParamsListener(ConfigListener.OnGetShootParamsListener listener) {
        mCallback.setGetShootParamsListener(listener);
    }

    @Override
    public void doShoot(boolean aeTrigger, long x) {
        mController.shoot(aeTrigger, x);
    }

    @Override
    public void setOnShootListener(ActionListener.OnShootListener listener) {
        mCallback.setShootListener(listener);
    }

    @Override
    public void doFocus(int ret, int type, int x, int y) {
        mController.focus(ret, type, x, y);
    }

    @Override
    public void setOnFocusListener(ActionListener.OnFocusListener listener) {
        mCallback.setFocusListener(listener);
    }

    @Override
    public void doZoom(int type, int rev, int z, int x, int y) {
        mController.zoom(type, rev, z, x, y);
    }

    @Override
    public void setOnZoomListener(ActionListener.OnZoomListener listener) {
        mCallback.setZoomListener(listener);
    }

    @Override
    public void setOnVideoListener(ActionListener.OnVideoListener listener) {
        mCallback.setVideoListener(listener);
    }


    @Override
    public synchronized void startTimingBulb(int overtime) {
        // An overtime of 0 is ignored entirely: no new countdown starts, and any running one is
        // left as it is.
        if(overtime!=0) {
            stopTimingBulb();
            mMyTimerBulb = new Timer();
            mTaskBulb = new BulbTimer(overtime);
            // Delay 0 makes the first tick fire immediately. Example: overtime 3 sends 3, 2, 1, 0
            // at one-second steps and then stops.
            mMyTimerBulb.schedule(mTaskBulb, 0, 1000);
        }

    }

    @Override
    public void startTimingVideo() {
        // Each start first cancels its previous Timer, whose thread would otherwise keep running
        // beside the new one.
        stopTimingVideo();
        mMyTimerVideo = new Timer();
        // Counts 0, 1, 2 and so on, with what = 50.
        mTaskVideo = new PlusTimer(1, 0);
        mMyTimerVideo.schedule(mTaskVideo, 0, 1000);
    }

    @Override
    public void startTimingBulbPlus(int overtime) {
        stopTimingBulbPlus();
        mMyTimerBulbPlus = new Timer();
        // Counts up from overtime: 5 sends 5, 6, 7 and so on.
        mTaskBulbPlus = new PlusTimer(2, overtime);
        mMyTimerBulbPlus.schedule(mTaskBulbPlus, 0, 1000);
    }

    @Override
    public void stopTimingBulbPlus() {
        // Both fields must be set. Cancelling the Timer ends its thread, and cancelling the task
        // stops further runs.
        if (mMyTimerBulbPlus != null && mTaskBulbPlus != null) {
            mMyTimerBulbPlus.cancel();
            mTaskBulbPlus.cancel();
            mMyTimerBulbPlus = null;
            mTaskBulbPlus = null;
        }
    }

    @Override
    public void stopTimingVideo() {
        if (mMyTimerVideo != null && mTaskVideo != null) {
            mMyTimerVideo.cancel();
            mTaskVideo.cancel();
            mMyTimerVideo = null;
            mTaskVideo = null;
        }
    }

    @Override
    public synchronized void stopTimingBulb() {
        if (mMyTimerBulb != null && mTaskBulb != null) {
            mMyTimerBulb.cancel();
            mTaskBulb.cancel();
            mMyTimerBulb = null;
            mTaskBulb = null;
        }
    }

    @Override
    public void doFocusFrame(int page,int show,int x,int y) {
        mController.focusFrame(page,show,x,y);
    }

    @Override
    public void doFocusring(int step) {
        mController.focusRing(step);
    }

    @Override
    public void doTrimFocus(int direction) {
        mController.trimFocus(direction);
    }

    @Override
    public void doLiveView(boolean enable) {
        if(enable){
            mController.startLiveView(300,200);
        }else{
            mController.stopLiveView();
        }
    }

    @Override
    public void storeUserData(ContentValues value) {
        DbPartnerParamsManager.INSTANCE.update(value);
    }

    @Override
    public void setOnLiveViewListener(ActionListener.OnLiveViewListener listener) {
        mCallback.setLiveViewListener(listener);
    }


    @Override
    public void getPhoto(final String url, final String dirs, final String type, final String fileName, final int filesize, final LoadDataCallback callback) {
        // Declared outside the thread so the anonymous subclass can capture it as a final local.
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        Thread thread = new Thread(){
            public void run(){
                // The returned name is relative to JOOPIC_ALBUM_DIR_ORGI, where the decode below
                // reads it.
                String filePathName = PhotoManager.saveToJoopic(url, filesize, callback,2);

                // decode a downscaled preview of the saved photo
                options2.inSampleSize = 10;
                // decodeFile returns null if the file cannot be decoded, and that null is passed
                // on to the callback. The decoder may round inSampleSize down to a power of two.
                Bitmap bitmap = BitmapFactory.decodeFile(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filePathName, options2);
                // Runs on this background thread, not on the handler's thread. It receives the
                // caller's fileName, not the saved path.
                callback.onLoadSuccess(bitmap, fileName);

                AlbumsPresenter.getPresenter().initAlbumsList();
            }
        };
        // Gives the save and decode the lowest thread scheduling priority.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public void doSetConfig(HashMap params) {
        mController.setShootParams(params);
    }

    @Override
    public void setOnSetShootParamsListener(ConfigListener.OnSetShootParamsListener listener) {
        mCallback.setSetShootParamsListener(listener);
    }


    // counts up once per second; what = 50 for video, 60 for bulb plus
    private class PlusTimer extends TimerTask {
        private int mType;
        private int time;

        public PlusTimer(int type, int overtime) {
            mType = type;
            // Starting one below overtime makes the first run, which increments, send overtime
            // itself.
            time = overtime - 1;
        }

        @Override
        public void run() {
            time = time + 1;
            Message msg = mHandler.obtainMessage();
            // Any type other than 1 gives 60.
            msg.what = mType == 1 ? 50 : 60;
            msg.arg1 = time;
            // run executes on the Timer's own thread; the message is delivered on the handler's
            // thread.
            msg.sendToTarget();
        }

    }

    // counts down once per second with what = 30 and stops at zero
    private class BulbTimer extends TimerTask {
        private int mTotal;

        public BulbTimer(int total) {
            // One above total, so the immediate first decrement sends total itself.
            mTotal = total + 1;
        }

        @Override
        public void run() {
            mTotal = mTotal - 1;
            Message msg = mHandler.obtainMessage();
            msg.what = 30;
            msg.arg1 = mTotal;
            msg.sendToTarget();
            if (mTotal == 0) {
                // Locking the same monitor as the synchronized start and stop methods, and
                // checking that mTaskBulb is still this task, keeps a countdown that was already
                // replaced from cancelling its successor.
                synchronized (LiveViewModel.this) {
                    if (mTaskBulb == this) {
                        stopTimingBulb();
                    }
                }
            }
        }

    }
}
