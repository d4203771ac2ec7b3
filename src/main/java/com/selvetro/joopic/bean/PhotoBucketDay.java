/*
 * Leaf bucket for one day: stores the date and a location from ImageUtil, and keeps every added
 * item in the list.
 */
package com.selvetro.joopic.bean;

import com.selvetro.joopic.Util.ImageUtil;

public class PhotoBucketDay extends PhotoBucket {
    public int year;
    public int month;
    public int day;

    public PhotoBucketDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.location = ImageUtil.getTimeAddress(year, month, day);
    }
}
