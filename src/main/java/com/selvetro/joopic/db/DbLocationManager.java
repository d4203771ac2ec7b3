/*
 * Lock-guarded access to the location table. Each method takes the enum's single ReentrantLock,
 * calls DbLocationDao, and unlocks in finally. Callers get full reads, counts, inserts, replaces,
 * filtered updates and a first-match lookup without overlapping each other.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.LocationBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbLocationManager {
    INSTANCE;
    private DbLocationDao mDao;
    private Lock mLock = new ReentrantLock();

    DbLocationManager() {
        mDao = new DbLocationDao(DbHelper.getInstance());
    }

    public List<LocationBean> getAll() {
        mLock.lock();
        try {
            return mDao.getAll();
        } finally {
            mLock.unlock();
        }
    }

    public void replace(LocationBean location) {
        mLock.lock();
        try {
            mDao.replace(location);
        } finally {
            mLock.unlock();
        }
    }

    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        mLock.lock();
        try {
            mDao.update(values, whereClause, whereArgs);
        } finally {
            mLock.unlock();
        }

    }

    public int getCount() {
        mLock.lock();
        try {
            return mDao.getCount();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Adds the row through the DAO's create, unlike replace above.
     */
    public void insert(LocationBean locationBean) {
        mLock.lock();
        try {
            mDao.create(locationBean);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * curWifiName is handed to the DAO in the selection position together with selectArgs. The
     * first bean of the result is returned, or null when the list is null or empty, and any
     * further matches are dropped.
     */
    public LocationBean get(String curWifiName, String[] selectArgs) {
        mLock.lock();
        try {
            List<LocationBean> locationBeanList = mDao.get(curWifiName, selectArgs);
            if ((locationBeanList != null) && (locationBeanList.size() > 0)) {
                return locationBeanList.get(0);
            }
            return null;
        } finally {
            mLock.unlock();
        }
    }
}
