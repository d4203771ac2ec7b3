/*
 * Month bucket that counts every item, keeps at most the first 18 as a preview list, and files
 * each item into a day bucket keyed by its day, which holds the full set. Year buckets add items
 * here and remove them through here.
 */
package com.selvetro.joopic.bean;

import com.selvetro.joopic.Util.ImageUtil;

import java.util.HashMap;

public class PhotoBucketMonth extends PhotoBucket {
    public HashMap<Integer, PhotoBucketDay> map = new HashMap<Integer, PhotoBucketDay>();
    public int year;
    public int month;

    public PhotoBucketMonth(int year, int month) {
        this.year = year;
        this.month = month;
        this.location = ImageUtil.getTimeAddress(year, month, 0);
    }

    public void addItem(final PhotoItem item) {
        count++;
        // The cap only limits the preview; count and the day buckets still take every item.
        if (imageList.size() < 18) {
            imageList.add(item);
        }
        PhotoBucketDay bd;
        // Day buckets are created on first use, so the map holds only days that have photos.
        if (map.containsKey(item.getDay())) {
            bd = map.get(item.getDay());
        } else {
            bd = new PhotoBucketDay(this.year, this.month, item.getDay());
            map.put(item.getDay(), bd);
        }
        bd.addItem(item);
    }

    /**
     * Removal goes through the day bucket and the preview list. An emptied day bucket is dropped
     * from the map.
     */
    public boolean removeItem(final PhotoItem item) {
        if (map.containsKey(item.getDay())) {
            PhotoBucketDay bd = map.get(item.getDay());
            if (bd.removeItem(item)) {
                count--;
                imageList.remove(item);
                if (bd.count == 0) {
                    map.remove(item.getDay());
                }
                return true;
            }
        }
        return false;
    }

    public HashMap<Integer, PhotoBucketDay> getMap() {
        return map;
    }
}
