/*
 * Response to creating an album: the base result plus a `Data` payload with the new gallery's id
 * and type. The parcel constructor reads only the base fields, so `data` is not restored from a
 * parcel. `toString` appends the payload when present.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class CreateAlbumResult extends HttpRequestBaseResult {

    private Data data ;

    /**
     * A non-static inner class, so each instance belongs to an enclosing `CreateAlbumResult`.
     */
    public class Data{
        /**
         * 相册id
         */
        long galleryId;

        int galleryType;

        public long getGalleryId() {
            return galleryId;
        }

        public int getGalleryType() {
            return galleryType;
        }

        public String toString(){
            return " galleryId:" + galleryId + "   galleryType:" + galleryType;
        }
    }

    protected CreateAlbumResult(Parcel in) {
        super(in);
    }

    public String toString(){
        return super.toString() + (data != null ? data.toString() : "");
    }

    public Data getData() {
        return data;
    }
}
