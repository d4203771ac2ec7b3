/*
 * Declares callbacks for configuration replies from a device, covering shoot parameters,
 * access-point and binding setup, time sync, controller and battery info, MCU update stages,
 * properties, init state, cloud config and restore modes. Each nested interface is an independent
 * contract under an outer interface that has no methods of its own. Every callback receives the
 * Device first, so replies can be matched to their source.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ApSettingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BindResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ModeConfigResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PropertyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RestoreModeResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SetShootParamResult;
import com.selvetro.joopic.cbpro.mqtt.MqttMessageResult;
import com.selvetro.joopic.controller.impl.bean.WifiBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface DeviceConfigListener {
    interface OnSetShootParamsListener {
        void onSetShootParams(Device device, SetShootParamResult setShootParamResult);
    }

    interface OnGetShootParamsListener {
        /**
         * Parameters come back as a HashMap of String to Object alongside a CmdResult, so
         * implementers must know each key and cast its value themselves.
         */
        void onGetShootParams(Device device, CmdResult cmdResult, HashMap<String, Object> shootParams);
    }

    interface OnSetSettingListener {
        void onSetSettings(Device device);
    }

    interface OnApSettingListener {
        void onApSetting(Device device, ApSettingResult apSettingResult);

        /**
         * The Wi-Fi list arrives beside a generic CmdResult rather than inside a dedicated result
         * type like the one onApSetting receives.
         */
        void onApInfo(Device device, CmdResult cmdResult, ArrayList<WifiBean> wifiList);
    }

    interface OnBindListener {
        void onBind(Device device, BindResult bindResult);
    }

    interface OnSyncDateTimeListener {
        void onDateTime(Device device, CmdResult cmdResult);
    }

    interface OnGetControllerInfoListener {
        void OnGetControllerInfoResult(Device device, ControllerInfoResult controllerInfoResult);
    }

    interface OnGetControllerStateListener {
        void onGetControllerStateResult(Device device, ControllerStateResult controllerStateResult);
    }

    interface OnGetBatteryLevelListener {
        void onGetBatteryLevelResult(Device device, BatteryInfoResult getBatteryInfoResult);
    }

    /**
     * Four of the five callbacks carry only the Device, so those update stages are signalled by
     * which method runs rather than by a result object, and only the version query returns data.
     */
    interface OnMcuUpdateListener {
        void onMcuUpdateOn(Device device);
        void onMcuUpdateOff(Device device);
        void onMcuStandBy(Device device);
        void onMcuExitUpdate(Device device);
        void onGetMcuVersionResult(Device device, McuVersionResult mcuVersionResult);
    }

    interface onPropertyListener {
        void onSetPropertyResult(Device device, PropertyResult propertyResult);
        void onGetPropertyResult(Device device, PropertyResult propertyResult);
    }

    interface InitStateListener {
        void onSetInitStateResult(Device device, CmdResult cmdResult);
        void onGetInitStateResult(Device device, InitStateResult initStateResult);
    }

    /**
     * Cloud config and cloud state both arrive as the same MqttMessageResult type, so the result
     * type alone does not tell the two apart and the method called does.
     */
    interface CloudConfigListener {
        void ongetCloudConfigResult(Device device, MqttMessageResult mqttMessageResult);
    }

    interface CloudStateListener {
        void onCloudStateChanged(Device device, MqttMessageResult mqttMessageResult);
    }

    interface RestoreModeListener {
        void onRestoreModeResult(Device device, RestoreModeResult restoreModeResult);

        void onGetModeConfigResult(Device device, ModeConfigResult modeConfigResult);
    }
}
