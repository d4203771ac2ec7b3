/*
 * Extends SharePhotoItem with a publish id and overrides the inherited publish-time getter and
 * setter, so the publish time is read from and written to this class's own field.
 */
package com.selvetro.joopic.ui.bean;

/**
 * @Description:  发布图片内容
 */

public class PublishPhotoItem extends SharePhotoItem {

    private String publishId;
    private long publishTime;

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }

    @Override
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
