/*
 * Extends BlueCmdResult with two lists of WifiBean access points, one plain and one labeled cloud,
 * and carries both through a Parcel. Each list is written and read after the parent's cmd and
 * retcode, in the same order on both sides.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.controller.impl.bean.WifiBean;

import java.util.ArrayList;
import java.util.List;

public class BlueGetApsListResult extends BlueCmdResult {
    private ArrayList<WifiBean> apslist;
    private ArrayList<WifiBean> cloudApslist;

    public ArrayList<WifiBean> getApslist() {
        return apslist;
    }

    public ArrayList<WifiBean> getCloudApslist() {
        return cloudApslist;
    }

    public void setCloudApslist(ArrayList<WifiBean> cloudApslist) {
        this.cloudApslist = cloudApslist;
    }

    public void setApslist(ArrayList<WifiBean> apslist) {
        this.apslist = apslist;
    }

    public BlueGetApsListResult() {
    }


    /**
     * Reads the parent's fields first, then apslist and cloudApslist, mirroring writeToParcel.
     */
    protected BlueGetApsListResult(Parcel in) {
        super(in);
        // The WifiBean class loader lets the parcel rebuild list elements of that type. A list
        // written as null comes back as null.
        apslist = in.readArrayList(WifiBean.class.getClassLoader());
        cloudApslist = in.readArrayList(WifiBean.class.getClassLoader());
    }

    /**
     * This CREATOR hides the parent's. Android uses the one on the concrete class, so parcels of
     * this type come back as BlueGetApsListResult.
     */
    public static final Creator<BlueGetApsListResult> CREATOR = new Creator<BlueGetApsListResult>() {
        @Override
        public BlueGetApsListResult createFromParcel(Parcel in) {
            return new BlueGetApsListResult(in);
        }

        @Override
        public BlueGetApsListResult[] newArray(int size) {
            return new BlueGetApsListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parent's fields go first, to line up with super(in) in the reading constructor.
        super.writeToParcel(parcel, i);
        parcel.writeList(apslist);
        parcel.writeList(cloudApslist);
    }
}
