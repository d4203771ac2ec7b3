/*
 * Runs a background loop that hands pending upload beans to a thread pool. getDownloadManager
 * starts this service on demand and returns the cached UploadManager. Each start command makes
 * sure one UpdateThread is running. That thread scans the shared static list once a second and
 * submits every bean whose status is 4. When none remain it clears its field and exits, so a later
 * start command creates a new thread.
 */
package com.selvetro.joopic.uploadAndDownload.upload;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that keeps submitting pending upload tasks.
 */


public class UploadService extends Service {
    private static UploadManager UPLOAD_MANAGER;

    /**
     * setList replaces this list as a whole, and the loop reads whichever list it sees on each
     * pass.
     */
    private static ArrayList<UploadBean> sList = new ArrayList<>();
    private static boolean sRun = true;
    private UpdateThread mUpdateThread;





    public static void setList(ArrayList<UploadBean> list) {
        UploadService.sList = list;
    }

    /**
     * Starts the service only when the running-service list does not contain it. It creates the
     * UploadManager on the first call and returns that same instance afterwards.
     */
    public static UploadManager getDownloadManager() {
        Context context = AppContext.context;
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, UploadService.class));
        }
        if (UPLOAD_MANAGER == null) {
            UPLOAD_MANAGER = UploadManager.getInstance();
        }
        return UPLOAD_MANAGER;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.size() == 0) {
            return false;
        }
        boolean serviceRunning = false;
        for (int i = 0; i < services.size(); i++) {
            final ActivityManager.RunningServiceInfo serviceInfo = services.get(i);
            final ComponentName service = serviceInfo.service;
            if (service.getClassName().equals(UploadService.class.getName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateFromLocal();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The class lock is also held when the thread clears mUpdateThread, which keeps two threads
     * from being created. The field is set before start, so the check at the top of run sees it.
     */
    private void updateFromLocal(){
        synchronized (UploadService.class) {
            if (mUpdateThread == null) {
                mUpdateThread = new UpdateThread();
                mUpdateThread.start();
            }
        }
    }

    private boolean hasTask() {
        boolean result = false;
        for (int i = 0; i < sList.size(); i++) {
            UploadBean uploadBean = sList.get(i);
            if (uploadBean.status == 4) {
                result=true;
                break;
            }
        }
        return result;
    }


    private class UpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Enforces that only the thread recorded in mUpdateThread runs this loop.
            if (mUpdateThread != this) {
                throw new IllegalStateException("multiple UpdateThreads in UploadManager");
            }
            while (sRun) {
                synchronized (UploadService.class) {
                    if (!hasTask()){
                        mUpdateThread = null;
                        break;
                    }
                }

                // This loop does not change status itself, so a bean still at 4 after the
                // one-second sleep is submitted again on the next pass.
                for (int i = 0; i < sList.size(); i++) {
                    final UploadBean uploadBean = sList.get(i);
                    if (uploadBean.status == 4) {
                        ThreadPoolManager.getInstance(7, 2).execute(new Runnable() {
                            @Override
                            public void run() {
                                UploadManager.uploadWithHttpUrlConnection(uploadBean);
                            }
                        });
                    }
                }
                SystemClock.sleep(1000);
            }
        }
    }
}
