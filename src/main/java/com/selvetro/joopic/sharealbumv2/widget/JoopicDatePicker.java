/*
 * Shows a dialog with three vertical pickers for year, month and day, and reports the chosen day
 * as epoch milliseconds. The choice is limited to a 24-day window that starts at a given time or,
 * when that time is -1, seven days from now. show() fixes the start time, fills the string lists
 * through initYMDData() and hands them to the pickers. Picking a year or month writes mCurrentYear
 * or mCurrentMonth and reruns initYMDData(), so the narrower lists are refilled. getCurrenTime()
 * turns the start time into the window's first and last yyyy, MM, dd parts, and confirming joins
 * the three picks into "y-m-d" for ymdStringToDateLong().
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：年月日的选择（按照规则设置具体的时间段）
 *
 */
public class JoopicDatePicker {
    /**
     * Window bounds as plain numbers, rewritten from getCurrenTime() on every initYMDData() call;
     * start and end are 23 days apart, so both ends are included in the 24 days.
     */
    private int startY;
    private int startM;
    private int startD;
    private int endY;
    private int endM;
    private int endD;

    private VerticalPickerView mVpYear, mVpMonth, mVpDay;

    /**
     * Picker contents as decimal strings without leading zeros, such as "7"; initYMDData() clears
     * and refills these same list objects, so each picker is given its list again with setData
     * after a rebuild.
     */
    private ArrayList<String> mYears = new ArrayList<>();
    private ArrayList<String> mMonthes = new ArrayList<>();
    private ArrayList<String> mDays = new ArrayList<>();

    private Dialog mDialog;
    private Context mContext;

    /**
     * Start of the window in epoch milliseconds; -1 makes getCurrenTime() use now plus seven days
     * and store it here, so later rebuilds keep the same window.
     */
    private long mMinStartTime = -1;

    private JoopicDatepickerListener mJoopicDatepickerListener;

    /**
     * Callback for the two buttons; onConfirm gets midnight of the picked day in the default time
     * zone.
     */
    public interface JoopicDatepickerListener {
        void onConfirm(long dateTime);

        void onCancel();
    }

    public JoopicDatePicker(Context context) {
        mContext = context;
    }

    /**
     * Current picks, -1 until the first initYMDData() sets them to the window start; they stay on
     * this instance, so a later show() starts from the earlier picks and resets month or day only
     * when they fall outside the new lists.
     */
    private int mCurrentYear = -1;
    private int mCurrentMonth = -1;
    private int mCurrentDay = -1;

    /**
     * 显示dialog（设置初始化时间范围）
     *
     * @param joopicDatepickerListener 监听
     */
    public void show(JoopicDatepickerListener joopicDatepickerListener, long minStartTime) {
        // The start time and lists must be ready before the pickers are created, because setData
        // below hands them the lists that initYMDData() fills.
        mMinStartTime = minStartTime;
        initYMDData();

        mJoopicDatepickerListener = joopicDatepickerListener;
        mDialog = new Dialog(mContext, R.style.Theme_Transparent);
        View view = View.inflate(mContext, R.layout.joopic_date_picker_layout, null);
        mVpYear = (VerticalPickerView) view.findViewById(R.id.vp_year);
        mVpMonth = (VerticalPickerView) view.findViewById(R.id.vp_month);
        mVpDay = (VerticalPickerView) view.findViewById(R.id.vp_day);

        mVpYear.setData(mYears);
        mVpMonth.setData(mMonthes);
        mVpDay.setData(mDays);

        // Both buttons dismiss before calling back, and with a null listener a tap only closes the
        // dialog.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mJoopicDatepickerListener != null)
                    mJoopicDatepickerListener.onCancel();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The picked strings are unpadded, e.g. "7" for month seven; SimpleDateFormat
                // parsing still accepts single-digit month and day for MM and dd.
                if (mJoopicDatepickerListener != null)
                    mJoopicDatepickerListener.onConfirm(ymdStringToDateLong(mVpYear.getSelected() + "-" + mVpMonth.getSelected() + "-" + mVpDay.getSelected()));
            }
        });

        mVpYear.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A new year can change which months are allowed, so months and then days are
                // rebuilt; the day list follows the month the rebuild settles on.
                mCurrentYear = Integer.valueOf(text);
                initYMDData();
                mVpMonth.setData(mMonthes);
                mVpDay.setData(mDays);

            }
        });

        mVpMonth.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the day range depends on the month, so the month list is left as it is.
                mCurrentMonth = Integer.valueOf(text);
                initYMDData();
                mVpDay.setData(mDays);
            }
        });

        // A day pick changes no state; confirm reads the day picker directly.
        mVpDay.setOnSelectListener(new VerticalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            }
        });


        // The window spans the full width at the top of the screen, sized to its content, with the
        // decor padding removed so the layout reaches the edges.
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * 初始化可以选择的年月日数据
     */
    private void initYMDData() {
        // Rebuilds all three lists from the window and the current picks, clearing them first so
        // no entry from an earlier range remains.
        mMonthes.clear();
        mYears.clear();
        mDays.clear();

        String[][] result = getCurrenTime();

        // Integer.valueOf drops the leading zeros of the formatted parts, e.g. "07" becomes 7.
        startY = Integer.valueOf(result[0][0]);
        endY = Integer.valueOf(result[1][0]);
        startM = Integer.valueOf(result[0][1]);
        endM = Integer.valueOf(result[1][1]);
        startD = Integer.valueOf(result[0][2]);
        endD = Integer.valueOf(result[1][2]);

        // -1 means nothing has been picked yet, so the first run takes the window start as the
        // selection.
        if (mCurrentYear == -1) {
            mCurrentYear = startY;
        }

        if (mCurrentMonth == -1) {
            mCurrentMonth = startM;
        }

        if (mCurrentDay == -1) {
            mCurrentDay = startD;
        }

        // Inside one year and one month, the day list simply runs from startD to endD.
        if (startY == endY) {
            mYears.add("" + startY);
            if (startM == endM) {
                mMonthes.add("" + startM);
                for (int d = startD; d <= endD; d++) {
                    mDays.add("" + d);
                }
            } else {
                for (int m = startM; m <= endM; m++) {
                    mMonthes.add("" + m);
                }

                // A month kept from an earlier pick may be outside the new list; it then falls
                // back to the first entry, the earliest allowed month.
                if (!mMonthes.contains("" + mCurrentMonth)) {
                    mCurrentMonth = Integer.valueOf(mMonthes.get(0));
                }

                // E.g. a start on the 25th of a 30-day month ends 23 days later on the 18th of the
                // next, so the start month offers 25..30 and the end month 1..18.
                int lastDay = getDays(startY, startM);
                if (mCurrentMonth == startM) {
                    for (int d = startD; d <= lastDay; d++) {
                        mDays.add("" + d);
                    }
                } else if (mCurrentMonth == endM) {
                    for (int d = 1; d <= endD; d++) {
                        mDays.add("" + d);
                    }
                } else {
                    for (int d = 1; d <= lastDay; d++) {
                        mDays.add("" + d);
                    }
                }

                // Same fallback for the day: a kept day outside the new range becomes the first
                // day listed.
                if (!mDays.contains("" + mCurrentDay)) {
                    mCurrentDay = Integer.valueOf(mDays.get(0));
                }

            }
        } else {

            // Only a window crossing New Year reaches here, so the list holds exactly two years
            // and the start month is 12.
            for (int y = startY; y <= endY; y++) {
                mYears.add("" + y);
            }

            // E.g. a start on the 20th of month 12 ends on the 12th of month 1: the start year
            // offers month 12 only, the end year month 1 only.
            if (mCurrentYear == startY) {
                for (int m = startM; m <= 12; m++) {
                    mMonthes.add("" + m);
                }
            } else if (mCurrentYear == endY) {
                for (int m = 1; m <= endM; m++) {
                    mMonthes.add("" + m);
                }
            } else {
                for (int m = 1; m <= 12; m++) {
                    mMonthes.add("" + m);
                }
            }


            if (!mMonthes.contains("" + mCurrentMonth)) {
                mCurrentMonth = Integer.valueOf(mMonthes.get(0));
            }

            // The start month is 12 here, so getDays returns 31; in the example above month 12
            // offers 20..31 and month 1 offers 1..12.
            int lastDay = getDays(startY, startM);
            if (mCurrentMonth == startM) {
                for (int d = startD; d <= lastDay; d++) {
                    mDays.add("" + d);
                }
            } else if (mCurrentMonth == endM) {
                for (int d = 1; d <= endD; d++) {
                    mDays.add("" + d);
                }
            } else {
                for (int d = 1; d <= lastDay; d++) {
                    mDays.add("" + d);
                }
            }

            // Same fallback as in the single-year case, so mCurrentDay always names a listed day.
            if (!mDays.contains("" + mCurrentDay)) {
                mCurrentDay = Integer.valueOf(mDays.get(0));
            }
        }
    }

    /**
     * 获取当前的时间 (min,max)
     */
    @SuppressLint("SimpleDateFormat")
    private String[][] getCurrenTime() {
        // Returns {start parts, end parts}, each {yyyy, MM, dd} as strings split from a yyyy-MM-dd
        // format in the default time zone.
        String[][] result = new String[2][3];

        // Seven days are 604,800,000 ms; the value is stored, so every later call gives the same
        // window.
        if (mMinStartTime == -1)
            mMinStartTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 7;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        result[0] = format.format(mMinStartTime).split("-");

        // 23 days are 1,987,200,000 ms, which still fits in an int, so the int product is exact
        // before it is added to the long.
        long endTime = mMinStartTime + 24 * 60 * 60 * 1000 * 23;
        result[1] = format.format(endTime).split("-");
        return result;

    }

    /**
     * 将日期转成时间戳
     */
    @SuppressLint("SimpleDateFormat")
    private long ymdStringToDateLong(String ymd) {
        // Parses in the default time zone with the format's lenient default, so the result is
        // midnight of that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(ymd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 根据年份月份获取该月份一共多少天
     */
    public int getDays(int year, int month) {
        // Month lengths with the Gregorian leap rule: a year divisible by 100 but not by 400 gets
        // 28 days in month 2, one divisible by 400 gets 29; a month outside 1..12 gives 0.
        int count = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                count = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                count = 30;
                break;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    count = 29;
                } else {
                    count = 28;
                }
                break;
        }
        return count;
    }

    /**
     * 将long时间转成日期
     *
     * @return yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    public static String longTimeToDateString(long timeLong) {
        // Zero-padded yyyy-MM-dd in the default time zone, the same form getCurrenTime() splits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(timeLong);
    }
}
