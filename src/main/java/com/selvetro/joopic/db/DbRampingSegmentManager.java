/*
 * Reads and writes ramping segment rows under one shared ReentrantLock. The bean-based update and
 * create copy the same six fields of RampingSegmentBean into ContentValues under the table's
 * column names. update targets the row whose _id equals the bean's id, and create inserts a new
 * row. getAll returns null rather than an empty list.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.manager.support.DbHelper;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbRampingSegmentManager {

    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbRampingSegmentDao mDao = new DbRampingSegmentDao(DbHelper.getInstance());

    public ArrayList<RampingSegmentBean> getAll(){
        mLock.lock();
        try {
            // The DAO is the raw type, so this assignment is unchecked. The list holds whatever
            // parseCursorToBean produced for each row.
            ArrayList<RampingSegmentBean> list = mDao.getAll();
            return list != null && list.size() > 0 ? list : null;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * This method takes no lock itself; the three-argument update it calls does, so the values are
     * built outside the lock. For a bean with id 7, the where clause is "_id = 7" and the
     * selection arguments are null.
     */
    public int update(RampingSegmentBean bean){
        ContentValues contentValues = new ContentValues();
        // These six column names must stay in step with the ones create writes.
        contentValues.put("custom_index", bean.getIndex());
        contentValues.put("count", bean.getCount());
        contentValues.put("segment_name",bean.getName());
        contentValues.put("rampingType",bean.getRampingMode());
        contentValues.put("bulbStartTime",bean.getBulbStartTime());
        contentValues.put("bulbEndTime",bean.getBulbEndTime());
        return update(contentValues, "_id = " +bean.getId(), null);
    }

    public int update(ContentValues values,String whereClause,String[] selectionArgs){
        mLock.lock();
        try {
            return mDao.update(values,whereClause,selectionArgs);
        } finally {
            mLock.unlock();
        }
    }

    public int delete(String whereClause, String[] whereArgs) {
        mLock.lock();
        try {
            return mDao.delete(whereClause, whereArgs);
        } finally {
            mLock.unlock();
        }
    }


    /**
     * Unlike update, this method builds the values inside the lock. No _id is put into them, and
     * the DAO's long result is returned.
     */
    public long create(RampingSegmentBean bean) {

        mLock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("custom_index", bean.getIndex());
            values.put("count", bean.getCount());
            values.put("segment_name",bean.getName());
            values.put("rampingType",bean.getRampingMode());
            values.put("bulbStartTime",bean.getBulbStartTime());
            values.put("bulbEndTime",bean.getBulbEndTime());
            return mDao.create(values);
        }finally {
            mLock.unlock();
        }
    }

}
