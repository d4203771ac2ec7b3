/*
 * Single-instance, lock-guarded access to the latest_hardware table through a DbLatestHardwareDao
 * on DbHelper's database. Every method holds the one ReentrantLock only for the length of its DAO
 * call and unlocks in finally. Reads, replace, an unfiltered update and a full clear therefore
 * never run at the same time from different threads.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbLatestHardwareManager {
    INSTANCE;
    private DbLatestHardwareDao mDao;
    private Lock mLock = new ReentrantLock();

    DbLatestHardwareManager() {
        mDao = new DbLatestHardwareDao(DbHelper.getInstance());
    }

    public List<LatestHardwareBean> get(String selection, String[] selectionArgs) {
        mLock.lock();
        try {
            return mDao.get(selection, selectionArgs);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Overload that passes one string to the DAO instead of a selection plus arguments; what that
     * string must hold is decided by DataBaseDao.
     */
    public List<LatestHardwareBean> get(String sql){
        mLock.lock();
        try {
            return mDao.get(sql);
        } finally {
            mLock.unlock();
        }
    }


    public void replace(LatestHardwareBean latestHardwareBean) {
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
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Clears the table under the same lock, so it cannot overlap a replace or a read in progress.
     */
    public void deleteAll(){
        mLock.lock();
        try{
            mDao.deleteAll();
        } finally {
            mLock.unlock();
        }
    }
}
