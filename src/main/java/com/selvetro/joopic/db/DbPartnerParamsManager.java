/*
 * Gives lock-guarded access to the partner_params table through DbPartnerParamsDao. get reads the
 * first row, replace stores a whole bean, and update writes raw values into every row. All three
 * methods hold the same ReentrantLock, which this enum constant shares with every caller.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbPartnerParamsManager {

    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbPartnerParamsDao mDao = new DbPartnerParamsDao(DbHelper.getInstance());

    public PartnerParams get() {
        mLock.lock();
        try {
            List<PartnerParams> list = mDao.getAll();
            // Gives null when the table is empty; unlike the secondary-parameters manager, no
            // defaults are built. This line relies on getAll returning a list and never null.
            return list.size() > 0 ? list.get(0) : null;
        } finally {
            mLock.unlock();
        }
    }

    public void replace(PartnerParams params) {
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

}
