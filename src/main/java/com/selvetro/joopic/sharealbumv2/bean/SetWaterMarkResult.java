/*
 * Wraps the reply from setting an album watermark: the base result plus data with the album id and
 * the watermark object id. data is public and not assigned here, so it is null unless filled from
 * outside. toString prints an empty string after the data label in that case.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 设置相册水印，返回水印对象ID
 */
public class SetWaterMarkResult extends HttpRequestBaseResult {

    public SetWaterMarkData data;

    protected SetWaterMarkResult(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        return super.toString()+"  data:"+ (data == null ? "" : data.toString());
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * SetWaterMarkResult and cannot be created without one.
     */
    public class SetWaterMarkData{
        /**
         * 相册ID
         */
        long galleryId;

        /**
         * 水印对象ID
         */
        long watermarkObjectId;

        public long getGalleryId() {
            return galleryId;
        }

        public long getWatermarkObjectId() {
            return watermarkObjectId;
        }

        @Override
        public String toString() {
            return "  galleryId:"+galleryId+"   watermarkObjectId:"+watermarkObjectId;
        }
    }

}
