/*
 * Wraps a user's published photos: a code, a message, a user id and a nested data object. The
 * nested object's raw entries are converted to PhotoItem on the first request and then cached.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public class GetPersonalPublishedPhotosResult extends HttpRequestBaseResult {
    int Code;
    String Message;
    long UserId;

    public GetPersonalPublishedPhotosResultData getData() {
        return data;
    }

    GetPersonalPublishedPhotosResultData data;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public long getUserId() {
        return UserId;
    }

    /**
     * Only the base HttpRequestBaseResult part is read from the Parcel; Code, Message, UserId and
     * data keep their defaults.
     */
    protected GetPersonalPublishedPhotosResult(Parcel in) {
        super(in);
    }

    public class GetPersonalPublishedPhotosResultData {
        int objectCount;
        ArrayList<GetSharePhotoItemResultData> objectList;
        ArrayList<PhotoItem> sharePhotoItemArrayList;

        public int getObjectCount() {
            return objectCount;
        }

        /**
         * Returns null when objectList is null. Otherwise the first call converts each entry with
         * cover2SharePhotoItem, and later calls return that same list, so entries added to
         * objectList afterwards do not appear in it.
         */
        public ArrayList<PhotoItem> getSharePhotoList() {
            if (objectList == null) {
                return null;
            }

            // converted once, then cached
            if (sharePhotoItemArrayList == null) {
                sharePhotoItemArrayList = new ArrayList<>();
                for (GetSharePhotoItemResultData getSharePhotoItemResultData : objectList) {
                    sharePhotoItemArrayList.add(getSharePhotoItemResultData.cover2SharePhotoItem());
                }
            }
            return sharePhotoItemArrayList;
        }

        public ArrayList<GetSharePhotoItemResultData> getObjectList() {
            return objectList;
        }
    }
}
