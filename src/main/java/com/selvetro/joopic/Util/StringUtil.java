package com.selvetro.joopic.Util;

import com.selvetro.joopic.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text formatting of times, durations and money amounts.
 */
public class StringUtil {

    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Joins the fields with ":" and pads one-digit fields with a leading zero, e.g. ("1", "5")
     * gives "01:05" and ("01:05", "00") gives "01:05:00".
     */
    public static String concatenateString(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            String field = fields[i] == null ? "" : fields[i];
            if (field.length() < 2) {
                sb.append('0');
            }
            sb.append(field);
        }
        return sb.toString();
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05"; this is also the form the device takes
     * for delay, interval and duration. With zeroAsTime false, 0 or less means no time limit and
     * gives the unlimited text instead.
     */
    public static String parseToString(int seconds, boolean zeroAsTime) {
        if (!zeroAsTime && seconds <= 0) {
            return ResourceUtil.getString(R.string.joopic_string_cambuddy_shoot_unlimited);
        }
        if (seconds < 0) {
            seconds = 0;
        }
        return concatenateString(String.valueOf(seconds / 3600), String.valueOf(seconds % 3600 / 60),
                String.valueOf(seconds % 60));
    }

    /**
     * Seconds with hour, minute and second units, leaving out leading zero parts, e.g. 90 gives
     * "1" + minute unit + "30" + second unit, and 5 gives "5" + second unit.
     */
    public static String parseIntervalToString(int seconds) {
        String hour = ResourceUtil.getString(R.string.joopic_string_time_format_hour);
        String minute = ResourceUtil.getString(R.string.joopic_string_time_format_minitue);
        String second = ResourceUtil.getString(R.string.joopic_string_time_format_second);
        if (seconds >= 60 * 60) {
            return seconds / 3600 + hour + seconds % 3600 / 60 + minute + seconds % 60 + second;
        } else if (seconds >= 60) {
            return seconds / 60 + minute + seconds % 60 + second;
        }
        return seconds + second;
    }

    /**
     * Milliseconds as seconds with up to three decimals, e.g. 2500 gives "2.5 s" and 1 gives
     * "0.001 s".
     */
    public static String parseMsecondsToString(int milliseconds) {
        BigDecimal value = new BigDecimal(milliseconds).divide(new BigDecimal(1000));
        if (value.signum() == 0) {
            return "0 s";
        }
        return value.stripTrailingZeros().toPlainString() + " s";
    }

    /**
     * An amount in cents as yuan with two decimals, e.g. 1234 gives "12.34".
     */
    public static String formatMoney(long cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone to milliseconds; 0 if it does not parse.
     */
    public static long getTime(String time) {
        try {
            Date date = new SimpleDateFormat(PATTERN_MINUTE, Locale.getDefault()).parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String longTimeToString(long timeMs) {
        return new SimpleDateFormat(PATTERN_MINUTE, Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * Milliseconds as "yyyy.MM.dd".
     */
    public static String longTimeToStringYMDPoint(long timeMs) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * A publish time in seconds, relative to now: within a minute "just now", within the hour
     * minutes ago, earlier the same day hours ago, the day before "yesterday", earlier this year
     * "MM-dd", and other years "yyyy-MM-dd".
     */
    public static String formatPublishTime(long timeSeconds) {
        long timeMs = timeSeconds * 1000;
        long elapsed = (System.currentTimeMillis() - timeMs) / 1000;
        Calendar now = Calendar.getInstance();
        Calendar publish = Calendar.getInstance();
        publish.setTimeInMillis(timeMs);
        if (now.get(Calendar.YEAR) != publish.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMs));
        }
        int dayDiff = now.get(Calendar.DAY_OF_YEAR) - publish.get(Calendar.DAY_OF_YEAR);
        if (dayDiff == 0) {
            if (elapsed <= 60) {
                return ResourceUtil.getString(R.string.joopic_string_time_format_just_now);
            } else if (elapsed < 60 * 60) {
                return elapsed / 60 + ResourceUtil.getString(R.string.joopic_string_time_format_mins_ago);
            }
            return elapsed / (60 * 60) + ResourceUtil.getString(R.string.joopic_string_time_format_hour_ago);
        } else if (dayDiff == 1) {
            return ResourceUtil.getString(R.string.joopic_string_time_format_yesterday);
        }
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(timeMs));
    }
}
