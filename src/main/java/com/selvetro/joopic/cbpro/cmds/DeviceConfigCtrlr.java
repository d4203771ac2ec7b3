/*
 * Declares the configuration and query commands shared by controllers. These cover camera time,
 * controller info, state and battery queries, and shoot parameters and properties as string
 * key/value pairs. It also covers the checked state per InitStatus category, which is set from a
 * map and read back.
 */
package com.selvetro.joopic.cbpro.cmds;

import com.selvetro.joopic.cbpro.enums.InitStatus;

import java.util.Map;

public interface DeviceConfigCtrlr {
    void setCameraTime();
    /**
     * 获取设备信息
     */
    void getControllerInfo();
    /**
     * 获取设备工作状态
     */
    void getControllerState();
    /**
     * 获取设备电池电量
     */
    void getBatteryLevel();

    void getShootParams();
    void setShootParam(String key,String val);

    /**
     * 设置实验项勾选状态
     * @param status
     * @param list
     */
    void setInitState(InitStatus status, Map<String,Object> list);
    void getInitState();

    void setProperty(String key,String val);
    void getProperty(String key);

}
