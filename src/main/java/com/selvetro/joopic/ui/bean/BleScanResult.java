/*
 * Holds one Bluetooth scan hit for a device, together with its pairing and connection state, and
 * can be passed between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so both must change together. Identity comes from
 * the device name alone. When a name is set, the generation flag is derived from that name.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.Util.MyLog;

public class BleScanResult implements Parcelable {

    //未连接状态
    public static final int STATUS_WAITING=0x83;

    //配网中
    public static final int STATUS_MATCHING=0x19a;

    //配网成功
    public static final int STATUS_MATCH_SUCCESS=0xf9;

    //配网失败
    public static final int STATUS_MATCH_FAIL=0x3b5;

    //单设备
    public static final int MODE_SINGLE = 0x02;

    //AP模式
    public static final int MODE_AP = 0x01;

    //第一代
    public static final int FIRST_GENERATION = 0x14E;

    //第二代
    public static final int SECOND_GENERATION = 0x276;

    private String name;
    private boolean matched = false;
    private boolean isSecondGeneration;
    private int workMode;
    private boolean isSelected = false;
    private String address;
    /**
     * Separate from status. It defaults to 0, which none of this class's constants use, while
     * status defaults to STATUS_WAITING.
     */
    private int connectStatus = 0;
    private SearchResult mSearchResult;
    private HwInfoBean hwInfoBean;
    private int status = STATUS_WAITING;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BleScanResult() {
    }

    /**
     * Must read in the same sequence writeToParcel writes: name, the matched and generation bytes,
     * workMode, the selected byte, address, connectStatus, the two parcelables, then status. Any
     * mismatch shifts every later field.
     */
    protected BleScanResult(Parcel in) {
        name = in.readString();
        matched = in.readByte() != 0;
        isSecondGeneration = in.readByte() != 0;
        workMode = in.readInt();
        isSelected = in.readByte() != 0;
        address = in.readString();
        connectStatus = in.readInt();
        // Nested parcelables need their own class loader so the Parcel can rebuild them, and a
        // null written by writeParcelable reads back as null.
        mSearchResult = in.readParcelable(SearchResult.class.getClassLoader());
        hwInfoBean = in.readParcelable(HwInfoBean.class.getClassLoader());
        status = in.readInt();
    }

    public static final Creator<BleScanResult> CREATOR = new Creator<BleScanResult>() {
        @Override
        public BleScanResult createFromParcel(Parcel in) {
            return new BleScanResult(in);
        }

        @Override
        public BleScanResult[] newArray(int size) {
            return new BleScanResult[size];
        }
    };

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public HwInfoBean getHwInfoBean() {
        return hwInfoBean;
    }

    /**
     * The argument must not be null, because its toString() is logged right after it is stored.
     */
    public void setHwInfoBean(HwInfoBean hwInfoBean) {
        this.hwInfoBean = hwInfoBean;
        MyLog.i("ljp","     sethwinfo:"+hwInfoBean.toString());
    }

    public SearchResult getSearchResult() {
        return mSearchResult;
    }

    public void setSearchResult(SearchResult mSearchResult) {
        this.mSearchResult = mSearchResult;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    /**
     * A non-null name wins: the result is true only when the name begins with "CB". For example
     * "CB-12" gives true even after setSecondGeneration(false). The stored flag is consulted only
     * while name is null.
     */
    public boolean isSecondGeneration() {
        if (name != null) {
            return name.startsWith("CB");
        }
        return isSecondGeneration;
    }

    public void setSecondGeneration(boolean secondGeneration) {
        isSecondGeneration = secondGeneration;
    }

    /**
     * Reads the stored flag set by setSecondGeneration, not the name-based isSecondGeneration().
     * While that flag is false, the stored workMode is ignored and MODE_SINGLE is returned.
     */
    public int getWorkMode() {
        return isSecondGeneration ? workMode : MODE_SINGLE;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    /**
     * Equality uses only name, so results with the same name but different addresses or states are
     * equal, and two null names are equal. hashCode reads the same field, which keeps the
     * equals/hashCode contract.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BleScanResult result = (BleScanResult) o;

        return name != null ? name.equals(result.name) : result.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 for true, and the constructor turns any non-zero byte
        // back into true.
        dest.writeString(name);
        dest.writeByte((byte) (matched ? 1 : 0));
        dest.writeByte((byte) (isSecondGeneration ? 1 : 0));
        dest.writeInt(workMode);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(address);
        dest.writeInt(connectStatus);
        dest.writeParcelable(mSearchResult, 0);
        dest.writeParcelable(hwInfoBean, 0);
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        // Omits hwInfoBean and status. It prints the derived isSecondGeneration() and
        // getWorkMode() values rather than the raw fields.
        return "name:" + getName()
                + "  matched:" + isMatched() +  "  isSecondGeneration:" + isSecondGeneration() +
                "  workMode:" + getWorkMode() + "  isSelected:" + isSelected() + "  address:" + getAddress() + "  connectStatus:" + getConnectStatus() + "  mSearchResult:" + getSearchResult();
    }
}
