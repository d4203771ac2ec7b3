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
     * Order must match the constructor: base fields first, then extra. A non-String extra is
     * written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (String.class.isInstance(this.extra)) {
            dest.writeString(String.valueOf(this.extra));
        } else {
            dest.writeString(null);
        }
    }


    @Override
    public String toString() {
        return super.toString() + "  extra:" + extra;
    }
}
