// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// one UPnP action sent to a service. Without a UPnP stack no action reaches a device, so running it
// always ends in failure(..).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        failure(actionInvocation, null, "Action " + actionInvocation.getActionName()
                + " not sent: no UPnP stack in this build");
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
