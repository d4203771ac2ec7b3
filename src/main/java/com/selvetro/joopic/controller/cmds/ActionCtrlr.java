/*
 * Declares the camera action commands: live view, single and interval shooting, video, bulb
 * shooting, sound, light and laser triggers, and zoom and focus. Every method returns void, so no
 * outcome comes back through the call itself. ActionListener declares callbacks with matching
 * names, and they are set through ListenerCtrlr. Most features come as enable and disable pairs,
 * and disableRegularShootMode also takes a reEnable flag.
 */
package com.selvetro.joopic.controller.cmds;

public interface ActionCtrlr {

    /******************************* 拍照相关 ****************************************************/
    // 设置实时取景
    void startLiveView(int width, int height);

    // 停止实时取景
    void stopLiveView();

    // 拍照
    void shoot(boolean autoFocus, long duration);

    // 开启间隔拍照模式
    void enableRegularShootMode(long interval, long duration, int number, String file);

    // 停用间隔拍照模式
    void disableRegularShootMode(boolean reEnable);


    /************************************************* Video相关 ****************************************************/
    // 开启录像
    void enableVideo();

    // 停止录像
    void disableVideo();


    /********************************************** B门拍摄相关 ****************************************************/
    /**
     * 打开快门自动曝光模式
     *
     * @param setExposureTime 曝光时间
     * @param setInterval 间隔
     * */
    void enableBulbShoot(String setExposureTime, int setInterval);

    // 停止打开快门自动曝光模式
    void disableBulbShoot();


    /***************************************************** 触发相关 ****************************************************/

    /**
     * 开启声音触发
     * */
    void enableSoundTrigger(int setInterval, int setCount, long setRecordingTime, int setSequentialShootTime);


    // 停止声音触发
    void disableSoundTrigger();


    /**
     * 开启光线触发
     *
     * @param setThreshold 光线触发值
     * @param setTriggerInterval 触发间隔
     * */
    void enableLightTrigger(int setThreshold, int setTriggerInterval);


    // 停止光线触发
    void disableLightTrigger();


    /**
     *开启激光触发
     *
     * @param setThreshold 激光阈值
     * @param setTriggerInterval 触发间隔
     * @param setPhotoInterval 拍摄间隔
     * */
    void enableLaserTrigger(int setThreshold, int setTriggerInterval, int setPhotoInterval);


    /**
     * 停用激光触发
     * */
    void disableLaserTrigger();



    /**************************************************** 焦距相关 ****************************************************/
    void zoom(int relR, int relWidth, int relX, int relY, int isVideo);

    /**
     * trimFocus and focusRing each take a single int, and the signature states no range for it, so
     * any limits are up to the implementation.
     */
    void trimFocus(int value);

    void focusRing(int distance);

    /**
     * focusFrame and focus take the same four ints in the same order: relWidth, relHeight, relX,
     * relY. zoom differs, starting with relR and having no height value.
     */
    void focusFrame(int relWidth, int relHeight, int relX, int relY);

    void focus(int relWidth, int relHeight, int relX, int relY);

    /**
     * focusMode is a plain int, which matches the int mode that OnFocusListener.onSetFocusMode
     * reports back.
     */
    void setFocusMode(int focusMode);
}
