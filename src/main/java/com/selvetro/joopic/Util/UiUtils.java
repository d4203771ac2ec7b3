package com.selvetro.joopic.Util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.selvetro.joopic.R;

import java.util.List;

/**
 * Screen sizes, file size text, battery icons and the foreground check used by the UI.
 */
public class UiUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Byte count as text in B, KB, MB, GB or TB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileSize(long size) {
        return CommonUtils.getFormatSize(size);
    }

    /**
     * Battery icon for a level in percent. Charging shows battery_low. Otherwise over 75, over
     * 50, over 25 and over 0 pick the four cell icons, e.g. 60 gives joopic_cell_02. A level of 0
     * or less keeps the icon the view shows now (currentResId).
     */
    public static int getBatteryImageResource(boolean isCharging, float level, int currentResId) {
        if (isCharging) {
            return R.drawable.battery_low;
        }
        if (level > 75f) {
            return R.drawable.joopic_cell;
        } else if (level > 50f) {
            return R.drawable.joopic_cell_02;
        } else if (level > 25f) {
            return R.drawable.joopic_cell_03;
        } else if (level > 0f) {
            return R.drawable.joopic_cell_04;
        }
        return currentResId;
    }

    /**
     * True when the top task belongs to another package, i.e. this app has gone to the
     * background.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
