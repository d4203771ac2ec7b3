/*
 * Maps the drive-mode names reported by a camera to localized labels for display. Each constant
 * pairs an exact id string with a string resource. The static lookups scan the constants in
 * declaration order for an exact, case-sensitive match and fall back to the raw id when nothing
 * matches.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public enum  CameraDriveBean{

    EDRIVE_SINGLE("Single", R.string.joopic_string_drive_single),
    EDRIVE_SINGLE_SHOT("Single shot", R.string.joopic_string_drive_single_shot),
    EDRIVE_SINGLE_SILENT("Single silent", R.string.joopic_string_drive_single_silent),
    EDRIVE_CONTINUOUS("Continuous", R.string.joopic_string_drive_continuous),
    EDRIVE_CONTINUOUS_HIGH("Continuous high speed", R.string.joopic_string_drive_continuous_high),
    EDRIVE_CONTINUOUS_LOW("Continuous low speed", R.string.joopic_string_drive_continuous_low),
    EDRIVE_CONTINUOUS_SILENT("Continuous silent", R.string.joopic_string_drive_continuous_silent),
    EDRIVE_BURST("Burst", R.string.joopic_string_drive_burst),
    EDRIVE_TIMER("Timer", R.string.joopic_string_drive_timer2),
    EDRIVE_TIMER_2("Timer 2 sec", R.string.joopic_string_drive_timer2),
    EDRIVE_TIMER_10("Timer 10 sec", R.string.joopic_string_drive_timer10),
    EDRIVE_TIMER_C("Timer continuous", R.string.joopic_string_drive_timer_continuous),
    EDRIVE_MIRROR_UP("Mirror up", R.string.joopic_string_drive_mirror_up),
    EDRIVE_QUIET_RELEASE("Quiet release", R.string.joopic_string_drive_quiet_release),
    /**
     * Title-case spellings are separate entries because matching is case-sensitive. Each reuses
     * the label of its lower-case twin, so "Single Shot" and "Single shot" display the same text.
     */
    EDRIVE_SINGLE_SHOT_CAPITAL("Single Shot", R.string.joopic_string_drive_single_shot),
    EDRIVE_SINGLE_SILENT_CAPITAL("Single Silent", R.string.joopic_string_drive_single_silent),
    EDRIVE_CONTINUOUS_HIGH_CAPITAL("Continuous High Speed", R.string.joopic_string_drive_continuous_high),
    EDRIVE_CONTINUOUS_LOW_CAPITAL("Continuous Low Speed", R.string.joopic_string_drive_continuous_low),
    EDRIVE_CONTINUOUS_SILENT_CAPITAL("Continuous Silent", R.string.joopic_string_drive_continuous_silent),
    EDRIVE_TIMER_2_CAPITAL("Timer 2 Sec", R.string.joopic_string_drive_timer2),
    EDRIVE_TIMER_10_CAPITAL("Timer 10 Sec", R.string.joopic_string_drive_timer10),
    EDRIVE_TIMER_C_CAPITAL("Timer Continuous", R.string.joopic_string_drive_timer_continuous),
    EDRIVE_MIRROR_UP_CAPITAL("Mirror Up", R.string.joopic_string_drive_mirror_up),
    EDRIVE_QUIET_RELEASE_CAPITAL("Quiet Release", R.string.joopic_string_drive_quiet_release);

    private String driveId;
    private int textID;

    CameraDriveBean(String driveId, int textID){
        this.driveId = driveId;
        this.textID = textID;
    }

    public String getDriveId(){
        return driveId;
    }

    /**
     * Resolves the resource on every call rather than caching it, so the text is whatever
     * ResourceUtil returns at that moment.
     */
    public String getText(){
        return ResourceUtil.getString(textID);
    }

    /**
     * Returns null when no id matches. A null driveId also returns null, since every constant has
     * a non-null id and equals(null) is false.
     */
    public static CameraDriveBean getCameraDriveBean(String driveId) {
        for (CameraDriveBean driveBean: values()) {
            if (driveBean.getDriveId().equals(driveId)) {
                return driveBean;
            }
        }
        return null;
    }

    /**
     * Example: "Timer 10 Sec" finds EDRIVE_TIMER_10_CAPITAL and returns its label. "timer 10 sec"
     * matches nothing and comes back unchanged, so an unknown mode still shows the camera's own
     * wording.
     */
    public static String getCameraDriveText(String driveId){
        String result = driveId;
        CameraDriveBean bean = getCameraDriveBean(driveId);
        if (bean!=null){
            result = bean.getText();
        }
        return result;
    }

}
