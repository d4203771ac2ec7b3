/*
 * Lists the photos and videos of one camera folder and deletes selected ones on the camera. init
 * wires both listeners into the model, reads the total count and folder path from the view and
 * requests the first page from offset 0. Each page replaces the shown list and schedules the next
 * request one second later until the loaded count reaches the total. Deletion sends one camera
 * request at a time and continues from each reply, sorting items into deleted and failed lists
 * until the queue is empty.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Handler;

import com.selvetro.joopic.Util.Downloader;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.ICameraPhotosModel;
import com.selvetro.joopic.model.impl.CameraPhotosModel;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.ImageBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.view.ICameraPhotosView;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示机内照片
 */
public class CameraPhotosPresenter
{
    private MyLogger mLogger=MyLogger.getLogger(getClass().getSimpleName());
    private ICameraPhotosView mView;
    private ArrayList<PhotoItem> mPhotoItems=new ArrayList<>();
    /**
     * Offset for the next page request; it is the sum of all batch sizes received so far.
     */
    private int mLoadedCount=0;
    private int mTotalCount;
    private Handler mHandler=new Handler();
    private String mFolderpath;
    private ICameraPhotosModel mModel;
    private Downloader mDownloader;
    /**
     * Queue of pending deletions; its head is always the item whose camera reply is awaited.
     */
    private ArrayList<PhotoItem> mToDeleteList=new ArrayList<>();
    private ArrayList<PhotoItem> mDeletedList=new ArrayList<>();
    private ArrayList<PhotoItem> mUnDeletedList=new ArrayList<>();
    private PhotoAccessListener.OnGetPhotoListListener mGetPhotoListListener=new
            PhotoAccessListener.OnGetPhotoListListener()
            {
                @Override
                public void onGetPhotoList(String directory,int statrtIndex,ArrayList<ImageBean> photoList)
                {
                    // The dialog is closed before the null check, so a null result still closes it
                    // but ends paging.
                    WaitingDialog.closeWaitingDlg();
                    if (photoList == null)
                        return;
                    // Clearing here means the view is shown only the items of the latest batch.
                    mPhotoItems.clear();
                    for (ImageBean photo: photoList)
                    {
                        String url=photo.getDownloadurl();
                        String fileName=PhotoManager.getFileNameFromUrl(url);
                        String filenameMd5=PhotoManager.generateMD5Name(fileName,ImageUtil.getFileSizeFromUrl(url));
                        String time=photo.getTime();
                        // getTime must hold at least four colon-separated numbers; fewer fields
                        // throw ArrayIndexOutOfBoundsException and non-numbers throw
                        // NumberFormatException.
                        String[] infos=time.split(":");
                        PhotoItem item=new PhotoItem();
                        item.setYear(Integer.valueOf(infos[0]));
                        item.setMonth(Integer.valueOf(infos[1]));
                        item.setDay(Integer.valueOf(infos[2]));
                        item.setHour(Integer.valueOf(infos[3]));
                        item.setHasRaw(photo.isHasRaw());
                        item.setType(photo.getType());
                        item.setShotTime(photo.getShotTime());
                        item.setJpegUrl(photo.getJpegUrl());
                        item.setThumbUrl(photo.getThumburl());
                        item.setFlieSize(photo.getFileSize());

                        // Types 1 and 3 are handled as video and get original and thumbnail paths
                        // under the video directories with no normal image path; other types get
                        // all three image paths.
                        if (item.getType() == 1 || item.getType() == 3)
                        {
                            /** 视频 */
                            item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + filenameMd5);
                            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO_THUMB + filenameMd5);
                        } else
                        {
                            item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filenameMd5);
                            item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filenameMd5);
                            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filenameMd5);
                        }
                        item.setPhotoOrgiName(fileName);
                        // imageId here is the MD5 name, which differs from
                        // CameraPhotoBrowsePresenter where it is the plain file name.
                        item.setImageId(filenameMd5);
                        item.setDownloadUrl(photo.getDownloadurl());
                        item.setPhotoNet(photo.getThumburl());
                        // Videos are checked through PhotoManager.isVideoExist; every other type
                        // only in the original-image directory.
                        if ((item.getType() == 1 || item.getType() == 3)
                                ? PhotoManager.isVideoExist(filenameMd5)
                                : checkFileExist(filenameMd5))
                        {
                            item.setLocalExist(true);
                        } else
                        {
                            item.setLocalExist(false);
                        }
                        // Duplicate detection depends on how PhotoItem defines equality.
                        if (!mPhotoItems.contains(item))
                            mPhotoItems.add(item);
                    }
                    mView.showPhotos(mPhotoItems);
                    // The full batch size is added, including any items skipped as duplicates.
                    mLoadedCount+=photoList.size();
                    // Example: total 120 with batches of 50 requests offsets 50 and then 100, then
                    // stops at 120. onDestroyView cancels a pending request.
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mLoadedCount < mTotalCount)
                            {
                                mModel.loadPics(mFolderpath,mLoadedCount);
                            }
                        }
                    },1000);
                }
            };
    private PhotoAccessListener.OnDeletePhotoListener mDeletePhotoListener=new PhotoAccessListener.OnDeletePhotoListener()
    {
        @Override
        public void onDeletePhoto(boolean ok)
        {
            // The reply is credited to the queue head, so replies must arrive in request order.
            if (mToDeleteList.size() > 0)
            {
                PhotoItem item=mToDeleteList.get(0);
                if (ok)
                {
                    mLogger.e("删除成功");
                    mDeletedList.add(item);
                } else
                {
                    mLogger.e("删除失败");
                    mUnDeletedList.add(item);
                }

                // Removing the head before sending the next request keeps the head matched to the
                // outstanding request.
                mToDeleteList.remove(0);
                if (mToDeleteList.size() > 0)
                {
                    //继续删除下一张
                    CamBuddyManager.getController().deletePhoto(mFolderpath,mToDeleteList.get(0).getPhotoOrgiName());
                } else
                {
                    if (mUnDeletedList.size() > 0)
                        mLogger.e("删除照片完毕,部分照片删除失败!");
                    else
                        mLogger.e("删除照片完毕,照片全部删除!");
                    mView.hideLoading(mDeletedList);
                }

            } else if (mToDeleteList.size() == 0)
            {
                if (mUnDeletedList.size() > 0)
                    mLogger.e("删除照片完毕,部分照片删除失败!");
                else
                    mLogger.e("删除照片完毕,照片全部删除!");
                mView.hideLoading(mDeletedList);
            }

        }
    };

    public CameraPhotosPresenter(ICameraPhotosView view)
    {
        mView = view;
        mModel=new CameraPhotosModel();

    }

    public void init()
    {
        // Listeners are set before loadPics so the first reply is handled.
        mModel.setOnGetPhotosListener(mGetPhotoListListener);
        mModel.setOnDeletePhotoListener(mDeletePhotoListener);
        mTotalCount=mView.getCount();
        mFolderpath=mView.getFolderpath();
        mModel.loadPics(mFolderpath,0);
    }

    /**
     * Copies the selection into the queue and resets both result lists; only the first request is
     * sent here and the rest are chained from the delete callback.
     */
    public void deletePhotos(final ArrayList<PhotoItem> names)
    {
        if (names != null && names.size() > 0)
        {
            mLogger.e("删除的照片数量:" + names.size());
            mToDeleteList.clear();
            mToDeleteList.addAll(names);
            mDeletedList.clear();
            mUnDeletedList.clear();
            CamBuddyManager.getController().deletePhoto(mFolderpath,names.get(0).getPhotoOrgiName());
        } else
            mLogger.e("删除照片-->文件名称为空...");

    }


    public void startDownLoad()
    {
        DownloadManager.startDownload();
    }


    public void onDestroyView()
    {
        if (mHandler != null)
        {
            // Passing null removes every pending runnable, stopping the paging chain after the
            // page is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean checkFileValidate(String url)
    {
        String lowUrl=url.toLowerCase();
        return lowUrl.contains("avi") || lowUrl.contains("mp4") || lowUrl.contains("mov");
    }

    /**
     * 检查文件是否已经存在本地
     */
    private boolean checkFileExist(String filname)
    {
        // Only the original-image directory is checked; the caller uses it for non-video items.
        File file=new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+filname);
        return file.exists();
    }


}
