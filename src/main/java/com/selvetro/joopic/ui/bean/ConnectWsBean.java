/*
 * Describes one connection target by name, parent name, mode and an offline flag, and makes it
 * Parcelable so it can pass between Android components.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectWsBean implements Parcelable {

    /**
     * Values meant for mMode; setMode accepts any int, and OFFLINE here is a mode value separate
     * from the boolean mIsOffLine.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_GROUP=2;
    public static final int OFFLINE = 3;

    private String mName;
    private boolean mIsOffLine;
    private int mMode;
    private String mParentName;

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        mParentName = parentName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean isOffLine() {
        return mIsOffLine;
    }

    public void setOffLine(boolean offLine) {
        mIsOffLine = offLine;
    }

    public ConnectWsBean() {
    }

    /**
     * Reads name, offline byte, mode and parent name in the order writeToParcel writes them;
     * changing one side alone misreads every later field.
     */
    protected ConnectWsBean(Parcel in) {
        mName = in.readString();
        mIsOffLine = in.readByte() != 0;
        mMode = in.readInt();
        mParentName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeByte((byte) (mIsOffLine ? 1 : 0));
        dest.writeInt(mMode);
        dest.writeString(mParentName);
    }

    public static final Creator<ConnectWsBean> CREATOR = new Creator<ConnectWsBean>() {
        @Override
        public ConnectWsBean createFromParcel(Parcel in) {
            return new ConnectWsBean(in);
        }

        @Override
        public ConnectWsBean[] newArray(int size) {
            return new ConnectWsBean[size];
        }
    };
}
