package com.selvetro.joopic.controller.cmds;

import com.selvetro.joopic.cbpro.enums.InitStatus;

import java.util.HashMap;
import java.util.Map;

public interface ConfigCtrlr {
    // 获取设备型号名称
    String model();

    // 校准相机时间
    void setCameraTime();

    // 更新固件
    void updateFirmware(String url, String file);

    /**
     * OnBindListener reports the outcome as a boolean plus a BindBean.
     */
    void bind(String bindSsid, String ssidPasswd, int deviceType, String model);
    // 开启/关闭 AP 设置
    void enableApSetting(String ssid, String passwd);

    void disableApSetting();

    // 获取 AP 信息
    void getApInfo();

    // 获取设置信息
    void getSettings();

    /**
     * 获取当前相机的拍摄参数
     */
    void getShootParams();

    /**
     * 设置当前相机的拍摄参数
     *
     * @param params  参数以 key->value 方式传入
     */
    void setShootParams(HashMap<String, Object> params);

    // 获取初始化状态
    void getInitState();

    /**
     * Unlike setShootParams(), which takes a HashMap, this takes the Map interface.
     */
    void setInitState(InitStatus status, Map<String, Object> params);

}
