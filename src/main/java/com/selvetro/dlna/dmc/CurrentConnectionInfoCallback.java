/*
 * Handles the result of a UPnP GetCurrentConnectionInfo action through the Cling control-point
 * callback. It only logs. Failure details are dropped, and on success the connection ID and status
 * are written to the error log level.
 */
package com.selvetro.dlna.dmc;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;

public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo {
    private String TAG = "CurrentConnectionInfoCallback";

    public CurrentConnectionInfoCallback(Service service, ControlPoint controlPoint, int connectionID) {
        super(service, controlPoint, connectionID);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // The invocation, the response and the default message are all ignored, so the cause is
        // not logged.
        Log.e(TAG, "failed");
    }

    @Override
    public void received(ActionInvocation actionInvocation,
                         ConnectionInfo connectionInfo) {
        // Both values go to the error log level, even though this is the success case.
        Log.e(TAG, connectionInfo.getConnectionID() + "");
        Log.e(TAG, connectionInfo.getConnectionStatus() + "");
    }
}
