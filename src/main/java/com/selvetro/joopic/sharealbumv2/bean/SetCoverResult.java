/*
 * Wraps the reply from setting an album cover: the base result plus data carrying the album id and
 * the new cover object id. data is public and never assigned in this class. When data is null,
 * toString prints an empty string in its place.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 设置相册封面，返回封面对象ID
 */
public class SetCoverResult extends HttpRequestBaseResult {

    public SetCoverData data;

    protected SetCoverResult(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        return super.toString()+"  data:"+ (data == null ? "" : data.toString());
    }

    /**
     * This is a non-static inner class, so it holds a reference to its enclosing SetCoverResult,
     * and creating one requires that instance.
     */
    public class SetCoverData{
        /**
         * 相册ID
         */
        long galleryId;

        /**
         * 封面ID
         */
        long coverObjectId;

        public long getGalleryId() {
            return galleryId;
        }

        public long getCoverObjectId() {
            return coverObjectId;
        }

        @Override
        public String toString() {
            return "  galleryId:"+galleryId+"   coverObjectId:"+coverObjectId;
        }
    }

}
