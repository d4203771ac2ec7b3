/*
 * Declares the commands a controller of this device model adds to the shared camera actions it
 * inherits. These cover ambient light and sound readings, light, sound and laser triggers,
 * interval shooting, radio, Bluetooth, the camera link and live-view stream info. Each feature
 * comes as an enable/disable or get/set pair of void methods, so callers get no result back from
 * the call itself.
 */
package com.selvetro.joopic.cbpro.cmds;

import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;

import java.util.ArrayList;

public interface CBProDeviceActionCtrlr extends DeviceActionCtrlr{
    void enableEnvironmentLightValue();
    void disableEnvironmentLightValue();
    void enableEnvironmentSoundValue();
    void disableEnvironmentSoundValue();
    void enableLightTrigger(long delayS, int power, Outputmode mode, int hz);
    void disableLightTrigger();
    void enableSoundTrigger(Outputmode outputmode, Framemode framemode, long delayS, int power,int hz);
    void disableSoundTrigger();
    //激光触发
    void enableLaserTrigger(long delay,Outputmode mode,int pulseWidth);
    void disableLaserTrigger();

    /**
     * Interval shooting takes its start, end, interval and custom times as strings beside an int
     * interval, plus a mode for how each shot fires and a list of ramping segments. The list is
     * typed as ArrayList, so callers must pass that concrete class.
     */
    void enableIntervalShoot(String startTime,String endTime,int intervalTime,String interval, IntervalShootMode mode,String customTime,int programId,int jpgFileCount,ArrayList<RampingSegmentBean> rampingBeans);
    void disableIntervalShoot();

    /**
     * The on/off choice travels as CmdStatus, so this one method both turns the radio on and turns
     * it off.
     */
    void setRadioEnable(CmdStatus type,int channel,Outputmode outputmode,int power);
    void getRadioFrequency();
    void setRadioFrequency(int channel);
    void manualStartRadio(int channel);

    void setBluetoothEnable(CmdStatus type);
    void connectCamera();
    void getLiveViewUdpInfo();
    void disconnectLiveViewUpd();
}
