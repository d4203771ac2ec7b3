package com.selvetro.joopic.cbpro.bean.httprequestresult;

import android.os.Parcel;

/**
 * extra is declared as Object but is read from the Parcel as a String.
 */
public class BindCloudStorageResult extends HttpRequestBaseResult {
    private Object extra;

    protected BindCloudStorageResult(Parcel in) {
        super(in);
        this.extra = in.readString();
    }

    /**
     * Order must match the constructor: base fields first, then extra. Only a String extra is
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (String.class.isInstance(this.extra)) {
            dest.writeString(String.valueOf(this.extra));
        }
    }


    @Override
    public String toString() {
        return super.toString() + "  extra:" + extra;
    }
}
