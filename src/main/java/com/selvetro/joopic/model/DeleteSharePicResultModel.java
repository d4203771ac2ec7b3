/*
 * A Parcelable holder for a shared-picture deletion result: object id, numeric code and message,
 * which default to empty strings and zero.
 */
package com.selvetro.joopic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteSharePicResultModel implements Parcelable {
	public String mObjectId = "";
	public int mCode = 0;
	public String mMessage = "";

	public DeleteSharePicResultModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
