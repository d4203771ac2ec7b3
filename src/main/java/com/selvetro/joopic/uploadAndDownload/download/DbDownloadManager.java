/*
 * Process-wide singleton that hands out one shared writable database from DbDownloadHelper and
 * counts calls to openDatabase and closeDatabase. openDatabase fetches the handle again when the
 * count reaches 1, or when the cached handle is null or closed. closeDatabase only lowers the
 * count and logs a mismatch; it never closes the database.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.Util.MyLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class DbDownloadManager {
    private static MyLogger log = MyLogger.getLogger(DbDownloadManager.class.getSimpleName());
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase  mDatabase;
    private static DbDownloadManager instance;

    /**
     * The helper is static and is built once, together with the instance, so every caller shares
     * one DbDownloadHelper.
     */
    public static synchronized void initializeInstance() {
        if (instance == null) {
            synchronized(DbDownloadManager.class) {
                if(instance == null) {
                    instance = new DbDownloadManager();
                    mDatabaseHelper = new DbDownloadHelper();
                }
            }
        }
    }

    public static synchronized DbDownloadManager getInstance() {
        if (instance == null) {
            initializeInstance();
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }

        if(mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // The count is read before the decrement, so the log only fires when it was already
        // negative. For example, one extra close goes from 0 to -1 with no log, and a second goes
        // from -1 to -2 and logs.
        int cnt = mOpenCounter.get();
        if(mOpenCounter.decrementAndGet() == 0) {
        }
        if(cnt<0){
            log.i("open close mismatch! close times is more than open times");
        }
    }

}
