/*
 * Keeps a camera photo import screen in step with downloads from two sources: "download_progress"
 * broadcasts and EventBus events with per-item download status. init registers the receiver with
 * the application context and this object with the default bus. onDestroyView removes both and
 * must pair with each init. Broadcast progress is written onto the DownloadManager's current task,
 * rescaled when a raw file is fetched as well. The view is then told which position to redraw.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.Downloader;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.view.ICameraPhotosImportView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraPhotosImportPresenter
{

    private ICameraPhotosImportView mView;
    private MyLogger mLogger=MyLogger.getLogger(getClass().getSimpleName());
    private MyReceiver mReceiver;

    public CameraPhotosImportPresenter(ICameraPhotosImportView view)
    {
        mView = view;
    }

    public void init()
    {
        IntentFilter filter=new IntentFilter();
        filter.addAction("download_progress");
        mReceiver=new MyReceiver();
        AppContext.context.registerReceiver(mReceiver,filter);
        EventBus.getDefault().register(this);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if init was never called, so this must
     * only follow init.
     */
    public void onDestroyView()
    {
        AppContext.context.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the Android main thread, so view calls here are made from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event)
    {
        CameraPhotosDownloadBean bean = event.getBean();
        int position = bean.getValue();
        // Statuses 1 and 2 pass the status to the view for the item at that position. Status 3
        // leaves the page only when the camera photos activity is on top. Any other status is
        // ignored.
        switch (bean.getStatus())
        {
            case 1:
                Log.e("机内照片","ddd开始下载图片");
                mView.notifyItemChanged(position,1);
                break;
            case 2:
                mView.notifyItemChanged(position,2);
                break;
            case 3:
                if(PageJumpManager.isActivityTop(CameraPhotosActivity.class.getSimpleName()))
                {
                    // In the background the leave is not performed; event 1 is stored with
                    // PageJumpManager instead of calling the view.
                    if(!CommonUtils.isBackground(AppContext.context)){
                        mView.leavePage();
                    }else{
                        PageJumpManager.setEvent(1);
                        mLogger.e("机内照片导入界面处于后台,保留事件............");
                    }
                }
                break;

        }

    }

    private class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,Intent intent)
        {
            String action=intent.getAction();
            // A string switch on a null action throws NullPointerException.
            switch (action)
            {
                case "download_progress":
                    // A missing "progress" extra counts as 0.
                    double progress = intent.getIntExtra("progress", 0) * 1.0;
                    MyPhotoItem task = DownloadManager.getDownloadingTask();
                    if (task != null)
                    {
                        boolean hasRaw = task.isHasRaw();
                        boolean downRaw = DownloadManager.isDownRaw();
                        // When raw download is on and the task has a raw file, the last
                        // connection's raw flag picks the phase. The non-raw phase maps 0–100 to
                        // 0–5. The raw phase maps 0–100 to 5–100: 0 gives 5, 50 gives 52.5, 100
                        // gives 100.
                        if (downRaw && hasRaw)
                        {
                            ArrayList<Downloader.DownloadItem> connections = DownloadManager.getConnections();
                            // connections must not be empty here, or get(-1) throws.
                            Downloader.DownloadItem lastItem = connections.get(connections.size() - 1);
                            boolean isDownloadRaw = lastItem.raw;
                            if (isDownloadRaw)
                            {
                                progress = progress / 20.0 * 19.0 + 5.0;
                            } else
                            {
                                progress = progress / 20.0;
                            }
                        }
                        // The cast truncates, so 52.5 is stored as 52.
                        task.setDownloadProgress((int) progress);
                    }
                    //更新当前下载进度
                    int downloadingPosition = DownloadManager.getDownloadingPosition();
                    // The view is refreshed even when no task is downloading.
                    mView.setProgress(downloadingPosition);
                    break;
            }
        }
    }

}
