/*
 * Leaf bucket for one day: every photo added is kept in the inherited list. The location label
 * comes from PhotoManager.getTimeAddress with the full year, month and day.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.manager.PhotoManager;

import java.util.ArrayList;

public class PhotoBucketDay extends PhotoBucket {
    public ArrayList<Integer> hours;
    public int year;
    public int month;
    public int day;
    public int hour;

    public PhotoBucketDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.location = PhotoManager.getTimeAddress(year, month, day);
    }

    /**
     * After this call getCount returns 0, because the count is just the list size.
     */
    public void removeAllItem() {
        imageList.clear();
    }
}
