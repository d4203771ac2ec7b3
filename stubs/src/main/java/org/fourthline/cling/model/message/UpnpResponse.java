// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the status line of a UPnP reply.
package org.fourthline.cling.model.message;

public class UpnpResponse {
    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getResponseDetails() {
        return statusCode + " " + statusMessage;
    }

    @Override
    public String toString() {
        return "(UpnpResponse) " + getResponseDetails();
    }
}
