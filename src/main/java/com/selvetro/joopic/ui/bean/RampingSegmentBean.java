/*
 * Carries one ramping speed segment: row id, count, name, index, total gap time, a mode stored as
 * text, and bulb start and end times. It travels between Android components as a Parcelable. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Instances
 * also come from a database row through parseCursorToBean. The display name is rebuilt from the
 * index whenever setIndex runs.
 */
package com.selvetro.joopic.ui.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.enums.BulbRampingMode;

/**
 * @Description: 线行速度段数据传输bean
 */

public class RampingSegmentBean implements Parcelable {

    /**
     * Database row id from the "_id" column; no constructor sets it, so it stays 0 until setId.
     */
    private long id;
    private int count;
    private String name;//速度段名
    private int index;// 当前index
    private int totalGapTime;// 总间隔时间
    /**
     * Stored as the enum's toString text. RampingCurveBean's string overload converts it back to
     * an enum.
     */
    private String rampingMode;//线性方式
    private float bulbStartTime;
    private float bulbEndTime;

    /**
     * Used by parseCursorToBean; every field starts at zero or null.
     */
    public RampingSegmentBean() {

    }

    /**
     * Defaults for a new segment: count 10, gap 100, linear mode, 0.2 to 5.0. The name is the
     * segment label plus a 1-based number, so index 0 gives label + "1".
     */
    public RampingSegmentBean(int index) {
        this.count = 10;
        this.name = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_segment) + (index + 1);
        this.index = index;
        this.totalGapTime = 100;
        this.rampingMode = BulbRampingMode.BULBRAMPING_MODE_LINEAR.toString();
        this.bulbStartTime = 0.2f;
        this.bulbEndTime = 5.0f;
    }


    /**
     * Keeps the caller's name. Only the start time comes from bulbTime; the end time is always
     * 5.0.
     */
    public RampingSegmentBean(String name, int index, int totalGapTime, float bulbTime) {
        this.count = 10;
        this.name = name;
        this.index = index;
        this.totalGapTime = totalGapTime;
        this.rampingMode = BulbRampingMode.BULBRAMPING_MODE_LINEAR.toString();
        this.bulbStartTime = bulbTime;
        this.bulbEndTime = 5.0f;
    }

    /**
     * Sets only the mode and the times; name stays null and the numbers stay 0. A null mode throws
     * on toString.
     */
    public RampingSegmentBean(BulbRampingMode rampingMode, float startTime, float endTime) {
        this.rampingMode = rampingMode.toString();
        this.bulbStartTime = startTime;
        this.bulbEndTime = endTime;

    }

    /**
     * Read order must mirror writeToParcel: long, int, String, int, int, String, float, float. If
     * one read is out of order, every later field gets the wrong bytes.
     */
    protected RampingSegmentBean(Parcel in) {
        id = in.readLong();
        count = in.readInt();
        name = in.readString();
        index = in.readInt();
        totalGapTime = in.readInt();
        rampingMode = in.readString();
        bulbStartTime = in.readFloat();
        bulbEndTime = in.readFloat();
    }

    public static final Creator<RampingSegmentBean> CREATOR = new Creator<RampingSegmentBean>() {
        @Override
        public RampingSegmentBean createFromParcel(Parcel in) {
            return new RampingSegmentBean(in);
        }

        @Override
        public RampingSegmentBean[] newArray(int size) {
            return new RampingSegmentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(count);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(totalGapTime);
        dest.writeString(rampingMode);
        dest.writeFloat(bulbStartTime);
        dest.writeFloat(bulbEndTime);

    }


    @Override
    public String toString() {
        return "id:" + id
                + "   count:" + count
                + "   name" + name
                + "  index:" + index
                + "   totalGapTime:" + totalGapTime
                + "   rampingMode:" + rampingMode
                + "    bulbStartTime:" + bulbStartTime
                + "   bulbEndTime:" + bulbEndTime;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public int getTotalGapTime() {
        return totalGapTime;
    }

    public void setTotalGapTime(int totalGapTime) {
        this.totalGapTime = totalGapTime;
    }

    public String getRampingMode() {
        return rampingMode;
    }

    public void setRampingMode(String rampingMode) {
        this.rampingMode = rampingMode;
    }

    public float getBulbStartTime() {
        return bulbStartTime;
    }

    public void setBulbStartTime(float bulbStartTime) {
        this.bulbStartTime = bulbStartTime;
    }

    public float getBulbEndTime() {
        return bulbEndTime;
    }

    public void setBulbEndTime(float bulbEndTime) {
        this.bulbEndTime = bulbEndTime;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Also overwrites name with the label plus index + 1, so a name set earlier is lost; call
     * setName afterwards to keep a custom one.
     */
    public void setIndex(int index) {
        this.index = index;
        this.name = ResourceUtil.getString(R.string.joopic_string_cambuddy_ramping_segment) + (this.index + 1);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
     * for a missing column. The name is not read from the cursor; setIndex derives it from
     * custom_index, and totalGapTime stays 0.
     */
    public static RampingSegmentBean parseCursorToBean(Cursor cursor) {

        RampingSegmentBean bean = new RampingSegmentBean();
        bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        bean.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
        bean.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("custom_index")));
        bean.setRampingMode(cursor.getString(cursor.getColumnIndexOrThrow("rampingType")));
        bean.setBulbStartTime(cursor.getFloat(cursor.getColumnIndexOrThrow("bulbStartTime")));
        bean.setBulbEndTime(cursor.getFloat(cursor.getColumnIndexOrThrow("bulbEndTime")));

        return bean;
    }


}
