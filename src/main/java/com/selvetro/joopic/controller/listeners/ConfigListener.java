/*
 * Groups the callback interfaces for configuration results: AP info and setup, settings, shoot
 * params, date and time sync, init state and binding. Results arrive as typed beans, HashMaps or
 * plain flags.
 */
package com.selvetro.joopic.controller.listeners;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.bean.BindBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface ConfigListener {

    interface OnApSettingListener{
        /**
         * Both methods share one listener, so a single implementation receives both the AP list
         * and the numeric setting result.
         */
        void onApInfo(ArrayList<WifiBean> wifiInfos);
        void onApSetting(int retCode);
    }

    interface OnGetSettingsListener{
        void onGetSettings(HashMap<String, Object> result);
    }

    interface OnGetShootParamsListener {
        void onGetShootParams(HashMap<String, Object> result);
    }

    interface OnSetSettingListener{
        void onSetSettings();
    }

    interface OnSetShootParamsListener{
        void onSetShootParams();
    }

    interface OnSyncDateTimeListener {
        void onDateTime(boolean success);
    }

    interface InitStateListener {
        /**
         * Both callbacks pass the Device along with its result.
         */
        void onGetInitStateResult(Device device, InitStateResult result);
        void onSetInitStateResult(Device device, CmdResult result);
    }

    interface OnBindListener {
        void onBind(boolean success, BindBean result);
    }
}
