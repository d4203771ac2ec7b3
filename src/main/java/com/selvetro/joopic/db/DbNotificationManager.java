/*
 * Stores notifications per user in notification_table and tells the rest of the app when that
 * table changes. Reads split the logged-in user's rows into those with type 3 and all others,
 * reversed in place, and the unread checks build on those reads. Every write and the expiry sweep
 * run under one ReentrantLock and send ACTION_NOTIFICATION_DB_CHANGED through AppContext.context
 * so listeners can reload. Times are stored in seconds, which checkOutOfTimeMsg compares with a
 * 30-day cutoff.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.content.Intent;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.manager.support.DbHelper;
import com.selvetro.joopic.ui.bean.NotificationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbNotificationManager {
    INSTANCE;

    public static final String ACTION_NOTIFICATION_DB_CHANGED = "action_notification_db_change";
    /**
     * 60 * 60 * 24 * 30 = 2,592,000, compared with createdAt, which create stores as milliseconds
     * divided by 1000.
     */
    private static final long OUT_OF_TIME = 60 * 60 * 24 * 30L; // 30 days, in seconds

    private DbNotificationDao mDao;
    private Lock mLock = new ReentrantLock();

    DbNotificationManager() {
        mDao = new DbNotificationDao(DbHelper.getInstance());
    }

    /**
     * The type-3 list is checked first; the other list is read only if the first has no unread
     * item.
     */
    public boolean hasUnReadedNotifications() {
        return hasUnReadedExpertsNotifications() || hasUnReadedSystemNotifications();
    }

    /**
     * A null result from getSystemNotifications means no rows, and counts as nothing unread.
     */
    public boolean hasUnReadedSystemNotifications() {
        ArrayList<NotificationBean> datas = getSystemNotifications();
        if (datas != null && datas.size() >= 1) {
            for (NotificationBean bean : datas) {
                if (!bean.hasReaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasUnReadedExpertsNotifications() {
        ArrayList<NotificationBean> datas = getExpertNotifications();
        if (datas != null && datas.size() >= 1) {
            for (NotificationBean bean : datas) {
                if (!bean.hasReaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The user id is concatenated into the selection, so the DAO gets no bind arguments. An empty
     * result comes back as null rather than an empty list.
     */
    public ArrayList<NotificationBean> getExpertNotifications() {
        mLock.lock();
        try {
            String sql = "user_id =  " + UserInfoManager.getmUserInfo().getmUserId() +
                    "  and type = 3";
            ArrayList<NotificationBean> datas = mDao.get(sql, null);
            if (datas != null && datas.size() > 0) {
                Collections.reverse(datas);
                return datas;
            }
            return null;
        } finally {
            mLock.unlock();
        }
    }

    public ArrayList<NotificationBean> getSystemNotifications() {
        mLock.lock();
        try {
            String sql = "user_id =  " + UserInfoManager.getmUserInfo().getmUserId() +
                    "  and type <> 3";
            ArrayList<NotificationBean> datas = mDao.get(sql, null);
            if (datas != null && datas.size() > 0) {
                Collections.reverse(datas);
                return datas;
            }
            return null;
        } finally {
            mLock.unlock();
        }

    }

    /**
     * Goes through delete with an empty where clause and no arguments, so the change broadcast is
     * sent as well.
     */
    public int deleteAll() {
        return delete("", null);
    }

    /**
     * Writes only the read flag, as 1 or 0, to the row whose notificationId equals bean.getId().
     */
    public int update(NotificationBean bean) {
        ContentValues values = new ContentValues();
        values.put("readed", bean.hasReaded() ? 1 : 0);

        return update(values, "notificationId = " + bean.getId(), null);

    }

    public int update(final ContentValues values,
                      final String whereClause, final String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.update(values, whereClause, whereArgs);
        } finally {
            // Sent in finally while the lock is still held, so the broadcast goes out even when
            // the DAO throws.
            sendDbChangedBroadCast();
            mLock.unlock();
        }
    }

    public int delete(final String whereClause, final String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.delete(whereClause, whereArgs);
        } finally {
            sendDbChangedBroadCast();
            mLock.unlock();
        }
    }

    /**
     * Inserts a row for the current user and returns the DAO's create result. createdAt and
     * expiredAt go from milliseconds to whole seconds by integer division, so 12,999 ms is stored
     * as 12.
     */
    public long create(final NotificationBean bean) {
        mLock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("notificationId", bean.getId());
            values.put("user_id", UserInfoManager.getmUserInfo().getmUserId());
            values.put("title", bean.getTitle());
            values.put("content", bean.getContent());
            values.put("link", bean.getLink());
            values.put("type", bean.getType());
            values.put("stickOnTop", bean.getStickOnTop());
            values.put("createdAt", bean.getCreatedAtMs() / 1000);
            values.put("expiredAt", bean.getExpiredAtMs() / 1000);
            values.put("readed", bean.hasReaded() ? 1 : 0);
            values.put("statsUri", bean.getStatsUri());
            return mDao.create(values);
        } finally {
            sendDbChangedBroadCast();
            mLock.unlock();
        }
    }

    private void sendDbChangedBroadCast() {
        Intent intent = new Intent(ACTION_NOTIFICATION_DB_CHANGED);
        AppContext.context.sendBroadcast(intent);
    }

    /**
     * Deletes rows of every user whose createdAt is older than the cutoff, one delete per row by
     * notificationId, and broadcasts once only if any were found. For example, at a currentTime of
     * 3,000,000 s the cutoff is 3,000,000 − 2,592,000 = 408,000, so rows with createdAt below
     * 408,000 are removed.
     */
    public void checkOutOfTimeMsg() {
        mLock.lock();
        long currentTime = System.currentTimeMillis() / 1000;
        try {
            String sql = "createdAt <  " + (currentTime - OUT_OF_TIME);
            ArrayList<NotificationBean> outOfTimeList = mDao.get(sql, null);
            if (outOfTimeList != null && outOfTimeList.size() > 0) {
                for (NotificationBean bean : outOfTimeList) {
                    mDao.delete("notificationId = " + bean.getId(), null);
                }
                sendDbChangedBroadCast();
            }
        } finally {
            mLock.unlock();
        }
    }
}
