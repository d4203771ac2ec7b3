/*
 * Pairs a bulb ramping mode with a selection state and turns the pair into a localized name and a
 * curve icon resource. The icon depends on three things: the mode, the state (unselected, selected
 * or white) and the direction from start value to end value (rising, falling or flat). The static
 * lookup takes the mode either as an enum or as a string, which BulbRampingMode.getBulbrampingMode
 * converts first. The two-argument constructor sets the state by comparing the mode against the
 * currently chosen mode.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.enums.BulbRampingMode;
import com.selvetro.joopic.ui.enums.RampingSelectType;

public class RampingCurveBean {
    private RampingSelectType rampingSelectType;
    private BulbRampingMode bulbRampingMode;

    /**
     * Always starts unselected; the state changes only through setRampingSelectType.
     */
    public RampingCurveBean(BulbRampingMode bulbRampingMode) {
        this.bulbRampingMode = bulbRampingMode;
        this.rampingSelectType = RampingSelectType.UNSELECTED;
    }

    /**
     * Compares by identity, which matches enum constants. Passing the chosen mode when building
     * one bean per mode marks the matching bean as SELECTED.
     */
    public RampingCurveBean(BulbRampingMode bulbRampingMode, BulbRampingMode selectMode) {
        this.bulbRampingMode = bulbRampingMode;
        if (selectMode == bulbRampingMode) {
            this.rampingSelectType = RampingSelectType.SELECTED;
        } else {
            this.rampingSelectType = RampingSelectType.UNSELECTED;
        }

    }

    public BulbRampingMode getBulbRampingMode() {
        return bulbRampingMode;
    }

    public void setBulbRampingMode(BulbRampingMode bulbRampingMode) {
        this.bulbRampingMode = bulbRampingMode;
    }

    public RampingSelectType getRampingSelectType() {
        return rampingSelectType;
    }

    public void setRampingSelectType(RampingSelectType rampingSelectType) {
        this.rampingSelectType = rampingSelectType;
    }

    /**
     * Looks up a localized label through ResourceUtil for the three handled modes. Any other mode
     * leaves the empty string, and a null mode throws NullPointerException from the enum switch.
     */
    public String getRampingName() {
        String result = "";
        switch (bulbRampingMode) {
            case BULBRAMPING_MODE_LINEAR:
                result = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_mode_linear);
                break;

            case BULBRAMPING_MODE_ACCELERATE:
                result = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_mode_accelerated);
                break;

            case BULBRAMPING_MODE_DECELEARATE:
                result = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_mode_decelerated);
                break;
        }

        return result;
    }

    /**
     * The start and end values are not stored in this bean; the caller supplies them each time,
     * and only they decide the direction part of the icon.
     */
    public int getRampingCurveImageId(float bulbStartValue, float bulbEndValue) {

        int resourceId = getImageSourseByRampingType(this.bulbRampingMode, bulbStartValue, bulbEndValue, this.rampingSelectType);

        return resourceId;
    }


    /**
     * String overload: resolves the text to an enum, then uses the same table as the enum
     * overload.
     */
    public static int getImageSourseByRampingType(String bulbRampingModeString, float startValue, float endValue, RampingSelectType selectType) {
        BulbRampingMode bulbRampingMode = BulbRampingMode.getBulbrampingMode(bulbRampingModeString);
        return getImageSourseByRampingType(bulbRampingMode, startValue, endValue, selectType);
    }


    /**
     * Three-level table that picks the mode first, then the state, then the direction. Example:
     * ACCELERATE, SELECTED, start 0.2 and end 5.0 gives 0.2 < 5.0, so the result is
     * accelerate_increase_selected. Returns -1 when the mode or state matches none of the cases,
     * and callers must not pass that to a drawable load.
     */
    public static int getImageSourseByRampingType(BulbRampingMode bulbRampingMode, float startValue, float endValue, RampingSelectType rampingSelectType) {
        int resIdByRampType = -1;
        switch (bulbRampingMode) {
            case BULBRAMPING_MODE_LINEAR:

                switch (rampingSelectType) {
                    case UNSELECTED:
                        // Exact float comparisons decide the direction, so only identical values
                        // count as flat. A NaN makes both tests false, which also falls through to
                        // the flat icon.
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.linear_increase_unselect;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.linear_decrease_unselect;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_unselect;
                        }

                        break;
                    case SELECTED:
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.linear_increase_selected;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.linear_decrease_selected;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_selected;

                        }
                        break;
                    // Third state, which has its own set of drawables.
                    case WHITE:

                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.linear_increase_white;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.linear_decrease_white;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_white;

                        }
                        break;
                }


                break;
            case BULBRAMPING_MODE_ACCELERATE:
                switch (rampingSelectType) {

                    case UNSELECTED:
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.accelerate_increase_unselect;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.accelerate_decrease_unselect;

                        } else {
                            // A flat ramp reuses the linear_normal drawable in every mode, so
                            // accelerate and decelerate have no flat icon of their own.
                            resIdByRampType = R.drawable.linear_normal_unselect;
                        }

                        break;
                    case SELECTED:
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.accelerate_increase_selected;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.accelerate_decrease_selected;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_selected;

                        }
                        break;
                    case WHITE:

                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.accelerate_increase_white;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.accelerate_decrease_white;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_white;

                        }
                        break;
                }


                break;
            // The spelling DECELEARATE must match the enum constant exactly.
            case BULBRAMPING_MODE_DECELEARATE:
                switch (rampingSelectType) {

                    case UNSELECTED:
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.decelerate_increase_unselect;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.decelerate_decrease_unselect;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_unselect;
                        }

                        break;
                    case SELECTED:
                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.decelerate_increase_selected;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.decelerate_decrease_selected;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_selected;

                        }
                        break;
                    case WHITE:

                        if (startValue < endValue) {
                            resIdByRampType = R.drawable.decelerate_increase_white;
                        } else if (startValue > endValue) {
                            resIdByRampType = R.drawable.decelerate_decrease_white;

                        } else {
                            resIdByRampType = R.drawable.linear_normal_white;

                        }
                        break;
                }


                break;
        }


        return resIdByRampType;
    }


}
