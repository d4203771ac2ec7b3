package com.selvetro.joopic.ui.bean.controller;

/**
 * Progress of the camera photo download task, posted with CameraPhotosDownloadEvent.
 * status: 1 started, 2 one photo finished, 3 task stopped; value is the photo's position in
 * the task; url and success belong to the finished photo.
 */
public class CameraPhotosDownloadBean {

    private int status;
    private int value;
    private String url;
    private boolean success;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
