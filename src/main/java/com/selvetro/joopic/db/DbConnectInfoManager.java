/*
 * Holds a single network-connection record behind one lock: reads return the first stored row,
 * writes replace or update it, and deleteAll clears the table. Each public call holds the lock for
 * the whole DAO call, so calls from different threads run one at a time.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbConnectInfoManager {
    INSTANCE;
    private Lock mLock;
    private  DbConnectInfoDao mDao;

    private DbConnectInfoManager(){
        mLock = new ReentrantLock();
        mDao = new DbConnectInfoDao(DbHelper.getInstance());
    }

    /**
     * 获取第一条记录
     *
     * @return 联网信息，没有记录时为null
     */
    public ConnectCamBean get() {
        mLock.lock();
        try {
            // Every row is loaded and only the first is kept, so any further rows are ignored; an
            // empty table gives null.
            List<ConnectCamBean> list = mDao.getAll();
            if (list.size()>0){
                return list.get(0);
            }
        } finally {
            mLock.unlock();
        }
        return null;
    }

    /**
     * 插入或替换联网信息记录
     */
    public void replace(ConnectCamBean connectCamBean) {
        mLock.lock();
        try {
            mDao.replace(connectCamBean);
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
            // No where clause or arguments are passed, so the values are not limited to any one
            // row.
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
}
