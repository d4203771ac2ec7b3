/*
 * Serializable holder that pairs a default gallery ID with a user ID, both plain strings with
 * getters and setters.
 */
package com.selvetro.joopic.ui.bean.controller;

import java.io.Serializable;

public class DefGalleryIdBean implements Serializable {

    private String defGalleryId;
    private String userId;

    public String getDefGalleryId() {
        return defGalleryId;
    }

    public void setDefGalleryId(String defGalleryId) {
        this.defGalleryId = defGalleryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
