// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the ConnectionManager GetCurrentConnectionInfo action; a reply is handed to received(..).
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ConnectionInfo;

/**
 * Sends the GetCurrentConnectionInfo action and hands the connection ID and reply Status to
 * received(..). This stub reads only Status, while Cling also fills in protocol info, peer and
 * direction.
 */
public abstract class GetCurrentConnectionInfo extends ActionCallback {
    private final int connectionID;

    public GetCurrentConnectionInfo(Service service, int connectionID) {
        this(service, null, connectionID);
    }

    public GetCurrentConnectionInfo(Service service, ControlPoint controlPoint, int connectionID) {
        super(new ActionInvocation(service, "GetCurrentConnectionInfo"), controlPoint);
        this.connectionID = connectionID;
        getActionInvocation().setInput("ConnectionID", connectionID);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Object status = invocation.getOutput("Status");
        ConnectionInfo.Status connectionStatus = ConnectionInfo.Status.Unknown;
        if (status != null) {
            try {
                connectionStatus = ConnectionInfo.Status.valueOf(status.toString());
            } catch (IllegalArgumentException e) {
                connectionStatus = ConnectionInfo.Status.Unknown;
            }
        }
        received(invocation, new ConnectionInfo(connectionID, connectionStatus));
    }

    public abstract void received(ActionInvocation invocation, ConnectionInfo connectionInfo);
}
