/*
 * Holds focus stacking settings: a far or near focus direction, a large, middle or small adjust
 * range, and a shot count. It also turns the direction and range codes into localized display
 * strings. The shot count starts as the first entry HDREvUtil.getFocusStackingShootCount returns
 * for the default large range. Changing the range later through its setter does not recompute the
 * count.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HDREvUtil;
import com.selvetro.joopic.Util.ResourceUtil;

/**
 * 文件说明:对焦叠加参数
 *
 */

public class FocusStackingParamBean {


    /**
     * Direction codes 1 and 2 and range codes 3 to 5 share one numbering, so no direction value
     * equals a range value.
     */
    public static final int FOCUS_ADJUST_DIRECTION_FAR = 1;//远景

    public static final int FOCUS_ADJUST_DIRECTION_NEAR = 2;//近景

    public static final int FOCUS_ADJUST_RANGE_LARGE = 3;

    public static final int FOCUS_ADJUST_RANGE_MIDDLE = 4;//中等

    public static final int FOCUS_ADJUST_RANGE_SMALL = 5;


    private int focusAdjustDirection = FOCUS_ADJUST_DIRECTION_FAR;

    private int focusAdjustRange = FOCUS_ADJUST_RANGE_LARGE;

    private int shootCount = 1;

    public FocusStackingParamBean() {

        // The first entry is parsed with Integer.valueOf, so it must be a decimal integer string.
        // A non-numeric entry throws NumberFormatException during construction.
        shootCount = Integer.valueOf(HDREvUtil.getFocusStackingShootCount(focusAdjustRange).get(0));
    }

    public int getFocusAdjustDirection() {
        return focusAdjustDirection;
    }

    public void setFocusAdjustDirection(int focusAdjustDirection) {
        this.focusAdjustDirection = focusAdjustDirection;
    }

    public int getFocusAdjustRange() {
        return focusAdjustRange;
    }

    public void setFocusAdjustRange(int focusAdjustRange) {
        this.focusAdjustRange = focusAdjustRange;
    }

    public int getShootCount() {
        return shootCount;
    }

    public void setShootCount(int shootCount) {
        this.shootCount = shootCount;
    }

    /**
     * The setter accepts any int, so any range other than the three constants yields an empty
     * string.
     */
    public String getFocusAdjustRangeString() {
        String range = "";
        switch (focusAdjustRange) {
            case FOCUS_ADJUST_RANGE_LARGE:
                range = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_large);
                break;
            case FOCUS_ADJUST_RANGE_MIDDLE:
                range = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_middle);

                break;
            case FOCUS_ADJUST_RANGE_SMALL:
                range = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_range_small);
                break;
        }

        return range;
    }


    /**
     * Likewise, any direction other than far or near yields an empty string.
     */
    public String getFocusAdjustDirectionString() {
        String direction = "";
        switch (focusAdjustDirection) {
            case FOCUS_ADJUST_DIRECTION_FAR:
                direction = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_direction_far);
                break;
            case FOCUS_ADJUST_DIRECTION_NEAR:
                direction = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_adjust_direction_near);
                break;
        }

        return direction;

    }
}
