/*
 * Holds a group-info reply: access point SSID and IP, device SSID, a mode string, a wired IP, a
 * frequency, and nested Cloud and Slave details. getMode and Cloud.getRadio turn raw stored values
 * into enum constants and fall back to a default for any value they do not match. Only the
 * parent's fields and the four strings apssid, apip, deviceSsid and mode are written to and read
 * from a Parcel, in that order.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.workmodewithcloud.CloudWorkModeRadioWorkMode;

public class BlueGetGroupInfoResult extends BlueCmdResult {

    private String apssid;
    private String apip;
    private String deviceSsid;
    private String mode;
    private Cloud cloud;
    private String wiredip;
    private int frequency;
    private Slave slave;

    public String getApssid() {
        return apssid;
    }

    public String getApip() {
        return apip;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getWiredip() {
        return wiredip;
    }

    public Slave getSlave() {
        return slave;
    }

    public BlueGetGroupInfoResult() {
    }

    public Cloud getCloud() {
        return cloud;
    }

    /**
     * Inner class holding one wired value for the slave section.
     */
    public class Slave {
        int wired;


        public int getWired() {
            return wired;
        }

        @Override
        public String toString() {
            return "  wired:" + wired;
        }
    }

    /**
     * Cloud settings. The radio value is kept as an int and mapped to an enum on read, and
     * radiodata is nested one level deeper.
     */
    public class Cloud {
        private int radio;
        private int filter;
        private String userid;
        private int autodelete;
        private int raw;
        private RadioData radiodata;

        /**
         * Maps 0 to NOT_USE, 1 to TRANSMISTTER and 2 to RECEIVER. Any other number, such as 5,
         * also yields TRANSMISTTER.
         */
        public CloudWorkModeRadioWorkMode getRadio() {
            CloudWorkModeRadioWorkMode m;
            switch (radio) {
                case 0:
                    m = CloudWorkModeRadioWorkMode.NOT_USE;
                    break;
                case 1:
                    m = CloudWorkModeRadioWorkMode.TRANSMISTTER;
                    break;
                case 2:
                    m = CloudWorkModeRadioWorkMode.RECEIVER;
                    break;
                default:
                    m = CloudWorkModeRadioWorkMode.TRANSMISTTER;
            }
            return m;
        }

        public int getFilter() {
            return filter;
        }

        public String getUserid() {
            return userid;
        }

        public int getAutodelete() {
            return autodelete;
        }

        public RadioData getRadiodata() {
            return radiodata;
        }

        public int getRaw() {
            return raw;
        }

        @Override
        public String toString() {
            // radiodata is printed as an empty string when it is null, so this method never
            // dereferences it.
            return "  radio:" + radio + "  filter:" + filter + "  userid:" + userid + "   radiodata:" + (radiodata == null ? "" : radiodata.toString());
        }

        /**
         * Timing values for the radio: a delay time, a frequency, and the shutter as a string.
         */
        public class RadioData {
            private int delaytime;
            private int frequency;
            private String shutter;

            public int getDelaytime() {
                return delaytime;
            }

            public int getFrequency() {
                return frequency;
            }

            public String getShutter() {
                return shutter;
            }

            @Override
            public String toString() {
                return "  delaytime:" + delaytime + "  frequency:" + frequency + "  shutter:" + shutter;
            }
        }
    }

    @Override
    public String toString() {
        // The cloud and slave parts are printed only when they are non-null. The inherited cmd and
        // retcode come first.
        return super.toString() + "  apssid:" + apssid + "  apip:" + apip + "  deviceSsid:" + deviceSsid + "  mode:" + mode + "   cloud:" + (cloud == null ? "" : cloud.toString()) + "   wiredip:" + wiredip + "   slave:" + (slave == null ? "" : slave.toString());
    }

    /**
     * Compares mode with each constant's toString. A mode matching SINGLE gives SINGLE. One
     * matching MASTER or SLAVE gives SLAVE. One matching CLOUD, or anything else including null,
     * gives CLOUD.
     */
    public CBProWorkMode getMode() {
        return CBProWorkMode.SINGLE.toString().equals(mode) ? CBProWorkMode.SINGLE : (CBProWorkMode.MASTER.toString().equals(mode) || CBProWorkMode.SLAVE.toString().equals(mode)) ? CBProWorkMode.SLAVE : CBProWorkMode.CLOUD.toString().equals(mode) ? CBProWorkMode.CLOUD : CBProWorkMode.CLOUD;
    }

    /**
     * Reads back the same four strings, after the parent's fields, in the order writeToParcel
     * wrote them.
     */
    protected BlueGetGroupInfoResult(Parcel in) {
        super(in);
        apssid = in.readString();
        apip = in.readString();
        deviceSsid = in.readString();
        mode = in.readString();
    }

    public static final Creator<BlueGetGroupInfoResult> CREATOR = new Creator<BlueGetGroupInfoResult>() {
        @Override
        public BlueGetGroupInfoResult createFromParcel(Parcel in) {
            return new BlueGetGroupInfoResult(in);
        }

        @Override
        public BlueGetGroupInfoResult[] newArray(int size) {
            return new BlueGetGroupInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent first, then apssid, apip, deviceSsid and mode. Any change here must be mirrored
        // in the Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeString(apssid);
        parcel.writeString(apip);
        parcel.writeString(deviceSsid);
        parcel.writeString(mode);
    }
}
