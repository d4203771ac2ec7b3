/*
 * Base bucket of PhotoItems with a location label and a bucket name. The count is the size of the
 * list, and removal matches items by image id ignoring case. The year, month, day and total
 * subclasses override these methods to build a tree of buckets.
 */
package com.selvetro.joopic.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBucket implements Serializable {

    public List<PhotoItem> imageList = new ArrayList<>();
    public String location;
    public String bucketName;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCount() {
        return imageList.size();
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<PhotoItem> getImageList() {
        return imageList;
    }

    public void addItem(PhotoItem item) {
        imageList.add(item);
    }

    /**
     * Removes only the first item whose image id matches ignoring case, and returns false for a
     * null item. The loop breaks right after the removal, so the for-each iterator is never
     * advanced over the modified list.
     */
    public boolean removeItem(PhotoItem item) {
        boolean mark = false;

        if (item != null) {
            for (PhotoItem tmpItem : imageList) {
                if (item.getImageId().equalsIgnoreCase(tmpItem.getImageId())) {
                    imageList.remove(tmpItem);
                    mark = true;
                    break;
                }
            }
        }

        return mark;
    }
}
