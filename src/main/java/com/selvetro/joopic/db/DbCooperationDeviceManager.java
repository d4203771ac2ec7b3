/*
 * Exposes the first cooperation device row and an update of that table, with each call guarded by
 * one shared lock around a DbCooperationDeviceDao.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.CooperationDevice;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbCooperationDeviceManager {
    INSTANCE;

    private Lock mLock;

    private DbCooperationDeviceDao mDao;

    private DbCooperationDeviceManager(){
        mLock = new ReentrantLock();
        mDao = new DbCooperationDeviceDao(DbHelper.getInstance());
    }

    /**
     * 获取第一条记录
     */
    public CooperationDevice get() {
        mLock.lock();
        try {
            List<CooperationDevice> list = mDao.getAll();
            // Both a null list and an empty list fall through to the null return after the lock is
            // released.
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
        } finally {
            mLock.unlock();
        }
        return null;
    }


    /**
     * 更新记录
     */
    public void update(ContentValues values) {
        mLock.lock();
        try {
            // Passing null for the where clause and its arguments supplies no row filter.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }
}
