/*
 * Holds one network device's address, its model and manufacturer text, and a connection state
 * shown to the user. Two display strings are derived: the address text is fixed when the object is
 * built, and the description is built on request.
 */
package com.selvetro.joopic.discover;

import android.text.TextUtils;

public class Device {
    private static final String TAG = Device.class.getSimpleName();
    /**
     * Values for `mState`, which starts at `CLICK_TO_CONNECT`; `setState` stores any int without
     * checking it against these three.
     */
    public static final int CLICK_TO_CONNECT = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECT_FAILED = 2;

    private String mIp = null;
    private int mPort = -1;
    private String mModel = null;
    private String mManufacturer = null;
    private String mDescribeAddr = null;
    private String mDescribe = null;
    private int mState = CLICK_TO_CONNECT;

    public Device(String ip, int port) {
        mIp = ip;
        mPort = port;
        mDescribeAddr = mIp + " " + mPort;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public String getModel() {
        return mModel;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getDescribeAddr() {
        return mDescribeAddr;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    /**
     * Call after setting manufacturer or model. With both set, "maker" and "m1" give "maker m1";
     * with only a manufacturer the text is "maker " with a trailing space. If both are empty, the
     * previous description, initially null, is kept.
     */
    public void updateDescribe() {
        if (!TextUtils.isEmpty(mManufacturer))
            mDescribe = mManufacturer + " ";
        if (!TextUtils.isEmpty(mModel))
            mDescribe = (mDescribe == null ? "" : mDescribe) + mModel;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
