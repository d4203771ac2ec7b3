package com.selvetro.joopic.uploadAndDownload.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service that runs the download queue. Whenever it is started, and whenever a row is
 * added to or changed in download_tasks through DownloadProvider, it hands every task type that
 * has waiting rows (status 4) to DownloadDispatcher, whose DownloadThreads poll the table. It also
 * holds the shared-album list and the in-memory progress of running downloads for the screens.
 */
public class DownloadService extends Service {

    private static MyLogger sLogger = MyLogger.getLogger(DownloadService.class.getSimpleName());

    /**
     * The shared albums the download screens work on. Screens add to it or swap it.
     */
    public static ArrayList<ShareAlbumBean> sAlbumList = new ArrayList<>();

    /**
     * Progress of the downloads a screen is waiting for, one entry per url. The progress
     * broadcasts write into these entries.
     */
    private static ArrayList<DownloadInfo> sDownloadingInfoList = new ArrayList<>();

    private HandlerThread mWorker;
    private Handler mWorkerHandler;
    private ContentObserver mTaskObserver;

    /**
     * Starts the service if it is not running, then returns the download manager.
     */
    public static DownloadManagerImpl getDownloadManager() {
        Context context = AppContext.context;
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, DownloadService.class));
        }
        return DownloadManagerImpl.getInstance();
    }

    public static List<DownloadInfo> getDownloadingInfoList() {
        return sDownloadingInfoList;
    }

    /**
     * Registers a download to follow. An entry with the same url is kept as it is.
     */
    public static void addDownInfo(DownloadInfo info) {
        synchronized (sDownloadingInfoList) {
            if (info != null && !sDownloadingInfoList.contains(info)) {
                sDownloadingInfoList.add(info);
            }
        }
    }

    /**
     * Matches running services by class name only.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            ComponentName service = serviceInfo.service;
            if (service.getClassName().equals(DownloadService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWorker = new HandlerThread("DownloadService");
        mWorker.start();
        mWorkerHandler = new Handler(mWorker.getLooper());
        // The provider notifies on the row uri of every insert and of a re-queued row.
        mTaskObserver = new ContentObserver(mWorkerHandler) {
            @Override
            public void onChange(boolean selfChange) {
                dispatchWaitingTasks();
            }
        };
        getContentResolver().registerContentObserver(DownloadProvider.DOWNLOAD_URI, true, mTaskObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchWaitingTasks();
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mTaskObserver);
        mWorker.quit();
        super.onDestroy();
    }

    /**
     * One dispatch per task type that has waiting rows, with the thread strategy stored for that
     * type. A type whose workers already run is left to them by DownloadDispatcher.
     */
    private void dispatchWaitingTasks() {
        Cursor c = null;
        try {
            c = getContentResolver().query(DownloadProvider.DOWNLOAD_URI,
                    new String[]{DownloadProvider.COLUMN_TASK_TYPE, DownloadProvider.COLUMN_THREAD_STRATEGY},
                    DownloadProvider.COLUMN_STATUS + "=? group by " + DownloadProvider.COLUMN_TASK_TYPE,
                    new String[]{String.valueOf(Constants.STATUS_WAITING)}, null);
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                int type = c.getInt(0);
                int strategy = c.getInt(1);
                sLogger.i("dispatch waiting tasks, type:" + type + " strategy:" + strategy);
                DownloadDispatcher.execute(type, strategy);
            }
        } catch (Exception e) {
            sLogger.e("dispatch waiting tasks failed:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
