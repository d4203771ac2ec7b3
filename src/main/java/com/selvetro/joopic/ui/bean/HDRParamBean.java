/*
 * Holds one HDR bracketing setup: the exposure property to vary (shutter, aperture or ISO), its
 * starting value, an EV step, a shot count and the list of per-shot values. The public constructor
 * reads the current value for that property from the CameraParamsManager singleton. It also picks
 * the matching localized label. The params list is filled from HDREvUtil.getDefaultShootParams on
 * first read unless setParams supplied one first.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HDREvUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CameraParamsManager;

import java.util.ArrayList;

/**
 * 文件说明:HDR拍摄参数
 *
 */

public class HDRParamBean {

    public static final int HDR_PROPERTY_SHOOTER = 1; //快门

    public static final int HDR_PROPERTY_APETURE = 2; //光圈

    public static final int HDR_PROPERTY_ISO = 3;     //iso

    //HDR 参数属性    1.快门 2.光圈  3.iso
    private int hdrProperty = HDR_PROPERTY_SHOOTER;

    //初始值
    private String initialValue = "";

    //ev 步长
    private String evStep = "1/3";

    //总拍摄张数
    private int shootCount = 1;

    //保存当前参数拍摄的参数列表
    private ArrayList<String> params;

    /**
     * The label defaults to the exposure time string. A property code outside 1 to 3, such as 4,
     * matches no case in the constructor, so it keeps this label and an empty initial value.
     */
    private String hdrPropertyString = ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time);


    /**
     * Making the no-argument constructor private means every instance is built through the
     * property constructor.
     */
    private HDRParamBean() {
    }

    public HDRParamBean(int property) {
        this.hdrProperty = property;
        switch (property) {
            case HDR_PROPERTY_SHOOTER:
                setInitialValue(CameraParamsManager.getInstance().getCurrentShutter());
                setHdrPropertyString(ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time));
                break;
            case HDR_PROPERTY_APETURE:
                setInitialValue(CameraParamsManager.getInstance().getCurrentAperture());
                setHdrPropertyString(ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture));
                break;
            case HDR_PROPERTY_ISO:
                setInitialValue(CameraParamsManager.getInstance().getCurrentISO());
                setHdrPropertyString(ResourceUtil.getString(R.string.joopic_string_shooting_param_iso));
                break;
        }
    }


    public int getHdrProperty() {
        return hdrProperty;
    }

    public void setHdrProperty(int hdrProperty) {
        this.hdrProperty = hdrProperty;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public String getEvStep() {
        return evStep;
    }

    public void setEvStep(String evStep) {
        this.evStep = evStep;
    }

    public int getShootCount() {
        return shootCount;
    }

    public void setShootCount(int shootCount) {
        this.shootCount = shootCount;
    }

    public String getHdrPropertyString() {
        return hdrPropertyString;
    }

    public void setHdrPropertyString(String hdrPropertyString) {
        this.hdrPropertyString = hdrPropertyString;
    }

    /**
     * The field itself is returned, so edits through the returned list persist in this bean.
     * Passing null to setParams makes the next read load the defaults again.
     */
    public ArrayList<String> getParams() {
        if (this.params == null) {
            this.params = HDREvUtil.getDefaultShootParams();
        }
        return this.params;
    }

    public void setParams(ArrayList<String> params) {
        this.params = params;
    }
}
