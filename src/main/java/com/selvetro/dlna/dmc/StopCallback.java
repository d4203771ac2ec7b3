/*
 * Reports the outcome of a UPnP AVTransport Stop action to a Handler as empty messages. The
 * failure code depends on type, and the success code depends on whether the stop is part of a
 * replay.
 */
package com.selvetro.dlna.dmc;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

public class StopCallback extends Stop {
    private Handler handler;
    /**
     * Replaced by the constructor argument, which must be non-null because success unboxes it.
     */
    private Boolean isRePlay = false;
    private int type;

    public StopCallback(Service service, Handler handler, Boolean isReplay,
                        int type) {
        super(service);
        this.handler = handler;
        this.isRePlay = isReplay;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation paramActionInvocation,
                        UpnpResponse paramUpnpResponse, String paramString) {
        // Uses the same type-to-message mapping as SetAVTransportURIActionCallback: 1 sends 16, 2
        // sends 15, 3 sends 17, and other values send nothing.
        if (type == 1) {
            handler.sendEmptyMessage(16);
        }
        if (type == 2) {
            handler.sendEmptyMessage(15);
        }
        if (type == 3) {
            handler.sendEmptyMessage(17);
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        if (!isRePlay) {
            // Message 2 reports a plain stop; message 14 below marks the replay case.
            handler.sendEmptyMessage(2);
        } else {//重播
            handler.sendEmptyMessage(14);
        }
    }

}
