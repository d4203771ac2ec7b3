/*
 * Connects a live-view camera screen (ILiveViewView) to a LiveViewModel that talks to the
 * connected camera. The constructor builds the model around mHandler, so the model's timer
 * messages reach handleMessage. setListeners then registers the anonymous callbacks, which turn
 * model events (shoot parameters, frames, focus, shots, bulb exposures, video) into view calls.
 * The public methods pass user actions to the model. The callbacks and actions share mLiveviewOn,
 * mPushBack, mVideoOn and mHasEnterVideo, and two static flags limit the analytics events.
 * leavePage undoes setListeners, clears pending timer messages and stops both bulb timers.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.model.impl.LiveViewModel;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.ConfigBean;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.ILiveViewView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 实时取景页面的P层实现
 */

public class LiveViewPresenter {
    private static final String TAG = "LiveViewPresenter";
    private ILiveViewModel mILiveViewModel;
    private ILiveViewView mILiveViewView;
    /**
     * Set only by the live-view enabled/disabled callbacks; closeLiveView reads it to decide
     * whether to ask the camera to stop live view.
     */
    private boolean mLiveviewOn;
    /**
     * Recorded by startShoot and startBulbShoot. onShoot uses it to decide whether to download the
     * shot, and onBulbShootDisabled uses it to decide whether to close the WaitingDialog itself.
     */
    private boolean mPushBack;
    private MyLogger mLogger = MyLogger.getLogger(LiveViewPresenter.class.getSimpleName());
    /**
     * 拍摄超时后隐藏进度框
     */
    private Handler mHandler2 = new Handler();
    /**
     * 获取拍摄参数回调
     */
    private ConfigListener.OnGetShootParamsListener onGetShootParamsListener = new ConfigListener.OnGetShootParamsListener() {
        @Override
        public void onGetShootParams(HashMap<String, Object> shootParams) {
            // A null or empty result returns early, so the view keeps whatever parameters it
            // showed before.
            if (shootParams == null || shootParams.isEmpty()) return;

            // 当前相机是否处于bulb模式
            Object object = shootParams.get("inbulb");
            // The instanceof test means a missing or non-Boolean "inbulb" entry is skipped rather
            // than failing the cast.
            if (object instanceof Boolean) {
                boolean inBulb = (boolean) object;
                mILiveViewView.isInBulb(inBulb);
            }

            // From here on, the map must hold ConfigBean values under "mode", "AV", "TV", "ISO"
            // and "EV", because each is cast and read without a check.
            ConfigBean modeBean = (ConfigBean) shootParams.get("mode");
            String currentMode = modeBean.getValue();

            ConfigBean AVBean = (ConfigBean) shootParams.get("AV");
            String currentAperture = AVBean.getValue();
            ArrayList<String> apertureValues = AVBean.getChoices();

            ConfigBean TVBean = (ConfigBean) shootParams.get("TV");
            String currentShutter = TVBean.getValue();
            ArrayList<String> shutterValues = TVBean.getChoices();

            ConfigBean ISOBean = (ConfigBean) shootParams.get("ISO");
            String currentISO = ISOBean.getValue();
            ArrayList<String> isoValues = ISOBean.getChoices();

            ConfigBean EVBean = (ConfigBean) shootParams.get("EV");
            String currentExposure = EVBean.getValue();
            ArrayList<String> exposureValues = EVBean.getChoices();
            // 根据相机参数初始化设置菜单中的值
            mILiveViewView.initParams(shutterValues, apertureValues, isoValues,exposureValues);
            // 显示相机当前拍摄参数
            mILiveViewView.showCameraParams(currentMode, currentShutter, currentAperture, currentISO, currentExposure);
            // 绑定参数和其所在路径
            Bundle paths = new Bundle();
            // The view receives each setting's path under its own names: AV becomes "aperture", TV
            // "shutter", EV "exposure" and ISO "iso".
            paths.putString("iso", ISOBean.getPath());
            paths.putString("aperture", AVBean.getPath());
            paths.putString("exposure", EVBean.getPath());
            paths.putString("shutter", TVBean.getPath());

            mILiveViewView.initPaths(paths);
        }
    };

    /**
     * True only after the most recent frame arrived as VIDEO_JPEG; type 1 and VIDEO_YUV frames
     * reset it to false.
     */
    private boolean isJpeg;
    private boolean isYuv;
    /**
     * Makes enterVideo run once per video session. The first JPEG frame sets it, and
     * onVideoDisabled or onVideoError clears it.
     */
    private boolean mHasEnterVideo;

    /**
     * 实时取景回调
     */
    private ActionListener.OnLiveViewListener onLiveViewListener = new ActionListener.OnLiveViewListener() {
        @Override
        public void onLiveViewEnabled(String s) {
        }
        @Override
        public void onLiveViewDisabled() {
            // Clearing the flag first stops a later closeLiveView from sending doLiveView(false)
            // to a camera whose live view is already off.
            mLiveviewOn = false;
            mILiveViewView.closeLiveView();
            mILiveViewView.liveViewClosed();
            mLogger.e("liveview 实时取景关闭了...");
        }

        @Override
        public void onLiveViewEnabled() {
            mLiveviewOn = true;
            mILiveViewView.openLiveView();
            mLogger.e("liveview 实时取景打开了...");
        }

        @Override
        public void onLiveViewPushedFrame(Bitmap bitmap, byte[] yuvData, int type) {
            // The frame type picks the handling. Type 1 is an ordinary live-view frame and is
            // shown. VIDEO_YUV frames are never shown and close video instead. VIDEO_JPEG frames
            // are shown and can also switch the screen into video mode.
            switch (type) {
                case 1:
                    isJpeg = false;
                    mILiveViewView.onNewFrame(bitmap, type);
                    break;
                // 视频不支持
                case LiveViewRecvUdpModule.VIDEO_YUV:
                    // The flag is static and never reset here, so the "VideoUnAvailable" event is
                    // sent at most once while the class stays loaded, whichever presenter instance
                    // sees the frame.
                    if (!sCameraUnAvailable){
                        sCameraUnAvailable=true;
                        StateBean2 stateBean = CamBuddyManager.getStateBean();
                        if (stateBean!=null){
                            StateBean2.DetailBean detail = stateBean.getDetail();
                            if (detail!=null){
                                String model = detail.getModel();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Name",model);
                                /** 相机型号 */
                                MobclickAgent.onEvent(AppContext.context,"VideoUnAvailable",map);
                            }
                        }
                    }
                    isJpeg = false;
                    // Receiving a YUV frame makes the presenter close video through the model, and
                    // the frame itself is dropped.
                    mILiveViewModel.closeVideo();
                    break;
                // 视频支持
                case LiveViewRecvUdpModule.VIDEO_JPEG:
                    // Same once-only rule as the YUV case, using the separate sCameraAvailable
                    // flag for the "VideoAvailable" event.
                    if (!sCameraAvailable){
                        sCameraAvailable =true;
                        StateBean2 stateBean = CamBuddyManager.getStateBean();
                        if (stateBean!=null){
                            StateBean2.DetailBean detail = stateBean.getDetail();
                            if (detail!=null){
                                String model = detail.getModel();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Name",model);
                                /** 相机型号 */
                                MobclickAgent.onEvent(AppContext.context,"VideoAvailable",map);
                            }
                        }

                    }
                    isJpeg = true;
                    // The video UI is entered only when the user asked for video through openVideo
                    // and this is the first JPEG frame of the session. Those two view calls are
                    // posted through CommonUtils.runOnUiThread, while onNewFrame below is called
                    // directly.
                    if (mVideoOn && !mHasEnterVideo){
                        mHasEnterVideo = true;
                        CommonUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mILiveViewView.enterVideo();
                                mILiveViewView.hideVideoProgress();
                            }
                        });
                    }
                    mILiveViewView.onNewFrame(bitmap, type);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Static, so shared by every LiveViewPresenter instance; they only gate the analytics events
     * above.
     */
    private static boolean sCameraAvailable = false;
    private static boolean sCameraUnAvailable = false;




    /**
     * 对焦回调
     */
    private ActionListener.OnFocusListener onFocusListener = new ActionListener.OnFocusListener() {
        @Override
        public void onTrimFocus() {

        }

        @Override
        public void onSetFocusMode(int i) {
        }

        @Override
        public void onFocus(String fstop) {
            // Only the exact string "just" counts as focused. Any other value, including null,
            // ends the ring animation as a failure and shows the focus-failed toast.
            if (TextUtils.equals(fstop, "just")) {
                mILiveViewView.focusRingAnimationEnd(true);
            } else {
                mILiveViewView.focusRingAnimationEnd(false);
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_failed));
            }
        }

        @Override
        public void onFocusFrame() {
        }
    };

    /**
     * 拍摄回调
     */
    private ActionListener.OnShootListener onShootListener = new ActionListener.OnShootListener() {
        @Override
        public void onShoot(Bundle bundle) {
            // The shooting state in the view ends first, whatever the outcome.
            mILiveViewView.endShoot();
            // A bundle without "ok" is treated as a failed shot.
            boolean ok = bundle.getBoolean("ok", false);
            String reviewUrl = bundle.getString("review_url");
            String downloadUrl = bundle.getString("download_url");
            String photoName = bundle.getString("photo_name");
            String jpegUrl = bundle.getString("jpeg_url");
            int filesize = bundle.getInt("filesize");
            mLogger.e(reviewUrl + ";" + downloadUrl + ";" + photoName + ";" + jpegUrl + ";" + filesize);
            if (ok) {
                mILiveViewView.setShootCount();
                // With push-back, the progress bar stays until onLoadSuccess or onLoadFailure
                // hides it.
                if (mPushBack) {
                    // Live view is closed before the download starts. mLoadDataCallBack later
                    // shows the picture and hides the progress bar on the UI thread.
                    mILiveViewView.closeLiveView();
                    mILiveViewModel.getPhoto(reviewUrl,jpegUrl, downloadUrl, photoName, filesize, mLoadDataCallBack);
                } else {
                    mILiveViewView.hideProgressbar();
                }
            } else {
                mILiveViewView.hideProgressbar();
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_failed));
            }
        }
    };

    /**
     * 缩放回调
     */
    private ActionListener.OnZoomListener onZoomListener = new ActionListener.OnZoomListener() {
        @Override
        public void onZoom(int code) {
            // Only code 1 hides the arrows; every other code shows them.
            if (code == 1) {
                mILiveViewView.showArrows(false);
            } else {
                mILiveViewView.showArrows(true);
            }
        }
    };

    /**
     * 数据加载回调
     */
    private ILiveViewModel.LoadDataCallback mLoadDataCallBack = new ILiveViewModel.LoadDataCallback() {
        @Override
        public void onLoadSuccess(Bitmap filePath, String filename) {
            // All three load callbacks post their view work through CommonUtils.runOnUiThread
            // instead of touching the view directly.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The switch is closed before the downloaded bitmap is shown and the progress
                    // bar hidden.
                    mILiveViewView.closeSwitch();
                    mILiveViewView.showPicture(filePath, filename);
                    mILiveViewView.hideProgressbar();
                }
            });
        }

        @Override
        public void onLoadFailure(String message) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure also closes the WaitingDialog, which onBulbShootDisabled leaves open
                    // when push-back is on.
                    WaitingDialog.closeWaitingDlg();
                    mILiveViewView.hideProgressbar();
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_failed));
                }
            });
        }

        @Override
        public void onProgress(String task, final int progress) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mILiveViewView.setProgress(progress);
                }
            });
        }
    };

    /**
     * 设置新的拍摄参数的回调
     */
    private ConfigListener.OnSetShootParamsListener onSetShootParamsListener = new ConfigListener.OnSetShootParamsListener() {
        @Override
        public void onSetShootParams() {
        }
    };

    /**
     * bulb拍摄回调
     */
    private ActionListener.OnBulbShootListener mOnBulbShootListener = new ActionListener.OnBulbShootListener() {
        @Override
        public void onBulbShootError(String errorMsg) {
            // On a bulb error the dialog is closed, both bulb timers stop and the bulb progress is
            // hidden, so no countdown keeps running after the failure.
            WaitingDialog.closeWaitingDlg();
            mLogger.e("bulbshoot错误信息:"+errorMsg);
            mILiveViewView.bulbShootError();
            mILiveViewModel.stopTimingBulbPlus();
            mILiveViewView.hideBulbProgress();
            mILiveViewModel.stopTimingBulb();

        }

        @Override
        public void onBulbShootDisabled() {
            Log.e("WaitingDialog", "onBulbShootDisabled");
            if (!mPushBack) {
                // 当不启动回传时,需要手动关闭WaitingDialog
                WaitingDialog.closeWaitingDlg();
            }
            mILiveViewModel.stopTimingBulbPlus();

            // The shot counter advances only when bulb shooting ends normally, not from
            // onBulbShootError.
            mILiveViewView.setShootCount();
            mILiveViewView.hideBulbProgress();
            mILiveViewView.stopBulbShoot();
            mILiveViewModel.stopTimingBulb();
        }

        @Override
        public void onBulbShootEnabled(String reviewUrl, String jpegUrl, String downloadUrl, String fileDir, String fileName, int filesize) {
            // The arguments select the stage. With downloadUrl null the exposure is still running:
            // the view's countdown starts and the model's "plus" timer starts at 0. With
            // downloadUrl and reviewUrl both set, the photo is fetched. With downloadUrl set but
            // reviewUrl null, nothing more happens. In every case the bulb progress is hidden.
            if (downloadUrl == null) {//此时相机尚处于bulb拍摄过程中
                Log.e("bulb 定时", "onBulbShootEnabled");
                startBulbClock();
                mILiveViewView.startBulbShoot();
                mILiveViewModel.startTimingBulbPlus(0);
            } else if (reviewUrl != null) {//bulb结束,并且返传
                Log.e("WaitingDialog", "开始回传照片");
                mILiveViewModel.getPhoto(reviewUrl, jpegUrl, downloadUrl, fileName, filesize, mLoadDataCallBack);
            }
            mILiveViewView.hideBulbProgress();

        }
    };

    private boolean mVideoOn = false;
    private ActionListener.OnVideoListener mVideoListener = new ActionListener.OnVideoListener() {
        @Override
        public void onVideoDisabled() {
            Log.e("video open pro", "onVideoDisabled");
            // Clearing the flag lets the next session's first JPEG frame enter the video UI again.
            mHasEnterVideo = false;
            mILiveViewModel.stopTimingVideo();
            mILiveViewView.onVideoClosed();
        }

        @Override
        public void onVideoEnabled() {
            mILiveViewView.onVideoOpen();
            mILiveViewModel.startTimingVideo();
            // After the view is updated, the cached camera state is marked "video" and broadcast
            // as a StateEvent on the EventBus. Without a cached state bean, nothing is posted.
            StateBean2 stateBean2 = CamBuddyManager.getStateBean();
            if (stateBean2 == null) return;
            StateBean2.DetailBean detail = stateBean2.getDetail();
            if (detail!=null) {
                detail.setStatus("video");
            }
            EventBus.getDefault().post(new StateEvent(stateBean2));
        }

        @Override
        public void onVideoError(String errorInfo) {
            mHasEnterVideo = false;
            //退出video,恢复按钮点击状态
            mILiveViewView.onVideoClosed();
            mILiveViewView.hideVideoProgress();
            mILiveViewModel.stopTimingVideo();
        }
    };

    /**
     * The model receives this handler in the constructor and sends timer ticks through it, with
     * the value in arg1. Code 60 updates the bulb time, code 30 the bulb countdown and code 50 the
     * video recording time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:{
                    int clockTime = msg.arg1;
                    mILiveViewView.setBulbTime(clockTime);
                    break;
                }

                case 30:{//判断bulb倒计时启动与否
                    int clockTime = msg.arg1;
                    Log.e("bulb 定时", "" + clockTime);
                    // Negative countdown values are only logged and never reach the view. A value
                    // of 0 is still shown.
                    if (clockTime >=0){
                        mILiveViewView.setTiming(clockTime);
                    }else{
                        Log.e("bulb 定时", "bulb 计时错误,时间为负值...:" +clockTime);
                    }

                    break;
                }
                case 50:{//判断录像时间
                    int videoTime = msg.arg1;
                    Log.e("video 定时", "" + videoTime);
                    mILiveViewView.setTimingVideo(videoTime);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void stopTimingBulb() {
        mILiveViewModel.stopTimingBulb();
    }
    public void stopTimingVideo() {
        mILiveViewModel.stopTimingVideo();
    }

    public void startTimingBulbPlus(int time) {
        mILiveViewModel.startTimingBulbPlus(time);
    }

    /**
     * Only the view and the model are set up here. setListeners must run before model events can
     * reach this presenter.
     */
    public LiveViewPresenter(ILiveViewView liveviewView) {
        mILiveViewView = liveviewView;
        mILiveViewModel = new LiveViewModel(mHandler);
    }

    /**
     * 初始化所有回调事件
     */
    public void setListeners() {
        mILiveViewModel.setOnGetShootParamsListener(onGetShootParamsListener);
        mILiveViewModel.setOnLiveViewListener(onLiveViewListener);
        mILiveViewModel.setOnFocusListener(onFocusListener);
        mILiveViewModel.setOnShootListener(onShootListener);
        mILiveViewModel.setOnZoomListener(onZoomListener);
        mILiveViewModel.setOnSetShootParamsListener(onSetShootParamsListener);
        mILiveViewModel.setOnBulbShootListener(mOnBulbShootListener);
        mILiveViewModel.setOnVideoListener(mVideoListener);
    }

    public void getState() {
        mILiveViewModel.doGetState();
    }

    /**
     * Listeners are removed first so that no model callback reaches a view that is going away.
     * Then the user data is stored, queued timer messages are dropped so stale ticks are not
     * delivered, and both bulb timers are stopped.
     */
    public void leavePage(ContentValues kvs) {
        removeListeners();
        mILiveViewModel.storeUserData(kvs);
        // 移除所有计时message
        mHandler.removeCallbacksAndMessages(null);
        //停止计时bulb

        mILiveViewModel.stopTimingBulb();
        mILiveViewModel.stopTimingBulbPlus();

    }

    /**
     * 移除所有回调事件，断开与Model的关联
     */
    private void removeListeners() {
        // Passing null detaches each callback, leaving the model with no path back into the view.
        mILiveViewModel.setOnGetShootParamsListener(null);
        mILiveViewModel.setOnLiveViewListener(null);
        mILiveViewModel.setOnFocusListener(null);
        mILiveViewModel.setOnShootListener(null);
        mILiveViewModel.setOnZoomListener(null);
        //取消bulb回调
        mILiveViewModel.setOnBulbShootListener(null);
        mILiveViewModel.setOnVideoListener(null);
    }

    /**
     * 获取相机参数
     */
    public void getCameraParams() {
        mILiveViewModel.doGetConfig();
    }

    /**
     * The mode progress bar is shown first. The refreshed values come back through
     * onGetShootParamsListener once doGetConfig completes.
     */
    public void refreshCurrentMode() {
        mILiveViewView.showModeProgressBar();
        mILiveViewModel.doGetConfig();
    }

    public void initUserConfig() {
        PartnerParams data = mILiveViewModel.getLocalData();
        mILiveViewView.initPopupWindow(data);
    }

    public void openLiveView() {
        mILiveViewModel.doLiveView(true);
    }

    public void closeLiveView() {
        // The camera is asked to stop only when its cached status is "liveview" or "video" and
        // this presenter saw live view enabled. The view's live view is closed in every case, even
        // with no cached state.
        StateBean2 stateBean = CamBuddyManager.getStateBean();
        if (stateBean!=null){
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail!=null){
                // 仅在相机处于liveview或video状态且实时取景已打开时关闭
                String status = detail.getStatus();
                if ((TextUtils.equals(status, "liveview") || TextUtils.equals(status, "video")) && mLiveviewOn) {
                    mILiveViewModel.doLiveView(false);
                }
            }
        }

        mILiveViewView.closeLiveView();
    }

    public void openVideo() {
        // mVideoOn is set before the request, so the first JPEG frame that follows can switch the
        // view into video mode.
        mVideoOn = true;
        mILiveViewModel.openVideo();
    }

    public void closeVideo() {
        mVideoOn = false;
        mILiveViewModel.closeVideo();
    }

    /**
     * The actual shot is posted on a new Handler: with shoot_delay true, doShoot runs 3000 ms
     * later; otherwise it is posted with 0 delay. view.startShoot runs immediately either way. Any
     * earlier timeout is cancelled, and a new one hides the progress bar after 30000 ms even if
     * onShoot never arrives.
     */
    public void startShoot(final boolean push_back, boolean shoot_delay) {
        this.mPushBack = push_back;
        //点击之前的准备
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mILiveViewModel.doShoot(push_back, 0);
            }
        }, shoot_delay ? 3000 : 0);
        //点击之后的变化
        mILiveViewView.startShoot();
        //启动计时,超时30s,就将进度框消失
        mHandler2.removeCallbacksAndMessages(null);
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mILiveViewView.hideProgressbar();
            }
        }, 30000);
    }

    /**
     * Unlike startShoot, no timeout is set here. The bulb callbacks hide the progress and stop the
     * timers.
     */
    public void startBulbShoot(int bulbTime, boolean push_back) {
        mPushBack = push_back;
        mILiveViewModel.doBulbShoot(bulbTime, push_back);
    }

    public void stopBulbShoot() {
        mILiveViewModel.doBulbShootOff();
    }

    // 手动对焦
    public void focusFrame(int width, int height, int x, int y) {
        // Only manual focus animates the focus ring to (x, y); focus() sends the request without
        // animating.
        mILiveViewModel.doFocusFrame(width, height, x, y);
        // 焦点框动画
        mILiveViewView.focusRingTranslation(x, y);
    }

    // 自动对焦
    public void focus(int width, int height, int x, int y) {
        mILiveViewModel.doFocus(width, height, x, y);
    }

    public void focusring(int ring) {
        mILiveViewModel.doFocusring(ring);
    }

    public void trimFocus(int diff) {
        mILiveViewModel.doTrimFocus(diff);
    }

    public void zoom(int zoomMode, int width, int height, int x, int y) {
        mILiveViewModel.doZoom(zoomMode, width, height, x, y);
    }

    public void setShootParams(HashMap shootParams) {
        mILiveViewModel.doSetConfig(shootParams);
    }

    /**
     * Called from onBulbShootEnabled while the exposure runs. The view starts its clock and
     * returns the total time, which the model uses to drive the countdown messages handled in
     * mHandler.
     */
    public void startBulbClock() {
        int totalTime = mILiveViewView.startBulbShootClock();
        Log.e("bulb 定时", "startBulbClock--->" + totalTime);
        mILiveViewModel.startTimingBulb(totalTime);

    }
}
