/*
 * Wraps the reply from setting an album banner: the base result plus data holding the album id and
 * the new banner object id. data is public and not assigned here, so it stays null unless filled
 * from outside. toString then prints nothing after the data label.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 设置相册Banner，返回banner对象ID
 */
public class SetBannerResult extends HttpRequestBaseResult {

    public SetBannerData data;

    protected SetBannerResult(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        return super.toString()+"  data:"+ (data == null ? "" : data.toString());
    }

    /**
     * This is a non-static inner class, so creating one directly requires an enclosing
     * SetBannerResult instance.
     */
    public class SetBannerData{
        /**
         * 相册ID
         */
        long galleryId;

        /**
         * 轮播图ID
         */
        long bannerObjectId;

        public long getGalleryId() {
            return galleryId;
        }

        public long getBannerObjectId() {
            return bannerObjectId;
        }

        @Override
        public String toString() {
            return "  galleryId:"+galleryId+"   bannerObjectId:"+bannerObjectId;
        }
    }

}
