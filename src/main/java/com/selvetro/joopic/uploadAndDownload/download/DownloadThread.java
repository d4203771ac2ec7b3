/*
 * Runnable that repeatedly claims the highest-priority download row whose task_type equals the
 * constructor's type and whose status is 4, marks it status 5, and passes its url and joined
 * target path to DownloadHelper.downloadWithHttpUrlConnection. Rows are read either through
 * DownloadProvider via the ContentResolver or directly from DbDownloadManager's database, chosen
 * by AppContext.mUseContentProvider. The loop sleeps between tasks and ends when no matching row
 * remains or when setRun(false) is called. Claiming is serialized across all instances by locking
 * on the DownloadThread class.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;

public class DownloadThread implements Runnable {
    private MyLogger mLogger = MyLogger.getLogger(DownloadThread.class.getSimpleName());
    /**
     * Columns fetched for a claimed task; allow_mobile is read with getColumnIndexOrThrow, so it
     * must be in this list.
     */
    private static final String[] PROJECTIONS = new String[]{
            DownloadProvider.COLUMN_URL,
            DownloadProvider.COLUMN_FILE_PATH,
            DownloadProvider.COLUMN_FILE_NAME,
            DownloadProvider.COLUMN_BREAK_POINT,
            DownloadProvider.COLUMN_ALLOW_MOBILE,
            DownloadProvider.COLUMN_STOP_REASON
    };
    /**
     * Binds task_type then status 4, matching the order of the two placeholders in both queries in
     * getTaskFromDb.
     */
    private String[] SELECTION_ARGS;
    /**
     * Pause in milliseconds after each iteration of run, including the last one.
     */
    private int mWaitTime = 1000;//轮询
    /**
     * Volatile so that setRun(false) from another thread is seen at the next loop check.
     */
    private volatile boolean mRun = true;
    private int mDownloadType;

    public DownloadThread(int downloadType) {
        mDownloadType = downloadType;
        // For example downloadType 2 gives {"2", "4"}.
        SELECTION_ARGS = new String[]{String.valueOf(mDownloadType), String.valueOf(4)};
    }

    public boolean isRun() {
        return mRun;
    }

    public void setRun(boolean run) {
        mRun = run;
    }

    @Override
    public void run() {
        while (mRun) {
            try {
                Bundle bundle = getTaskFromDb();
                // No matching row ends the loop; the finally block and one sleep still run before
                // the while check exits.
                if (bundle == null) {
                    mRun = false;
                    mLogger.e("没有任务,线程终止!");
                } else {
                    String url = bundle.getString("url");
                    int mobile = bundle.getInt("use_mobile");
                    String filePath = bundle.getString("file_path");
                    String fileName = bundle.getString("file_name");

                    // Normalizes the join so exactly one slash separates the parts, e.g.
                    // "/sdcard/dl/" and "/a.jpg" become "/sdcard/dl/a.jpg".
                    if (filePath != null && filePath.endsWith("/")) {
                        filePath = filePath.substring(0, filePath.length() - 1);
                    }
                    if (fileName != null && fileName.startsWith("/")) {
                        fileName = fileName.substring(1);
                    }

                    String desFile = filePath + "/" + fileName;
                    // The row's allow_mobile value is passed on as true only when it equals 1.
                    DownloadHelper.downloadWithHttpUrlConnection(url, desFile, true,
                            mobile == 1, mDownloadType);

                    // 类型为 -1 时只执行一个任务,不再轮询
                    if (mDownloadType == -1) {
                        return;
                    }
                }
            } finally {
                // On the direct path getTaskFromDb opens the database without releasing it, so it
                // is released here once per iteration, including after the return for type -1 and
                // when no task was found.
                if (!AppContext.mUseContentProvider)
                    DbDownloadManager.getInstance().closeDatabase();
            }
            SystemClock.sleep(mWaitTime);
        }
    }

    private Bundle getTaskFromDb() {
        // The class lock keeps two threads from reading the same status-4 row before either has
        // marked it 5.
        synchronized (DownloadThread.class) {
            if (AppContext.mUseContentProvider) {
                Cursor cursor = null;
                try {
                    ContentResolver contentResolver = AppContext.context.getContentResolver();
                    cursor = contentResolver.query(DownloadProvider.DOWNLOAD_URI, PROJECTIONS,
                            "task_type=? AND (status=?)", SELECTION_ARGS, "priority desc");
                    if (cursor != null && cursor.moveToNext()) {
                        String url = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_URL));
                        int mobile = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadProvider.COLUMN_ALLOW_MOBILE));
                        String filePath = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_FILE_PATH));
                        String fileName = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_FILE_NAME));
                        Bundle bundle = new Bundle();
                        bundle.putInt("use_mobile", mobile);
                        bundle.putString("url", url);
                        bundle.putString("file_path", filePath);
                        bundle.putString("file_name", fileName);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DownloadProvider.COLUMN_STATUS, 5);
                        // Marks every row with this url as status 5, whatever its task_type; going
                        // through the provider also stamps last_modify.
                        contentResolver.update(DownloadProvider.DOWNLOAD_URI, contentValues,
                                "url=?", new String[]{url});
                        return bundle;
                    }
                    // Null tells run that no task is waiting.
                    return null;
                } finally {
                    if (cursor != null) cursor.close();
                }
            }

            Cursor cursor = null;
            try {
                SQLiteDatabase database = DbDownloadManager.getInstance().openDatabase();
                cursor = database.query("download_tasks", PROJECTIONS, DownloadProvider.COLUMN_TASK_TYPE + "=?" +
                                " AND " + DownloadProvider.COLUMN_STATUS + "=?",
                        SELECTION_ARGS, null, null, "priority desc");

                if (cursor != null && cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_URL));
                    int mobile = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadProvider.COLUMN_ALLOW_MOBILE));
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_FILE_PATH));
                    String fileName = cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_FILE_NAME));
                    Bundle bundle = new Bundle();
                    bundle.putInt("use_mobile", mobile);
                    bundle.putString("url", url);
                    bundle.putString("file_path", filePath);
                    bundle.putString("file_name", fileName);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DownloadProvider.COLUMN_STATUS, 5);
                    // Same claim as the provider path, but written directly, so last_modify is not
                    // refreshed here.
                    database.update("download_tasks", contentValues, "url=?", new String[]{url});
                    return bundle;
                }
                return null;
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }
}
