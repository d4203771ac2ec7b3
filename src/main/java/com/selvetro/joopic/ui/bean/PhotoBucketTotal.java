package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.Util.MyLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Root of the year, month and day tree. addItem never fills imageList here, so counts come only
 * from the year buckets.
 */
public class PhotoBucketTotal extends PhotoBucket {
    public HashMap<Integer, PhotoBucketYear> map = new HashMap<>();

    private MyLogger log = MyLogger.getLogger(PhotoBucketTotal.class.getSimpleName());

    @Override
    public int getCount() {
        int sum = 0;
        Iterator<Map.Entry<Integer, PhotoBucketYear>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketYear> element = iter.next();
            PhotoBucket val = element.getValue();
            sum += val.getCount();
        }
        return sum;
    }

    @Override
    public void addItem(PhotoItem item) {
        PhotoBucketYear yearList;
        if (map.containsKey(item.getYear())) {
            yearList = map.get(item.getYear());
        } else {
            yearList = new PhotoBucketYear(item.getYear());
            map.put(item.getYear(), yearList);
        }
        // A new year bucket is keyed and built with item.getYear(), so its months and days inherit
        // that year.
        yearList.addItem(item);
    }

    @Override
    public boolean removeItem(PhotoItem item) {
        boolean mark = false;

        if (map.containsKey(item.getYear())) {
            PhotoBucketYear yearList = map.get(item.getYear());
            mark = yearList.removeItem(item);

            if (mark) {
                // Empty year buckets are removed, so the map only lists years with photos.
                if (yearList.getCount() == 0) {
                    map.remove(item.getYear());
                }
            }
        }

        return mark;
    }

    public void removeAllItem() {
        Iterator<Map.Entry<Integer, PhotoBucketYear>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketYear> item = iter.next();
            PhotoBucketYear val = item.getValue();
            val.removeAllItem();
        }
        map.clear();
    }

    public HashMap<Integer, PhotoBucketYear> getMap() {
        return map;
    }

}
