/*
 * Year bucket that counts every item, keeps at most the first 48 as a preview list, and files each
 * item into a month bucket keyed by its month, which files it further by day. The root bucket
 * feeds it and drops it once its count reaches zero.
 */
package com.selvetro.joopic.bean;

import com.selvetro.joopic.Util.ImageUtil;

import java.util.HashMap;

public class PhotoBucketYear extends PhotoBucket {
    public HashMap<Integer, PhotoBucketMonth> map = new HashMap<Integer, PhotoBucketMonth>();
    public int year;

    public PhotoBucketYear(int year) {
        this.year = year;
        this.location = ImageUtil.getTimeAddress(year, 0, 0);
    }

    public void addItem(final PhotoItem item) {
        count++;
        // Only the preview is capped; count and the month buckets take every item.
        if (imageList.size() < 48) {
            imageList.add(item);
        }
        PhotoBucketMonth bd;
        if (map.containsKey(item.getMonth())) {
            bd = map.get(item.getMonth());
        } else {
            // Created on first use with this bucket's year, so a month appears only once it has
            // photos.
            bd = new PhotoBucketMonth(this.year, item.getMonth());
            map.put(item.getMonth(), bd);
        }
        bd.addItem(item);
    }

    /**
     * Delegates to the month bucket, which delegates to the day bucket. An emptied month bucket is
     * removed, and the item leaves the preview list too.
     */
    public boolean removeItem(final PhotoItem item) {
        if (map.containsKey(item.getMonth())) {
            PhotoBucketMonth bd = map.get(item.getMonth());
            if (bd.removeItem(item)) {
                count--;
                imageList.remove(item);
                if (bd.count == 0) {
                    map.remove(item.getMonth());
                }
                return true;
            }
        }
        return false;
    }

    public HashMap<Integer, PhotoBucketMonth> getMap() {
        return map;
    }
}
