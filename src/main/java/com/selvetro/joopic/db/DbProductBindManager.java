/*
 * Serialises all access to the product_info table. Each method takes one shared ReentrantLock,
 * forwards its arguments to DbProductBindDao and unlocks in finally, so a failing DAO call still
 * releases the lock. Unlike the single-row managers, this one supports filtered reads and filtered
 * deletes alongside whole-table reads, updates and deletes, and it returns the DAO's results
 * unchanged.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbProductBindManager {

    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbProductBindDao mDao = new DbProductBindDao(DbHelper.getInstance());

    public List<ProductBindBean> get(String selection, String[] selectionValues) {
        mLock.lock();
        try {
            // Passes the selection and its values to the DAO untouched and returns the DAO's list
            // as is, with no null-to-empty conversion.
            return mDao.get(selection, selectionValues);
        } finally {
            mLock.unlock();
        }
    }

    public List<ProductBindBean> getAll() {
        mLock.lock();
        try {
            return mDao.getAll();
        } finally {
            mLock.unlock();
        }
    }

    public long replace(ProductBindBean params) {
        mLock.lock();
        try {
            // Returns the DAO's long result for the replace.
            return mDao.replace(params);
        } finally {
            mLock.unlock();
        }
    }

    public void update(ContentValues values) {
        mLock.lock();
        try {
            // The null where clause sends the values to every row of the table.
            mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }

    public void deleteAll() {
        mLock.lock();
        try {
            mDao.deleteAll();
        } finally {
            mLock.unlock();
        }
    }

    public int delete(String whereClause, String[] selectionValues) {
        mLock.lock();
        try {
            // Returns the DAO's int result; the where clause and its values reach the DAO
            // unchanged.
            return mDao.delete(whereClause,selectionValues);
        } finally {
            mLock.unlock();
        }
    }

}
