/*
 * Year bucket that groups photos into PhotoBucketMonth children keyed by month. It keeps the first
 * 48 added items in its own list as a preview. getCount sums the months, which in turn sum their
 * days, so it counts every photo regardless of the preview cap.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.manager.PhotoManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoBucketYear extends PhotoBucket {
    public HashMap<Integer, PhotoBucketMonth> map = new HashMap<>();
    public int year;

    public PhotoBucketYear(int year) {
        this.year = year;
        // Month and day 0 are passed to request a year-level label.
        this.location = PhotoManager.getTimeAddress(year, 0, 0);
    }

    @Override
    public int getCount() {
        Iterator<Map.Entry<Integer, PhotoBucketMonth>> iter = map.entrySet().iterator();
        int sum = 0;
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketMonth> item = iter.next();
            PhotoBucket val = item.getValue();
            sum += val.getCount();
        }
        return sum;
    }

    @Override
    public void addItem(PhotoItem item) {
        // Preview cap: after 60 additions imageList holds the first 48 photos while getCount
        // returns 60.
        if (imageList.size() < 48) {
            imageList.add(item);
        }

        PhotoBucketMonth monthList;
        if (map.containsKey(item.getMonth())) {
            monthList = map.get(item.getMonth());
        } else{
            // A new month bucket takes this bucket's year rather than the item's, so items must be
            // routed here by their year, as PhotoBucketTotal does.
            monthList = new PhotoBucketMonth(year, item.getMonth());
            map.put(item.getMonth(), monthList);
        }
        monthList.addItem(item);
    }

    @Override
    public boolean removeItem(PhotoItem item) {
        boolean mark = false;

        if (map.containsKey(item.getMonth())) {
            PhotoBucketMonth monthList = map.get(item.getMonth());
            // The month and its day child do the id-based removal. On success the preview drops
            // the item by equals, and an empty month is removed from the map.
            mark = monthList.removeItem(item);

            if (mark) {
                imageList.remove(item);
                if (monthList.getCount() == 0) {
                    map.remove(item.getMonth());
                }
            }
        }

        return mark;
    }

    /**
     * Clears every month, which clears its days, and then the map. This bucket's own preview list
     * is left unchanged.
     */
    public void removeAllItem() {
        Iterator<Map.Entry<Integer, PhotoBucketMonth>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketMonth> item = iter.next();
            PhotoBucketMonth val = item.getValue();
            val.removeAllItem();
        }
        map.clear();
    }

    public HashMap<Integer, PhotoBucketMonth> getMap() {
        return map;
    }
}
