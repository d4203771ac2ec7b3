package com.selvetro.joopic.ui.bean;

/**
 * The device's Bluetooth reply to "bind": {"cmd":"bind","retcode":200}. 200 means bound.
 */
public class BleBindBean {

    private String cmd;
    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
