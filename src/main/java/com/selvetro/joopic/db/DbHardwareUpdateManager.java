/*
 * Enum singleton that serialises access to the hardware_update table. Each method takes the shared
 * ReentrantLock, forwards to a DbHardwareUpdateDao built on DbHelper's instance, and releases the
 * lock in finally, so an exception from the DAO still frees it.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.HardwareUpdateBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbHardwareUpdateManager {
    INSTANCE;
    private DbHardwareUpdateDao mDao;
    private Lock mLock = new ReentrantLock();

    DbHardwareUpdateManager() {
        mDao = new DbHardwareUpdateDao(DbHelper.getInstance());
    }

    public List<HardwareUpdateBean> get(String selection, String[] selectionArgs) {
        mLock.lock();
        try {
            return mDao.get(selection, selectionArgs);
        } finally {
            mLock.unlock();
        }
    }


    public void replace(HardwareUpdateBean latestHardwareBean) {
        mLock.lock();
        try {
            mDao.replace(latestHardwareBean);
        } finally {
            mLock.unlock();
        }
    }

    public void update(ContentValues values) {
        mLock.lock();
        try {
            // No selection is given, so these values are not narrowed to any row by this method.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }
}
