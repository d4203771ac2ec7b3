/*
 * Holds the on-screen state of one network-connected device entry: usage, editing, charging and
 * camera flags, FTP upload counters and the last thumbnail path. Equality and hashing use only the
 * name from BaseBean. Sorting places entries whose name matches a product label in the local bind
 * list ahead of the others. ismFtpUploadding combines the explicit flag with the counters, so an
 * entry still counts as uploading while errors plus successes are fewer than the needed count.
 */
package com.selvetro.joopic.ui.bean;

import android.text.TextUtils;

import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.CamBuddyManager;

import java.util.ArrayList;

public class NetConnectedBean extends BaseBean implements Comparable<NetConnectedBean> {
    private boolean mIsUsing = false;
    private boolean mIsEditing = false;
    private boolean mIsCharging = false;
    private boolean mCameraOk = false;

    private int mFtpNeedUploadCount = 0;
    private int mFtpUploadSuccessCount = 0;
    private int mFtpUploadErrorCount = 0;
    private boolean mFtpUploadding = false;
    private String mLastPicThum = "";

    public boolean isCameraOk() {
        return mCameraOk;
    }

    public void setCameraOk(boolean cameraOk) {
        mCameraOk = cameraOk;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setCharging(boolean charging) {
        mIsCharging = charging;
    }

    public boolean isUsing() {
        return mIsUsing;
    }

    public void setUsing(boolean using) {
        mIsUsing = using;
    }

    public int getmFtpUploadErrorCount() {
        return mFtpUploadErrorCount;
    }

    public void setmFtpUploadErrorCount(int mFtpUploadErrorCount) {
        this.mFtpUploadErrorCount = mFtpUploadErrorCount;
    }

    public int getmFtpUploadSuccessCount() {
        return mFtpUploadSuccessCount;
    }

    public void setmFtpUploadSuccessCount(int mFtpUploadSuccessCount) {
        this.mFtpUploadSuccessCount = mFtpUploadSuccessCount;
    }

    public int getmFtpNeedUploadCount() {
        return mFtpNeedUploadCount;
    }

    public void setmFtpNeedUploadCount(int mFtpNeedUploadCount) {
        this.mFtpNeedUploadCount = mFtpNeedUploadCount;
    }

    public boolean ismFtpUploadding() {
        // True if the flag is set or the upload is unfinished by count; for example, need 5,
        // success 3 and error 1 gives 4 < 5, so this returns true even with the flag false. Once
        // the two counts reach 5, only the flag decides.
        return mFtpUploadding || (mFtpUploadErrorCount + mFtpUploadSuccessCount < mFtpNeedUploadCount);
    }

    public void setmFtpUploadding(boolean mFtpUploadding) {
        this.mFtpUploadding = mFtpUploadding;
    }

    public String getmLastPicThum() {
        return mLastPicThum;
    }

    public void setmLastPicThum(String mLastPicThum) {
        this.mLastPicThum = mLastPicThum;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void setEditing(boolean editing) {
        mIsEditing = editing;
    }

    public boolean isMatched() {
        boolean isMatched = false;
        // The bind list is fetched and scanned on every call, and compareTo calls this twice per
        // comparison. A sort therefore rescans the list many times.
        ArrayList<ProductBindBean> plist = CamBuddyManager.getLocalBindList();
        for (int i = 0; i < plist.size(); i++) {
            ProductBindBean pb = plist.get(i);
            // TextUtils.equals treats two nulls as equal, so a null name matches a null product
            // label.
            if (TextUtils.equals(pb.getProductLabel(), getName())) {
                isMatched = true;
                break;
            }
        }
        return isMatched;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetConnectedBean item = (NetConnectedBean) o;
        return TextUtils.equals(getName(), item.getName());
    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }

    @Override
    public int compareTo(NetConnectedBean another) {
        // Returns -1 when only this entry is matched, 1 when only the other is, and 0 when both or
        // neither are. A stable sort such as Collections.sort keeps the original order inside each
        // group.
        int diff = 0;

        if (isMatched()) {
            if (!another.isMatched()) {
                diff = -1;
            }
        } else {
            if (another.isMatched()) {
                diff = 1;
            }
        }

        return diff;
    }

}
