/*
 * One row of a date list: a year, month or day with its photo count, a display label, a sortable
 * packed value and an index set later.
 */
package com.selvetro.joopic.bean;

public class DateItem {
    private int year;
    private int month;
    private int day;
    private int index;
    private String text;
    private int value;
    private String subText;

    /**
     * Day 0 makes a month row, and day and month both 0 a year row; value is
     * year*10000+month*100+day, so year 12, month 3, day 7 gives 120307, which sorts after the
     * year row's 120000.
     */
    public DateItem(int year, int month, int day, int cnt) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.index = 0;
        if (day == 0) {
            if (month == 0) {
                this.text = Integer.toString(year) + "年";
            }
            else
                this.text = Integer.toString(month) + "月";
        } else {
            this.text = Integer.toString(day) + "日";
        }
        this.value = year*10000+month*100+day;
        this.subText = Integer.toString(cnt) + "张";
    }

    public int getIndex() {
        return this.index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getSubText() {
        return this.subText;
    }

    public String getText() {
        return this.text;
    }

    public int getYear() {
        return this.year;
    }
    public int getMonth() {
        return this.month;
    }
    public int getDay() {
        return this.day;
    }
    public int getValue() {
        return this.value;
    }
}
