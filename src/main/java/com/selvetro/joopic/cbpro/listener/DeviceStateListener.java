/*
 * Declares separate callbacks for web-socket state, camera connection results and ambient sound
 * and light readings, each carrying the Device concerned.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.EnvValueResult;

public interface DeviceStateListener {
    interface OnWebSocketStateChangeListener {
        void onWebSocketState(Device device, int status);
    }

    interface OnConnectCameraListener {
        void onConnectCameraResult(Device device, CmdResult cmdResult);
    }

    /**
     * Sound and light readings share EnvValueResult, so which reading arrived is known only from
     * which callback fires.
     */
    interface OnGetEnvSoundValueListener {
        void onGetEnvSoundResult(Device device, EnvValueResult envValueResult);
    }

    interface OnGetEnvLightValueListener {
        void onGetEnvLightResult(Device device, EnvValueResult envValueResult);
    }
}
