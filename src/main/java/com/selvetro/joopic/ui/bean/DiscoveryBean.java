/*
 * Carries the result of device discovery: one device's name, address, port and flags, plus lists
 * of discovered service entries, cloud devices and offline bound products, tagged with a mode.
 * Setters store the given lists themselves and getters return those same lists, so a caller's
 * later changes show through every holder of this bean.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.cbpro.bean.CloudDevice;

import java.util.ArrayList;

public class DiscoveryBean {


    /**
     * Values for mMODE, which setmMODE stores unchecked; OFFLINE here is 2 while
     * ConnectWsBean.OFFLINE is 3, so the two sets are not interchangeable.
     */
    public static final int CLOUD = 0;
    public static final int SINGLE = 1;
    public static final int OFFLINE = 2;
    public static final int NETWORK = 3;

    private String name;
    private String ip;
    private int port;
    private boolean onLine;
    /**
     * Read through isFirst and written through setFirst; false until set.
     */
    private boolean isFirst;
    private int sequenceSize;
    private NsdExtraInfo mExtraInfo;
    private ArrayList<NsdInfo> nsdInfos;

    /**
     * Nothing here ties mMODE to which list is filled; each list stays null until its setter is
     * called.
     */
    private int mMODE;
    private ArrayList<NsdInfo> singleList;

    private ArrayList<CloudDevice> cloudDeviceArrayList;

    private ArrayList<com.selvetro.joopic.db.beans.ProductBindBean> offlineDiscoveryList;

    public ArrayList<com.selvetro.joopic.db.beans.ProductBindBean> getOfflineDiscoveryList() {
        return offlineDiscoveryList;
    }

    public void setOfflineDiscoveryList(ArrayList<com.selvetro.joopic.db.beans.ProductBindBean> offlineDiscoveryList) {
        this.offlineDiscoveryList = offlineDiscoveryList;
    }

    public ArrayList<CloudDevice> getCloudDeviceArrayList() {
        return cloudDeviceArrayList;
    }

    public void setCloudDeviceArrayList(ArrayList<CloudDevice> cloudDeviceArrayList) {
        this.cloudDeviceArrayList = cloudDeviceArrayList;
    }

    public ArrayList<NsdInfo> getSingleList() {
        return singleList;
    }

    public void setSingleList(ArrayList<NsdInfo> singleList) {
        this.singleList = singleList;
    }

    public int getmMODE() {
        return mMODE;
    }

    public void setmMODE(int mMODE) {
        this.mMODE = mMODE;
    }

    public ArrayList<NsdInfo> getNsdInfos() {
        return nsdInfos;
    }

    public void setNsdInfos(ArrayList<NsdInfo> nsdInfos) {
        this.nsdInfos = nsdInfos;
    }

    public NsdExtraInfo getmExtraInfo() {
        return mExtraInfo;
    }

    public void setmExtraInfo(NsdExtraInfo mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getSequenceSize() {
        return sequenceSize;
    }

    public void setSequenceSize(int sequenceSize) {
        this.sequenceSize = sequenceSize;
    }

}
