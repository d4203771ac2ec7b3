/*
 * Builds a labelled year, month or day entry with a photo-count subtitle and an integer key that
 * sorts by date.
 */
package com.selvetro.joopic.ui.bean;

public class DateItem {


  private int year;
  private int month;
  private int day;

  private String text;

  private int value;

  private String subText;

  private int index;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getSubText() {
    return subText;
  }

  /**
   * A zero day gives a month label, and a zero month as well gives a year label. For year 5, month
   * 3, day 0 the text is 3 with the month suffix and the value is 5*10000 + 3*100 + 0 = 50300.
   */
  public DateItem(int year, int month, int day, int cnt) {
    this.year = year;
    this.month = month;
    this.day = day;

    this.index = 0;

    if (day == 0) {
      if (month == 0) {
        text = Integer.toString(year) + "年";
      } else {
        text = Integer.toString(month) + "月";
      }
    } else {
      text = Integer.toString(day) + "日";
    }



    value = year * 10000 + month * 100 + day;


    subText = Integer.toString(cnt) + "张";
  }

  public String getText() {
    return text;
  }


  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  public int getValue() {
    return value;
  }
}
