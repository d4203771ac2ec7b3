/*
 * Adds device-setup commands to the shared config set: access-point settings, reading and
 * restoring the work mode, account binding, MCU update toggling, network restart, and version and
 * access-point queries.
 */
package com.selvetro.joopic.cbpro.cmds;

import com.selvetro.joopic.cbpro.enums.CBProWorkMode;

public interface CBProDeviceConfigCtrlr extends DeviceConfigCtrlr {
    void enableApSetting(String ssid, String password);
    void disableApSetting();
    void getModeConfig();
    void restoreMode(CBProWorkMode wm, String sn);
    void bind(String deviceId, String userId, int deviceType, String accessToken);
    void enableMcuUpdate();
    void disableMcuUpdate();
    void restartNet();
    void getMcuVersion();
    void getApInfo();
}
