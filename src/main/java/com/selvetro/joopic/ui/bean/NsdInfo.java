/*
 * Describes one discovered device service: its name, IP, port and NsdExtraInfo attributes. One of
 * three static parseToNsdInfo overloads builds it from an Android NSD record, a JmDNS record or a
 * custom discovery result. Each overload copies the name, address and port, then maps the keys
 * wsport, blebind, mode, dport and sn onto a new NsdExtraInfo. Equality and hashing use only the
 * name, so two discoveries of the same service are equal whatever their address. isPairoff gates
 * the stored pair-off flag by a bind flag, and compareTo uses that result to sort paired-off
 * entries first.
 */
package com.selvetro.joopic.ui.bean;

import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.discover.CustomDiscoverResult;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Map;

import javax.jmdns.ServiceInfo;

public class NsdInfo extends BaseBean implements Comparable<NsdInfo> {

    private String ip;
    private int port;
    private NsdExtraInfo mExtraInfo;
    private boolean mIsUsing = false;
    private boolean mIsEditing = false;
    private boolean mCameraOk = false;
    private boolean mIsCharging = false;

    public boolean ismIsUsing() {
        return mIsUsing;
    }

    public void setmIsUsing(boolean mIsUsing) {
        this.mIsUsing = mIsUsing;
    }

    public boolean ismIsEditing() {
        return mIsEditing;
    }

    public void setmIsEditing(boolean mIsEditing) {
        this.mIsEditing = mIsEditing;
    }

    public boolean ismCameraOk() {
        return mCameraOk;
    }

    public void setmCameraOk(boolean mCameraOk) {
        this.mCameraOk = mCameraOk;
    }

    public boolean ismIsCharging() {
        return mIsCharging;
    }

    public void setmIsCharging(boolean mIsCharging) {
        this.mIsCharging = mIsCharging;
    }

    /**
     * Raw flag set through setPairoff. Readers get it through isPairoff(), which also requires the
     * device to be bound, while toString prints this raw value.
     */
    private boolean isPairoff;

    /**
     * With extra info present, the result is the stored flag AND the bound flag, so a stored true
     * with bound false gives false. Without extra info, the device is looked up by name in
     * DeviceManager, and a CBProDevice additionally needs blebind == 1. If no device is found, or
     * it is another type, the stored flag is returned unchanged.
     */
    public boolean isPairoff () {
        boolean pair = isPairoff;
        if (mExtraInfo != null) {
            MyLog.i("ljp", "   isPairoff:" + isPairoff + "    blebind b:" + mExtraInfo.isBinded());
            pair = isPairoff && mExtraInfo.isBinded();
        } else {
            Device device = DeviceManager.getInstance().getDeviceById(getName());
            if (device !=null && CBProDevice.class.isInstance(device)) {
                MyLog.i("ljp", "   isPairoff:" + isPairoff + "    blebind b:" + ((CBProDevice)device).mCBProDeviceInfo.blebind);
                pair = isPairoff && ((CBProDevice) device).mCBProDeviceInfo.blebind == 1;
            }
        }

        return pair;
    }

    public void setPairoff(boolean pairoff) {
        isPairoff = pairoff;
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

    public NsdExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(NsdExtraInfo extraInfo) {
        mExtraInfo = extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NsdInfo item = (NsdInfo) o;
        return TextUtils.equals(getName(), item.getName());
    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }

    /**
     * Returns null for null input. Name, IP and port come straight from the NSD record, and the
     * extra info is attached only when attributes can be read.
     */
    public static NsdInfo parseToNsdInfo(NsdServiceInfo nsdServiceInfo) {
        if (nsdServiceInfo == null) {
            return null;
        }

        NsdInfo nsdInfo = new NsdInfo();
        nsdInfo.setName(nsdServiceInfo.getServiceName());

        InetAddress inetAddress = nsdServiceInfo.getHost();
        if (inetAddress != null) {
            String ip = inetAddress.toString();
            ip = ip.substring(1);
            nsdInfo.setIp(ip);
        }

        int port = nsdServiceInfo.getPort();
        nsdInfo.setPort(port);

        // getAttributes exists only from API 21. On older versions mExtraInfo stays null, so
        // isPairoff falls back to the DeviceManager lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, byte[]> attributes = nsdServiceInfo.getAttributes();
            if (attributes != null) {
                NsdExtraInfo extraInfo = new NsdExtraInfo();

                for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
                    String key = entry.getKey();
                    byte[] valueByte = entry.getValue();
                    // A key advertised without a value has a null byte array and is skipped rather
                    // than parsed.
                    if (valueByte == null) {
                        continue;
                    }
                    String value = new String(valueByte);
                    // Keys are matched case-sensitively, and unknown keys are ignored.
                    switch (key) {
                        case "wsport":
                            // Integer.valueOf throws NumberFormatException on non-numeric text,
                            // and that exception leaves this method unhandled.
                            extraInfo.setWsPort(Integer.valueOf(value));
                            break;

                        case "blebind":
                            Integer binded = Integer.valueOf(value);
                            // Only the value 1 counts as bound; any other number gives false.
                            extraInfo.setBinded(binded == 1);
                            break;

                        case "mode":
                            // Only single, slave and master are recognised here. Any other mode
                            // text leaves the mode null.
                            switch (value) {
                                case "single":
                                    extraInfo.setMODE(NsdExtraInfo.MODE.SINGLE);
                                    break;

                                case "slave":
                                    extraInfo.setMODE(NsdExtraInfo.MODE.SLAVE);
                                    break;

                                case "master":
                                    extraInfo.setMODE(NsdExtraInfo.MODE.MASTER);
                                    break;
                            }
                            break;

                        case "dport":
                            extraInfo.setdPort(Integer.valueOf(value));
                            break;

                        case "sn":
                            extraInfo.setSn(value);
                            break;
                    }
                }

                nsdInfo.setExtraInfo(extraInfo);
            }
        }

        return nsdInfo;
    }

    /**
     * For JmDNS records an NsdExtraInfo is always attached, even when the record has no
     * properties, so isPairoff never takes the DeviceManager path for these entries.
     */
    public static NsdInfo parseToNsdInfo(ServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return null;
        }

        NsdInfo nsdInfo = new NsdInfo();
        nsdInfo.setName(serviceInfo.getName());

        String ip = serviceInfo.getHostAddress();
        nsdInfo.setIp(ip);

        int port = serviceInfo.getPort();
        nsdInfo.setPort(port);

        NsdExtraInfo extraInfo = new NsdExtraInfo();

        Enumeration<String> propertyNames = serviceInfo.getPropertyNames();
        while (propertyNames.hasMoreElements()) {
            String key = propertyNames.nextElement();
            String value = serviceInfo.getPropertyString(key);
            switch (key) {
                case "wsport":
                    extraInfo.setWsPort(Integer.valueOf(value));
                    break;

                case "blebind":
                    Integer binded = Integer.valueOf(value);
                    extraInfo.setBinded(binded == 1);
                    break;

                case "mode":
                    switch (value) {
                        case "single":
                            extraInfo.setMODE(NsdExtraInfo.MODE.SINGLE);
                            break;

                        case "slave":
                            extraInfo.setMODE(NsdExtraInfo.MODE.SLAVE);
                            break;

                        case "master":
                            extraInfo.setMODE(NsdExtraInfo.MODE.MASTER);
                            break;
                    }
                    break;

                case "dport":
                    extraInfo.setdPort(Integer.valueOf(value));
                    break;

                case "sn":
                    extraInfo.setSn(value);
                    break;
            }
        }

        nsdInfo.setExtraInfo(extraInfo);
        // Every parse is logged at error level with the full toString output.
        Log.e("NsdInfo", nsdInfo.toString());

        return nsdInfo;
    }

    /**
     * The name comes from the SSID and the port is fixed at 8020. Each attribute is applied only
     * when its text is non-empty, so a missing value keeps the NsdExtraInfo default.
     */
    public static NsdInfo parseToNsdInfo(CustomDiscoverResult serviceInfo) {
        if (serviceInfo == null) {
            return null;
        }

        NsdInfo nsdInfo = new NsdInfo();
        nsdInfo.setName(serviceInfo.getSsid());

        String ip = serviceInfo.getIp();
        nsdInfo.setIp(ip);

        int port = 8020;
        nsdInfo.setPort(port);

        NsdExtraInfo extraInfo = new NsdExtraInfo();

        {
            if (!TextUtils.isEmpty(serviceInfo.getWsport())) {
                extraInfo.setWsPort(Integer.valueOf(serviceInfo.getWsport()));
            }
            if (!TextUtils.isEmpty(serviceInfo.getBlebind())) {
                Integer binded = Integer.valueOf(serviceInfo.getBlebind());
                extraInfo.setBinded(binded == 1);
            }
            // Unlike the other overloads, this one maps cloud and turns any other non-empty mode
            // into SINGLE. An empty mode leaves the mode null.
            if (!TextUtils.isEmpty(serviceInfo.getMode())) {
                String value = serviceInfo.getMode();
                switch (value) {
                    case "single":
                        extraInfo.setMODE(NsdExtraInfo.MODE.SINGLE);
                        break;

                    case "slave":
                        extraInfo.setMODE(NsdExtraInfo.MODE.SLAVE);
                        break;

                    case "master":
                        extraInfo.setMODE(NsdExtraInfo.MODE.MASTER);
                        break;

                    case "cloud":
                        extraInfo.setMODE(NsdExtraInfo.MODE.CLOUD);
                        break;

                    default:
                        extraInfo.setMODE(NsdExtraInfo.MODE.SINGLE);
                        break;
                }
            }
            if (!TextUtils.isEmpty(serviceInfo.getDport())) {
                extraInfo.setdPort(Integer.valueOf( serviceInfo.getDport()));
            }
            if (!TextUtils.isEmpty(serviceInfo.getSn())) {
                extraInfo.setSn(serviceInfo.getSn());
            }
        }

        nsdInfo.setExtraInfo(extraInfo);
        android.util.Log.e("NsdInfo", nsdInfo.toString());

        return nsdInfo;
    }

    @Override
    public int compareTo(NsdInfo another) {
        // Same three-way ordering as NetConnectedBean, but keyed on isPairoff(); each comparison
        // may perform two DeviceManager lookups.
        int diff = 0;

        if (isPairoff()) {
            if (!another.isPairoff()) {
                diff = -1;
            }
        } else {
            if (another.isPairoff()) {
                diff = 1;
            }
        }

        return diff;
    }

    @Override
    public String toString() {
        return "NsdInfo{" +
                "name='" + getName() + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", mExtraInfo=" + mExtraInfo +
                ", isPairoff=" + isPairoff +
                '}';
    }
}
