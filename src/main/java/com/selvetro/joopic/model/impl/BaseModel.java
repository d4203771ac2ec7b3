/*
 * Reads the latest battery and state beans from DataMemoryStoreManager for presenters. Each getter
 * returns null until a value is stored under its key, and throws ClassCastException if another
 * type was stored there.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.manager.DataMemoryStoreManager;
import com.selvetro.joopic.model.IBaseModel;
import com.selvetro.joopic.ui.bean.BatteryInfoBean;
import com.selvetro.joopic.ui.bean.StateBean;

public class BaseModel implements IBaseModel {
    @Override
    public BatteryInfoBean getBatteryInfo() {
        return (BatteryInfoBean) DataMemoryStoreManager.getData(DataMemoryStoreManager.APP_BATTERYINFO);
    }

    @Override
    public StateBean getStateInfo() {
       return (StateBean) DataMemoryStoreManager.getData(DataMemoryStoreManager.APP_STATEINFO);
    }
}
