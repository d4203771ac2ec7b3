/*
 * Serves the download_tasks and upload_tasks tables of the database handed out by
 * DbDownloadManager through a ContentProvider, routing each URI through a static UriMatcher to the
 * matching table. Insert on the download URI deduplicates by url, file name and file path: a new
 * task is inserted after the table is trimmed, while an existing row is rewritten in place
 * according to its stored status. The write methods pair
 * DbDownloadManager.getInstance().openDatabase() with closeDatabase(). Inserts and download
 * updates stamp last_modify in seconds so that trimDatabase can remove the oldest rows first.
 * bulkInsert runs repeated insert calls inside one transaction.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;

import java.io.File;

public class DownloadProvider extends ContentProvider {
    private static MyLogger sLogger = MyLogger.getLogger(DownloadProvider.class.getSimpleName());
    /**
     * 列名
     */
    public static final String[] COLUMNS = {
            DownloadProvider.COLUMN_URL, DownloadProvider.COLUMN_ALLOW_MOBILE, DownloadProvider.COLUMN_PRIORITY,
            DownloadProvider.COLUMN_TASK_TYPE, DownloadProvider.COLUMN_BREAK_POINT, DownloadProvider.COLUMN_DESCRIPTION,
            DownloadProvider.COLUMN_FILE_PATH, DownloadProvider.COLUMN_FILE_NAME, DownloadProvider.COLUMN_TOTAL_SIZE,
            DownloadProvider.COLUMN_STOP_REASON, DownloadProvider.COLUMN_THREAD_STRATEGY,
            DownloadProvider.COLUMN_STATUS
    };

    // download table
    public static final String COLUMN_INDEX = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_ALLOW_MOBILE = "allow_mobile";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_TASK_TYPE = "task_type";
    public static final String COLUMN_BREAK_POINT = "break_point";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_FILE_PATH = "des_file_path";
    public static final String COLUMN_FILE_NAME = "des_file_name";
    /**
     * Unix time in seconds, written by insert and by update on the download URI; trimDatabase
     * sorts on it ascending so the least recently touched rows are removed first.
     */
    public static final String COLUMN_LAST_MODIFY = "last_modify";
    /**
     * A row whose value here is 1 is skipped by trimDatabase and never removed for size.
     */
    public static final String COLUMN_KEEP_RECORD = "keep_record";
    public static final String COLUMN_TOTAL_SIZE = "total_size";
    public static final String COLUMN_CURRENT_SIZE = "current_size";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STOP_REASON = "stop_reason";
    public static final String COLUMN_THREAD_STRATEGY = "thread_strategy";

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Codes returned by sURIMatcher; they only need to differ from each other and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int MY_DB = 0x02e4;
    private static final int MY_DOWNLOADS = 0x00cd;
    private static final int MY_UPLOADS = 0x0270;
    /**
     * The path after the authority must equal the pattern registered for MY_DOWNLOADS (and
     * UPLOAD_URI the one for MY_UPLOADS), otherwise match() returns NO_MATCH and every method
     * throws.
     */
    public static final Uri DOWNLOAD_URI = Uri.parse("content://" + "com.selvetro.joopic.DownloadProvider" + "/" + "download_info" + "/" + "download_tasks");
    public static final Uri UPLOAD_URI = Uri.parse("content://" + "com.selvetro.joopic.DownloadProvider" + "/" + "download_info" + "/" + "upload_tasks");

    static {
        sURIMatcher.addURI("com.selvetro.joopic.DownloadProvider", "download_info", MY_DB);
        sURIMatcher.addURI("com.selvetro.joopic.DownloadProvider", "download_info/download_tasks", MY_DOWNLOADS);
        sURIMatcher.addURI("com.selvetro.joopic.DownloadProvider", "download_info/upload_tasks", MY_UPLOADS);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call fetches the database from DbDownloadManager when it
        // runs.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unregistered URI throws; the bare "download_info" path matches MY_DB, which no branch
        // handles, so the method returns a null cursor for it.
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Cursor cursor = null;
        if (match == MY_DOWNLOADS) {
            SQLiteDatabase database = null;
            try {
                database = DbDownloadManager.getInstance().openDatabase();
                // Caller arguments go straight to SQLiteDatabase.query with no grouping or having
                // clause, so column names in the selection must match the COLUMN_ constants.
                cursor = database.query("download_tasks", projection, selection,
                        selectionArgs, null, null, sortOrder);
            } finally {
            }
        } else if (match == MY_UPLOADS) {
            SQLiteDatabase db = null;
            try {
                db = DbDownloadManager.getInstance().openDatabase();
                cursor = db.query("upload_tasks", projection, selection, selectionArgs,
                        null, null, sortOrder);
            } finally {
            }
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Uri mUri = null;
        if (match == MY_DOWNLOADS) {
            SQLiteDatabase database = null;
            Cursor oldInfo = null;
            try {
                database = DbDownloadManager.getInstance().openDatabase();
                String url = values.getAsString("url");
                String filePath = values.getAsString("des_file_path");
                String fileName = values.getAsString("des_file_name");
                values.getAsInteger("task_type");
                Integer strategy = values.getAsInteger("thread_strategy");
                // Looks for a task with the same url, file name and path; only the first matching
                // row is used below.
                oldInfo = database.rawQuery("select status,_id from download_tasks where url=?" +
                                " AND des_file_name=? AND des_file_path=?",
                        new String[]{url, fileName, filePath});
                // Runs before any write, so a bad strategy throws and the finally block still
                // closes the cursor and releases the database. Example: strategy 3 throws
                // IllegalArgumentException and nothing is stored.
                checkStrategy(strategy);
                // No matching row, so this is a new task and is inserted as given.
                if (oldInfo == null || !oldInfo.moveToNext()) {
                    // trimDatabase goes through the ContentResolver, so it re-enters this
                    // provider's query and delete before the new row is added.
                    trimDatabase();
                    // Milliseconds divided down to whole seconds, e.g. 5999 ms becomes 5.
                    long last_modify = System.currentTimeMillis() / 1000L;
                    values.put(COLUMN_LAST_MODIFY, last_modify);
                    long rowID = database.insert("download_tasks", null, values);
                    // SQLiteDatabase.insert returns -1 on failure, in which case the caller gets
                    // null and no change is announced.
                    if (rowID == -1L) return null;
                    mUri = ContentUris.withAppendedId(DOWNLOAD_URI, rowID);
                    if (getContext() != null)
                        getContext().getContentResolver().notifyChange(mUri, null);
                    return mUri;
                }

                // Status and _id come from the first row found by the lookup above.
                int status = oldInfo.getInt(oldInfo.getColumnIndexOrThrow(COLUMN_STATUS));
                int dbId = oldInfo.getInt(oldInfo.getColumnIndexOrThrow(COLUMN_INDEX));

                // Path and name are joined with no separator, so the existence check needs
                // filePath to end with "/": "/sdcard/dl/" + "a.jpg" gives "/sdcard/dl/a.jpg",
                // while "/sdcard/dl" + "a.jpg" gives "/sdcard/dla.jpg".
                String filePathName = filePath + fileName;
                File f = new File(filePathName);

                sLogger.e("path--->" + filePathName + ";" + status);

                // For status 1 the row is reset only when the file is gone; if the file exists
                // nothing is written and the method ends with a null return.
                if (status == 1) {

                    if (!f.exists()) {
                        // Putting the existing _id makes replace() overwrite that row instead of
                        // adding one; SQLite REPLACE deletes the old row and inserts these values,
                        // so columns absent from values fall back to their defaults.
                        values.put(COLUMN_INDEX, dbId);
                        long last_modify = System.currentTimeMillis() / 1000L;
                        values.put(COLUMN_LAST_MODIFY, last_modify);

                        // Resets the task to status 4 with stop reason 0, the same values used for
                        // statuses 2 and 6.
                        values.put(COLUMN_STATUS, 4);
                        values.put(COLUMN_STOP_REASON, 0);
                        database.replace("download_tasks", null, values);
                    } else {
                        sLogger.e("insert--->任务已存在--->任务已经完成");
                    }
                } else if (status == 2) {
                    // Status 2 is always reset to status 4 whether or not the file exists; no URI
                    // is returned.
                    values.put(COLUMN_INDEX, dbId);
                    long last_modify = System.currentTimeMillis() / 1000L;
                    values.put(COLUMN_LAST_MODIFY, last_modify);

                    values.put(COLUMN_STATUS, 4);
                    values.put(COLUMN_STOP_REASON, 0);
                    database.replace("download_tasks", null, values);
                } else if (status == 4) {
                    // Status 4 keeps whatever status the caller passed in values, and this is the
                    // only branch for an existing row that notifies observers and returns a URI.
                    values.put(COLUMN_INDEX, dbId);
                    long last_modify = System.currentTimeMillis() / 1000L;
                    values.put(COLUMN_LAST_MODIFY, last_modify);
                    long rowID = database.replace("download_tasks",
                            null, values);
                    if (rowID != -1L) {
                        Uri latestUri = ContentUris.withAppendedId(DOWNLOAD_URI, rowID);
                        if (getContext() != null)
                            getContext().getContentResolver().notifyChange(latestUri, null);
                        return latestUri;
                    }
                    // replace() failed with -1, so mUri is still null here.
                    return mUri;
                } else if (status == 6) {
                    // Status 6 is reset like status 2. Any other stored status writes nothing and
                    // the method returns null.
                    values.put(COLUMN_INDEX, dbId);
                    long last_modify = System.currentTimeMillis() / 1000L;
                    values.put(COLUMN_LAST_MODIFY, last_modify);

                    values.put(COLUMN_STATUS, 4);
                    values.put(COLUMN_STOP_REASON, 0);
                    database.replace("download_tasks", null, values);
                }
            } finally {
                // Runs on every exit from the download branch, including the early returns and an
                // exception from checkStrategy.
                if (oldInfo != null) oldInfo.close();
                if (database != null) DbDownloadManager.getInstance().closeDatabase();
            }
        } else if (match == MY_UPLOADS) {
            // Upload duplicates are detected by url, or by jetag when url is null or empty.
            String url = values.getAsString("url");
            String jetag = values.getAsString("jetag");
            sLogger.e("url---->" + url);
            Cursor cursor = null;
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            try {
                if (TextUtils.isEmpty(url)) {
                    cursor = db.query("upload_tasks", new String[]{"jetag"}, "jetag = ?",
                            new String[]{jetag}, null, null, null);
                } else {
                    cursor = db.query("upload_tasks", new String[]{"url"}, "url = ?",
                            new String[]{url}, null, null, null);
                }
                // A duplicate upload returns null after releasing the database; the finally block
                // below closes the cursor as well.
                if (cursor != null && cursor.getCount() > 0) {
                    sLogger.e("上传任务已存在...");
                    cursor.close();
                    DbDownloadManager.getInstance().closeDatabase();
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Runs only when no duplicate was found; a -1 result leaves mUri null.
            long rowID = db.insert("upload_tasks", null, values);
            DbDownloadManager.getInstance().closeDatabase();
            if (rowID != -1L) mUri = ContentUris.withAppendedId(UPLOAD_URI, rowID);
        }
        return mUri;
    }

    /**
     * Only thread strategy 1 or 2 is accepted; any other value is logged and rejected.
     */
    private void checkStrategy(int strategy) {
        if (strategy != 1 && strategy != 2) {
            sLogger.e("Illegal thread strategy with code " + strategy);
            throw new IllegalArgumentException("Illegal thread strategy with code "
                    + strategy);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Selection is passed through unchanged; a null selection makes SQLiteDatabase.delete
        // remove every row of the chosen table.
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int count = 0;
        if (match == MY_DOWNLOADS) {
            SQLiteDatabase db = null;
            try {
                db = DbDownloadManager.getInstance().openDatabase();
                count = db.delete("download_tasks", selection, selectionArgs);
            } finally {
                if (db != null) DbDownloadManager.getInstance().closeDatabase();
            }
        } else if (match == MY_UPLOADS) {
            SQLiteDatabase db = null;
            try {
                db = DbDownloadManager.getInstance().openDatabase();
                count = db.delete("upload_tasks", selection, selectionArgs);
            } finally {
                if (db != null) DbDownloadManager.getInstance().closeDatabase();
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int updateCount = 0;
        if (match == MY_DOWNLOADS) {
            SQLiteDatabase db = null;
            try {
                db = DbDownloadManager.getInstance().openDatabase();
                // Adds last_modify to the caller's ContentValues object, so every download update
                // refreshes the row's trimming age; upload updates are not stamped.
                long last_modify = System.currentTimeMillis() / 1000L;
                values.put(COLUMN_LAST_MODIFY, last_modify);
                updateCount = db.update("download_tasks", values, selection, selectionArgs);
            } finally {
                if (db != null) DbDownloadManager.getInstance().closeDatabase();
            }
        } else if (match == MY_UPLOADS) {
            SQLiteDatabase db = null;
            try {
                db = DbDownloadManager.getInstance().openDatabase();
                updateCount = db.update("upload_tasks", values, selection, selectionArgs);
                sLogger.e("上传任务更新情况:" + updateCount);
            } finally {
                if (db != null) DbDownloadManager.getInstance().closeDatabase();
            }
        }
        return updateCount;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The transaction is opened on this database before insert is called once per element, so
        // the inserts are committed together.
        SQLiteDatabase database = DbDownloadManager.getInstance().openDatabase();
        int numValues;
        database.beginTransaction();
        try {
            numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                insert(uri, values[i]);
            }
            // Reached only if no insert threw; otherwise endTransaction rolls the batch back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            DbDownloadManager.getInstance().closeDatabase();
        }
        // Returns values.length, counting elements whose insert returned null as a duplicate or
        // failure.
        return numValues;
    }
    /**
     * 数据库中存储TRIM_THRESHOLD = 2000条数据,超出的默认删除一部分
     */
    private final static int TRIM_THRESHOLD = 2000;

    /**
     * Reads all download rows oldest first through the resolver and walks from the oldest while
     * the excess over TRIM_THRESHOLD is positive. Example: 2003 rows give delete = 3, so the three
     * oldest rows are visited and each one without keep_record 1 is deleted. Protected rows still
     * use up one of the three, and deleting by url removes every row sharing that url.
     */
    private void trimDatabase() {
        ContentResolver contentResolver = AppContext.context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadProvider.DOWNLOAD_URI,
                    new String[]{COLUMN_URL, COLUMN_KEEP_RECORD}
                    , null, null, COLUMN_LAST_MODIFY + " asc");

            // Without a cursor nothing is trimmed.
            if (cursor == null)
                return;

            // An empty table skips trimming; with 2000 rows or fewer, delete is zero or negative
            // and the loop body never runs.
            if (cursor.moveToNext()) {
                int delete = cursor.getCount() - TRIM_THRESHOLD;
                int url_columnIndex = cursor.getColumnIndexOrThrow(COLUMN_URL);
                int keep_record_columnIndex = cursor.getColumnIndexOrThrow(COLUMN_KEEP_RECORD);
                while (delete > 0) {
                    String url = cursor.getString(url_columnIndex);
                    int keep_record = cursor.getInt(keep_record_columnIndex);

                    // keep_record 为 1 的记录不删除
                    if (keep_record != 1)
                        contentResolver.delete(DownloadProvider.DOWNLOAD_URI, COLUMN_URL + " =? ",
                                new String[]{url});
                    // Stops at the end of the cursor even if the excess was not reached.
                    if (!cursor.moveToNext()){
                        break;
                    }
                    delete--;
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
