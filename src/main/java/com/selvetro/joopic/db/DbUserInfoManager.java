/*
 * Treats the user_info table as holding a single user record. get returns the first row or null.
 * replace stores a bean, update writes values into every row, and deleteAll clears rows through
 * the DAO. Every call holds the same ReentrantLock and releases it in finally.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.UserInfoBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbUserInfoManager {

    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbUserInfoDao mDao = new DbUserInfoDao(DbHelper.getInstance());

    public UserInfoBean get() {
        mLock.lock();
        try {
            List<UserInfoBean> list = mDao.getAll();
            // Relies on getAll returning a list and never null. When several rows exist, only the
            // first is returned.
            return list.size() > 0 ? list.get(0) : null;
        } finally {
            mLock.unlock();
        }
    }

    public void replace(UserInfoBean params) {
        mLock.lock();
        try {
            mDao.replace(params);
        } finally {
            mLock.unlock();
        }
    }

    public void update(ContentValues values) {
        mLock.lock();
        try {
            // With a null where clause, every row receives the values.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }

    public void deleteAll() {
        mLock.lock();
        try {
            // Runs the DAO's deleteAll while the lock is held, so no get or replace through this
            // manager can interleave with it.
            mDao.deleteAll();
        } finally {
            mLock.unlock();
        }
    }
}
