/*
 * Maps a status with one switch to a string resource read through ResourceUtil.getString.
 * "disconnect" and "ready" share the standby text, and "downloadpic" uses a common download text
 * rather than a CamBuddy one.
 */
package com.selvetro.joopic.Util;

import com.selvetro.joopic.R;

/**
 * Turns a CamBuddy work status ("ready", "sound", "liveview", ...) into the text shown in the
 * status bar, the same texts CamBuddyBaseFragment shows. An unknown or null status gives "".
 */
public class StateUtil {

    public static String getState(String status) {
        // The check is needed because a switch on a null String throws NullPointerException.
        if (status == null) {
            return "";
        }
        // String cases compare with equals and are case-sensitive, so "Ready" or " ready" falls to
        // the default and gives "".
        switch (status) {
            // Falls through to "ready", so a disconnected device shows standby.
            case "disconnect":
            case "ready":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
            case "liveview":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_live_view);
            case "sound":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_sound_trigger);
            case "laser":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_laser_trigger);
            case "lighting":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
            case "pushback":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_push_back);
            case "envlight":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_light);
            case "envsound":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_sound);
            case "downloadpic":
                return ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_state);
            case "intervalshoot":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_intervalometer);
            case "bulbshoot":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_bulb_shoot);
            case "video":
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_video);
            default:
                return "";
        }
    }
}
