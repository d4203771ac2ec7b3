/*
 * Guards the user_config table with one ReentrantLock shared by all callers of this enum. get
 * returns filtered rows, replace stores a whole bean, update writes values into every row, and
 * insert adds a row from raw ContentValues. Each call forwards to DbUserConfigDao and unlocks in
 * finally.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbUserConfigManager {

    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbUserConfigDao mDao = new DbUserConfigDao(DbHelper.getInstance());

    public List<UserConfigBean> get(String key, String[] selectionValues) {
        mLock.lock();
        try {
            // The key string goes to the DAO as its first argument, in the same position that the
            // product manager's selection takes, with selectionValues second.
            return mDao.get(key, selectionValues);
        } finally {
            mLock.unlock();
        }
    }

    public void replace(UserConfigBean params) {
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
            // The null where clause applies the values to every row, and the DAO's result is
            // discarded.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }

    public long insert(ContentValues values) {
        mLock.lock();
        try {
            // Returns the DAO's long result for the insert of the given values.
            return mDao.create(values);
        } finally {
            mLock.unlock();
        }
    }

}
