/*
 * Implementing this interface requires only the restart callback, and the nested web-socket state
 * listener is a separate contract implemented on its own.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;

public interface DeviceRestartListener {
    interface OnReStartWebSocketStateChangeListener {
        void onReStartWebSocketState(Device device, int status);
    }

    void onRestartResult(Device device, CmdResult cmdResult);
}
