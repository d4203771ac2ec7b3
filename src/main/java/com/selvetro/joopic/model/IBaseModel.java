/*
 * Contract that supplies a StateBean snapshot and a BatteryInfoBean to callers.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.ui.bean.BatteryInfoBean;
import com.selvetro.joopic.ui.bean.StateBean;

public interface IBaseModel {

    public StateBean getStateInfo();

    public BatteryInfoBean getBatteryInfo();
}
