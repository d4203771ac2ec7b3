/*
 * Carries cooperative-shooting settings read from a database row: a sequential flag, a delay and a
 * last delay. Only reading is provided here; nothing in this class turns the settings back into
 * column values.
 */
package com.selvetro.joopic.db.beans;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * 协同工作配置
 */
public class CooperationDevice {
    /**
     * Set only through setSequential or the sequential column, and false until one of them runs.
     */
    private boolean mIsSequential;
    /**
     * 连拍延时
     */
    private int mDelay;
    /**
     * 结束前N秒停止采集
     */
    private int mLastDelay;

    public int getLastDelay() {
        return mLastDelay;
    }

    public void setLastDelay(int lastDelay) {
        mLastDelay = lastDelay;
    }

    public boolean isSequential() {
        return mIsSequential;
    }

    public void setSequential(boolean sequential) {
        this.mIsSequential = sequential;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        this.mDelay = delay;
    }

    /**
     * Maps the cursor's current row onto a new object, so the cursor must already be positioned.
     * It returns null when the cursor reports no columns, and any of the three columns left out of
     * the query keeps false or 0.
     */
    public static CooperationDevice parseCursorToBean(Cursor cursor) {
        CooperationDevice cooperationDevice = null;
        String[] names = cursor.getColumnNames();
        if (names != null && names.length > 0) {
            cooperationDevice = new CooperationDevice();
            for (String name : names) {
                if (TextUtils.equals(name, "sequential")) {
                    int sequentialInt = cursor.getInt(cursor.getColumnIndexOrThrow(name));
                    // The integer column is treated as a boolean: exactly 1 gives true, while any
                    // other value such as 0 or 2 gives false.
                    cooperationDevice.setSequential(sequentialInt == 1);
                }
                if (TextUtils.equals(name, "delay")) {
                    int delay = cursor.getInt(cursor.getColumnIndexOrThrow(name));
                    cooperationDevice.setDelay(delay);
                }
                if (TextUtils.equals(name, "last_delay")) {
                    int delay = cursor.getInt(cursor.getColumnIndexOrThrow(name));
                    cooperationDevice.setLastDelay(delay);
                }
            }
        }
        return cooperationDevice;
    }
}
