/*
 * Root of the photo date tree: items are routed by year into year buckets, which pass them on to
 * month and day buckets, while this root only counts them and leaves its own list empty.
 * initDateList flattens the tree into a sorted list of date rows, expanding only the chosen year
 * and month, and numbers the day rows. getIndex and getShowCount read that list, so they reflect
 * the tree as of the last initDateList call.
 */
package com.selvetro.joopic.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoBucketTotal extends PhotoBucket {
    /**
     * Static, so every instance and both setters share one current year and month.
     */
    public static int curMonth = 0;
    public static int curYear = 0;
    public HashMap<Integer, PhotoBucketYear> map = new HashMap<Integer, PhotoBucketYear>();
    public ArrayList<DateItem> dateList = new ArrayList<DateItem>();

    public int getCurMonth() {
        return curMonth;
    }
    public void setCurMonth(int current_month) {
        PhotoBucketTotal.curMonth = current_month;
    }

    public int getCurYear() {
        return curYear;
    }

    public void setCurYear(int curYear) {
        PhotoBucketTotal.curYear = curYear;
    }

    public ArrayList<DateItem> getDateList () {
        return this.dateList;
    }
    public HashMap<Integer, PhotoBucketYear> getMap() {
        return map;
    }

    public void addItem(final PhotoItem item) {
        count++;
        PhotoBucketYear bd;
        if (map.containsKey(item.getYear())) {
            bd = map.get(item.getYear());
        } else {
            bd = new PhotoBucketYear(item.getYear());
            map.put(item.getYear(), bd);
        }
        bd.addItem(item);
    }

    public boolean removeItem(final PhotoItem item) {
        if (map.containsKey(item.getYear())) {
            PhotoBucketYear bd = map.get(item.getYear());
            if (bd.removeItem(item)) {
                count--;
                // An emptied year bucket is dropped, so initDateList builds no zero-count year
                // row.
                if (bd.count == 0) {
                    map.remove(item.getYear());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: years 11 and 12, cur_year 12 and cur_mon 3, months 3 and 4 in year 12, and days 5
     * and 9 in month 3 end as rows 110000, 120000, 120300, 120305, 120309, 120400.
     */
    public void initDateList(int cur_year, int cur_mon) {
        dateList.clear();
        Iterator<Map.Entry<Integer, PhotoBucketYear>> iter = this.map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PhotoBucketYear> item = iter.next();
            int year = item.getKey();
            PhotoBucketYear pby = item.getValue();
            dateList.add(new DateItem(year, 0, 0, pby.getCount()));
            if (cur_year == year) {
                Iterator<Map.Entry<Integer, PhotoBucketMonth>> miter = pby.getMap().entrySet().iterator();
                while (miter.hasNext()) {
                    Map.Entry<Integer, PhotoBucketMonth> mitem = miter.next();
                    int mon = mitem.getKey();
                    PhotoBucketMonth pbm = mitem.getValue();
                    dateList.add(new DateItem(year, mon, 0, pbm.getCount()));
                    if (cur_mon == mon) {
                        Iterator<Map.Entry<Integer, PhotoBucketDay>> diter = pbm.getMap().entrySet().iterator();
                        while (diter.hasNext()) {
                            Map.Entry<Integer, PhotoBucketDay> ditem = diter.next();
                            int day = ditem.getKey();
                            PhotoBucketDay pbd = ditem.getValue();
                            DateItem di = new DateItem(year, mon, day, pbd.getCount());
                            dateList.add(di);
                        }
                    }
                }
            }
        }
        // HashMap order is unspecified; sorting by packed value puts each year before its months
        // and each month before its days.
        Collections.sort(dateList, new DateItemComparator());
        initDayIndex();
    }

    /**
     * Numbers day rows 0, 1, 2 in list order and restarts at each year or month row, so in the
     * example above days 5 and 9 get indexes 0 and 1.
     */
    private void initDayIndex() {
        int day_index = 0;
        Iterator<DateItem> iter = dateList.iterator();
        while (iter.hasNext()) {
            DateItem di = iter.next();
            if (di.getDay() != 0) {
                di.setIndex(day_index++);
            } else {
                day_index = 0;
            }
        }
    }

    public int getShowCount() {
        return dateList.size();
    }

    // Position in dateList of the first entry with the given year and month, or 0
    public int getIndex(int year, int month, int day) {
        int result = 0;
        Iterator<DateItem> iter = dateList.iterator();
        while (iter.hasNext()) {
            DateItem di = iter.next();
            // Month 0 matches the year row itself; in the example above (12, 3) gives 2, and a
            // miss also gives 0, the same as the first row.
            if (di.getYear() == year && di.getMonth() == month) {
                return result;
            }
            result++;
        }
        return 0;
    }

    public class DateItemComparator implements Comparator<DateItem> {

        @Override
        public int compare(DateItem l, DateItem r) {
            return l.getValue() - r.getValue();
        }
    }

}
