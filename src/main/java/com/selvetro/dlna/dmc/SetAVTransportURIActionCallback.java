/*
 * Reports the outcome of a UPnP SetAVTransportURI action. The result goes first to the shared
 * DlanManager and then to the given Handler as an empty message. Failure codes depend on the
 * caller's type value, while success always sends the same code.
 */
package com.selvetro.dlna.dmc;

import android.os.Handler;
import android.util.Log;

import com.selvetro.dlna.util.DlanManager;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class SetAVTransportURIActionCallback extends SetAVTransportURI {
    private String TAG = "quillon";
    private Handler handler;
    /**
     * Picks the failure message: 1 sends 16, 2 sends 15, 3 sends 17, and any other value sends
     * nothing.
     */
    private int type;

    public SetAVTransportURIActionCallback(Service service,
                                           String currentURI, String currentURIMetaData, Handler handler, int type) {
        super(service, currentURI, currentURIMetaData);
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg) {
        Log.i(TAG, "-----SetAVTransportURIActionCallback: failure");
        // DlanManager is told about the failure before the handler, with the full invocation and
        // response details.
        DlanManager.getIntance().OnSetAVTransportURIResult(false, invocation, operation, defaultMsg);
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
        // On success, DlanManager gets null for the response and the message, since there is no
        // error to report.
        DlanManager.getIntance().OnSetAVTransportURIResult(true, invocation, null, null);
        try {
            Log.i(TAG, "-----SetAVTransportURIActionCallback: success");
            // Message 3 is sent for every type value, and an exception while sending is printed
            // instead of rethrown.
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
