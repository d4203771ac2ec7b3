/*
 * Base photo group for the year, month and day buckets: a location string, a name, a running count
 * and an item list, with public fields that subclasses and callers use directly.
 */
package com.selvetro.joopic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBucket implements Serializable {
    public String location;
    public        String     bucketName;
    public int                    count     = 0;
    public        List<PhotoItem> imageList = new ArrayList<PhotoItem>();

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public int getCount() {
        return count;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<PhotoItem> getImageList() {
        return imageList;
    }

    public void addItem(final PhotoItem item) {
        count++;
        imageList.add(item);
    }

    /**
     * Matches by image id ignoring case, removes only the first match and decrements count; a null
     * item or no match returns false and leaves the bucket unchanged.
     */
    public boolean removeItem(final PhotoItem item) {
        boolean ret = false;
        if (item != null) {
            for (PhotoItem i : imageList) {
                if (item.getImageId().equalsIgnoreCase(i.getImageId())) {
                    imageList.remove(i);
                    ret = true;
                    count--;
                    break;
                }
            }
        }
        return ret;
    }
}
