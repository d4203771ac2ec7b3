/*
 * Event object holding one BatteryInfoBean2, set at construction and exposed through getInfoBean;
 * there is no setter.
 */
package com.selvetro.joopic.events;

import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;

public class BatteryEvent {
    private BatteryInfoBean2 mInfoBean;

    public BatteryEvent(BatteryInfoBean2 batteryInfoBean) {
        mInfoBean = batteryInfoBean;
    }

    public BatteryInfoBean2 getInfoBean() {
        return mInfoBean;
    }
}
