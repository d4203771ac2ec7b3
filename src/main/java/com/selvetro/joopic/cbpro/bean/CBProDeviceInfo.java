/*
 * Holds the mutable state the app keeps for one CBPro device on top of DeviceInfo: identity and
 * firmware strings, battery and charge, connection status, upload counters and queues of push-back
 * results. Most of this state is public fields that are read and written directly. The HDR and
 * focus-stacking flags go through accessors. The video start time is not a field at all but a long
 * stored through PreferencesUtil under a key built from cambuddyName.
 */
package com.selvetro.joopic.cbpro.bean;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;

import java.util.ArrayList;
import java.util.List;

public class CBProDeviceInfo extends DeviceInfo {
    public String CBStatus;
    public int radioFrequency;

    public FtpUploadResult mFtpUploadResult;
    /**
     * These are three separate lists; nothing in this class moves entries between them or limits
     * their size.
     */
    public List<PushBackResult> unControllerPushBackQueue = new ArrayList<>();
    public List<PushBackResult> trigerPushBackQueue = new ArrayList<>();
    public List<PushBackResult> allPicQueue = new ArrayList<>();
    public PushBackResult lastPushBackResult;
    public ControllerStateResult controllerStateResult;
    public IntervalShootResult intervalShootResult;
    public StorageInfoResult storageInfo;
    public String cambuddyName;
    public String cambuddyNickName;
    public String cambuddyApSsid;
    public String cambuddyApPwd;
    public String cambuddyApIP;
    public String cambuddySn;
    public String cambuddyVersionName;
    public String mcuVersionName;
    public int cambuddyVersionCode;
    public String cambuddyBindKey;
    public int cambuddyCharge;
    private boolean isHdrShooting = false;
    private boolean isFocusStacking = false;

    public boolean isHdrShooting() {
        return isHdrShooting;
    }

    public void setHdrShooting(boolean hdrShooting) {
        isHdrShooting = hdrShooting;
    }

    public boolean isFocusStacking() {
        return isFocusStacking;
    }

    public void setFocusStacking(boolean focusStacking) {
        isFocusStacking = focusStacking;
    }

    public float cambuddyBattery;
    public boolean isInbulb;

    public int blebind = 1;

    public int webSocketConnectStatus = -1;

    public long sunyanTime = 0;
    public int needUploadPicCount = 0;
    public int uploadSuccessCount = 0;
    public int uploadErrorCount = 0;
    public int uploadTotalSize = 0;

    public String sessionid;

    /**
     * The key is cambuddyName followed by "video_start_time", e.g. "CB01video_start_time", and a
     * null name yields "nullvideo_start_time". Returns 0 when the value was never set or after
     * setVideoStop, so 0 means no start time is recorded.
     */
    public long getVideoStartTime() {
        return PreferencesUtil.getLong(AppContext.context, cambuddyName + "video_start_time", 0);
    }

    public void setVideoStop() {
        PreferencesUtil.putLong(AppContext.context, cambuddyName + "video_start_time", 0);
    }

    /**
     * Stores the current wall-clock time in milliseconds under the same per-name key, replacing
     * any earlier start.
     */
    public void setVideoStartTime() {
        PreferencesUtil.putLong(AppContext.context, cambuddyName + "video_start_time", System.currentTimeMillis());
    }

}
