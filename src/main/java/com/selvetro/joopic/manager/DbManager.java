/*
 * Shares one writable SQLite database among callers through reference counting, and looks up a
 * stored address for a given time. openDatabase and closeDatabase must be paired: the first open
 * fetches the database from DbHelper, and the close that brings the count back to zero closes it.
 * Both are synchronized on the instance, so the counter and the database field change together.
 * getPicAddressFromLocal writes its answer into a caller-supplied AddressResult rather than
 * returning it.
 */
package com.selvetro.joopic.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbLocationManager;
import com.selvetro.joopic.db.beans.LocationBean;
import com.selvetro.joopic.manager.support.DbHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private static final MyLogger log = MyLogger.getLogger(DbManager.class.getSimpleName());
    private static SQLiteOpenHelper mDatabaseHelper;

    private SQLiteDatabase mDatabase;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DbManager instance;

    public static synchronized void initializeInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                    mDatabaseHelper = DbHelper.getInstance();
                }
            }

        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            initializeInstance();
        }
        return instance;
    }

    /**
     * The warning uses the count before incrementing, so it first appears on the fourth unclosed
     * open (count 3). The second check fetches the database again if the held one is null or has
     * been closed while the count stayed above zero.
     */
    public synchronized SQLiteDatabase openDatabase() {
        int cnt = mOpenCounter.get();
        if (cnt > 2) {
            log.i("open data base " + cnt + " times!! call closeDatabase() after used!");
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }


    /**
     * Example: count 1 becomes 0 and closes the database; count 0 becomes -1, closes nothing and
     * logs the mismatch.
     */
    public synchronized void closeDatabase() {
        int cnt = mOpenCounter.get();
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
        if (cnt <= 0) {
            log.i("open close mismatch! close times is more than open times");
        }
    }

    public void getPicAddressFromLocal(long time, AddressResult result) {
        //从本地数据库查询
        Log.i("DbManager", "   get local:starttime <=? and endtime >=?" + String.valueOf(time) + "  " + String.valueOf(time));
        DbLocationManager.INSTANCE.getAll();
        // Picks the row whose time span contains time, that is starttime <= time <= endtime; both
        // placeholders get the same value.
        LocationBean filteredDataBase = DbLocationManager.INSTANCE.get("starttime <=? and endtime >=?", new String[]{String.valueOf(time), String.valueOf(time)});
        if (filteredDataBase != null) {
            result.formatted_address = filteredDataBase.getLocation();
            result.latitude = filteredDataBase.getLatitude();
            result.longitude = filteredDataBase.getLongitude();
            LogUtil.e("位置", "数据库中有此时间段的位置信息.....");
        } else {
            // All three fields are cleared so that values from an earlier lookup are not left in a
            // reused result; city is not touched either way.
            result.formatted_address = null;
            result.latitude = null;
            result.longitude = null;
            LogUtil.e("位置", "数据库中没有此时间段的位置信息.....");
        }
    }

    public static class AddressResult {
        /**
         * One shared instance: every caller of getInstance gets the same object, so each lookup
         * overwrites fields that another caller may still read.
         */
        private static AddressResult result = new AddressResult();

        public static AddressResult getInstance() {
            return result;
        }

        private AddressResult(){}

        public String formatted_address;
        public String latitude;
        public String longitude;
        public String city;
    }
}
