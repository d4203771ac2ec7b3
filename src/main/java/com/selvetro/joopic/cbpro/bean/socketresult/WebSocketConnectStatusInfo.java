/*
 * Plain holder for a web-socket connection status code and message; the status field is read and
 * written through the getSatus and setSatus accessors.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class WebSocketConnectStatusInfo {
    int status;
    String msg;

    public WebSocketConnectStatusInfo() {
    }

    public WebSocketConnectStatusInfo(int satus, String msg) {
        this.status = satus;
        this.msg = msg;
    }

    public int getSatus() {
        return status;
    }

    public void setSatus(int satus) {
        this.status = satus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
