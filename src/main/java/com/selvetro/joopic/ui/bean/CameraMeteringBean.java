/*
 * Maps the metering-mode names a camera reports to localized labels. It uses the same exact,
 * case-sensitive lookup in declaration order, with fallback to the raw id, as the drive-mode
 * table.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

public enum CameraMeteringBean {

    EDRIVE_EVALUATIVE("Evaluative", R.string.joopic_string_metering_evaluative),
    EDRIVE_PARTIAL("Partial", R.string.joopic_string_metering_partial),
    EDRIVE_SPOT("Spot", R.string.joopic_string_metering_spot),
    EDRIVE_CENTER_WEIGHTED_A("Center-weighted average", R.string.joopic_string_metering_center_weighted_average),
    EDRIVE_CENTER_WEIGHTED("Center weighted", R.string.joopic_string_metering_center_weighted),
    EDRIVE_MULTI_SPOT("Multi spot", R.string.joopic_string_metering_multi_spot),
    EDRIVE_CENTER_SPOT("Center spot", R.string.joopic_string_metering_center_spot),
    /**
     * Title-case entries exist only to match the other spelling and reuse the same label
     * resources.
     */
    EDRIVE_CENTER_WEIGHTED_A_CAPITAL("Center-weighted Average", R.string.joopic_string_metering_center_weighted_average),
    EDRIVE_CENTER_WEIGHTED_CAPITAL("Center Weighted", R.string.joopic_string_metering_center_weighted),
    EDRIVE_MULTI_SPOT_CAPITAL("Multi Spot", R.string.joopic_string_metering_multi_spot),
    EDRIVE_CENTER_SPOT_CAPITAL("Center Spot", R.string.joopic_string_metering_center_spot);

    private String meteringId;
    private int textID;

    CameraMeteringBean(String meteringId, int textID) {
        this.meteringId = meteringId;
        this.textID = textID;
    }

    public String getMeteringId() {
        return meteringId;
    }

    public String getText(){
        return ResourceUtil.getString(textID);
    }

    /**
     * Returns the first constant whose id equals meteringId, or null otherwise, including for a
     * null argument.
     */
    public static CameraMeteringBean getCameraMeteringBean(String meteringId) {
        for (CameraMeteringBean drivemode: values()) {
            if (drivemode.getMeteringId().equals(meteringId)) {
                return drivemode;
            }
        }
        return null;
    }

    /**
     * Example: "Center Spot" gives the center-spot label, while "CENTER SPOT" matches nothing and
     * is returned as is.
     */
    public static String getCameraMeteringText(String meteringId){
        String result = meteringId;
        CameraMeteringBean bean = getCameraMeteringBean(meteringId);
        if (bean!=null){
            result = bean.getText();
        }
        return result;
    }

}
