/*
 * Event object wrapping one CameraPhotosDownloadBean; the constructor stores the reference and
 * getBean hands back that same object.
 */
package com.selvetro.joopic.events;

import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;

public class CameraPhotosDownloadEvent {
    private CameraPhotosDownloadBean mBean;

    public CameraPhotosDownloadEvent(CameraPhotosDownloadBean bean) {
        mBean = bean;
    }

    public CameraPhotosDownloadBean getBean() {
        return mBean;
    }
}
