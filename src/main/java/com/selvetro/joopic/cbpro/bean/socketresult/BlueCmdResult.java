package com.selvetro.joopic.cbpro.bean.socketresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command name and return code that can travel between Android components as a Parcelable.
 * Subclasses add fields by calling super(in) first and super.writeToParcel first. That keeps cmd
 * and retcode at the head of every parcel, so each subclass reads and writes its own fields after
 * them.
 */
public class BlueCmdResult implements Parcelable {
    private String cmd;
    private int retcode;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getCmd() {
        return cmd;
    }

    public int getRetcode() {
        return retcode;
    }

    @Override
    public String toString() {
        return " cmd:" + cmd + "  retcode:" + retcode;
    }


    /**
     * The no-arg form presets cmd to "setwifipasswd" and leaves retcode at 0.
     */
    public BlueCmdResult() {
        cmd = "setwifipasswd";
    }


    public BlueCmdResult(String cmd, int retcode) {
        this.cmd = cmd;
        this.retcode = retcode;
    }


    protected BlueCmdResult(Parcel in) {
        cmd = in.readString();
        retcode = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by reflection when it rebuilds a BlueCmdResult from
     * a parcel.
     */
    public static final Creator<BlueCmdResult> CREATOR = new Creator<BlueCmdResult>() {
        @Override
        public BlueCmdResult createFromParcel(Parcel in) {
            return new BlueCmdResult(in);
        }

        @Override
        public BlueCmdResult[] newArray(int size) {
            return new BlueCmdResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, cmd then retcode, must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cmd);
        parcel.writeInt(retcode);
    }
}
