/*
 * Root of the photo tree: photos are grouped into PhotoBucketYear children keyed by year, and
 * adding or removing passes down through year, month and day buckets. initDateList flattens the
 * tree into DateItem rows for display, expanding only the selected year and month. curYear and
 * curMonth are static, so every instance shares them.
 */
package com.selvetro.joopic.ui.bean;

import com.selvetro.joopic.Util.MyLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoBucketTotal extends PhotoBucket {
    public HashMap<Integer, PhotoBucketYear> map = new HashMap<>();
    /**
     * Static fields: calling setCurMonth or setCurYear on any instance changes the value seen by
     * all instances.
     */
    public static int curMonth = 0;
    public static int curYear = 0;
    public ArrayList<DateItem> dateList = new ArrayList<>();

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

    /**
     * Nothing is added to this bucket's own imageList, so the root keeps no preview; its count
     * comes only from the year sums.
     */
    @Override
    public void addItem(PhotoItem item) {
        PhotoBucketYear yearList;
        if (map.containsKey(item.getYear())) {
            yearList = map.get(item.getYear());
        } else {
            yearList = new PhotoBucketYear(item.getYear());
            map.put(item.getYear(), yearList);
        }
        yearList.addItem(item);
    }

    @Override
    public boolean removeItem(PhotoItem item) {
        boolean mark = false;

        if (map.containsKey(item.getYear())) {
            PhotoBucketYear yearList = map.get(item.getYear());
            mark = yearList.removeItem(item);

            // Removing the last photo of a year drops that year's key, just as years drop empty
            // months and months drop empty days.
            if (mark) {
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

    public ArrayList<DateItem> getDateList() {
        return dateList;
    }

    /**
     * Rebuilds the flat list: one row per year, month rows only for cur_year, and day rows only
     * for cur_mon within that year, sorted by date.
     */
    public void initDateList(int cur_year, int cur_mon) {
        dateList.clear();
        for (Map.Entry<Integer, PhotoBucketYear> item : map.entrySet()) {
            int year = item.getKey();
            PhotoBucketYear pby = item.getValue();
            // A month or day of 0 marks a higher-level row. For example, with two years and
            // cur_mon 3 in the selected year, the rows are both years, every month of the selected
            // year and the days of month 3.
            dateList.add(new DateItem(year, 0, 0, pby.getCount()));
            if (cur_year == year) {
                for (Map.Entry<Integer, PhotoBucketMonth> mitem : pby.getMap().entrySet()) {
                    int mon = mitem.getKey();
                    PhotoBucketMonth pbm = mitem.getValue();
                    dateList.add(new DateItem(year, mon, 0, pbm.getCount()));
                    if (cur_mon == mon) {
                        for (Map.Entry<Integer, PhotoBucketDay> ditem : pbm.getMap().entrySet()) {
                            dateList.add(new DateItem(year, mon, ditem.getKey(), ditem.getValue().getCount()));
                        }
                    }
                }
            }
        }
        // HashMap iteration order is unspecified, so this sort alone fixes the row order.
        // initDayIndex must run after it because the indexes follow list position.
        Collections.sort(dateList, new DateItemComparator());
        initDayIndex();
    }

    /**
     * Day rows are numbered 0, 1, 2 in list order; every year or month row resets the counter.
     */
    private void initDayIndex() {
        int day_index = 0;
        for (DateItem di : dateList) {
            if (di.getDay() != 0) {
                di.setIndex(day_index++);
            } else {
                day_index = 0;
            }
        }
    }

    /**
     * Counts the rows built by the last initDateList call. Adding or removing photos does not
     * change it until initDateList runs again.
     */
    public int getShowCount() {
        return dateList.size();
    }

    public class DateItemComparator implements Comparator<DateItem> {

        @Override
        public int compare(DateItem l, DateItem r) {
            // Sorts rows in ascending order of getValue.
            return l.getValue() - r.getValue();
        }
    }

}
