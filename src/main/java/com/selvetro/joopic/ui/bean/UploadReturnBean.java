/*
 * Holds the reply to an upload: a return code and message, extra text, the new object's id and
 * tag, a gallery id, a custom object id and a nested snapshot of cloud storage space. Every field
 * is private with a plain getter and setter, and none of them validates or derives values.
 */
package com.selvetro.joopic.ui.bean;

public class UploadReturnBean {
    /**
     * Starts at 0 until set, and no code here says which codes mean success.
     */
    private int retCode;
    private String retMsg;
    private String extra;
    private long objectId;
    private String jeTag;
    /**
     * Null until set, and toString then prints null for it.
     */
    private CloudStorageBean cloudStorage;
    private long galleryId;
    private long customObjectId;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getJeTag() {
        return jeTag;
    }

    public void setJeTag(String jeTag) {
        this.jeTag = jeTag;
    }

    public CloudStorageBean getCloudStorage() {
        return cloudStorage;
    }

    public void setCloudStorage(CloudStorageBean cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(long galleryId) {
        this.galleryId = galleryId;
    }

    public long getCustomObjectId() {
        return customObjectId;
    }

    public void setCustomObjectId(long customObjectId) {
        this.customObjectId = customObjectId;
    }

    /**
     * Storage figures are three independent longs, and nothing here checks that used plus free
     * equals total.
     */
    public static class CloudStorageBean {
        private long totalSpace;
        private long freeSpace;
        private long usedSpace;

        public long getTotalSpace() {
            return totalSpace;
        }

        public void setTotalSpace(long totalSpace) {
            this.totalSpace = totalSpace;
        }

        public long getFreeSpace() {
            return freeSpace;
        }

        public void setFreeSpace(long freeSpace) {
            this.freeSpace = freeSpace;
        }

        public long getUsedSpace() {
            return usedSpace;
        }

        public void setUsedSpace(long usedSpace) {
            this.usedSpace = usedSpace;
        }
    }

    @Override
    public String toString() {
        // cloudStorage is appended through CloudStorageBean's inherited Object.toString, so it
        // shows as the class name and a hash code, not the three space figures.
        return "UploadReturnBean{" +
                "retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", extra='" + extra + '\'' +
                ", objectId=" + objectId +
                ", jeTag='" + jeTag + '\'' +
                ", cloudStorage=" + cloudStorage +
                ", galleryId=" + galleryId +
                ", customObjectId=" + customObjectId +
                '}';
    }
}
