/*
 * Runs the queued camera photo and video downloads on a pool thread, one item after another.
 * start() wraps the single instance in a FutureTask, whose call() runs downloadPic over
 * DownloadManager's task list. stop() cancels that task with interruption, which the loop checks
 * before each item. Each item posts a status-1 event before it is fetched and a status-2 event
 * after it. The run then ends with a status-3 event, screen-on release, a toast or notification
 * with the success count, and an album refresh. Save progress goes out as the download_progress
 * broadcast carrying the url and progress extras.
 */
package com.selvetro.joopic.Util;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class Downloader implements Callable<String>
{

    public static final String ACTION_DOWN_PROGRESS = "download_progress";

    public static final String EXTRA_PROGRESS = "progress";

    public static final String EXTRA_URL = "url";

    /**
     * Free space required beyond each file: 500 * 1024 * 1024 = 524,288,000 bytes, so a 10 MB file
     * needs about 510 MB free before it starts.
     */
    static final long EXTRA_STORAGE = 500l * 1024 * 1024;

    private MyLogger mLogger = MyLogger.getLogger(TimerThread.class
            .getSimpleName());

    private static Downloader sDownloader;

    /**
     * The last submitted task; start and stop both test it to tell whether a run is still active.
     */
    private FutureTask mTask;

    /**
     * A single intent is reused for every progress broadcast; its action is set once in the
     * constructor and its extras are overwritten on each update.
     */
    private Intent mProgressIntent = new Intent();

    /**
     * Handed to every PhotoManager save call; only onProgress acts, turning each progress update
     * into a broadcast.
     */
    private ILiveViewModel.LoadDataCallback mCallback = new ILiveViewModel.LoadDataCallback()
    {

        @Override
        public void onLoadSuccess(Bitmap filePath, String filename)
        {

        }

        @Override
        public void onLoadFailure(String msg)
        {

        }

        @Override
        public void onProgress(String url, int progress)
        {
            mProgressIntent.putExtra(EXTRA_PROGRESS, progress);
            mProgressIntent.putExtra(EXTRA_URL, url);
            AppContext.context.sendBroadcast(mProgressIntent);
        }
    };

    private Downloader()
    {
        mProgressIntent.setAction(ACTION_DOWN_PROGRESS);
    }

    /**
     * Synchronized so that concurrent first calls get the same instance and share one mTask.
     */
    public static synchronized Downloader getInstance()
    {
        if (sDownloader == null)
        {
            sDownloader = new Downloader();
        }

        return sDownloader;
    }

    public void stop()
    {
        if (mTask == null || mTask.isCancelled() || mTask.isDone())
        {
            mLogger.e("任务不存在/已完成/已取消...");

        } else
        {
            // A status-3 event is posted here only when CamBuddyManager.isFirst() is false; the
            // check after the loop in downloadPic posts it on interruption only when isFirst() is
            // true, so a cancelled run gets it from one side.
            if (!CamBuddyManager.isFirst())
            {
                CameraPhotosDownloadBean bean = new CameraPhotosDownloadBean();
                bean.setStatus(3);
                EventBus.getDefault().post(new CameraPhotosDownloadEvent(bean));
                mLogger.e("用户终止了机内照片下载任务!");
            }
            // cancel(true) interrupts the pool thread, but the loop only tests the flag before the
            // next item, so the item being saved may still finish.
            mTask.cancel(true);
        }
    }

    public void start()
    {
        // A FutureTask runs only once, so a fresh one is built per run; a call while a task is
        // pending or running does nothing.
        if (mTask == null || mTask.isCancelled() || mTask.isDone())
        {
            mTask = new FutureTask(this);
            ThreadPoolManager.getInstance(2, 1).submit(mTask);

        }

    }

    //下载图片
    private void downloadPic()
    {
        // The raw setting is read once, so changing it mid-run affects only the next start.
        boolean raw = DownloadManager.isDownRaw();
        ArrayList<MyPhotoItem> items = DownloadManager.getAllTasks();
        if (null != items && items.size() > 0)
        {
            for (int i = 0; i < items.size() && !Thread.currentThread().isInterrupted(); i++)
            {
                String link, videoJpeg;
                long fileSize;
                HttpURLConnection connection;
                MyPhotoItem item = items.get(i);
                link = item.getDownloadUrl();
                videoJpeg = item.getJpegUrl();
                fileSize = item.getFileSize();
                int downLoadStatus = item.getDownloadStatus();

                // Items at status 3 are skipped without events, but i still advances, so event
                // values always match list indexes.
                if (downLoadStatus != 3)
                {//如果未下载成功

                    long avail = CommonUtils.getExternalStorageInLong();
                    // break rather than continue: a lack of space ends the whole run, and the
                    // end-of-run events below still go out.
                    if (avail < (fileSize + EXTRA_STORAGE))
                    {//存储空间不足
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_storage_insufficient));
                        break;
                    }

                    DownloadManager.startDownloadTask(item.getDownloadUrl());

                    //传递开始下载状态
                    CameraPhotosDownloadBean bean = new CameraPhotosDownloadBean();
                    bean.setStatus(1);
                    // The list index lets listeners match the event to its item.
                    bean.setValue(i);
                    EventBus.getDefault().post(
                            new CameraPhotosDownloadEvent(bean));

                    Log.e("机内照片", "开始下载图片");

                    //下载图片
                    try
                    {   //大图下载：有raw的照片先下载jpeg
                        // For a non-video item that has raw data, the first pass fetches the JPEG
                        // URL. The raw file at the download URL follows only when raw downloads
                        // are enabled.
                        if (item.getItemType() != 1 && item.isHasRaw())
                        {
                            link = videoJpeg;
                        }
                        connection = (HttpURLConnection) new URL(link)
                                .openConnection();

                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.connection = connection;
                        downloadItem.url = link;
                        downloadItem.raw = false;
                        downloadItem.fileSize = fileSize;
                        DownloadManager.putConnection(downloadItem);// 将连接加入列表
                        String fileName = "";
                        // Type 1 is treated as a video. It is saved with its shot time, and its
                        // thumbnail is stored under a name built by generateMD5Name from the URL's
                        // file name and the size. fileName stays empty on this path.
                        if (item.getItemType() == 1)
                        {
                            PhotoManager.saveVideoToJoopic(connection, link, fileSize, mCallback, item.getShotTime());

                            //保存视频缩略图
                            String name = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(link), fileSize);
                            HttpUtils.saveUrlToFile(item.getThumbUrl(), PhotoManager.JOOPIC_ALBUM_DIR_VIDEO_THUMB + name);

                        } else
                        {
                            // The returned name is passed on to saveRawToJoopic for the raw file
                            // of the same item.
                            fileName = PhotoManager.saveToJoopic(connection,
                                    link, fileSize, mCallback, 1);
                        }

                        mLogger.e("大图下载完毕!!!!!--->" + link + ";isHasRaw()--->" + item.isHasRaw() + ";raw--->" + raw + ";");
                        // 下载原图
                        if (item.isHasRaw() && raw)
                        {
                            connection = (HttpURLConnection) new URL(item.getDownloadUrl())
                                    .openConnection();

                            DownloadItem downloadItem1 = new DownloadItem();
                            downloadItem1.connection = connection;
                            downloadItem1.url = item.getDownloadUrl();
                            downloadItem1.raw = true;
                            DownloadManager.putConnection(downloadItem1);// 将连接加入列表
                            PhotoManager.saveRawToJoopic(connection, item.getDownloadUrl(),
                                    fileName, mCallback);
                            mLogger.e("raw原图下载完毕!!!!!--->" + item.getDownloadUrl());
                        }
                    } catch (IOException e1)
                    {
                        // An IOException is only logged. The item still goes through
                        // setDownloadFinished and the status-2 event, whose success flag comes
                        // from DownloadManager's recorded result.
                        e1.printStackTrace();
                    }

                    DownloadManager.setDownloadFinished(item.getDownloadUrl());

                    CameraPhotosDownloadBean bean1 = new CameraPhotosDownloadBean();
                    bean1.setStatus(2);
                    bean1.setValue(i);
                    bean1.setUrl(item.getDownloadUrl());
                    int result = DownloadManager.getDownloadResultByUrl(item.getDownloadUrl());
                    // The item counts as successful only when the recorded result equals 6.
                    bean1.setSuccess(result == 6);
                    EventBus.getDefault().post(
                            new CameraPhotosDownloadEvent(bean1));

                    // Half-second pause between fetched items.
                    SystemClock.sleep(500);
                }

                // Indexes 0, 3, 6 and so on refresh the albums list when a presenter exists; this
                // also runs for skipped items.
                if (i % 3 == 0)
                {
                    if (AlbumsPresenter.getPresenter() != null)
                    {
                        AlbumsPresenter.getPresenter().initAlbumsList();
                    }
                }
            }

            CameraPhotosDownloadBean bean2 = new CameraPhotosDownloadBean();
            bean2.setStatus(3);
            // Pause of 1.2 seconds before the interruption check decides whether to post the end
            // event.
            SystemClock.sleep(1200);
            // SystemClock.sleep does not clear the interrupt flag, so a stop during the pause is
            // still seen here.
            if (!Thread.currentThread().isInterrupted() || CamBuddyManager.isFirst())
            {
                EventBus.getDefault().post(
                        new CameraPhotosDownloadEvent(bean2));
            }

            //变更机内照片下载状态
            DownloadManager.alterCamBuddyStateToDownloadPic(false);
            //在主Activity关闭屏幕常亮
            AppCompatActivity activity = MainActivity.getActivity();
            if (null != activity)
            {
                CommonUtils.keepScreenOn(activity.getWindow(), false);
            }


            //判断当前是否有Activity在前台显示，如果没有发送通知栏通知
            if (!CommonUtils.isBackground(AppContext.context))
            {
                // isBackground false leads to a toast. Otherwise a notification is sent whose
                // intent opens MainActivity with the extra message set to 200.
                ToastUtil.shortToast(String.format(ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_toast), DownloadManager.getSuccessCount()));
            } else
            {
                Intent intent = new Intent(AppContext.context, MainActivity.class);
                intent.putExtra("message", 200);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 20, so
                // only the newest count is delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.context, 20, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationHelper.sendDefaultNotice(AppContext.context, String.format(ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_toast), DownloadManager.getSuccessCount()), String.format(ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_toast), DownloadManager.getSuccessCount()), R.drawable.logo, R.drawable.logo, pendingIntent);
            }

            if (AlbumsPresenter.getPresenter() != null)
            {
                AlbumsPresenter.getPresenter().initAlbumsList();
            }


            mLogger.e("图片下载完毕!!!!");
        }
    }

    @Override
    public String call() throws Exception
    {
        downloadPic();
        // The result is always null; the task is used only for its cancel and state checks.
        return null;
    }

    /**
     * Record registered through DownloadManager.putConnection; fileSize is left at 0 for the raw
     * entry.
     */
    public class DownloadItem
    {
        public HttpURLConnection connection;

        public String url;

        public boolean raw;

        public long fileSize;
    }

}
