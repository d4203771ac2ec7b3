/*
 * Serves the stored secondary partner parameters and falls back to a freshly built default object
 * when the table holds no row. The single enum constant owns one ReentrantLock and one DAO built
 * on the shared DbHelper. Every public method takes that lock, calls the DAO and releases the lock
 * in finally, so calls through this manager never overlap and an exception from the DAO cannot
 * leave the lock held. get returns the first row or the defaults, getAll returns the rows or null,
 * and update writes the given values into every row.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;

import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DbPartnerParams2ndManager {

    /**
     * The sole constant: the lock and the DAO below are created once, when the enum is
     * initialised, and DbHelper.getInstance() is called at that moment.
     */
    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private DbPartnerParams2ndDao mDao = new DbPartnerParams2ndDao(DbHelper.getInstance());

    public PartnerParams2nd get() {
        mLock.lock();
        try {
            List<PartnerParams2nd> list = mDao.getAll();
            // Only the first row is used. The defaults built for a null or empty result are
            // returned without being stored, so two calls on an empty table give two separate
            // objects and changes to either are not saved.
            return list != null && list.size() > 0 ? list.get(0) : initPartnerParams2nd();
        } finally {
            mLock.unlock();
        }
    }

    public List<PartnerParams2nd> getAll(){
        mLock.lock();
        try {
            List<PartnerParams2nd> list = mDao.getAll();
            // An empty list is turned into null, so callers must test for null rather than for an
            // empty list.
            return list != null && list.size() > 0 ? list : null;
        } finally {
            mLock.unlock();
        }
    }


    public int update(ContentValues values) {
        mLock.lock();
        try {
            // The where clause and its arguments are both null, so the values go into every row;
            // the DAO's int result is passed back unchanged.
            return mDao.update(values, null, null);
        } finally {
            mLock.unlock();
        }
    }


    /**
     * Builds the in-memory defaults. Lighting and sound sensitivity are 100. Interval trigger and
     * interval shoot both use interval 10, manner 1, time 30, count 10 and exposure "1", and both
     * set the front indicator flag to 1. Interval shoot mode is 3 and bulb duration is 30. Most of
     * the remaining fields are 0 or false.
     */
    private PartnerParams2nd initPartnerParams2nd() {

        PartnerParams2nd partnerParams2nd = new PartnerParams2nd();

        /*存储灯光触发的参数*/
        partnerParams2nd.setLightingSensibility(100);
        partnerParams2nd.setLightingDelay(0);
        partnerParams2nd.setLightingMode(0);

        /*存储激光触发的参数*/
        partnerParams2nd.setLaserTriggerMode(0);
        partnerParams2nd.setLaserDelay(0);

        /*定时触发-设置频率*/
        partnerParams2nd.setIntervalTriggerInterval(10);
        /*存储定时触发的参数*/
        partnerParams2nd.setIntervalTriggerManner(1);
        partnerParams2nd.setIntervalTriggerTime(30);
        partnerParams2nd.setIntervalTriggerCount(10);
        partnerParams2nd.setIntervalTriggerMode(0);
        partnerParams2nd.setIntervalTriggerDelay(0);
        partnerParams2nd.setIntervalTriggerExposure("1");
        //定时触发-关闭前置灯
        partnerParams2nd.setIntervalTriggerDisableFrontIndicator(1);

        /*定时拍摄-设置频率*/
        partnerParams2nd.setIntervalShootInterval(10);
        /*存储定时拍摄参数*/
        partnerParams2nd.setIntervalShootManner(1);
        partnerParams2nd.setIntervalShootTime(30);
        partnerParams2nd.setIntervalShootCount(10);
        partnerParams2nd.setIntervalShootMode(3);
        partnerParams2nd.setIntervalShootDelay(0);
        partnerParams2nd.setIntervalShootBulbTime(0);
        partnerParams2nd.setInterval_shoot_exposure_time("1");

        // Gradual change is off. Its count 60, time 5, start 0.2f and end 5.0f are still filled,
        // so the object carries values for these fields while gradual change stays off.
        partnerParams2nd.setIntervalShootGradual(false);
        partnerParams2nd.setIntervalShootGradualInterval(0);
        partnerParams2nd.setIntervalShootGradualManner(1);
        partnerParams2nd.setIntervalShootGradualCount(60);
        partnerParams2nd.setIntervalShootGradualTime(5);
        partnerParams2nd.setIntervalShootGradualMode(0);
        partnerParams2nd.setIntervalShootGradualStart(0.2f);
        partnerParams2nd.setIntervalShootGradualEnd(5.0f);
        //定时拍摄-关闭前置灯
        partnerParams2nd.setIntervalShootDisableFrontIndicator(1);

        /*声控配置的默认参数*/
        partnerParams2nd.setSoundOutputMode(0);
        partnerParams2nd.setSoundFrameMode(1);
        partnerParams2nd.setSoundDelay(0);
        partnerParams2nd.setSoundSensibility(100);

        /*存储实时取景配置的参数*/
        partnerParams2nd.setLiveviewSupportLine(0);
        partnerParams2nd.setLiveviewDelay(0);
        partnerParams2nd.setLiveviewPhotoBack(0);

        /*存储导频配置的参数*/
        partnerParams2nd.setRadioOutputMode(0);
        partnerParams2nd.setBulbDuration(30);
        partnerParams2nd.setPushBack(0);
        partnerParams2nd.setSyncTime(0);
        partnerParams2nd.setRadioDelay(0);
        partnerParams2nd.setTakePhotoTriggerRadio(false);
        return partnerParams2nd;
    }

}
