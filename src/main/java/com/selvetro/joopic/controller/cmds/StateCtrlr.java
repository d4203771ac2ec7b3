/*
 * Declares sound and light value push back toggles plus battery and camera state requests, all
 * returning void.
 */
package com.selvetro.joopic.controller.cmds;

public interface StateCtrlr {
    /**
     * 启用/禁用声音值回传
     */
    void enableSoundValuePushBack();

    void disableSoundValuePushBack();

    /**
     * 启用/禁用光线值回传
     */
    void enableLightValuePushBack();

    void disableLightValuePushBack();

    void getBatteryLevel();

    void getCameraState();
}
