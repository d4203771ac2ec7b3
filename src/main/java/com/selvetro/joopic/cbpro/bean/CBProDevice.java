/*
 * Represents one networked controller reached over a socket at a given IP, and acts both as the
 * place commands are sent from and as the hub their results return to. Command methods pass their
 * arguments to a CBProSocket, which is handed this object when it is built. Result callbacks
 * update the shared CBProDeviceInfo, keep three newest-first picture queues, and pass each result
 * to either one registered listener or a list of them. A successful controller-info result starts
 * the bind handshake: it looks up a locally stored key by serial number, encodes it and sends a
 * bind, reporting the web socket status along the way. Restarting uses a second socket, and its
 * command is sent only once that socket reports state 2.
 */
package com.selvetro.joopic.cbpro.bean;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.RSAUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.ApSettingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BindResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BulbuShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DisconnectLiveViewUdpResult;
import com.selvetro.joopic.cbpro.bean.socketresult.EnvValueResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.LiveViewUdpInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ModeConfigResult;
import com.selvetro.joopic.cbpro.bean.socketresult.NotificationResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PropertyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RestoreModeResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SdCardStatusChangedResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.bean.socketresult.VideoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.WebSocketConnectStatusInfo;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceActionCtrlr;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceConfigCtrlr;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.enums.SdCardStatusEnum;
import com.selvetro.joopic.cbpro.enums.Zoom;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.listener.DeviceRestartListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces, so the socket can deliver results here, and the two
 * controller interfaces, so callers can send commands through this object. The command methods and
 * the callbacks therefore share the same device info and listener fields.
 */
public class CBProDevice extends Device implements DeviceActionListener.OnLaserTriggerListener,
        DeviceActionListener.OnLightTriggerListener,
        DeviceActionListener.OnRegularShootListener, DeviceActionListener.OnSoundTriggerListener
        , DeviceActionListener.OnRadioListener, DeviceActionListener.OnNotificationListener,
        DeviceActionListener.OnUdpListener, DeviceActionListener.OnManualRadioListener,
        DeviceActionListener.OnFocusRingListener
        , DevicePhotoAccessListener.OnPushBackListener, DeviceConfigListener.OnApSettingListener,
        DeviceConfigListener.OnSyncDateTimeListener, DeviceConfigListener.OnGetShootParamsListener,
        DeviceConfigListener.OnBindListener, DeviceConfigListener.OnGetControllerInfoListener,
        DeviceConfigListener.OnGetControllerStateListener, DeviceConfigListener.OnGetBatteryLevelListener,
        DeviceConfigListener.onPropertyListener, DeviceConfigListener.RestoreModeListener,
        DeviceStateListener.OnConnectCameraListener, DeviceStateListener.OnGetEnvSoundValueListener,
        DeviceStateListener.OnGetEnvLightValueListener, DeviceStateListener.OnWebSocketStateChangeListener,
        DeviceRestartListener
        , DeviceRestartListener.OnReStartWebSocketStateChangeListener, CBProDeviceActionCtrlr, CBProDeviceConfigCtrlr {


    /**
     * Used twice: as the key argument to RSAUtils.encode in encodePublicKey, and as the first
     * argument of the bind sent after controller info succeeds.
     */
    private static final String KEY = "securty";
    /**
     * The same object is also assigned to the inherited mDeviceInfo in the constructor, so code
     * holding either reference sees the same state.
     */
    public CBProDeviceInfo mCBProDeviceInfo;
    /**
     * The main command and result channel. The constructor creates it, and reConnect rebuilds it
     * if it is null; most command methods check for null before using it.
     */
    public CBProSocket mCBProSocket;
    /**
     * The secondary socket used only for restarting. reStart creates it lazily, and a successful
     * restart result stops it and sets it back to null, so the next reStart builds a fresh one.
     */
    public CBProReStartSocket mCBProReStartSocket;
    public boolean selected = false;
    /**
     * Each single-slot field holds at most one listener; its setter replaces the previous one, and
     * setting null turns that callback off.
     */
    private DeviceActionListener.OnLaserTriggerListener laserTriggerListener;
    private DeviceActionListener.OnLightTriggerListener lightTriggerListener;
    private DeviceActionListener.OnRegularShootListener regularShootListener;
    private DeviceActionListener.OnSoundTriggerListener soundTriggerListener;
    private DeviceActionListener.OnNotificationListener mNotificationListener;
    private DeviceConfigListener.OnApSettingListener mApSettingListener;
    private DeviceConfigListener.OnSyncDateTimeListener mSyncDataTimeListener;
    private DeviceConfigListener.onPropertyListener mPropertyListener;
    private DeviceStateListener.OnConnectCameraListener mConnectCameraListener;
    private DeviceStateListener.OnGetEnvLightValueListener mOnGetEnvLightValueListener;
    private DeviceStateListener.OnGetEnvSoundValueListener mOnGetEnvSoundValueListener;
    /**
     * The list-based listeners are deduplicated by their add methods and called in insertion order
     * by index, so several screens can observe the same event at once.
     */
    private ArrayList<DeviceStateListener.OnWebSocketStateChangeListener> mWebSocketStateChangeListeners = new ArrayList<>();
    private DeviceConfigListener.OnBindListener mBindListener;
    private DeviceConfigListener.OnGetControllerInfoListener mGetControllerInfoListener;
    private ArrayList<DeviceConfigListener.OnGetControllerStateListener> mGetControllerStateListeners = new ArrayList<>();
    private ArrayList<DeviceConfigListener.OnGetShootParamsListener> mGetShootParamsListeners = new ArrayList<>();
    private ArrayList<DeviceActionListener.OnRadioListener> mRadioListeners = new ArrayList<>();
    private ArrayList<DeviceActionListener.OnRegularShootListener> mRegularShootListeners = new ArrayList<>();
    /**
     * Receives the restart result after this class has torn down both sockets on success.
     */
    private DeviceRestartListener mDeviceRestartListener;
    private DeviceActionListener.OnFocusRingListener mFocusRingListener;
    private DeviceActionListener.OnManualRadioListener mOnManualRadioListener;
    private DeviceActionListener.OnUdpListener mUdpListener;
    private DeviceConfigListener.RestoreModeListener mResotreModeListener;
    /**
     * Set and cleared only through setOnPushBackListener and removeOnPushBackListener. Whether it
     * is null decides which picture queue onPushBack fills.
     */
    private DevicePhotoAccessListener.OnPushBackListener mPushBackListener;

    /**
     * The connection opens at once: the socket is built, init is called, then start, so a new
     * device starts connecting before any listener can be registered.
     */
    public CBProDevice(String deviceId, String ip, CBProWorkMode cbProWorkMode) {
        super(deviceId);
        mIp = ip;
        mCBProDeviceInfo = new CBProDeviceInfo();
        mDeviceInfo = mCBProDeviceInfo;
        // The controller name starts out as the device id; nothing else in this class sets it.
        mCBProDeviceInfo.cambuddyName = deviceId;
        mCBProDeviceInfo.cbProWorkMode = cbProWorkMode;
        // Passing this makes the socket deliver its results to the callback overrides below.
        mCBProSocket = new CBProSocket(this, ip);
        mCBProSocket.init();
        mCBProSocket.start();
    }

    @Override
    public void removeAllListener() {
        // The superclass resets its own listeners first, including the battery-level list the
        // callbacks below iterate.
        super.removeAllListener();
        laserTriggerListener = null;
        lightTriggerListener = null;
        regularShootListener = null;
        soundTriggerListener = null;

        mNotificationListener = null;
        mApSettingListener = null;
        mSyncDataTimeListener = null;
        mConnectCameraListener = null;
        mOnGetEnvLightValueListener = null;
        mOnGetEnvSoundValueListener = null;

        mBindListener = null;
        mGetControllerInfoListener = null;

        mWebSocketStateChangeListeners.clear();
        mGetControllerStateListeners.clear();
        mGetShootParamsListeners.clear();
        mRadioListeners.clear();
        MyLog.i("ljp", " cbprodevice  removealllistener");
    }

    /**
     * Drops the first allPicQueue entry whose review URL matches. A null or empty URL changes
     * nothing, and the break stops the scan right after the removal so the index-based loop never
     * skips an element.
     */
    public void removeUnLoadingPicFromPushBackResultList(String reviewUrl) {
        if (!TextUtils.isEmpty(reviewUrl)) {
            for (int i = 0; i < mCBProDeviceInfo.allPicQueue.size(); i++) {
                PushBackResult backResult = mCBProDeviceInfo.allPicQueue.get(i);
                if (reviewUrl.equals(backResult.getReviewurl())) {
                    mCBProDeviceInfo.allPicQueue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes a picture by review URL from the queues. When isDownload is false it also leaves
     * allPicQueue; when true that queue keeps the entry. A null or empty URL is ignored.
     */
    public void removePicFromPushBackResultList(String reviewUrl, boolean isDownload) {
        if (!TextUtils.isEmpty(reviewUrl)) {
            if (!isDownload) {
                for (int i = 0; i < mCBProDeviceInfo.allPicQueue.size(); i++) {
                    PushBackResult backResult = mCBProDeviceInfo.allPicQueue.get(i);
                    if (reviewUrl.equals(backResult.getReviewurl())) {
                        mCBProDeviceInfo.allPicQueue.remove(i);
                        break;
                    }
                }
            }

            // The return below ends the method once a trigger-queue match is removed. So if the
            // same URL sits in both the trigger and the no-listener queue, only the trigger entry
            // goes and the other stays.
            for (int i = 0; i < mCBProDeviceInfo.trigerPushBackQueue.size(); i++) {
                PushBackResult backResult = mCBProDeviceInfo.trigerPushBackQueue.get(i);
                if (reviewUrl.equals(backResult.getReviewurl())) {
                    mCBProDeviceInfo.trigerPushBackQueue.remove(i);
                    return;
                }
            }


            // Reached only when no trigger-queue entry matched; removes the first matching entry
            // from the queue filled while no push-back listener was set.
            for (int i = 0; i < mCBProDeviceInfo.unControllerPushBackQueue.size(); i++) {
                PushBackResult backResult = mCBProDeviceInfo.unControllerPushBackQueue.get(i);
                if (reviewUrl.equals(backResult.getReviewurl())) {
                    mCBProDeviceInfo.unControllerPushBackQueue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Empties the trigger queue. With allremove false, each trigger entry's first match by review
     * URL is first removed from allPicQueue, so those pictures leave both lists; with true,
     * allPicQueue keeps them. Example: trigger queue [a, b] and allPicQueue [c, b, a] with
     * allremove false leaves allPicQueue [c].
     */
    public void clearTrigerPushBackResultList(boolean allremove) {

        if (!allremove) {
            for (int i = 0; i < mCBProDeviceInfo.trigerPushBackQueue.size(); i++) {

                for (int j = 0; j < mCBProDeviceInfo.allPicQueue.size(); j++) {
                    if (mCBProDeviceInfo.trigerPushBackQueue.get(i).getReviewurl()
                            .equals(mCBProDeviceInfo.allPicQueue.get(j).getReviewurl())) {
                        // Removing then breaking is safe because the inner index is not used again
                        // after the removal.
                        mCBProDeviceInfo.allPicQueue.remove(j);
                        break;
                    }
                }
            }
        }
        mCBProDeviceInfo.trigerPushBackQueue.clear();
    }

    /**
     * Resets all three queues. This does not touch lastPushBackResult, so a trigger turning off
     * later can still resend the cached picture.
     */
    public void clearPushBackResultList() {
        mCBProDeviceInfo.allPicQueue.clear();
        mCBProDeviceInfo.unControllerPushBackQueue.clear();
        mCBProDeviceInfo.trigerPushBackQueue.clear();
    }

    /**
     * Same pairing as clearTrigerPushBackResultList with allremove false: every picture in the
     * no-listener queue is also removed once from allPicQueue, then that queue is emptied.
     */
    public void clearUnControllerPushBackResultList() {
        for (int i = 0; i < mCBProDeviceInfo.unControllerPushBackQueue.size(); i++) {

            for (int j = 0; j < mCBProDeviceInfo.allPicQueue.size(); j++) {
                if (mCBProDeviceInfo.unControllerPushBackQueue.get(i)
                        .getReviewurl().equals(mCBProDeviceInfo.allPicQueue.get(j).getReviewurl())) {
                    mCBProDeviceInfo.allPicQueue.remove(j);
                    break;
                }
            }
        }
        mCBProDeviceInfo.unControllerPushBackQueue.clear();
    }

    /*
    下面是回调接口,每一个功能都可能有多个模块需要使用,保证cbprodevice回调能让其他地方顺利使用
     */

    public void setOnLaserTriggerListener(DeviceActionListener.OnLaserTriggerListener listener) {
        // Replaces any earlier laser listener; onLaserTriggerResult calls only the current one.
        laserTriggerListener = listener;
    }

    public void setOnLightTriggerListener(DeviceActionListener.OnLightTriggerListener listener) {
        lightTriggerListener = listener;
    }

    /**
     * This single-slot field is separate from mRegularShootListeners; onRegularShootResult
     * iterates only the list.
     */
    public void setOnRegularShootListener(DeviceActionListener.OnRegularShootListener listener) {
        regularShootListener = listener;
    }

    /**
     * Ignores null and anything already present (contains uses equals), so adding twice never
     * produces duplicate callbacks.
     */
    public void addOnRegularShootListener(DeviceActionListener.OnRegularShootListener listener) {
        if (listener != null && !mRegularShootListeners.contains(listener)) {
            mRegularShootListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeOnRegularShootListener(DeviceActionListener.OnRegularShootListener listener) {
        if (mRegularShootListeners.size() > 0) {
            mRegularShootListeners.remove(listener);
        }
    }

    public void setOnSoundTriggerListener(DeviceActionListener.OnSoundTriggerListener listener) {
        soundTriggerListener = listener;
    }

    /**
     * The radio list drives three callbacks. When it is empty, onSetRadioEnableResult also skips
     * the trigger-off picture replay.
     */
    public void addOnRadioListener(DeviceActionListener.OnRadioListener listener) {
        if (listener != null && !mRadioListeners.contains(listener)) {
            mRadioListeners.add(listener);
        }
    }

    public void removeOnRadioListener(DeviceActionListener.OnRadioListener listener) {
        if (mRadioListeners.size() > 0) {
            mRadioListeners.remove(listener);
        }
    }

    public void setOnNotificationListener(DeviceActionListener.OnNotificationListener listener) {
        mNotificationListener = listener;
    }

    /**
     * Matches by runtime class rather than identity: the stored listener is cleared whenever it is
     * an instance of the argument's class. Passing null while a listener is set throws
     * NullPointerException from getClass.
     */
    public void removeOnPushBackListener(DevicePhotoAccessListener.OnPushBackListener listener) {
        if (mPushBackListener != null && listener.getClass().isInstance(mPushBackListener)) {
            mPushBackListener = null;
        }
    }

    /**
     * Setting a listener changes onPushBack from filling the no-listener queue to delivering
     * pictures and filling the trigger queue.
     */
    public void setOnPushBackListener(DevicePhotoAccessListener.OnPushBackListener listener) {
        MyLog.i("ljp", "  setOnPushBackListener:" + listener);
        mPushBackListener = listener;
    }

    public void setOnApSettingListener(DeviceConfigListener.OnApSettingListener listener) {
        mApSettingListener = listener;
    }

    public void setOnSyncDateTimeListener(DeviceConfigListener.OnSyncDateTimeListener listener) {
        mSyncDataTimeListener = listener;
    }

    public void addOnGetShootParamsListener(DeviceConfigListener.OnGetShootParamsListener listener) {
        if (listener != null && !mGetShootParamsListeners.contains(listener)) {
            mGetShootParamsListeners.add(listener);
        }
    }

    /**
     * Plain removal by equals; an absent listener is a no-op.
     */
    public void removeOnGetShootParamsListener(DeviceConfigListener.OnGetShootParamsListener listener) {
        mGetShootParamsListeners.remove(listener);
    }

    public void setOnConnectCameraListener(DeviceStateListener.OnConnectCameraListener listener) {
        mConnectCameraListener = listener;
    }

    public void setOnGetEnvLightValueListener(DeviceStateListener.OnGetEnvLightValueListener listener) {
        mOnGetEnvLightValueListener = listener;
    }

    public void setOnGetEnvSoundValueListener(DeviceStateListener.OnGetEnvSoundValueListener listener) {
        mOnGetEnvSoundValueListener = listener;
    }

    /**
     * A newly added listener immediately receives the cached webSocketConnectStatus, so it does
     * not wait for the next change. Re-adding a listener already in the list gets no replay.
     */
    public void addOnWebSocketStateChangeListener(DeviceStateListener.OnWebSocketStateChangeListener listener) {
        if (listener != null && !mWebSocketStateChangeListeners.contains(listener)) {
            mWebSocketStateChangeListeners.add(listener);
            //因为mWebSocketStateChangeListeners有的监听已经存在并且只添加一次了,所以添加的时候需要再回调一遍状态
            listener.onWebSocketState(this, mCBProDeviceInfo.webSocketConnectStatus);
        }
    }

    public void removeOnWebSocketStateChangeListener(DeviceStateListener.OnWebSocketStateChangeListener listener) {
        mWebSocketStateChangeListeners.remove(listener);
    }

    public void setOnBindListener(DeviceConfigListener.OnBindListener listener) {
        mBindListener = listener;
    }

    public void setOnGetControllerInfoListener(DeviceConfigListener.OnGetControllerInfoListener listener) {
        mGetControllerInfoListener = listener;
    }

    /**
     * Deduplicated like the other add methods; these listeners receive every controller state
     * result, successful or not.
     */
    public void addOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener) {
        if (listener != null && !mGetControllerStateListeners.contains(listener)) {
            mGetControllerStateListeners.add(listener);
        }
    }

    public void removeOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener) {
        mGetControllerStateListeners.remove(listener);
    }

    /**
     * Called from onRestartResult after the success teardown, or with the failing result
     * unchanged.
     */
    public void setDeviceRestartListener(DeviceRestartListener listener) {
        mDeviceRestartListener = listener;
    }

    public void setPropertyListener(DeviceConfigListener.onPropertyListener listener) {
        mPropertyListener = listener;
    }

    public void setResotreModeListener(DeviceConfigListener.RestoreModeListener listener) {
        mResotreModeListener = listener;
    }

    /**
     * Forwards to the laser listener first, then replays the last picture when the trigger reports
     * OFF. The result's detail must be non-null for the status lookup.
     */
    @Override
    public void onLaserTriggerResult(Device device, TriggerResult result) {
        MyLog.i("ljp", "    onLaserTriggerResult");
        if (laserTriggerListener != null) {
            laserTriggerListener.onLaserTriggerResult(device, result);
        }
        pushBackNewestPicWhileTriggerOff(device, result.getDetail().getStatus());
    }

    @Override
    public void onLightingTriggerResult(Device device, TriggerResult result) {
        if (lightTriggerListener != null) {
            lightTriggerListener.onLightingTriggerResult(device, result);
        }
        pushBackNewestPicWhileTriggerOff(device, result.getDetail().getStatus());
    }

    @Override
    public void onRegularShootResult(Device device, IntervalShootResult result) {
        if (mRegularShootListeners != null && mRegularShootListeners.size() > 0) {
            for (int i = 0; i < mRegularShootListeners.size(); i++) {
                DeviceActionListener.OnRegularShootListener listener = mRegularShootListeners.get(i);
                listener.onRegularShootResult(device, result);
            }

        }

        // Both URLs must be non-empty and the result must be "ok"; otherwise the shot is reported
        // to listeners but never queued or cached.
        if (result.getDetail() != null && !TextUtils.isEmpty(result.getDetail().getDownloadurl())
                && !TextUtils.isEmpty(result.getDetail().getReviewurl())
                && "ok".equals(result.getResult())) {

            PushBackResult pushBackResult = new PushBackResult();
            pushBackResult.setResult(result.getResult());
            pushBackResult.setId(result.getId());
            pushBackResult.setThumburl(result.getDetail().getThumburl());
            pushBackResult.setDownloadurl(result.getDetail().getDownloadurl());
            pushBackResult.setReviewurl(result.getDetail().getReviewurl());
            pushBackResult.setFiledir(result.getDetail().getFiledir());
            pushBackResult.setFilename(result.getDetail().getFilename());
            onPushBack(device, pushBackResult);
        }

    }

    /**
     * Same flow as the laser and light triggers: forward, then replay the newest picture when the
     * trigger reports OFF.
     */
    @Override
    public void onSoundTriggerResult(Device device, TriggerResult result) {
        if (soundTriggerListener != null) {
            soundTriggerListener.onSoundTriggerResult(device, result);
        }
        pushBackNewestPicWhileTriggerOff(device, result.getDetail().getStatus());
    }

    /**
     * Triggers hold back push-back delivery while active (see onPushBack). When a trigger reports
     * the string form of CmdStatus.OFF, the cached lastPushBackResult is delivered once so the
     * listener shows the latest picture. A null status throws.
     */
    private void pushBackNewestPicWhileTriggerOff(Device device, String status) {
        if (status.equals(CmdStatus.OFF.toString()) && mPushBackListener != null
                && mCBProDeviceInfo != null) {
            if (mCBProDeviceInfo.lastPushBackResult != null) {
                mPushBackListener.onPushBack(device, mCBProDeviceInfo.lastPushBackResult);
            }
        }
    }

    @Override
    public void onPushBack(Device device, PushBackResult result) {
        MyLog.i("ljp", "  onpushback device  " + result.getThumburl());
        boolean isCanPushBack = false;
        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
        // Only a stored value of exactly 1 enables queueing. The listener call further down does
        // not depend on this setting.
        if (partnerParams2nd.getPushBack() == 1) {
            isCanPushBack = true;
        }

        // Without a cached controller state the status stays "disconnect", which matches none of
        // the busy states, so the picture is delivered straight to the listener.
        String mCBStatus = "disconnect";
        boolean isHdrOrFocusStacking = false;
        //不显示
        if (result != null && !TextUtils.isEmpty(result.getFilename()) && result.getType() == 1) {
            return;
        }
        if (mCBProDeviceInfo != null && mCBProDeviceInfo.controllerStateResult != null) {
            // controllerStateResult is cached only by successful controller state results, so this
            // reflects the last good state, not necessarily the current one.
            mCBStatus = mCBProDeviceInfo.controllerStateResult.getDetail().getStatus();
        }

        if (mCBProDeviceInfo != null) {
            // HDR and focus stacking count as busy like a trigger, so the pictures from such a
            // sequence are queued rather than shown one by one.
            isHdrOrFocusStacking = mCBProDeviceInfo.isHdrShooting() || mCBProDeviceInfo.isFocusStacking();
        }

        if ("ok".equals(result.getResult()) && isCanPushBack) {
            if (mPushBackListener == null) {
                // Inserting at index 0 keeps every queue newest first.
                mCBProDeviceInfo.unControllerPushBackQueue.add(0, result);
                MyLog.i("ljp", "   mPushBackListener is null pushback pic to uncontrollerqueue!!!!!");
            } else {
                // "intervalshoot" and "video" fill the trigger queue here but are absent from the
                // delivery check below, so in those states the picture is both queued and
                // delivered.
                if ("laser".equals(mCBStatus)
                        || "sound".equals(mCBStatus) || "lighting".equals(mCBStatus)
                        || "intervalshoot".equals(mCBStatus) || "radio".equals(mCBStatus)
                        || "video".equals(mCBStatus) || isHdrOrFocusStacking) {
                    mCBProDeviceInfo.trigerPushBackQueue.add(0, result);
                    MyLog.i("ljp", " is in triger state add  pic to trigerPushBackQueue!!!!!");
                }
            }
            // Every accepted picture also goes to allPicQueue, which the remove and clear methods
            // above keep paired with the other two queues.
            mCBProDeviceInfo.allPicQueue.add(0, result);
        }

        if (mPushBackListener != null) {
            // Suppressed for laser, sound, lighting, radio, HDR and focus stacking;
            // pushBackNewestPicWhileTriggerOff delivers the last one later.
            if (!("laser".equals(mCBStatus) || "sound".equals(mCBStatus)
                    || "lighting".equals(mCBStatus) || "radio".equals(mCBStatus) || isHdrOrFocusStacking)) {
                mPushBackListener.onPushBack(device, result);
            }
        }
        if (mCBProDeviceInfo != null) {
            // Cached even when the result was not "ok" or was not queued.
            mCBProDeviceInfo.lastPushBackResult = result;
        }
    }

    @Override
    public void onShoot(Device device, ShootResult result) {
        if (result.getDetail() != null && !TextUtils.isEmpty(result.getDetail().getDownloadurl())
                && !TextUtils.isEmpty(result.getDetail().getReviewurl())
                && "ok".equals(result.getResult())) {
            PushBackResult pushBackResult = new PushBackResult();
            pushBackResult.setResult(result.getResult());
            pushBackResult.setId(result.getId());
            pushBackResult.setThumburl(result.getDetail().getThumburl());
            pushBackResult.setDownloadurl(result.getDetail().getDownloadurl());
            pushBackResult.setReviewurl(result.getDetail().getReviewurl());
            pushBackResult.setUrl(result.getDetail().getDownloadurl_jpeg());
            pushBackResult.setFiledir(result.getDetail().getFiledir());
            pushBackResult.setFilename(result.getDetail().getFilename());
            pushBackResult.setFilesize(result.getDetail().getFilesize());
            pushBackResult.setOid(result.getDetail().getOid());
            onPushBack(device, pushBackResult);
        }
        super.onShoot(device, result);
    }

    @Override
    public void onBulbShootResult(Device device, BulbuShootResult result) {
        super.onBulbShootResult(device, result);
        boolean isCanPushBack = false;
        PartnerParams2nd partnerParams2nd = DbPartnerParams2ndManager.INSTANCE.get();
        if (partnerParams2nd.getPushBack() == 1) {
            isCanPushBack = true;
        }
        MyLog.i("ljp", "   onBulbShootResult:" + result.toString());
        if (result.getDetail() != null) {
            if (!TextUtils.isEmpty(result.getDetail().getDownloadurl()) &&
                    !TextUtils.isEmpty(result.getDetail().getReviewurl()) && "ok".equals(result.getResult())) {
                PushBackResult pushBackResult = new PushBackResult();
                pushBackResult.setResult(result.getResult());
                pushBackResult.setId(result.getId());
                pushBackResult.setThumburl(result.getDetail().getThumburl());
                pushBackResult.setDownloadurl(result.getDetail().getDownloadurl());
                // Here the url field takes the review URL, whereas onShoot fills it with the JPEG
                // download URL.
                pushBackResult.setUrl(result.getDetail().getReviewurl());
                pushBackResult.setReviewurl(result.getDetail().getReviewurl());
                pushBackResult.setFiledir(result.getDetail().getFiledir());
                pushBackResult.setFilename(result.getDetail().getFilename());
                pushBackResult.setFilesize(result.getDetail().getFilesize());
                pushBackResult.setOid(result.getDetail().getOid());

                //上面的是 bulb 通知过来的
                //这里模仿pushBackResult 过来的


                if (mPushBackListener != null) {
                    // Routed only when a push-back listener exists, so bulb shots taken without
                    // one never reach the no-listener queue, unlike ordinary shots.
                    onPushBack(device, pushBackResult);
                }
            }
        }
    }

    @Override
    public void onApSetting(Device device, ApSettingResult result) {
        if (mApSettingListener != null) {
            mApSettingListener.onApSetting(device, result);
        }
    }

    @Override
    public void onApInfo(Device device, CmdResult result, ArrayList<WifiBean> list) {
        if (mApSettingListener != null) {
            mApSettingListener.onApInfo(device, result, list);
        }
    }

    @Override
    public void onDateTime(Device device, CmdResult result) {
        if (mSyncDataTimeListener != null) {
            mSyncDataTimeListener.onDateTime(device, result);
        }
    }

    @Override
    public void onConnectCameraResult(Device device, CmdResult result) {
        if (mConnectCameraListener != null) {
            mConnectCameraListener.onConnectCameraResult(device, result);
        }
    }

    @Override
    public void onWebSocketState(Device device, int status) {
        mCBProDeviceInfo.webSocketConnectStatus = status;
        if (mWebSocketStateChangeListeners.size() > 0) {
            for (int i = 0; i < mWebSocketStateChangeListeners.size(); i++) {
                mWebSocketStateChangeListeners.get(i).onWebSocketState(device, status);
            }
        }
    }

    @Override
    public void onGetShootParams(Device device, CmdResult result, HashMap<String, Object> param) {
        if (mGetShootParamsListeners.size() > 0) {
            for (int i = 0; i < mGetShootParamsListeners.size(); i++) {
                mGetShootParamsListeners.get(i).onGetShootParams(device, result, param);
            }
        }
    }


    @Override
    public void onBind(Device device, BindResult bean) {
        if ("ok".equals(bean.getResult())) {
            final ConnectCamBean bindBean = new ConnectCamBean();
            bindBean.setIndex(1);
            bindBean.setCamBuddyName(mId);
            bindBean.setProductSn(bean.getDetail().getSn());
            bindBean.setVerCode(bean.getDetail().getVercode());
            bindBean.setVerName(bean.getDetail().getVername());
            bindBean.setConnectTime(System.currentTimeMillis());
            DbConnectInfoManager.INSTANCE.replace(bindBean);
        }
        if (mBindListener != null) {
            mBindListener.onBind(device, bean);
        }
    }

    @Override
    public void OnGetControllerInfoResult(Device device, ControllerInfoResult result) {
        if ("ok".equals(result.getResult())) {
            MyLog.i("ljp", "     getControllerInfo ok!");
            mCBProDeviceInfo.cambuddyVersionCode = result.getDetail().getVercode();
            mCBProDeviceInfo.cambuddyVersionName = result.getDetail().getVername();
            mCBProDeviceInfo.cambuddyApIP = result.getDetail().getApsip();
            mCBProDeviceInfo.cambuddyApSsid = result.getDetail().getApssid();
            mCBProDeviceInfo.cambuddyApPwd = result.getDetail().getPasswd();
            mCBProDeviceInfo.cambuddySn = result.getDetail().getSn();
            mCBProDeviceInfo.sessionid = result.getDetail().getSessionid();
            mCBProDeviceInfo.blebind = result.getDetail().getBlebind();
            // A fresh copy of every stored bind record.
            final ArrayList<ProductBindBean> productBinds = getLocalBindList();
            // With no stored binds there is no key to send, so the socket state is reported as 0
            // and the handshake stops.
            if (productBinds == null || productBinds.size() < 1) {
                MyLog.i("ljp", "     productbind is null return!");
                setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket disconnet because have no local bind info!"));
                onWebSocketState(this, 0);
                return;
            }
            // Takes the public key of the first stored bind whose serial equals the serial just
            // received.
            for (ProductBindBean productBind : productBinds) {
                if (productBind.getProductSn().equals(mCBProDeviceInfo.cambuddySn)) {
                    mCBProDeviceInfo.cambuddyBindKey = productBind.getPublicKey();
                    break;
                }
            }
            // No key was found for this serial, so the handshake stops here with status 0.
            if (TextUtils.isEmpty(mCBProDeviceInfo.cambuddyBindKey)) {
                MyLog.i("ljp", "     cambuddyBindKey is null return!");
                setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0,
                        "websocket disconnet because cambuddy bind key is null!"));
                onWebSocketState(this, 0);
                return;
            }
            // An encoding failure yields an empty string, and bind still goes ahead with it.
            String encodedKey = encodePublicKey(mCBProDeviceInfo.cambuddyBindKey);
            String bindMsg = "     bind socket:" + encodedKey + "   vcode:" +
                    mCBProDeviceInfo.cambuddyVersionCode + "   vName:" + mCBProDeviceInfo.cambuddyVersionName;
            MyLog.i("ljp", bindMsg);
            // Status 1 is reported before bind is sent, so listeners see the change as soon as
            // binding starts.
            setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(1,
                    "get controllerinfo success start bind:" + bindMsg));
            onWebSocketState(this, 1);
            // The result of this bind arrives later through onBind.
            mCBProSocket.bind(KEY, encodedKey, mCBProDeviceInfo.cambuddyVersionCode, mCBProDeviceInfo.cambuddyVersionName);
            // The controller-info listener is reached only on this path, after bind has been sent.
            if (mGetControllerInfoListener != null) {
                mGetControllerInfoListener.OnGetControllerInfoResult(device, result);
            }
        } else {
            setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0,
                    "websocket disconnet because getcontroller info error!!"));
            onWebSocketState(this, 0);
        }
    }

    @Override
    public void onGetStorageInfoResult(Device device, StorageInfoResult result) {
        super.onGetStorageInfoResult(device, result);
        if (mCBProDeviceInfo != null) {
            mCBProDeviceInfo.storageInfo = result;
        }
        if (mSdCardStatusChangedResult != null) {
            onSdCardStatusChanged(result, mSdCardStatusChangedResult);
            mSdCardStatusChangedResult = null;
        }
    }

    /**
     * RSA-encodes the stored public key with KEY, then Base64-encodes with flag 2 (Base64.NO_WRAP,
     * no line breaks) and decodes the bytes as UTF-8. A null RSA result returns an empty string.
     * UTF-8 is a required charset, so the catch branch should not run.
     */
    private String encodePublicKey(String publicKey) {
        String content = "";
        final byte[] rsa = RSAUtils.encode(publicKey, KEY);
        if (rsa != null) {
            byte[] encode = Base64.encode(rsa, 2);
            try {
                content = new String(encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            MyLog.i("ljp", "rsa为空");
        }
        return content;
    }

    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult result) {
        if ("ok".equals(result.getResult())) {
            // This comparison must run before CBStatus is overwritten below; otherwise the
            // transition could never be detected.
            if ("ready".equals(result.getDetail().getStatus()) && !"ready".equals(mCBProDeviceInfo.CBStatus)) {
                getBatteryLevel();
                getStorageInfo();
            }
            mCBProDeviceInfo.CBStatus = result.getDetail().getStatus();
            mCBProDeviceInfo.setCameraName(result.getDetail().getModel());
            mCBProDeviceInfo.setCameraVendor(result.getDetail().getVendor());
            mCBProDeviceInfo.sessionid = result.getDetail().getSessionid();
            // This cached result feeds onPushBack's status and hasConnectedCamera.
            mCBProDeviceInfo.controllerStateResult = result;
        }
        // Listeners receive the result even when it is not "ok", in which case no cached field has
        // changed.
        if (mGetControllerStateListeners.size() > 0) {
            for (int i = 0; i < mGetControllerStateListeners.size(); i++) {
                mGetControllerStateListeners.get(i).onGetControllerStateResult(device, result);
            }
        }
    }

    @Override
    public void onGetBatteryLevelResult(Device device, BatteryInfoResult result) {
        if ("ok".equals(result.getResult())) {
            mCBProDeviceInfo.cambuddyCharge = result.getDetail().getCharge();
            if (result.getDetail().getController() > 0) {
                mCBProDeviceInfo.cambuddyBattery = result.getDetail().getController();
            }
            if (result.getDetail().getCamera() > 0) {
                mCBProDeviceInfo.cameraBattery = result.getDetail().getCamera();
            }
        }
        // These listeners belong to the superclass; the same list also receives the synthetic
        // battery results built for charge notifications.
        if (mGetBatteryLevelListeners.size() > 0) {
            for (int i = 0; i < mGetBatteryLevelListeners.size(); i++) {
                mGetBatteryLevelListeners.get(i).onGetBatteryLevelResult(device, result);
            }
        }
    }

    @Override
    public void onGetEnvLightResult(Device device, EnvValueResult result) {
        if (mOnGetEnvLightValueListener != null) {
            mOnGetEnvLightValueListener.onGetEnvLightResult(device, result);
        }
    }

    @Override
    public void onGetEnvSoundResult(Device device, EnvValueResult result) {
        if (mOnGetEnvSoundValueListener != null) {
            mOnGetEnvSoundValueListener.onGetEnvSoundResult(device, result);
        }
    }

    @Override
    public void onSetRadioEnableResult(Device device, TriggerResult result) {
        if (mRadioListeners.size() >= 1) {
            for (int i = 0; i < mRadioListeners.size(); i++) {
                mRadioListeners.get(i).onSetRadioEnableResult(device, result);
            }
            pushBackNewestPicWhileTriggerOff(device, result.getDetail().getStatus());
        }
    }

    @Override
    public void onSetRadioFreqResult(Device device, CmdResult result) {
        if (mRadioListeners.size() >= 1) {
            for (int i = 0; i < mRadioListeners.size(); i++) {
                mRadioListeners.get(i).onSetRadioFreqResult(device, result);
            }
        }
    }

    @Override
    public void onGetRadioFreqResult(Device device, RadioFrequencyResult result) {
        if (mRadioListeners.size() >= 1) {
            for (int i = 0; i < mRadioListeners.size(); i++) {
                mRadioListeners.get(i).onGetRadioFreqResult(device, result);
            }
        }
    }

    @Override
    public void onNotificationResult(Device device, NotificationResult result) {
        int actionCode = -1;
        int bleActionCode = -1;
        switch (result.getEventid()) {
            case "mcu":
                switch (result.getEventstate()) {
                    case "mcu_standby":
                        actionCode = 0;
                        break;

                    case "mcu_update":
                        actionCode = 1;
                        break;
                    // The version notification is recast as a successful McuVersionResult with id
                    // "mcuversion", so callers get it the same way as a direct version query.
                    case "mcu_version":
                        actionCode = 2;
                        break;
                    case "mcu_exit_update":
                        actionCode = 3;
                        break;
                }
                switch (actionCode) {
                    case 0:
                        onMcuStandBy(this);
                        break;
                    case 1:
                        onMcuUpdateOn(this);
                        break;
                    case 2:
                        McuVersionResult mcuVersionResult = new McuVersionResult();
                        mcuVersionResult.setId("mcuversion");
                        mcuVersionResult.setResult("ok");
                        mcuVersionResult.setVersion(result.getEventdata());
                        if (mCBProDeviceInfo != null) {
                            // The version text from the notification is also cached as the MCU
                            // version name.
                            mCBProDeviceInfo.mcuVersionName = result.getEventdata();
                        }
                        onGetMcuVersionResult(this, mcuVersionResult);
                        break;
                    case 3:
                        onMcuExitUpdate(this);
                        break;
                }
                break;
            case "bluetooth":
                switch (result.getEventstate()) {
                    // Only broadcast-on has an action. Broadcast-off is mapped to code 1, but no
                    // case handles it.
                    case "ble_broadcast_on":
                        bleActionCode = 0;
                        break;
                    case "ble_broadcast_off":
                        bleActionCode = 1;
                        break;
                }
                switch (bleActionCode) {
                    case 0:
                        // When Bluetooth broadcasting starts, the main socket is stopped.
                        stop();
                        break;
                }
                break;
            case "charge":
                // Builds a synthetic battery result so battery listeners learn about the charge
                // change without waiting for a query.
                BatteryInfoResult batteryInfoResult = new BatteryInfoResult();
                batteryInfoResult.setResult("ok");
                batteryInfoResult.setId("batterylevel");
                int charge = 0;
                // "on" sets charge to 1. Any other state keeps 0 and also asks the device for a
                // fresh battery level, whose answer comes back through onGetBatteryLevelResult.
                if ("on".equals(result.getEventstate())) {
                    charge = 1;
                } else {
                    mCBProSocket.getBatteryLevel();
                }
                if (mCBProDeviceInfo != null) {
                    mCBProDeviceInfo.cambuddyCharge = charge;
                    batteryInfoResult.setCharge(charge);
                    // The synthetic result carries the last cached battery levels, not new
                    // readings.
                    batteryInfoResult.setCameraBattery(mCBProDeviceInfo.cameraBattery);
                    batteryInfoResult.setControllerBattery(mCBProDeviceInfo.cambuddyBattery);
                    if (mGetBatteryLevelListeners.size() > 0) {
                        for (int j = 0; j < mGetBatteryLevelListeners.size(); j++) {
                            mGetBatteryLevelListeners.get(j).onGetBatteryLevelResult(device, batteryInfoResult);
                        }
                    }
                }
                break;
            case "storage":
                // The slot id is taken from the event data. Add and remove set ADDED or REMOVED;
                // any other state leaves the status unset, and it is still passed on.
                SdCardStatusChangedResult sdCardStatusChangedResult = new SdCardStatusChangedResult();
                sdCardStatusChangedResult.setSlotId(result.getEventdata());
                int evt = -1;
                switch (result.getEventstate()) {
                    case "storage_add":
                        evt = 1;
                        break;
                    case "storage_remove":
                        evt = 0;
                        break;
                }
                switch (evt) {
                    case 1:
                        sdCardStatusChangedResult.setStatus(SdCardStatusEnum.ADDED);
                        break;
                    case 0:
                        sdCardStatusChangedResult.setStatus(SdCardStatusEnum.REMOVED);
                        break;
                }
                hasSdCardStatusChanged(sdCardStatusChangedResult);
                break;
        }

        if (mNotificationListener != null) {
            mNotificationListener.onNotificationResult(device, result);
        }
    }


    @Override
    public void shoot(CmdStatus review) {
        if (mCBProSocket != null) {
            mCBProSocket.shoot(review);
        }
    }

    @Override
    public void startLiveView() {
        if (mCBProSocket != null) {
            mCBProSocket.startLiveView();
        }
    }

    @Override
    public void stopLiveView() {
        if (mCBProSocket != null) {
            mCBProSocket.stopLiveView();
        }
    }

    @Override
    public void focus(int w, int h, int x, int y) {
        if (mCBProSocket != null) {
            mCBProSocket.focus(w, h, x, y);
        }
    }

    @Override
    public void focusFrame(int w, int h, int x, int y) {
        if (mCBProSocket != null) {
            mCBProSocket.focusFrame(w, h, x, y);
        }
    }

    @Override
    public void focusRing(Focus focus) {
        if (mCBProSocket != null) {
            mCBProSocket.focusRing(focus);
        }
    }

    @Override
    public void trimFocus(Focus focus) {
        if (mCBProSocket != null) {
            mCBProSocket.trimFocus(focus);
        }
    }

    @Override
    public void zoom(Zoom zoom, int w, int h, int x, int y) {
        if (mCBProSocket != null) {
            mCBProSocket.zoom(zoom, w, h, x, y);
        }
    }

    @Override
    public void enableBulbShoot(CmdStatus review, int exposuretime) {
        if (mCBProSocket != null) {
            mCBProSocket.enableBulbShoot(review, exposuretime);
        }
    }

    @Override
    public void disableBulbShoot() {
        if (mCBProSocket != null) {
            mCBProSocket.disableBulbShoot();
        }
    }

    @Override
    public void enableVideo() {
        if (mCBProSocket != null) {
            mCBProSocket.enableVideo();
        }
    }

    @Override
    public void disableVideo() {
        if (mCBProSocket != null) {
            mCBProSocket.disableVideo();
        }
    }

    @Override
    public void enableSoundTrigger(Outputmode mode, Framemode framemode, long delaytime, int sensitivity,
                                   int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.enableSoundTrigger(mode, framemode, delaytime, sensitivity, frequency);
        }
    }

    @Override
    public void disableSoundTrigger() {
        if (mCBProSocket != null) {
            mCBProSocket.disableSoundTrigger();
        }
    }

    @Override
    public void enableLightTrigger(long delaytime, int sensitivity, Outputmode outputmode, int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.enableLightTrigger(delaytime, sensitivity, outputmode, frequency);
        }
    }

    @Override
    public void disableLightTrigger() {
        if (mCBProSocket != null) {
            mCBProSocket.disableLightTrigger();
        }
    }

    @Override
    public void enableLaserTrigger(long delaytime, Outputmode outputmode, int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.enableLaserTrigger(delaytime, outputmode, frequency);
        }
    }

    @Override
    public void disableLaserTrigger() {
        if (mCBProSocket != null) {
            mCBProSocket.disableLaserTrigger();
        }
    }


    @Override
    public void setRadioEnable(CmdStatus status, int delaytime, Outputmode outputmode,
                               int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.setRadioEnable(status, delaytime, outputmode, frequency);
        }
    }

    @Override
    public void setRadioFrequency(int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.setRadioFrequency(frequency);
        }
    }

    @Override
    public void getRadioFrequency() {
        if (mCBProSocket != null) {
            mCBProSocket.getRadioFrequency();
        }
    }

    @Override
    public void manualStartRadio(int frequency) {
        if (mCBProSocket != null) {
            mCBProSocket.manualStartRadio(frequency);
        }
    }

    @Override
    public void setBluetoothEnable(CmdStatus on) {
        if (mCBProSocket != null) {
            mCBProSocket.setBluetoothEnable(on);
        }
    }

    @Override
    public void enableIntervalShoot(String delayTime,
                                    String interval, int count,
                                    String duration, IntervalShootMode mode, String exposuretime,
                                    int frequency, int light, ArrayList<RampingSegmentBean> rampingSegments) {
        if (mCBProSocket != null) {
            mCBProSocket.enableIntervalShoot(delayTime, interval, count, duration, mode,
                    exposuretime, frequency, light, rampingSegments);
        }
    }

    @Override
    public void disableIntervalShoot() {
        if (mCBProSocket != null) {
            mCBProSocket.disableIntervalShoot();
        }
    }

    @Override
    public void enableEnvironmentSoundValue() {
        if (mCBProSocket != null) {
            mCBProSocket.enableEnvironmentSoundValue();
        }
    }

    @Override
    public void disableEnvironmentSoundValue() {
        if (mCBProSocket != null) {
            mCBProSocket.disableEnvironmentSoundValue();
        }
    }

    @Override
    public void enableEnvironmentLightValue() {
        if (mCBProSocket != null) {
            mCBProSocket.enableEnvironmentLightValue();
        }
    }

    @Override
    public void disableEnvironmentLightValue() {
        if (mCBProSocket != null) {
            mCBProSocket.disableEnvironmentLightValue();
        }
    }


    @Override
    public void connectCamera() {
        if (mCBProSocket != null) {
            mCBProSocket.connectCamera();
        }
    }

    @Override
    public void getLiveViewUdpInfo() {
        if (mCBProSocket != null) {
            mCBProSocket.getLiveViewUdpInfo();
        }
    }

    @Override
    public void disconnectLiveViewUpd() {
        if (mCBProSocket != null) {
            mCBProSocket.disconnectLiveViewUpd();
        }
    }

    @Override
    public void getControllerState() {
        if (mCBProSocket != null) {
            mCBProSocket.getControllerState();
        }
    }

    @Override
    public void getBatteryLevel() {
        if (mCBProSocket != null) {
            mCBProSocket.getBatteryLevel();
        }
    }

    @Override
    public void getControllerInfo() {
        if (mCBProSocket != null) {
            mCBProSocket.getControllerInfo();
        }
    }

    @Override
    public void setCameraTime() {
        if (mCBProSocket != null) {
            mCBProSocket.setCameraTime();
        }
    }

    @Override
    public void getShootParams() {
        if (mCBProSocket != null) {
            mCBProSocket.getShootParams();
        }
    }

    @Override
    public void setShootParam(String paramName, String value) {
        if (mCBProSocket != null) {
            mCBProSocket.setShootParam(paramName, value);
        }
    }

    @Override
    public void setProperty(String propName, String propValue) {
        if (mCBProSocket != null) {
            mCBProSocket.setProperty(propName, propValue);
        }
    }

    @Override
    public void getProperty(String propName) {
        if (mCBProSocket != null) {
            mCBProSocket.getProperty(propName);
        }
    }

    @Override
    public void getApInfo() {
        if (mCBProSocket != null) {
            mCBProSocket.getApInfo();
        }
    }

    @Override
    public void enableApSetting(String apSsid, String apPasswd) {
        if (mCBProSocket != null) {
            mCBProSocket.enableApSetting(apSsid, apPasswd);
        }
    }

    @Override
    public void disableApSetting() {
        if (mCBProSocket != null) {
            mCBProSocket.disableApSetting();
        }
    }

    @Override
    public void bind(String key, String value, int vercode, String vername) {
        if (mCBProSocket != null) {
            mCBProSocket.bind(key, value, vercode, vername);
        }
    }

    @Override
    public void enableMcuUpdate() {
        if (mCBProSocket != null) {
            mCBProSocket.enableMcuUpdate();
        }
    }

    @Override
    public void disableMcuUpdate() {
        if (mCBProSocket != null) {
            mCBProSocket.disableMcuUpdate();
        }
    }

    @Override
    public void getMcuVersion() {
        if (mCBProSocket != null) {
            mCBProSocket.getMcuVersion();
        }
    }

    @Override
    public void restartNet() {
        if (mCBProSocket != null) {
            mCBProSocket.restartNet();
        }
    }

    @Override
    public void getModeConfig() {
        if (mCBProSocket != null) {
            mCBProSocket.getModeConfig();
        }
    }

    @Override
    public void restoreMode(CBProWorkMode mode, String ssid) {
        if (mCBProSocket != null) {
            mCBProSocket.restoreMode(mode, ssid);
        }
    }

    @Override
    public void init() {
        if (mCBProSocket != null) {
            mCBProSocket.init();
        }
    }

    @Override
    public void start() {
        if (mCBProSocket != null) {
            mCBProSocket.start();
        }
    }

    @Override
    public void stop() {
        if (mCBProSocket != null) {
            mCBProSocket.stop();
        }
    }

    @Override
    public void reStart() {
        if (mCBProReStartSocket == null) {
            mCBProReStartSocket = new CBProReStartSocket(this, mIp);
            mCBProReStartSocket.init();
            mCBProReStartSocket.start();
            return;
        }
        if (mCBProReStartSocket.getDeviceConnectState() == 2) {
            mCBProReStartSocket.reStart();
        } else {
            mCBProReStartSocket.init();
            mCBProReStartSocket.start();
        }
    }

    @Override
    public int getDeviceConnectState() {
        if (mCBProSocket != null) {
            return mCBProSocket.getDeviceConnectState();
        }
        return 0;
    }

    @Override
    public void getFolders() {
        if (mCBProSocket != null) {
            mCBProSocket.getFolders();
        }
    }

    @Override
    public void getStorageInfo() {
        if (mCBProSocket != null) {
            mCBProSocket.getStorageInfo();
        }
    }

    @Override
    public void getPhotoList(String folder, CmdStatus raw, int start, int count) {
        if (mCBProSocket != null) {
            mCBProSocket.getPhotoList(folder, raw, start, count);
        }
    }

    @Override
    public void getFileList(String storagedir, int start, int count) {
        if (mCBProSocket != null) {
            mCBProSocket.getFileList(storagedir, start, count);
        }
    }

    @Override
    public void deletePhoto(String dirPath, String fileName, long oid) {
        if (mCBProSocket != null) {
            mCBProSocket.deletePhoto(dirPath, fileName, oid);
        }
    }


    /**
     * ON resets the counters and starts the upload. Any other value zeroes the counters and is
     * sent to the socket to stop the upload. Nothing at all happens without a socket.
     */
    @Override
    public void uploadPicByFtp(CmdStatus value, String host, int port, String userName,
                               String password, String filedir, int count, String camerainfo) {
        if (mCBProSocket != null) {
            if (CmdStatus.ON.equals(value)) {
                // The requested count is kept so onFtpUploadResult can count the remainder as
                // errors if the upload fails.
                mCBProDeviceInfo.needUploadPicCount = count;
                mCBProDeviceInfo.uploadErrorCount = 0;
                mCBProDeviceInfo.uploadSuccessCount = 0;
                mCBProSocket.uploadPicByFtp(value, host, port, userName, password, filedir, count, camerainfo);
            } else {
                // Stopping zeroes all counters before the stop command is sent.
                mCBProDeviceInfo.needUploadPicCount = 0;
                mCBProDeviceInfo.uploadErrorCount = 0;
                mCBProDeviceInfo.uploadSuccessCount = 0;
                mCBProSocket.uploadPicByFtp(value, host, port, userName, password, filedir, count, camerainfo);
            }
        }
    }

    @Override
    public void setInitState(InitStatus initstate, Map<String, Object> params) {
        if (mCBProSocket != null) {
            mCBProSocket.setInitState(initstate, params);
        }
    }

    @Override
    public void getInitState() {
        if (mCBProSocket != null) {
            mCBProSocket.getInitState();
        }
    }

    /**
     * Copies every stored bind record into a new list, so the caller can iterate it without
     * holding the database result.
     */
    private ArrayList<ProductBindBean> getLocalBindList() {
        final List<ProductBindBean> all = DbProductBindManager.INSTANCE.getAll();
        final ArrayList<ProductBindBean> been = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            been.add(all.get(i));
        }
        return been;
    }

    /**
     * Stopping before init and start makes a reconnect restart the main socket from scratch even
     * if it is still running. A missing socket is rebuilt first.
     */
    public void reConnect() {
        if (mCBProSocket == null) {
            mCBProSocket = new CBProSocket(this, mIp);
        }
        mCBProSocket.stop();
        mCBProSocket.init();
        mCBProSocket.start();
    }

    /**
     * Same sequence as reConnect, except that start receives the argument 1.
     */
    public void reConnectWithAutoCloseBlooth() {
        if (mCBProSocket == null) {
            mCBProSocket = new CBProSocket(this, mIp);
        }
        mCBProSocket.stop();
        mCBProSocket.init();
        mCBProSocket.start(1);
    }

    @Override
    public void onRestartResult(Device device, CmdResult result) {
        if (result.getResult().equals("ok")) {
            //停止所有连接,等待socket重连
            MyLog.i("ljp", "   onRestartResult  ok stop socket!!!");
            mCBProSocket.stop();
            mCBProReStartSocket.stop();
            mCBProReStartSocket = null;
            setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0,
                    " restart websocket!"));
            onWebSocketState(device, 0);
        }
        if (mDeviceRestartListener != null) {
            mDeviceRestartListener.onRestartResult(device, result);
        }
    }

    @Override
    public void onReStartWebSocketState(Device device, int state) {
        if (state == 2) {
            MyLog.i("ljp", "    8088 connected   send restart cmd!!!!");
            mCBProReStartSocket.reStart();
        }
    }

    @Override
    public void onFtpUploadResult(Device device, FtpUploadResult result) {
        mCBProDeviceInfo.mFtpUploadResult = result;
        if ("ok".equals(result.getResult()) && "on".equals(result.getStatus())) {
            mCBProDeviceInfo.uploadSuccessCount = result.getSuccesCount();
            mCBProDeviceInfo.uploadErrorCount = result.getErrorCount();
            mCBProDeviceInfo.uploadTotalSize = result.getTotalsize();
        } else {
            ToastUtil.longToast(result.toString());
            mCBProDeviceInfo.uploadErrorCount = mCBProDeviceInfo.needUploadPicCount - mCBProDeviceInfo.uploadSuccessCount;
        }
        super.onFtpUploadResult(device, result);
    }

    /**
     * Returns the latest cached upload result, or null before any upload has reported.
     */
    public FtpUploadResult getFtpUploadResult() {
        return mCBProDeviceInfo.mFtpUploadResult;
    }

    /**
     * A camera counts as connected when the last successful controller state reported a non-empty
     * camera model.
     */
    public boolean hasConnectedCamera() {
        return mCBProDeviceInfo.controllerStateResult != null
                && mCBProDeviceInfo.controllerStateResult.getDetail() != null
                && !TextUtils.isEmpty(mCBProDeviceInfo.controllerStateResult.getDetail().getModel());
    }

    public void updateSocketStateWhileHttpHasResponse() {
        if (mCBProSocket != null) {
            mCBProSocket.updateSocketStateWhileHttpHasResponse();
        }
    }

    public void setUdpListener(DeviceActionListener.OnUdpListener listener) {
        mUdpListener = listener;
    }

    @Override
    public void onGetLiveViewUdpInfoResult(Device device, LiveViewUdpInfoResult result) {
        if (mUdpListener != null) {
            mUdpListener.onGetLiveViewUdpInfoResult(device, result);
        }
    }

    @Override
    public void onDisconnectLiveViewUdpResult(Device device, DisconnectLiveViewUdpResult result) {
        if (mUdpListener != null) {
            mUdpListener.onDisconnectLiveViewUdpResult(device, result);
        }
    }

    public void setManualRadioListener(DeviceActionListener.OnManualRadioListener listener) {
        mOnManualRadioListener = listener;
    }

    @Override
    public void onManualStartRadio(Device device, CmdResult result) {
        if (mOnManualRadioListener != null) {
            mOnManualRadioListener.onManualStartRadio(device, result);
        }
    }

    public void setFocusRingListener(DeviceActionListener.OnFocusRingListener listener) {
        mFocusRingListener = listener;
    }

    @Override
    public void onFocusRingResult(Device device, CmdResult cmdResult) {
        if (mFocusRingListener != null) {
            mFocusRingListener.onFocusRingResult(device, cmdResult);
        }
    }

    @Override
    public void onSetPropertyResult(Device device, PropertyResult result) {
        if (mPropertyListener != null) {
            mPropertyListener.onSetPropertyResult(device, result);
        }
    }

    @Override
    public void onGetPropertyResult(Device device, PropertyResult result) {
        ContentValues contentValues = new ContentValues();
        if (TextUtils.equals("ok", result.getResult())) {
            if (TextUtils.equals("autoradio", result.getPropname())) {
                contentValues.put("take_photo_trigger_radio", result.getPropvalue());
                DbPartnerParams2ndManager.INSTANCE.update(contentValues);
            } else if (TextUtils.equals("nickname", result.getPropname())) {
                mCBProDeviceInfo.cambuddyNickName = result.getPropvalue();
            }
        } else {
            if (TextUtils.equals("autoradio", result.getPropname())) {
                contentValues.put("take_photo_trigger_radio", 0);
                DbPartnerParams2ndManager.INSTANCE.update(contentValues);
            }
        }
        if (mPropertyListener != null) {
            mPropertyListener.onGetPropertyResult(device, result);
        }
    }

    @Override
    public void onVideoResult(Device device, VideoResult result) {
        super.onVideoResult(device, result);
        if (result.getDetail().getStatus().equalsIgnoreCase("on")) {
            mCBProDeviceInfo.setVideoStartTime();
        } else {
            mCBProDeviceInfo.setVideoStop();
        }
    }

    @Override
    public void onGetModeConfigResult(Device device, ModeConfigResult result) {
        if (mResotreModeListener != null) {
            mResotreModeListener.onGetModeConfigResult(device, result);
        }
    }

    @Override
    public void onRestoreModeResult(Device device, RestoreModeResult result) {
        if (mResotreModeListener != null) {
            mResotreModeListener.onRestoreModeResult(device, result);
        }
    }
}
