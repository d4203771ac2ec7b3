/*
 * Month bucket that groups photos into PhotoBucketDay children keyed by day number. It keeps the
 * first 18 added items in its own list as a preview. getCount sums the day children, so it counts
 * every photo while imageList holds at most 18. Removal deletes from the day child and the
 * preview, and drops a day once it is empty.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.manager.PhotoManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoBucketMonth extends PhotoBucket {
    public HashMap<Integer, PhotoBucketDay> map = new HashMap<>();
    public int year;
    public int month;

    public PhotoBucketMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Day 0 is passed to request a month-level label.
        this.location = PhotoManager.getTimeAddress(year, month, 0);
    }

    @Override
    public int getCount() {
        Iterator<Map.Entry<Integer, PhotoBucketDay>> iter = map.entrySet().iterator();
        int sum = 0;
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketDay> item = iter.next();
            PhotoBucket val = item.getValue();
            sum += val.getCount();
        }
        return sum;
    }

    @Override
    public void addItem(PhotoItem item) {
        // Preview cap: after 25 additions imageList holds the first 18 photos while getCount
        // returns 25.
        if (imageList.size() < 18) {
            imageList.add(item);
        }

        PhotoBucketDay dayList;
        if (map.containsKey(item.getDay())) {
            dayList = map.get(item.getDay());
        } else{
            dayList = new PhotoBucketDay(year, month, item.getDay());
            map.put(item.getDay(), dayList);
        }
        dayList.addItem(item);
    }

    @Override
    public boolean removeItem(PhotoItem item) {
        boolean mark = false;

        if (map.containsKey(item.getDay())) {
            PhotoBucketDay dayList = map.get(item.getDay());
            // Day matching is by image id through PhotoBucket.removeItem. The preview removal
            // below uses List.remove(Object), which depends on PhotoItem.equals, and the preview
            // is not refilled afterwards.
            mark = dayList.removeItem(item);

            if (mark) {
                imageList.remove(item);
                if (dayList.getCount() == 0) {
                    map.remove(item.getDay());
                }
            }
        }

        return mark;
    }

    /**
     * Empties every day bucket and then the map. imageList, the preview list, is not cleared here.
     */
    public void removeAllItem() {
        Iterator<Map.Entry<Integer, PhotoBucketDay>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketDay> item = iter.next();
            PhotoBucketDay val = item.getValue();
            val.removeAllItem();
        }
        map.clear();
    }

    public HashMap<Integer, PhotoBucketDay> getMap() {
        return map;
    }
}
