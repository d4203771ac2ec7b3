/*
 * Pauses or resumes downloads and uploads each time a broadcast arrives, based on the network type
 * that CommonUtils.getNetworkType reports at that moment. A broadcast only posts an empty message
 * to one static worker thread, so every receiver instance shares a single queue and passes run one
 * after another on that thread. Type 0 marks download rows and stops five dispatcher pools. Type
 * 2, or type 1 when the model's user config has useMobile 1, clears those pools' stop flags,
 * rewrites the matching rows through bulkInsert, waits two seconds, re-adds them as tasks and
 * restarts uploads with status 2 or 4. Any other type-1 case goes to changeToMobile.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbUserConfigManager;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.MeSettingModel;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class NetReceiver extends BroadcastReceiver {
    /**
     * Created when the class is initialized. Its constructor blocks until the worker's Handler
     * exists, so getmHandler returns a non-null handler for every later broadcast.
     */
    private static WorkerThread mWorkerThread = new WorkerThread("net_transfer");
    private MyLogger mLogger;

    public NetReceiver() {
        mLogger = MyLogger.getLogger(getClass().getSimpleName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored. The empty message only wakes the handler, which reads
        // the network type itself, so three quick broadcasts cause three full passes.
        Message message = mWorkerThread.getmHandler().obtainMessage();
        message.sendToTarget();
    }


    /**
     * Every download row whose status is not "1" is set to 2. That puts those rows in the set that
     * changeToWifi later selects (status 2 or 6).
     */
    private static void changeToNone() {
        ContentResolver resolver = AppContext.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("status", 2);

        resolver.update(DownloadProvider.DOWNLOAD_URI, values, "status!=?", new String[]{"1"});

        //直接关闭所有线程池 ,等待恢复网络时重新添加
        DownloadDispatcher.stopPool(5);
        // Together with pool 5 above, five pool ids are stopped. changeToWifi clears the stop flag
        // on exactly these ids, so a pool added here must be added there too.
        DownloadDispatcher.stopPool(4);
        DownloadDispatcher.stopPool(6);
        DownloadDispatcher.stopPool(11);
        DownloadDispatcher.stopPool(14);


    }

    /**
     * Also runs when a mobile network appears and mobile use is on. Holds the class lock for the
     * whole pass, including the two-second sleep.
     */
    private static void changeToWifi() {
        // changeToNone takes no such lock, so only runs of this method are kept from overlapping.
        synchronized (NetReceiver.class) {
            // Stop flags are cleared before any task is rebuilt or re-added below.
            DownloadDispatcher.setStop(5, false);
            DownloadDispatcher.setStop(4, false);
            DownloadDispatcher.setStop(6, false);
            DownloadDispatcher.setStop(11, false);
            DownloadDispatcher.setStop(14, false);
            ArrayList<Request> mRequests = new ArrayList<>();
            Cursor query = null;

            try {
                ContentResolver resolver = AppContext.context.getContentResolver();
                // Status 2 is the value changeToNone writes, so rows paused there are picked up
                // here.
                query = resolver.query(DownloadProvider.DOWNLOAD_URI,
                        DownloadProvider.COLUMNS,
                        "status=? OR status=?",
                        new String[]{String.valueOf(2), String.valueOf(6)},
                        null
                );

                if (query != null) {
                    // The array is sized from getCount before iterating. A null from
                    // toContentValues leaves that slot at its null default, since index still
                    // advances.
                    ContentValues[] contentValues = new ContentValues[query.getCount()];
                    int index = 0;
                    while (query.moveToNext()) {
                        String url = query.getString(query.getColumnIndexOrThrow("url"));
                        int taskType = query.getInt(query.getColumnIndexOrThrow("task_type"));
                        int threadStrategy = query.getInt(query.getColumnIndexOrThrow("thread_strategy"));
                        String filePath = query.getString(query.getColumnIndexOrThrow("des_file_path"));
                        String fileName = query.getString(query.getColumnIndexOrThrow("des_file_name"));
                        int useMobile = query.getInt(query.getColumnIndexOrThrow("allow_mobile"));
                        int priority = query.getInt(query.getColumnIndexOrThrow("priority"));

                        // allow_mobile stored as 1 becomes true and any other value false. The
                        // Request constructor throws if thread_strategy is not 1 to 3, or if
                        // task_type is -1 with a strategy other than 3.
                        Request request = new Request(url, threadStrategy, taskType)
                                .setFileName(fileName)
                                .setDesFilepath(filePath)
                                .setAllowMobile(useMobile == 1 ? true : false)
                                .setPriority(priority);
                        ContentValues values = DownloadManagerImpl.toContentValues(request);
                        if (values != null)
                            contentValues[index] = values;
                        index++;
                        mRequests.add(request);
                    }
                    // All rebuilt rows go back to the provider in one call, before any task is
                    // queued.
                    resolver.bulkInsert(DownloadProvider.DOWNLOAD_URI, contentValues);
                }
                // The class lock is still held during this two-second pause, and the worker thread
                // handles no other message meanwhile.
                SystemClock.sleep(2000);
                // mRequests is filled only inside the cursor loop. With a null cursor nothing is
                // added, but the sleep above still runs.
                DownloadManagerImpl manager = DownloadService.getDownloadManager();
                //添加到下载线程池以等待恢复下载
                for (int i = 0; i < mRequests.size(); i++) {
                    Request request = mRequests.get(i);
                    manager.addTask(request);
                }
            } finally {
                // Runs even if a Request constructor or bulkInsert throws, so the cursor is not
                // left open.
                if (query != null && !query.isClosed()) {
                    query.close();
                }
            }

        }


    }

    /**
     * Reads the first stored config for the current user id, and does nothing if none exists. A
     * useMobile of 0 stops one pool and cancels share uploads and mobile downloads. Any other
     * value re-queues rows with status 2 and stop_reason 101 whose task type is 5, 6 or 11.
     */
    private static void changeToMobile() {
        ArrayList<Request> mRequests = new ArrayList<>();
        List<UserConfigBean> been = DbUserConfigManager.INSTANCE.get("user_id=?", new String[]{UserInfoManager.getmUserInfo().getmUserId()});
        if (been != null && been.size() > 0) {
            UserConfigBean bean = been.get(0);
            int mobile = bean.getUseMobile();
            if (mobile == 0) {
                //禁止使用移动网络时 直接关闭 取消所有正在进行的上传下载
                DownloadDispatcher.setStop(Constants.TYPE_SHARE_ALBUM_NOR, true);
                UploadManager.cancelAllForShare();
                DownloadManagerImpl manager = DownloadService.getDownloadManager();
                manager.cancelTaskForMobile();
            } else {
                ContentResolver resolver = AppContext.context.getContentResolver();
                // The sixth argument is the CancellationSignal of ContentResolver.query, passed as
                // null.
                Cursor query = resolver.query(DownloadProvider.DOWNLOAD_URI,
                        DownloadProvider.COLUMNS,
                        "status=? AND stop_reason=?",
                        new String[]{"2", "101"},
                        null
                        , null);
                try {
                // An empty cursor skips both the array and bulkInsert.
                if (query != null && query.getCount() > 0) {
                    ContentValues[] contentValues = new ContentValues[query.getCount()];
                    int index = 0;
                    while (query.moveToNext()) {
                        String url = query.getString(query.getColumnIndexOrThrow("url"));
                        int taskType = query.getInt(query.getColumnIndexOrThrow("task_type"));
                        int threadStrategy = query.getInt(query.getColumnIndexOrThrow("thread_strategy"));
                        String filePath = query.getString(query.getColumnIndexOrThrow("des_file_path"));
                        String fileName = query.getString(query.getColumnIndexOrThrow("des_file_name"));
                        int priority = query.getInt(query.getColumnIndexOrThrow("priority"));
                        // Rows of other types are skipped without advancing index. For example,
                        // with three rows where the second is type 4, slots 0 and 1 are filled and
                        // slot 2 stays null.
                        if (taskType == 5
                                || taskType == 6
                                || taskType == 11) {
                            Request request = new Request(url, threadStrategy, taskType)
                                    .setFileName(fileName)
                                    .setDesFilepath(filePath)
                                    .setAllowMobile(true)
                                    .setPriority(priority);
                            ContentValues values = DownloadManagerImpl.toContentValues(request);
                            if (values != null)
                                contentValues[index] = values;
                            index++;
                            mRequests.add(request);
                        }
                    }
                    resolver.bulkInsert(DownloadProvider.DOWNLOAD_URI, contentValues);
                    // Closed here on success; the finally block checks isClosed, so the cursor is
                    // not closed twice.
                    query.close();
                }
                } finally {
                    if (query != null && !query.isClosed()) {
                        query.close();
                    }
                }

                // Sleeps and loops even when no rows matched; an empty list adds nothing.
                SystemClock.sleep(2000);
                DownloadManagerImpl manager = DownloadService.getDownloadManager();
                //添加到下载线程池以等待恢复下载
                for (int i = 0; i < mRequests.size(); i++) {
                    Request request = mRequests.get(i);
                    manager.addTask(request);
                }
            }
        }


    }


    /**
     * A Runnable that starts its own thread and turns it into a looper thread. The constructor
     * waits on mLock until run has set both mLooper and mHandler.
     */
    private static class WorkerThread implements Runnable {
        private Looper mLooper;
        private final Object mLock = new Object();
        private final MyLogger mLogger = MyLogger.getLogger(WorkerThread.class.getSimpleName());
        private Handler mHandler;

        public WorkerThread(String t) {
            Thread thread = new Thread(null, this, t);
            // Minimum priority, so network passes, including their two-second sleeps, yield CPU to
            // other threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            // wait for the thread to start
            synchronized (mLock) {
                // The loop re-checks both fields after each wake. An interrupt is printed and
                // waiting continues, so the constructor returns only once the handler exists.
                while (mLooper == null || mHandler == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        public Looper getLooper() {
            return mLooper;
        }


        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            // Creating the handler while holding mLock, then calling notifyAll, means the waiting
            // constructor sees both fields set together.
            synchronized (mLock) {
                Looper.prepare();
                mLooper = Looper.myLooper();
                // The no-argument Handler binds to this thread's looper, prepared above, so
                // handleMessage always runs on the worker thread.
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The type is read when the message is handled, not when the broadcast
                        // arrived.
                        int networkType = CommonUtils.getNetworkType();
                        switch (networkType) {
                            case 0:
                                LogUtil.e("lpx", "没有网络");
                                changeToNone();
                                break;
                            case 2:
                                LogUtil.e("lpx", "WIFI网络");
                                changeToWifi();
                                // Downloads are resumed first, then each unfinished upload with
                                // status 2 or 4 is restarted. A null list logs -1 and restarts
                                // nothing.
                                ArrayList<UploadBean> tasks = UploadManager.getUnfinishedTasks();
                                LogUtil.e("lpx", "wifi网络恢复 上传任务添加" + (tasks != null ? tasks.size() : -1));
                                if (tasks != null && tasks.size() > 0) {
                                    for (UploadBean task : tasks) {
                                        if (task.status == 2 || task.status == 4)
                                            UploadManager.restartUploadTaskList(task);
                                    }
                                }
                                break;
                            // Only when getUseMobile() is 1 are downloads re-queued and uploads
                            // restarted; otherwise changeToMobile stops what runs.
                            case 1: {
                                LogUtil.e("lpx", "移动网络");
                                // The config here comes from MeSettingModel, while changeToMobile
                                // reads DbUserConfigManager on its own.
                                MeSettingModel model = new MeSettingModel();
                                UserConfigBean userConfig = model.getUserConfig();
                                if (userConfig.getUseMobile() != 1) {
                                    changeToMobile();
                                } else {
                                    changeToWifi();
                                    ArrayList<UploadBean> uploadBeen = UploadManager.getUnfinishedTasks();
                                    LogUtil.e("lpx", "移动网络恢复 上传任务添加" + (uploadBeen != null ? uploadBeen.size() : -1));
                                    if (uploadBeen != null && uploadBeen.size() > 0) {
                                        for (UploadBean task : uploadBeen) {
                                            if (task.status == 2 || task.status == 4)
                                                UploadManager.restartUploadTaskList(task);
                                        }
                                    }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                };
                // Wakes the constructor only after both fields are set.
                mLock.notifyAll();
            }
            // Blocks in the message loop for the life of the process; the thread has no quit path.
            Looper.loop();
        }

        public Handler getmHandler() {
            return mHandler;
        }
    }
}
