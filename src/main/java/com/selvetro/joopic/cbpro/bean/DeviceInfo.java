/*
 * Plain holder for a camera's vendor, model name, current work mode and battery value; vendor and
 * name use getters and setters, while mode and battery are public fields.
 */
package com.selvetro.joopic.cbpro.bean;

import com.selvetro.joopic.cbpro.enums.CBProWorkMode;

public class DeviceInfo {
    /** Camera's vendor. */
    private String cameraVendor;

    /** Camera's model name. */
    private String cameraName;

    /** 当前的工作模式. */
    public CBProWorkMode cbProWorkMode;

    public float cameraBattery;

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName( String cameraName ) {
        this.cameraName = cameraName;
    }

    public String getCameraVendor() {
        return cameraVendor;
    }

    public void setCameraVendor( String cameraVendor ) {
        this.cameraVendor = cameraVendor;
    }

}
