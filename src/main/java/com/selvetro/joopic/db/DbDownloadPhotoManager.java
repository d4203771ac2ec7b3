/*
 * Runs all access to the downloaded-photo table through one lock around a DbDownloadPhotoDao,
 * offering filtered, raw-SQL and full reads plus replace, update and delete. Every method only
 * wraps the matching DAO call and releases the lock in finally, so an exception from the DAO
 * cannot leave it held.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.DownloadPhotoBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbDownloadPhotoManager {
    INSTANCE;

    /**
     * One lock serves the enum singleton, so readers and writers from any thread never overlap on
     * this table.
     */
    private Lock mLock;

    private DbDownloadPhotoDao mDao;

    private DbDownloadPhotoManager(){
        mLock = new ReentrantLock();

        mDao = new DbDownloadPhotoDao(DbHelper.getInstance());
    }

    /**
     * 根据条件获取记录
     */
    public List<DownloadPhotoBean> get(String where, String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.get(where, whereArgs);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 根据条件获取记录
     */
    public List<DownloadPhotoBean> get(String sql) {
        mLock.lock();
        try {
            // The sql string goes straight to the DAO, so any parameters must already be part of
            // it.
            return mDao.get(sql);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 获取所有记录
     */
    public List<DownloadPhotoBean> getAll() {
        mLock.lock();
        try {
            return mDao.getAll();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 插入更新记录
     */
    public void replace(DownloadPhotoBean downloadPhotoBean) {
        mLock.lock();
        try {
            mDao.replace(downloadPhotoBean);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 更新记录
     */
    public void update(ContentValues values) {
        mLock.lock();
        try {
            // No where clause is passed, so the values are not restricted to one row.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        mLock.lock();
        try {
            mDao.deleteAll();
        } finally {
            mLock.unlock();
        }
    }

    public void delete(String where, String[] whereArgs) {
        mLock.lock();
        try {
            mDao.delete(where, whereArgs);
        } finally {
            mLock.unlock();
        }
    }
}
