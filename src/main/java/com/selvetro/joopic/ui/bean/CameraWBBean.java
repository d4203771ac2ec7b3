/*
 * Lists the white-balance modes a camera may report, each with two drawable ids, a label resource
 * and a suffix appended to the label. Several ids are aliases that share icons and label:
 * Automatic and Auto, Shadow and Shade, Manual and Custom. Unlike the drive and metering tables,
 * it has no lookup by id.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public enum CameraWBBean{

    EWB_AUTOMATIC("Automatic", R.drawable.wbg_auto, R.drawable.wbb_auto, R.string.joopic_string_wb_auto, ""),
    EWB_AUTO("Auto", R.drawable.wbg_auto, R.drawable.wbb_auto, R.string.joopic_string_wb_auto, ""),
    /**
     * Auto1 and Auto2 share the auto label and differ by suffix, giving the auto text followed by
     * 1 or 2.
     */
    EWB_AUTO1("Auto1", R.drawable.wbg_auto1, R.drawable.wbb_auto1, R.string.joopic_string_wb_auto, "1"),
    EWB_AUTO2("Auto2", R.drawable.wbg_auto2, R.drawable.wbb_auto2, R.string.joopic_string_wb_auto, "2"),
    EWB_DAYLIGHT("Daylight", R.drawable.wbg_daylight, R.drawable.wbb_daylight, R.string.joopic_string_wb_daylight, ""),
    EWB_SHADOW("Shadow", R.drawable.wbg_shadow, R.drawable.wbb_shadow, R.string.joopic_string_wb_shadow, ""),
    EWB_SHADE("Shade", R.drawable.wbg_shadow, R.drawable.wbb_shadow, R.string.joopic_string_wb_shadow, ""),
    EWB_CLOUDY("Cloudy", R.drawable.wbg_cloudy, R.drawable.wbb_cloudy, R.string.joopic_string_wb_cloudy, ""),
    EWB_TUNGSTEN("Tungsten", R.drawable.wbg_tungsten, R.drawable.wbb_tungsten, R.string.joopic_string_wb_tungsten, ""),
    EWB_FLUORESCENT("Fluorescent", R.drawable.wbg_fluoresent, R.drawable.wbb_fluoresent, R.string.joopic_string_wb_fluorescent, ""),
    EWB_FLASH("Flash", R.drawable.wbg_flash, R.drawable.wbb_flash, R.string.joopic_string_wb_flash, ""),
    EWB_KELVIN("Color Temperature", R.drawable.wbg_color_temperature, R.drawable.wbb_color_temperature, R.string.joopic_string_wb_kelvin, ""),
    EWB_MANUAL("Manual", R.drawable.wbg_preset, R.drawable.wbb_preset, R.string.joopic_string_wb_preset, ""),
    EWB_CUSTOM("Custom", R.drawable.wbg_preset, R.drawable.wbb_preset, R.string.joopic_string_wb_preset, "");

    private String wbId;
    private int iconGID;
    private int iconBID;
    private int textID;
    private String suffix;

    /**
     * Parameters come in the order iconG then iconB, while the fields are assigned B first. The
     * assignment order has no effect, but callers must pass the G icon before the B icon.
     */
    CameraWBBean(String wbId, int iconGId, int iconBId, int textID, String suffix){
        this.wbId = wbId;
        this.iconBID = iconBId;
        this.iconGID = iconGId;
        this.textID = textID;
        this.suffix = suffix;
    }


    public String getWbId() {
        return wbId;
    }

    public int getIconGID(){
        return iconGID;
    }

    public int getIconBID(){
        return iconBID;
    }

    public String getText(){
        // Concatenates without a separator, so an empty suffix yields the bare label.
        return ResourceUtil.getString(textID) + suffix;
    }

}
