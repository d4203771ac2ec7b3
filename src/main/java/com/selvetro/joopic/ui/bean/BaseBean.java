/*
 * Holds a camera device's reported state as plain strings and ints: names, work status, interval
 * mode, work parameters, battery level and connection status. Battery level and connection status
 * start at NOTCONNECTED and keep it until a value is set. getWorkStatusString reads workStatus,
 * and for interval shooting also intervalMode, to choose a localized status label for display.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public class BaseBean {
    /**
     * Sentinel shared by batteryLevel and connectStatus for a device with no reported value.
     */
    public static final int NOTCONNECTED = -1;
    private String name;
    private String workStatus;
    private String intervalMode;
    private String workParam;
    private int batteryLevel = NOTCONNECTED;
    private String cameraName;
    private int connectStatus = NOTCONNECTED;
    private String nickName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String mWorkStatus) {
        this.workStatus = mWorkStatus;
    }

    public String getWorkParam() {
        return workParam;
    }

    public void setWorkParam(String mWorkParam) {
        this.workParam = mWorkParam;
    }

    public String getIntervalMode() {
        return intervalMode;
    }

    public void setIntervalMode(String intervalMode) {
        this.intervalMode = intervalMode;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int mBatteryLevel) {
        this.batteryLevel = mBatteryLevel;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String mNickName) {
        this.nickName = mNickName;
    }

    /**
     * Returns an empty string for a null or unrecognized status. Codes are matched exactly, so
     * "Sound" does not match "sound".
     */
    public String getWorkStatusString() {
        String workStr = "";
        if (workStatus == null) {
            return workStr;
        }
        switch (workStatus) {
            case "sound":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_sound_trigger);
                break;
            case "liveview":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_live_view);
                break;
            case "pushback":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_push_back);
                break;
            case "intervalshoot":
                // Interval shooting reads as a timing trigger unless the mode is missing, "usb" or
                // "shutter" in any case, which read as time-lapse. For example, a null mode gives
                // the time-lapse label and "USB" does too.
                if (intervalMode != null && !"usb".equalsIgnoreCase(intervalMode) && !"shutter".equalsIgnoreCase(intervalMode)) {
                    workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_timing_trigger);
                } else {
                    workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_time_lapse);
                }
                break;
            case "laser":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_laser_trigger);
                break;
            case "envsound":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_sound);
                break;
            // "ready" and "disconnect" both show the standby label.
            case "ready":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                break;
            case "disconnect":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                break;
            case "lighting":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
                break;
            case "envlight":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_light);
                break;
            case "bulbshoot":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_bulb_shoot);
                break;
            // The download code uses a common download-state label rather than one of the
            // camera-state labels.
            case "downloadpic":
                workStr = ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_state);
                break;
            case "video":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_video);
                break;
            case "radio":
                workStr = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_in_radio_trigger);
                break;

            default:
                break;
        }
        return workStr;
    }

}
