/*
 * Receives download broadcasts and keeps shared-album photo records in step with the files on
 * disk. A task-success broadcast hands its URL to a background looper thread, which scans
 * DownloadService.sAlbumList for the photo whose thumbnail, normal or original URL matches. For
 * that photo it copies the downloaded file into the other size slots that share the same URL,
 * records the file names and updates the share-picture database. A progress broadcast updates the
 * matching entry of DownloadService's downloading list directly on the receiving thread. Each
 * WorkerThread constructor blocks until its thread has built a Looper and Handler, so getmHandler
 * is ready before onReceive uses it.
 */
package com.selvetro.joopic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ShareAlbumTaskSuccessReceiver extends BroadcastReceiver
{

    /**
     * Selects the branch of the worker's handler that treats msg.obj as a finished URL and calls
     * handleTaskSuccess.
     */
    private static final int TYPE_HANDLE_RESULT = 1;

    /**
     * Selects the branch that expects msg.obj to be an Intent carrying extra_url and
     * extra_progress.
     */
    private static final int TYPE_HANDLE_PROGRESS = 2;

    static ArrayList<ShareAlbumBean> albums = new ArrayList<>();

    MyLogger mLogger = MyLogger.getLogger(ShareAlbumTaskSuccessReceiver.class.getSimpleName());

    /**
     * Static, so the thread starts when the class is first initialised and is shared by every
     * receiver instance.
     */
    private static WorkerThread mWorkerThread = new WorkerThread("share_album_down_finish",TYPE_HANDLE_RESULT);

    private static WorkerThread mWorkerThread2 = new WorkerThread("share_album_down_progress",TYPE_HANDLE_PROGRESS);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Actions other than the two cases below fall through the switch and are ignored.
        switch (action)
        {
            case "com.selvetro.joopic.TaskSuccess":
                String url = intent.getStringExtra("extra_url");

                // Posting to the worker moves the file copies and database updates off the thread
                // that calls onReceive.
                Message message = mWorkerThread.getmHandler().obtainMessage();

                // If the extra is absent the URL is null, and TextUtils.equals(null, null) is
                // true, so only items whose URLs are also null would match.
                message.obj = url;

                message.sendToTarget();

                break;

            case "com.selvetro.joopic.DownloadProgress":

                String urlPro = intent.getStringExtra("extra_url");
                // A missing progress extra is read as 0.
                int progress = intent.getIntExtra("extra_progress",0);

                // Only the first entry with an equal URL is updated, and this runs on the
                // receiving thread, not the worker.
                for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++)
                {
                    DownloadInfo downloadInfo = DownloadService.getDownloadingInfoList().get(i);
                    if(TextUtils.equals(downloadInfo.url,urlPro))
                    {
                        downloadInfo.progress = progress;
                        break;
                    }
                }

                break;

        }
    }



    private static class WorkerThread implements Runnable
    {

        /**
         * Guards the hand-off of mLooper and mHandler from the new thread to the constructor's
         * thread.
         */
        private final Object mLock = new Object();

        private Looper mLooper;
        private Handler mHandler;

        private MyLogger mLogger = MyLogger.getLogger(WorkerThread.class.getSimpleName());

        private int mType;

        public WorkerThread(String name,int type)
        {
            mType = type;
            // Passing a null group puts the thread in the creating thread's group; minimum
            // priority keeps it behind UI work.
            Thread thread = new Thread(null,this,name);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            // wait until the looper thread has created its handler
            synchronized (mLock)
            {
                // Waiting in a loop rather than once covers spurious wakeups; an interrupt is only
                // printed and the wait goes on.
                while ((mLooper == null ) || (mHandler == null ))
                {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public Looper getLooper()
        {
            return mLooper;
        }


        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // The lock is held while both fields are assigned, so the constructor cannot wake and
            // see one of them still null.
            synchronized (mLock)
            {
                Looper.prepare();

                mLooper = Looper.myLooper();

                // The no-argument Handler binds to the looper of the current thread, which is the
                // one prepared just above.
                mHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        String name = Thread.currentThread().getName();

                        switch (mType)
                        {
                            case TYPE_HANDLE_RESULT:

                                Log.e("current thread",name+"");

                                String url = (String) msg.obj;
                                handleTaskSuccess(url);
                                break;
                            case TYPE_HANDLE_PROGRESS:

                                // This branch reads both values from an Intent, whereas the result
                                // branch takes a plain String.
                                Intent intent = (Intent) msg.obj;

                                Log.e("current thread",name+"");

                                String urlPro = intent.getStringExtra("extra_url");

                                int progress = intent.getIntExtra("extra_progress",0);

                                for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++)
                                {
                                    DownloadInfo downloadInfo = DownloadService.getDownloadingInfoList().get(i);

                                    if(TextUtils.equals(downloadInfo.url,urlPro))
                                    {
                                        downloadInfo.progress = progress;
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        super.handleMessage(msg);
                    }
                };
                // Wakes the constructor, which is blocked in mLock.wait().
                mLock.notifyAll();
            }
            // loop() blocks for the thread's lifetime, so it runs outside the lock; inside it, the
            // woken constructor could never re-acquire mLock and return.
            Looper.loop();
        }


        /**
         * Non-null once the constructor has returned.
         */
        public Handler getmHandler()
        {
            return mHandler;
        }

    }


    /**
     * Scans every album and each image in it; within one album the first image matching by
     * thumbnail, then normal, then original URL is handled and the inner loop breaks. Other albums
     * are still scanned, so the same URL in several albums is processed in each. Example: url
     * equals both tmbUrl and norURL, the thumbnail file exists and the photo file does not: the
     * thumbnail is copied to the photo path, both names are set to the imageId and the row is
     * updated. Being static synchronized, calls lock on the class.
     */
    private static synchronized void handleTaskSuccess(String url)
    {
        for (int i = 0; i < DownloadService.sAlbumList.size(); i++) {

            ShareAlbumBean shareAlbumBean = DownloadService.sAlbumList.get(i);

            List<PhotoItem> imageList = shareAlbumBean.getImageList();

            for (int j = 0; j < imageList.size(); j++) {
                PhotoItem photoItem = imageList.get(j);

                // Every item in these albums must be a SharePhotoItem, or the cast throws
                // ClassCastException.
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
                String tmbUrl = sharePhotoItem.getPhotoThumbURL();
                String norURL = sharePhotoItem.getPhotoNorURL();
                String origUrl = sharePhotoItem.getPhotoOrgiURL();
                String imageId = sharePhotoItem.getImageId();

                // The three sizes share one file name, the imageId, in three directories.
                File photoFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                File thumbFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
                File origiFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);

                // Checked first, so a URL equal to both the thumbnail and normal URLs only takes
                // this branch.
                if ((TextUtils.equals(tmbUrl, url))) {

                    if(thumbFile.exists()) {

                        // Reusing the thumbnail saves a second download when one URL serves both
                        // sizes; nothing is copied if the photo file already exists.
                        if ((TextUtils.equals(tmbUrl, norURL)) && !photoFile.exists()) {
                            //直接复制小图-->中图

                            try {
                                FileUtils.copyFile(thumbFile, photoFile);
                                sharePhotoItem.setPhotoNorName(imageId);
                            } catch (IOException e) {
                                // A failed copy leaves the normal name unset, while the thumbnail
                                // name below is still recorded.
                                e.printStackTrace();

                                Log.e("文件copy失败", "文件copy失败--->小图 to 中图-->" + imageId);
                            }

                        }

                        if ((TextUtils.equals(tmbUrl, origUrl)) && !origiFile.exists()) {//tmburl 和 origurl 一样
                            try {
                                FileUtils.copyFile(thumbFile, origiFile);
                                sharePhotoItem.setPhotoOrgiName(imageId);
                            } catch (IOException e) {
                                e.printStackTrace();

                                Log.e("文件copy失败", "文件copy失败--->小图 to 原图-->" + imageId);
                            }
                        }

                        // Set regardless of whether the copies above succeeded.
                        sharePhotoItem.setPhotoTmbName(imageId);

                        PhotoManager.updateSharePicDataBase(sharePhotoItem);

                        Log.e("下载完成广播","小图下载完成,更新数据库..." + sharePhotoItem.getImageId());

                    }
                    else {

                        // The thumbnail URL finished but no thumbnail file is present; the record
                        // is only updated when the normal file exists to fall back on.
                        if(photoFile.exists()){

                            if(TextUtils.equals(norURL,tmbUrl)){

                                try {
                                    //需要把中图copy 到小图
                                    FileUtils.copyFile(photoFile,thumbFile);
                                    sharePhotoItem.setPhotoTmbName(imageId);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Compares the original URL with the normal URL, not with the
                            // thumbnail URL.
                            if(TextUtils.equals(origUrl,norURL)){
                                //需要把中图copy 到原图
                                try {
                                    FileUtils.copyFile(photoFile,origiFile);
                                    sharePhotoItem.setPhotoOrgiName(imageId);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            // The database is written only inside the photoFile.exists() branch,
                            // so nothing is saved when neither file is present.
                            sharePhotoItem.setPhotoNorName(imageId);

                            PhotoManager.updateSharePicDataBase(sharePhotoItem);
                        }

                    }

                    // Stops scanning this album's images once the matching photo is handled.
                    break;
                }


                // Reached only when the thumbnail URL did not match.
                if ((TextUtils.equals(norURL, url))) {

                    if ((TextUtils.equals(tmbUrl, norURL)) && !thumbFile.exists()) {
                        //直接复制中图-->小图

                        try {
                            // A copy that throws IOException is logged and leaves the thumbnail
                            // name unset.
                            FileUtils.copyFile(photoFile, thumbFile);
                            sharePhotoItem.setPhotoTmbName(imageId);

                        } catch (IOException e) {
                            e.printStackTrace();

                            Log.e("文件copy失败", "文件copy失败--->中图 to 小图-->" + imageId);
                        }

                    }

                    if ((TextUtils.equals(origUrl, norURL)) && !origiFile.exists()) {//origurl 和 norurl 一样

                        //直接复制中图-->原图

                        try {
                            FileUtils.copyFile(photoFile, origiFile);
                            sharePhotoItem.setPhotoOrgiName(imageId);
                        } catch (IOException e) {
                            e.printStackTrace();

                            Log.e("文件copy失败", "文件copy失败--->中图 to 原图-->" + imageId);
                        }
                    }

                    sharePhotoItem.setPhotoNorName(imageId);

                    PhotoManager.updateSharePicDataBase(sharePhotoItem);

                    Log.e("下载完成广播","中图下载完成,更新数据库..." + sharePhotoItem.getImageId());

                    break;
                }

                // The original size needs no copying, so only its name is recorded before the
                // update.
                if (TextUtils.equals(origUrl, url)) {
                    sharePhotoItem.setPhotoOrgiName(imageId);
                    PhotoManager.updateSharePicDataBase(sharePhotoItem);
                    break;
                }
            }
        }
    }
}
