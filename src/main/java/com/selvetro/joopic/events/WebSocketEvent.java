/*
 * Event object carrying one int status, fixed when constructed.
 */
package com.selvetro.joopic.events;

public class WebSocketEvent {
    private int status;

    public WebSocketEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
