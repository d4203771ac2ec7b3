/*
 * Converts location rows to and from a plain bean. parseBeanToValues writes all five columns into
 * ContentValues for an insert or update, and parseCursorToBean fills a new bean from whichever of
 * those columns the cursor's current row carries. Both static methods spell the column names
 * themselves, so renaming a column means changing both methods and the table alike.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the location table: where the phone was (address and coordinates) from starttime
 * to endtime. _id is assigned by the database and is not part of the bean.
 */
public class LocationBean {
    private long startTime;//starttime
    private long endTime;//endtime
    private String latitude;
    private String longitude;
    private String location;//地址

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * All five columns are put even when a field is null, so a null latitude, longitude or
     * location writes SQL NULL instead of being left out; an unset bean writes 0 for both times.
     */
    public static ContentValues parseBeanToValues(LocationBean bean) {
        ContentValues values = new ContentValues();
        values.put("starttime", bean.getStartTime());
        values.put("endtime", bean.getEndTime());
        values.put("latitude", bean.getLatitude());
        values.put("longitude", bean.getLongitude());
        values.put("location", bean.getLocation());
        return values;
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static LocationBean parseCursorToBean(Cursor cursor) {
        LocationBean bean = new LocationBean();
        // Fields are matched against the cursor's own column list, so a narrower projection leaves
        // the missing fields at 0 or null instead of throwing, and _id falls through to default;
        // the cursor must already sit on a row.
        String[] names = cursor.getColumnNames();
        if (names != null && names.length > 0) {
            for (String name : names) {
                switch (name) {
                    case "starttime":
                        bean.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("starttime")));
                        break;
                    case "endtime":
                        bean.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("endtime")));
                        break;
                    case "latitude":
                        bean.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
                        break;
                    case "longitude":
                        bean.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
                        break;
                    case "location":
                        bean.setLocation(cursor.getString(cursor.getColumnIndexOrThrow("location")));
                        break;
                    default:
                        break;
                }
            }
        }
        return bean;
    }
}
