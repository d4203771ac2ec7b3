// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// one UPnP action sent to a service: run() posts it as SOAP to the control URL of a device found on the
// network and reports success(..) with the output arguments, or failure(..).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * run() builds a SOAP envelope from the invocation's inputs and POSTs it to the remote service's
 * control URL. It then copies the child elements of the reply's Response element into the outputs
 * and calls success, or calls failure. The control point is stored but never used, unlike Cling,
 * whose run() sends through it and throws IllegalStateException for a remote service when it is
 * null.
 */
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
        Service service = actionInvocation.getService();
        // Cling runs an action on a local service in-process, but this stub reports it as a
        // failure.
        if (!(service instanceof RemoteService)) {
            failure(actionInvocation, null, "Action " + actionInvocation.getActionName() + " has no device to go to");
            return;
        }
        String type = service.getServiceType().toString();
        String name = actionInvocation.getActionName();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name + " xmlns:u=\"" + type + "\">");
        for (Map.Entry<String, Object> arg : actionInvocation.getInputs().entrySet()) {
            String value = arg.getValue() == null ? "" : arg.getValue().toString();
            body.append('<').append(arg.getKey()).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection conn = (HttpURLConnection) ((RemoteService) service).getControlURL().openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + type + "#" + name + "\"");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != 200) {
                failure(actionInvocation, new UpnpResponse(code, conn.getResponseMessage()), "Action " + name + " failed: " + code);
                return;
            }
            Document doc;
            try (InputStream in = conn.getInputStream()) {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            NodeList response = doc.getElementsByTagNameNS("*", name + "Response");
            if (response.getLength() == 0) {
                response = doc.getElementsByTagName("u:" + name + "Response");
            }
            NodeList outputs = response.getLength() == 0 ? null : response.item(0).getChildNodes();
            for (int i = 0; outputs != null && i < outputs.getLength(); i++) {
                if (outputs.item(i) instanceof Element) {
                    actionInvocation.setOutput(outputs.item(i).getNodeName(), outputs.item(i).getTextContent());
                }
            }
            success(actionInvocation);
        } catch (Exception e) {
            failure(actionInvocation, null, "Action " + name + " failed: " + e);
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
