// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the ConnectionManager state of one connection.
package org.fourthline.cling.support.model;

public class ConnectionInfo {

    public enum Status {
        OK,
        ContentFormatMismatch,
        InsufficientBandwidth,
        UnreliableChannel,
        Unknown
    }

    private final int connectionID;
    private final Status connectionStatus;

    public ConnectionInfo(int connectionID, Status connectionStatus) {
        this.connectionID = connectionID;
        this.connectionStatus = connectionStatus;
    }

    public int getConnectionID() {
        return connectionID;
    }

    public Status getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public String toString() {
        return "(ConnectionInfo) " + connectionID + ", " + connectionStatus;
    }
}
