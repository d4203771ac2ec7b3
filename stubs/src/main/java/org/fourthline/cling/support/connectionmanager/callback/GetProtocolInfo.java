// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the ConnectionManager GetProtocolInfo action; the Source and Sink lists of a reply go to received(..).
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ProtocolInfos;

public abstract class GetProtocolInfo extends ActionCallback {

    public GetProtocolInfo(Service service) {
        this(service, null);
    }

    public GetProtocolInfo(Service service, ControlPoint controlPoint) {
        super(new ActionInvocation(service, "GetProtocolInfo"), controlPoint);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Object source = invocation.getOutput("Source");
        Object sink = invocation.getOutput("Sink");
        received(invocation,
                new ProtocolInfos(source != null ? source.toString() : null),
                new ProtocolInfos(sink != null ? sink.toString() : null));
    }

    public abstract void received(ActionInvocation invocation, ProtocolInfos sourceProtocolInfos, ProtocolInfos sinkProtocolInfos);
}
