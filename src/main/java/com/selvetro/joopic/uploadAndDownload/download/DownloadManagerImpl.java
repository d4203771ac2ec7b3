/*
 * Keeps an in-memory list of download requests alongside a persistent task table, which is reached
 * through a content provider or a direct SQLite database depending on
 * AppContext.mUseContentProvider. A lazily created singleton reloads table rows when it is
 * constructed and re-adds them to the list. enqueue writes a row and then adds the request, and
 * addTask hands requests that are neither waiting nor paused to DownloadDispatcher by task type
 * and thread strategy. Cancel and pause methods first update or delete rows, then disconnect any
 * stored HttpURLConnection and drop matching requests from the list. Priority helpers read the
 * highest and lowest priority per task type so a task can be placed ahead of others.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerImpl {

    /**
     * Status codes compared with Request.getStatus() in addTask and cancelTaskForMobile; the
     * database writes further down put bare numbers into the status column rather than these
     * names.
     */
    public static final int NONE = 0;
    /**
     * 等待下载
     */
    public static final int WAITING = 1;
    /**
     * 正在下载
     */
    public static final int DOWNLOADING = 2;
    /**
     * 暂停
     */
    public static final int PAUSE = 3;
    /**
     * 下载完毕
     */
    public static final int FINISH = 4;
    /**
     * 下载出错
     */
    public static final int ERROR = 5;
    /**
     * Static flag touched only through isStop and setStop; no other method in this class reads it.
     */
    private static boolean sStop = false;
    private static DownloadManagerImpl mInstance;
    /**
     * Static list shared by the singleton and every static method. Most lookups match entries by
     * URL, but getTask matches with Request.equals. It is a plain ArrayList with no locking, and
     * the threads started below run alongside the callers.
     */
    private static ArrayList<Request> mRequests = new ArrayList<Request>();
    private static MyLogger sLogger = MyLogger.getLogger(DownloadManagerImpl.class.getSimpleName());

    public static boolean isStop() {
        return sStop;
    }

    public static void setStop(boolean bStop) {
        sStop = bStop;
    }

    /**
     * Reached only through getInstance, so the first getInstance call runs the table reload, with
     * its provider update and query, on the calling thread.
     */
    private DownloadManagerImpl() {
        getUnfinishedTasks();
    }

    /**
     * Always goes through the content resolver, whatever mUseContentProvider says. Each matching
     * row is rebuilt into a Request from its url, allow_mobile, thread_strategy, path, name,
     * priority and task_type columns, then passed to addTask.
     */
    private void getUnfinishedTasks() {
        ContentResolver cr = AppContext.context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("status", DownloadManagerImpl.FINISH);
        // The update and the query use the same selection. The new status value 4 still satisfies
        // status != 1, so the query that follows returns the rows just updated.
        cr.update(DownloadProvider.DOWNLOAD_URI, cv, "status!=? AND break_point=?",
                new String[] { String.valueOf(1), String.valueOf(1) });
        Cursor c = cr.query(DownloadProvider.DOWNLOAD_URI, DownloadProvider.COLUMNS,
                "status!=? AND break_point=?",
                new String[] { String.valueOf(1), String.valueOf(1) }, null);
        // The cursor is closed after this branch, once every row has been read.
        if(c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String line = c.getString(c.getColumnIndexOrThrow("url"));
                int allow_mobile = c.getInt(c.getColumnIndexOrThrow("allow_mobile"));
                int thread_strategy = c.getInt(c.getColumnIndexOrThrow("thread_strategy"));
                String des_file_path = c.getString(c.getColumnIndexOrThrow("des_file_path"));
                String des_file_name = c.getString(c.getColumnIndexOrThrow("des_file_name"));
                int priority = c.getInt(c.getColumnIndexOrThrow("priority"));
                int nTaskType = c.getInt(c.getColumnIndexOrThrow("task_type"));
                // The row's status column is never read. The request keeps whatever status its own
                // constructor gives it, and addTask makes its dispatch decision from that.
                Request request = new Request(line, thread_strategy, nTaskType)
                        .setAllowMobile(1 == allow_mobile)
                        .setDesFilepath(des_file_path)
                        .setFileName(des_file_name)
                        .setPriority(priority);
                // addTask skips a request that equals one already in the list, so duplicate rows
                // do not create duplicate list entries.
                addTask(request);
            }
        }
        if (c != null)
            c.close();
    }

    public void pauseTasks() {
    }

    public void resumeTasks() {
    }

    /**
     * Removes only the first request whose URL matches. TextUtils.equals treats two nulls as
     * equal. The database is not touched.
     */
    public void removeTask(String strUrl) {
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (TextUtils.equals(request.getUrl(), strUrl)) {
                mRequests.remove(request);
                break;
            }
        }
    }

    /**
     * Null requests are ignored. A new request is appended and may be dispatched. A request
     * already present only re-triggers the dispatcher when the existing entry has one of two
     * specific statuses.
     */
    public void addTask(Request request) {
        if (request != null) {
            // Matching here uses Request.equals, not the URL comparison used by the other lookups.
            Request task = getTask(request);
            if (task == null) {
                sLogger.e("添加任务到队列中...");
                mRequests.add(request);
                int nStatus = request.getStatus();
                // 只有不是等待下载或者暂停的任务才会被加入到线程池队列中   进行实际的下载
                if (nStatus != DownloadManagerImpl.PAUSE
                        && nStatus != DownloadManagerImpl.WAITING) {
                    int thread_strategy = request.getThreadStrategy();
                    int type = request.getTaskType();
                    // Only the task type and thread strategy reach the dispatcher; the request
                    // object itself is not passed.
                    DownloadDispatcher.execute(type, thread_strategy);
                }
            }
            else {
                sLogger.e("任务已经在队列中,重新添加...");
                //此处需要重置一下队列任务的状态
                int nStatus = task.getStatus();
                // Only an existing entry with status 2 or 6 is reset to FINISH and dispatched
                // again, using the incoming request's type and strategy. For example, if the
                // existing entry is PAUSE (3), nothing changes and nothing is dispatched.
                if (nStatus == 2 || nStatus == 6) {
                    task.setStatus(FINISH);
                    int thread_strategy = request.getThreadStrategy();
                    int type = request.getTaskType();
                    DownloadDispatcher.execute(type, thread_strategy);
                }
            }
        }
    }

    /**
     * nNewStatus is not read. The method removes the first request whose URL matches, by index,
     * and stops.
     */
    public void updateStatus(String strUrl, int nNewStatus) {
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (request != null && TextUtils.equals(request.getUrl(), strUrl)) {
                mRequests.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the list entry equal to the argument, or null. The argument must be non-null because
     * equals is called on it.
     */
    public Request getTask(Request request) {
        Request task = null;
        for (int i = 0; i < mRequests.size(); i++) {
            task = mRequests.get(i);
            if (request.equals(task)) {
                break;
            }
            // Resetting to null after each miss means a full scan with no match returns null
            // rather than the last element; an empty list also returns null.
            task = null;
        }
        return task;
    }

    /**
     * Stores the live connection on the first request with the same URL, so the cancel and pause
     * methods can later disconnect it. With no match the connection is dropped and only a log line
     * is written.
     */
    public static void addHttpConnection(String url, HttpURLConnection connection) {
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (request != null && TextUtils.equals(request.getUrl(), url)) {
                request.setConnection(connection);
                return;
            }
        }
        sLogger.e("添加httpconnection失败,没有对应url!");
    }

    /**
     * Checks for null both outside and inside a lock on the class, so concurrent first calls
     * construct only one instance.
     */
    public static DownloadManagerImpl getInstance() {
        if(mInstance == null) {
            synchronized (DownloadManagerImpl.class) {
                if(mInstance == null) {
                    mInstance = new DownloadManagerImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * The row is written before addTask, so it already exists by the time the dispatcher is
     * triggered.
     */
    public void enqueue(Request request) {
        insertTask(request);
        addTask(request);
    }

    /**
     * The provider branch only inserts. The direct branch also opens and closes the database
     * through DbDownloadManager and starts DownloadService.
     */
    public static void insertTask(Request request) {
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.insert(DownloadProvider.DOWNLOAD_URI, toContentValues(request));
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.insert("download_tasks", null, toContentValues(request));
            DbDownloadManager.getInstance().closeDatabase();
            AppContext.context.startService(new Intent(AppContext.context, DownloadService.class));
        }
    }

    /**
     * Returns null for a null request. status and stop_reason are not written here; allow_mobile
     * and break_point are stored as Boolean values.
     */
    public static ContentValues toContentValues(Request request) {
        if(request == null)
            return null;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("thread_strategy", request.getThreadStrategy());
        contentvalues.put("url", request.getUrl());
        contentvalues.put("allow_mobile", request.isAllowMobile());
        contentvalues.put("priority", request.getPriority());
        contentvalues.put("task_type", request.getTaskType());
        contentvalues.put("break_point", request.isBreakPoint());
        contentvalues.put("description", request.getDescription());
        contentvalues.put("des_file_path", request.getDesFilepath());
        contentvalues.put("des_file_name", request.getDEsFilename());
        return contentvalues;
    }

    /**
     * Rejects type -1. In provider mode, rows of this type that are not WAITING get stop_reason
     * STOP_CANCEL and status 2. In direct mode those same rows are deleted. Every in-memory
     * request of the type is then disconnected and removed, whatever its status.
     */
    public void cancelTasks(int nTaskType) {
        if(nTaskType == -1)
            throw new IllegalArgumentException("You cannot cancel tasks using this method with type == -1, use cancelTask(String url) instead!");
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("stop_reason", Constants.STOP_CANCEL);
            values.put("status", 2);
            int nResult = cr.update(DownloadProvider.DOWNLOAD_URI, values,
                    "task_type=? " + "AND " + "status!=?",
                    new String[] { String.valueOf(nTaskType), String.valueOf(DownloadManagerImpl.WAITING) });
            sLogger.e("取消任务===>更新数据库--->更新的行数:" + nResult);
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.delete("download_tasks", "task_type=? AND status!=?",
                    new String[] { nTaskType + "", String.valueOf(DownloadManagerImpl.WAITING) });
            DbDownloadManager.getInstance().closeDatabase();
        }

        // The list is cleaned even if the database call changed no rows.
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (request != null && request.getTaskType() == nTaskType) {
                HttpURLConnection conn = request.getConnection();
                if (conn != null) {
                    try {
                        conn.disconnect();
                    }
                    catch (Exception e) {
                    }
                }
                mRequests.remove(request);
                // ArrayList.remove shifts later elements left, so the index is stepped back to
                // recheck the current slot. For example, with [A(5), B(5), C(3)] and type 5: i=0
                // removes A, B moves to 0, and i-- then i++ checks index 0 again.
                i--;
            }
        }
    }

    /**
     * Static counterpart of cancelTasks with the same -1 guard. Only stop_reason is set to
     * STOP_PAUSE, both storage branches update rather than delete, and matching requests are
     * disconnected and removed from the list.
     */
    public static void pauseTasks(int nTaskType) {
        if(nTaskType == -1)
            throw new IllegalArgumentException("You cannot cancel tasks using this method with type == -1, use cancelTask(String url) instead!");
        ContentValues values = new ContentValues();
        values.put("stop_reason", Constants.STOP_PAUSE);
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            int nResult = cr.update(DownloadProvider.DOWNLOAD_URI, values,
                    "task_type=?", new String[] { String.valueOf(nTaskType) });
            sLogger.e("暂停任务===>更新数据库--->更新的行数:" + nResult);
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.update("download_tasks", values, "task_type=?", new String[] { nTaskType + "" });
            DbDownloadManager.getInstance().closeDatabase();
        }

        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (request.getTaskType() == nTaskType) {
                HttpURLConnection conn = request.getConnection();
                if (conn != null) {
                    try {
                        conn.disconnect();
                    }
                    catch (Exception e) {
                    }
                }
                mRequests.remove(request);
                // Same step-back as in cancelTasks, so the element shifted into this slot is not
                // skipped.
                i--;
            }
        }
    }

    /**
     * Stops the dispatcher pool for TYPE_SHARE_ALBUM_NOR, then visits every request of the four
     * share-album types. Requests stay in the list, but their in-memory status is set to 2.
     */
    public void cancelTaskForMobile() {
        DownloadDispatcher.stopPool(Constants.TYPE_SHARE_ALBUM_NOR);
        ContentResolver cr = AppContext.context.getContentResolver();
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            int nTaskType = request.getTaskType();
            switch (nTaskType) {
                case Constants.TYPE_SHARE_ALBUM_NOR:
                case Constants.TYPE_SHARE_ALBUM_ORIGIN:
                case Constants.TYPE_SHARE_ALBUM_ORIGIN_RAW:
                case Constants.TYPE_SHARE_ALBUM_ORIGIN_FOR_DISCOVER:
                    // The row update always goes through the provider, and only for requests not
                    // in WAITING; WAITING requests still get their in-memory status changed below.
                    if(request.getStatus() != WAITING) {
                        ContentValues values = new ContentValues();
                        values.put("status", 2);
                        values.put("stop_reason", Constants.STOP_MOBILE_NET);
                        cr.update(DownloadProvider.DOWNLOAD_URI, values, "url=?",
                                new String[] { request.getUrl() });
                    }
                    request.setStatus(2);
                    HttpURLConnection conn = request.getConnection();
                    // Requests that allow mobile data keep their connection open; only the others
                    // are disconnected.
                    if(conn != null && !request.isAllowMobile()) {
                        try {
                            conn.disconnect();
                        }
                        catch (Exception e) {
                        }
                    }
                // The share-album cases fall through to here, and this only breaks, so no other
                // type is touched.
                default:
                    break;
            }

        }
    }

    /**
     * Sets stop_reason to STOP_CANCEL for every row with this URL, leaving status unchanged. Then
     * it disconnects and removes only the first list entry with that URL.
     */
    public static void cancelTask(String url) {
        ContentValues values = new ContentValues();
        values.put("stop_reason", Constants.STOP_CANCEL);
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            int nResult = cr.update(DownloadProvider.DOWNLOAD_URI, values, "url=?",
                    new String[] { url });
            sLogger.e("根据url取消任务--->更新的数量:" + nResult);
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            int n = db.update("download_tasks", values, "url=?", new String[] { url });
            sLogger.e("根据url取消任务--->更新的数量:" + n);
            DbDownloadManager.getInstance().closeDatabase();
        }
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (TextUtils.equals(url, request.getUrl())) {
                HttpURLConnection conn = request.getConnection();
                if (conn != null) {
                    try {
                        conn.disconnect();
                    }
                    catch (Exception e) {
                    }
                }
                mRequests.remove(request);
                break;
            }
        }
    }

    /**
     * Always uses the provider and deletes every row with the URL. The in-memory list is left as
     * it is.
     */
    public static void removeTaskFromDb(String url) {
        ContentResolver cr = AppContext.context.getContentResolver();
        cr.delete(DownloadProvider.DOWNLOAD_URI, "url=?",
                new String[] { url });
    }

    /**
     * Always uses the provider. Sets stop_reason STOP_PAUSE on rows with this URL, then
     * disconnects and removes the first list entry that matches.
     */
    public static void pauseTask(String url) {
        ContentResolver cr = AppContext.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("stop_reason", Constants.STOP_PAUSE);
        int nResult = cr.update(DownloadProvider.DOWNLOAD_URI, values, "url=?",
                new String[] { url });
        sLogger.e("暂停任务===>更新数据库--->更新的行数:" + nResult);
        for (int i = 0; i < mRequests.size(); i++) {
            Request request = mRequests.get(i);
            if (TextUtils.equals(url, request.getUrl())) {
                HttpURLConnection conn = request.getConnection();
                if (conn != null) {
                    try {
                        conn.disconnect();
                    }
                    catch (Exception e) {
                    }
                }
                mRequests.remove(request);
                break;
            }
        }
    }

    /**
     * Finds rows with stop_reason STOP_PAUSE and break_point not equal to 1, and for each one
     * deletes every row of its task type, not just the paused rows. Once a type has been cleared,
     * further deletes for it report 0.
     */
    public static void clearPausedTasks() {
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            Cursor c = cr.query(DownloadProvider.DOWNLOAD_URI, new String[] { "task_type" },
                    "stop_reason=? AND break_point!=?",
                    new String[] { String.valueOf(Constants.STOP_PAUSE), String.valueOf(1) }, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int nType = c.getInt(0);
                    int nNum = cr.delete(DownloadProvider.DOWNLOAD_URI, "task_type=?",
                            new String[] { nType + "" });
                    sLogger.e("清理暂停任务,清理的任务..." + nNum);
                }
                c.close();
            }
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            Cursor c = db.query("download_tasks", new String[] { "task_type" },
                    "stop_reason=? AND break_point!=?",
                    new String[] { String.valueOf(Constants.STOP_PAUSE), String.valueOf(1) }, null, null, null);
            if(c != null) {
                while (c.moveToNext()) {
                    int nType = c.getInt(0);
                    int nNum = db.delete("download_tasks", "task_type=?",
                            new String[] { nType + "" });
                    sLogger.e("清理暂停任务,清理的任务..." + nNum);
                }
                c.close();
            }
            DbDownloadManager.getInstance().closeDatabase();
        }
    }

    // 任务队列插队统一方法,参数为任务类型,int[]返回对应类型任务的最大最小优先级
    public static int[] queryWeight(int nType) {
        // Holds {highest, lowest} priority. It stays {0, 0} when the type has no rows.
        int[] nWeights = {0, 0};
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            Cursor c = cr.query(DownloadProvider.DOWNLOAD_URI, new String[] { "priority" },
                    "task_type=?",
                    new String[] { nType + "" }, "priority" + " " + "desc");
            if(c != null) {
                // With rows sorted by descending priority, the first row holds the highest value
                // and the last row the lowest. For example, priorities 7, 3, 10 sort to 10, 7, 3
                // and give {10, 3}; a single row of 5 gives {5, 5}.
                if(c.moveToFirst()) {
                    nWeights[0] = c.getInt(0);
                }
                if(c.moveToLast()) {
                    nWeights[1] = c.getInt(0);
                }
                c.close();
            }
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            Cursor c = db.query("download_tasks", new String[] { "priority" },
                    "task_type=?",
                    new String[] { String.valueOf(nType) }, null, null, "priority desc");//返回类型任务的最大最小优先级
            if(c != null) {
                if(c.moveToFirst()) {
                    nWeights[0] = c.getInt(0);
                }
                if(c.moveToLast()) {
                    nWeights[1] = c.getInt(0);
                }
                c.close();
            }
            DbDownloadManager.getInstance().closeDatabase();
        }
        return nWeights;
    }

    /**
     * Always uses the direct database to find the URL's task type, even though queryWeight follows
     * mUseContentProvider. If the URL has no row, nothing is updated.
     */
    public static void jumpTheQueue(String strUrl) {
        SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
        Cursor c = db.query("download_tasks", new String[] { "task_type" },
                "url=?", new String[] { strUrl }, null, null, null);
        if(c != null) {
            if (c.moveToNext()) {
                int nType = c.getInt(0);
                // One above the current highest priority for the type. For example, a highest
                // value of 10 gives 11.
                int nNewPriority = queryWeight(nType)[0] + 1;
                ContentValues values = new ContentValues();
                values.put("priority", nNewPriority);
                int n = db.update("download_tasks", values,
                        "url=?", new String[] { strUrl });
                sLogger.e("插队完成,插队结果:" + n);
            }
            c.close();
        }
        DbDownloadManager.getInstance().closeDatabase();
    }

    public static void jumpTheQueue(ArrayList<Request> requests) {
        for (int i = 0; i < requests.size(); i++) {
            Request request = requests.get(i);
        }
    }

    /**
     * Every row with status 3 is rewritten to status 4, and DownloadService is then started in
     * both storage modes.
     */
    public static void changeRunningToWaiting() {
        ContentValues values = new ContentValues();
        values.put("status", 4);
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.update(DownloadProvider.DOWNLOAD_URI, values,
                    "status=?",
                    new String[] { String.valueOf(3) });
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.update("download_tasks", values,
                    "status=?",
                    new String[] { String.valueOf(3) });
            DbDownloadManager.getInstance().closeDatabase();
        }
        AppContext.context.startService(new Intent(AppContext.context, DownloadService.class));
    }

    /**
     * Returns each distinct task type present in the table, or null when there are no rows, never
     * an empty array.
     */
    public static int[] queryExistingTaskTypes() {
        int[] types = null;
        Cursor c = null;
        if(AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            // In provider mode, "group by task_type" is added to the selection text so each type
            // comes back once; the direct branch asks for a distinct query instead.
            c = cr.query(DownloadProvider.DOWNLOAD_URI, new String[] { "task_type" },
                    "url!=0 group by task_type",
                    null, null);
        }
        else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            c = db.query(true, "download_tasks", new String[] { "task_type" }, null, null, null, null, null, null);
        }
        if(c != null && c.getCount() > 0) {
            types = new int[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                int n = c.getInt(0);
                types[i] = n;
                i++;
            }
        }
        if(c != null)
            c.close();
        // Only the direct branch opened the database, so only it closes it.
        if(!AppContext.mUseContentProvider)
            DbDownloadManager.getInstance().closeDatabase();
        return types;
    }

    // 查询一个任务类型是否已经存在,返回true说明可用
    public static boolean isTaskTypeAvailable(int nType) {
        boolean bAvailable = true;
        int[] types = queryExistingTaskTypes();
        if(types != null) {
            for (int type : types) {
                if (type == nType) {
                    bAvailable = false;
                    break;
                }
            }
        }
        return bAvailable;
    }

    /**
     * nTaskType is not used in the selection; this counts rows with status 3 across all types. It
     * returns 0 when provider mode is off, because no query runs and the cursor stays null.
     */
    public static int queryRunningTasks(int nTaskType) {
        Cursor c = null;
        try {
            if(AppContext.mUseContentProvider) {
                ContentResolver cr = AppContext.context.getContentResolver();
                c = cr.query(DownloadProvider.DOWNLOAD_URI, new
                                String[] { "url" },
                        "status=?", new String[] { "3" }, null);
            }
            if(c == null)
                return 0;
            // The count is taken before the finally block closes the cursor.
            return c.getCount();
        }
        finally {
            if(c != null)
                c.close();
        }
    }

    /**
     * Same shape as queryRunningTasks, counting rows with status 4 across all types; the parameter
     * is unused, and the result is 0 outside provider mode.
     */
    public static int queryWaitingTasks(int nTaskType) {
        Cursor c = null;
        try {
            if(AppContext.mUseContentProvider) {
                ContentResolver cr = AppContext.context.getContentResolver();
                c = cr.query(DownloadProvider.DOWNLOAD_URI, new
                                String[] { "url" },
                        "status=?", new String[] { "4" }, null);
            }
            if(c == null)
                return 0;
            return c.getCount();
        }
        finally {
            if(c != null)
                c.close();
        }
    }

    /**
     * Same shape again, counting rows with status 1; the parameter is unused, and the result is 0
     * outside provider mode.
     */
    public static int querySuccessTasks(int nTaskType) {
        Cursor c = null;
        try {
            if(AppContext.mUseContentProvider) {
                ContentResolver cr = AppContext.context.getContentResolver();
                c = cr.query(DownloadProvider.DOWNLOAD_URI, new
                                String[] { "url" },
                        "status=?", new String[] { "1" }, null);
            }
            if(c == null)
                return 0;
            return c.getCount();
        }
        finally {
            if(c != null)
                c.close();
        }
    }

    /**
     * 初始化 "我的相册/图片" 的下载
     */
    public void initShareDownloads() {
        Log.d("dlm", " -------------------------------initShareDownloads");
        // The lock only covers creating and starting the thread; the thread's body runs without
        // it.
        synchronized (DownloadManagerImpl.class) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Clears and refills the static album list shared with DownloadService, so
                        // other readers may see it empty or partly filled while this runs.
                        DownloadService.sAlbumList.clear();
                        PhotoManager.getShareAlbums(DownloadService.sAlbumList);
                        int nAlbumNums = DownloadService.sAlbumList.size();
                        for (int i = 0; i < nAlbumNums; i++) {
                            int nNet = CommonUtils.getNetworkType();
                            // A network type of 0 stops the whole pass. The size is rechecked
                            // because the static list may shrink while the loop runs.
                            if(nNet == 0 || i >= DownloadService.sAlbumList.size())
                                break;
                            ShareAlbumBean albumBean = DownloadService.sAlbumList.get(i);
                            List<PhotoItem> lists = albumBean.getImageList();
                            int nLists = lists.size();
                            for (int j = 0; j < nLists; j++) {
                                // The cast expects every item to be a SharePhotoItem. Any other
                                // item throws, the catch below logs it, and the rest of the pass
                                // is abandoned.
                                SharePhotoItem photoItem = (SharePhotoItem) lists.get(j);
                                String photoThumbURL = photoItem.getPhotoThumbURL();
                                String photoNorURL = photoItem.getPhotoNorURL();
                                String photoId = photoItem.getImageId();
                                if(photoItem.getPhotoTmbName() == null && photoThumbURL != null) {
                                    // The priority falls as the album and photo indexes grow, and
                                    // nLists is this album's own count. For example, 3 albums and
                                    // 4 photos give 12 - (i+1)*j: 12 for i=0, j=0; 9 for i=0, j=3;
                                    // and 3 for i=2, j=3.
                                    PhotoManager.saveShareToJoopic(photoThumbURL, photoId,
                                            1, nAlbumNums * nLists - (i + 1) * j);
                                }
                                // The normal-size image is queued only when no local name is
                                // recorded, its URL is set, and it differs from the thumbnail URL,
                                // so a shared URL is not fetched twice.
                                if(photoItem.getPhotoNorName() == null && !TextUtils.equals(photoThumbURL, photoNorURL)
                                        && photoNorURL != null) {
                                    PhotoManager.saveShareToJoopic(photoNorURL, photoId,
                                            2, nAlbumNums * nLists - (i + 1) * j);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        sLogger.e(e.toString());
                    }
                }
            }
                    .start();
        }
    }

    /*
     * 启动"相册"封面的下载
     */
    public void initShareAlbumCoversDownload() {
        // albums aliases the static list. When it is empty it is refilled on the calling thread;
        // clear on an empty list has no effect. A null list skips everything.
        ArrayList<ShareAlbumBean> albums = DownloadService.sAlbumList;
        if(albums != null && albums.size() == 0) {
            albums.clear();
            PhotoManager.getShareAlbums(albums);
            DownloadService.sAlbumList = albums;
        }
        if(albums != null && albums.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    int nAlbumNums = albums.size();
                    //获取关注,个人列表中图片的最高,最低优先级
                    int[] nShareWeights = queryWeight(5);
                    queryWeight(4);
                    for (int i = 0; i < nAlbumNums; i++) {
                        ShareAlbumBean shareAlbumBean = albums.get(i);
                        SharePhotoItem sharePhotoItem = (SharePhotoItem) shareAlbumBean.getPhotoItem();
                        if(sharePhotoItem != null) {
                            String photoThumbURL = sharePhotoItem.getPhotoThumbURL();
                            String photoNorURL = sharePhotoItem.getPhotoNorURL();
                            String photoId = sharePhotoItem.getImageId();
                            File photoNorFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + photoId);
                            new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + photoId);
                            // Only covers whose normal-size file is missing and whose URL is set
                            // are queued. A DownloadInfo is registered only when that URL differs
                            // from the thumbnail URL, but saveShareToJoopic runs in both cases.
                            if(!photoNorFile.exists() && photoNorURL != null) {
                                if(!TextUtils.equals(photoNorURL, photoThumbURL)) {
                                    DownloadInfo mInfo = new DownloadInfo();
                                    mInfo.url = photoNorURL;
                                    DownloadService.addDownInfo(mInfo);
                                }
                                // Earlier albums get larger values. For example, 3 albums and a
                                // type-5 highest priority of 20 give 10023 for i=0 and 10021 for
                                // i=2, all well above that highest value.
                                int priority = nAlbumNums - i + 10000;
                                PhotoManager.saveShareToJoopic(photoNorURL, photoId, 2,
                                        nShareWeights[0] + priority);
                            }
                        }
                    }
                }
            }
                    .start();
        }
    }

}
