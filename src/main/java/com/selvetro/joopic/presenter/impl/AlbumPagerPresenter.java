/*
 * Drives a full-screen photo pager whose behaviour depends on an integer page index picked in
 * init() from the intent's "from_where" extra, with 3 when no known action is given and 4 for
 * select mode. Downloads flow from downloadPhoto() to the Worker's own Looper thread, which saves
 * the file through PhotoManager and sends a what 4095 reply back to handleMessage() on the thread
 * that ran init(). Each request carries the static flag, which init() and the camera delete raise,
 * so replies stamped with an older value are ignored. Deletes branch on the page index into local
 * database calls, controller or DeviceManager requests with listener callbacks, or network
 * requests whose replies land on mDeletePicHandler. init() must run before download or delete
 * calls, and onDestroy() unhooks listeners, stops the worker and cancels the poll timer.
 */
package com.selvetro.joopic.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.DeletePhotoResult;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.db.beans.BatchRetListBean;
import com.selvetro.joopic.db.beans.CloudPhotoDeleteResultsBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ControllerManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.DeleteSharePicResultModel;
import com.selvetro.joopic.model.IAlbumPagerModel;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.IAlbumPagerPresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.fragment.AlbumCloudFragment;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the view's presenter and as listener for push-back and delete results from both the
 * controller and the device layer; it is registered in init() and deletePhoto() and unregistered
 * in onDestroy().
 */
public class AlbumPagerPresenter implements IAlbumPagerPresenter, Handler.Callback, PhotoAccessListener.OnPushBackListener, PhotoAccessListener.OnDeletePhotoListener, DevicePhotoAccessListener.OnDeletePhotoListener {

    /**
     * Intent to or from this View
     */
    public static final String INTENT_ACTION = "from_where";

    /**
     * 云相册
     */
    public static final String ACTION_CLOUD = "share_cloud";
    /**
     * dlan直播
     */
    public static final String ACTION_DLAN = "dlan";
    /**
     * 推送照片查看
     */
    public static final String ACTION_PUSH = "push";

    /**
     * 相机相册
     */
    public static final String ACTION_CAMERA_PHOTOS = "camera_photos";

    /**
     * 分享发现
     */
    public static final String ACTION_DISCOVER = "share_discover";

    /**
     * 分享发布页列表点进
     */
    public static final String ACTION_PUBLISH = "share_publish";

    /**
     * 分享列表点进
     */
    public static final String ACTION_SHARE = "share_albums";
    /**
     * 标记
     */
    private static int flag = 0;
    private final IAlbumPagerView view;
    private final IAlbumPagerModel model;
    private Worker worker;
    /**
     * Bound to the looper of the thread that calls init(); the worker retargets its 4095 replies
     * here, and they reach handleMessage() as this Handler's callback.
     */
    private Handler mHandler;
    private MyLogger log = MyLogger.getLogger(AlbumPagerPresenter.class.getSimpleName());
    private Timer mTimer;
    /**
     * Set in init() and read by deletePhoto(), downloadPhoto(), the worker thread and
     * handleMessage() to pick branches; the values used are 1 to 9.
     */
    private int pageIndex;
    /**
     * Camera directory from the intent extra "directory", passed to the controller delete for
     * camera items that have no file dir.
     */
    private String directory;
    /**
     * Set only by the camera branch of deletePhoto(); both delete callbacks pass it to leavePage()
     * or reinsert the removed item there.
     */
    private int position;

    private DeviceManager mDeviceManager;
    private ShareAlbumBean mAlbumBean;
    private int mSelectedDeletedPosition = -1; // 当前选择删除的item
    /**
     * Kept so a failed device delete can put the removed item back at position.
     */
    private PhotoItem mDeletedItem;


    /**
     * Must be called before a delete on pages 6 or 9, which read the gallery id from this bean.
     */
    public void setmAlbumBean(ShareAlbumBean bean) {
        this.mAlbumBean = bean;
    }

    /**
     * Created anew by each deletePhoto() call; closed by some delete branches, by the 64017 and
     * 64020 reply handlers, or by a failed device delete.
     */
    private WaitingSimpleWhiteDialog dialog;

    /**
     * Shows a waiting dialog, records the position, then deletes according to the page index.
     * Pages 1, 4 and 5 match no branch and only drop the item from the list. Each branch except
     * page 2 then falls through to the shared list and finish steps below.
     */
    @Override
    public void deletePhoto(int position) {

        dialog = new WaitingSimpleWhiteDialog((Activity) view);
        dialog.setTitle("删除照片中");
        dialog.show();
        mSelectedDeletedPosition = position;
        // The camera item leaves the list before the device answers, and onDeletePhoto(Device,
        // DeletePhotoResult) puts it back on failure; flag is raised, so download replies queued
        // earlier no longer update items.
        if (pageIndex == 2) {
            this.position = position;
            PhotoItem item = model.getList().get(position);
            String photoName = item.getPhotoOrgiName();
            log.e("要删除的图片为:" + photoName);
            model.getList().remove(position);
            mDeletedItem = item;
            flag++;
            // Items with no file dir go to the controller with the intent's directory; others go
            // to DeviceManager, whose result arrives in onDeletePhoto(Device, DeletePhotoResult)
            // through the listener set right after.
            if (TextUtils.isEmpty(item.getFileDir())) {
                ControllerManager.getInstance().getPhotoAccessCtrlr().deletePhoto(directory, photoName);
            } else {
                if (mDeviceManager == null) {
                    mDeviceManager = DeviceManager.getInstance();
                }
                mDeviceManager.deletePhoto(item.getFileDir(), item.getPhotoOrgiName(), item.getOid());
                mDeviceManager.setOnDeletePhotoListener(this);
            }
        } else {
            // Page 3 deletes in the local database: type 1 items take the video path, and photos
            // outside a custom album use the object id path when one exists, otherwise the image
            // id. Afterwards it sets RESULT_CODE_PHOTO_CHANGED and finishes, while the list
            // removal below still runs on this instance.
            if (pageIndex == 3) {
                PhotoItem item = model.getList().get(position);
                if (item.getType() == 1) {
                    PhotoManager.deleteJoopicVideo(item);//从数据库中删除
                } else {
                    if (!this.view.isCustomAlbum()) {
                        if (item.getObjectId() != null) {
                            PhotoManager.deleteJoopicPhotoFromDel(item);
                        } else {
                            PhotoManager.deleteJoopicPhotos(item.getImageId());
                        }

                    } else { // 从自定义相册删除
                        if (this.view.isAlbumEncrypted()) {
                            boolean isChecked = MDialogBuilder.isChecked();
                            if (isChecked) {
                                PhotoManager.removeFromCustomAlbum(item.getImageId(), this.view.getAlbumID()); //加密相册中只是在数据库中释放引用关系
                            } else {
                                PhotoManager.deleteJoopicPhotoFromDel(item); //加密相册中将源文件删除
                            }
                        } else {
                            PhotoManager.removeFromCustomAlbum(item.getImageId(), this.view.getAlbumID()); // 普通相册只是释放了引用关系
                        }

                    }
                }
                ((Activity) this.view).setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                ((Activity) this.view).finish();

            } else if (pageIndex == 6 || pageIndex == 9) {
                //添加网络删除
                MyLog.i("ljp", "     delete share pic!!!!!!");
                // Sends a version 2 batch delete with a one-item object list to the client
                // handler, after registering mDeletePicHandler as the current UI handler.
                ArrayList<String> imageIds = new ArrayList<>();
                imageIds.add(this.model.getList().get(position).getImageId());
                Bundle delPicData = new Bundle();
                delPicData.putInt("Protocol Version", 2);
                delPicData.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/objects/batch/delete");
                delPicData.putLong("GalleryId", mAlbumBean.getAlbumID());
                delPicData.putStringArrayList("ObjectList", imageIds);
                UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
                userInfoManager.setmCurrentUiHandler(mDeletePicHandler);
                Message msg = userInfoManager.getmClientHandler().obtainMessage();
                msg.setData(delPicData);
                msg.sendToTarget();

            } else if (pageIndex == 7) {
                PhotoItem item = model.getList().get(position);
                ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                list.add(item);
                Log.e("删除id", item.getImageId() + "大图发请求");
                AlbumCloudFragment.sendCloudPhotoDelete(list, mDeletePicHandler);
            } else if (pageIndex == 8) {
                // The cast requires a PublishPhotoItem, and Long.valueOf throws
                // NumberFormatException unless the publish id is a decimal number.
                PublishPhotoItem item = (PublishPhotoItem) model.getList().get(position);
                UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
                UserInfoManager.getmUserInfo().setmCurrentUiHandler(mDeletePicHandler);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("Protocol Version", 3);
                bundle1.putString("imageId", item.getImageId());
                bundle1.putLong("publishId", Long.valueOf(item.getPublishId()));
                bundle1.putString("joopic_cmd", "v3/users/album/h5/");

                Message msg = mUserInfo.getmClientHandler().obtainMessage();
                msg.setData(bundle1);
                msg.sendToTarget();

            }

            // Pages 6 and 7 keep the item until the server answers; every other page drops it now
            // and refreshes. Only pages 1, 4 and 5 close the dialog here.
            if (pageIndex != 7 && pageIndex != 6) {
                this.model.getList().remove(position);
                this.view.notifyDataSetChanged();
                if (pageIndex == 1 || pageIndex == 5 || pageIndex == 4)
                    dialog.dismiss();
            }

            // In this branch the pager closes once the list is empty, except on pages 7 and 8.
            if (pageIndex != 7 && (model.getList().size() == 0 || pageIndex == 2)&&pageIndex != 8)
                ((Activity) this.view).finish();
        }
    }

    /**
     * Uses the looper of the thread that built the presenter. what 4091 carries a share delete
     * result code, 64017 a cloud delete result bean, and 64020 a JSON body plus an image id.
     */
    protected Handler mDeletePicHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4091: {
                    Bundle result = msg.getData();
                    MyLog.i("ljp", "   result:" + result);
                    int resCode = result.getInt("Code");
                    String resMsg = result.getString("Message");
                    // Only 2030 acts on the result; the listed error codes and any other code are
                    // only logged.
                    switch (resCode) {
                        case 4012: {
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_USER_NOT_EXIST:");
                            break;
                        }
                        case 4034: {
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_PERMISSION_DENIED:");
                            break;
                        }
                        case 4013: {
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_JOBOOTTOKEN_OR_ACTION_NOT_NULL:");
                            break;
                        }
                        case 2030: {
                            result.getInt("BatchResponseCount");
                            ArrayList<DeleteSharePicResultModel> deleteSharePicResultModels =
                                    result.getParcelableArrayList("BatchResponseList");
                            // A value above -1 means the delete started from this pager.
                            // RESULT_CODE_PHOTO_CHANGED tells the caller that an item was removed.
                            if (mSelectedDeletedPosition > -1) {
                                ((Activity) view).setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
                                ((Activity) view).finish();
                            }
                            // Update SQLite.
                            if (null != deleteSharePicResultModels) {
                                // For each deleted object, a count above 1 from queryShareAlbum
                                // removes only its link to this album; a count of 1 or less
                                // deletes the picture record itself.
                                long albumID = view.getAlbumID();
                                for (int index = 0; index < deleteSharePicResultModels.size(); index++) {
                                    DeleteSharePicResultModel deleteResult = deleteSharePicResultModels.get(index);
                                    int count = PhotoManager.queryShareAlbum(deleteResult.mObjectId);
                                    if (count > 1) {
                                        PhotoManager.deleteShareAlbum(deleteResult.mObjectId,
                                                String.valueOf(albumID));
                                    } else {
                                        PhotoManager.deleteSharePicFromDataBase(deleteResult.mObjectId);
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                            MyLog.i("ljp", "   other code:" + resCode + "   msg:" + resMsg);
                            break;
                        }
                    }
                    break;
                }
                case 64017:
                    Bundle data = msg.getData();
                    CloudPhotoDeleteResultsBean bean = (CloudPhotoDeleteResultsBean) data
                            .getSerializable("client_result");
                    // A missing bean only closes the waiting dialog. A code other than 0 or 40023
                    // only shows its message, and the pager stays open.
                    if (bean == null) {
                        WaitingDialog.closeWaitingDlg();
                        break;
                    } else if (bean.getRetCode() != 0
                            && bean.getRetCode() != 40023) {
                        ToastUtil.dbgToast(bean.getRetMsg());
                        break;
                    }

                    // Progress counts only successful items, starting from 1. For example, three
                    // results with codes 0, 5 and 0 report 1 of 3 and then 2 of 3.
                    int savedCnt = 1;
                    List<BatchRetListBean> batchRetList = bean.getBatchRetList();
                    if (batchRetList != null)
                    for (BatchRetListBean retBean : batchRetList) {

                        if (retBean.getRetCode() == 0) { // 删除相册照片
                            PhotoManager.setCloudPhotoDelete(String.valueOf(retBean.getObjectId()));
                            WaitingDialog.setProcess(savedCnt++, batchRetList.size());
                        }
                    }

                    // 从相册删除
                    if (batchRetList != null && batchRetList.size() > 0) {
                        // Only the first result's object id is compared with item image ids when
                        // removing items from the list.
                        for (int i = 0; i < model.getList().size(); i++) {
                            if (TextUtils.equals(model.getList().get(i).getImageId(), String.valueOf(batchRetList.get(0).getObjectId())))
                                model.getList().remove(i);
                        }

                    }

                    // Closes both dialogs, shows the success toast and closes the pager, however
                    // many items succeeded.
                    if (dialog != null)
                        dialog.dismiss();
                    WaitingDialog.closeWaitingDlg();
                    ToastUtil.dbgToast(ResourceUtil.getString(R.string.joopic_string_remove_image_success));
                    ((Activity) view).finish();
                    break;

                case 64020: {
                    Bundle data1 = msg.getData();
                    String body = data1.getString("json");
                    LogUtil.e("lpx", "---->HD5数据" + body);
                    if (body != null) {
                        // The body is parsed into a MyJSONObject. The publish record is dropped
                        // only for retCode 0, but the pager closes for any code. A parse error is
                        // only printed and leaves the pager open, and a null body does nothing.
                        JSONTokener tk = new JSONTokener(body);

                        try {
                            JSONObject json = new MyJSONObject((JSONObject) tk.nextValue());

                            int retCode = json.getInt("retCode");
                            LogUtil.e("lpx", "---->HD5结果" + retCode);
                            String imageId = data1.getString("imageId");
                            if (retCode == 0) {
                                PhotoManager.deletePublishPicDataBase(imageId);
                            }
                            if (dialog != null)
                                dialog.dismiss();
                            ((Activity) view).finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

        }
    };
    /**
     * Passed to the PhotoManager save calls. Only progress is used, and it is posted to the UI
     * thread before it reaches the view.
     */
    private ILiveViewModel.LoadDataCallback mCallBack = new ILiveViewModel.LoadDataCallback() {
        @Override
        public void onLoadSuccess(Bitmap filePath, String filename) {
        }

        @Override
        public void onLoadFailure(String s) {
        }

        @Override
        public void onProgress(String s, final int progress) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setLoadingProgress(progress);
                }
            });
        }
    };

    /**
     * The view must also be an Activity, since deletePhoto() and the reply handlers cast it to
     * show dialogs, set results and finish.
     */
    public AlbumPagerPresenter(IAlbumPagerView activity) {
        this.view = activity;
        this.model = new AlbumPagerModel();
    }

    /**
     * Must run on a thread with a Looper, because mHandler binds to Looper.myLooper(). The Worker
     * constructor blocks until its thread is ready, so getmHandler() is usable once it returns.
     * Raising flag first makes replies to downloads queued under the previous value fail the check
     * in handleMessage().
     */
    @Override
    public void init(Intent intent) {
        flag++;
        worker = new Worker("downloadWorker");
        mHandler = new Handler(Looper.myLooper(), this);
        worker.setRetHandler(mHandler);
        directory = intent.getStringExtra("directory");
        model.setPushBackListener(this);
        model.setDeletePhotoListener(this);
        pageIndex = 3;
        String wherefrom = intent.getStringExtra(INTENT_ACTION);
        if (!TextUtils.isEmpty(wherefrom)) {
            switch (wherefrom) {
                case ACTION_PUSH:
                    pageIndex = 1;
                    StateBean2 stateBean = CamBuddyManager.getStateBean();
                    ControllerInfoBean2 controllerInfoBean = CamBuddyManager.getControllerInfoBean();
                    if (null != stateBean) {
                        StateBean2.DetailBean detailMsg = stateBean.getDetail();
                        // Push-back is enabled only when the device status is not already
                        // "pushback". The loading view is shown only for a controller version code
                        // of 26 or more, and onPushBackOn() hides it.
                        if (null != detailMsg
                                && !TextUtils.equals(detailMsg.getStatus(), "pushback")) {
                            this.model.enablePushBack();
                            if (null != controllerInfoBean) {
                                ControllerInfoBean2.DetailBean detailBean2 = controllerInfoBean.getDetail();
                                if (detailBean2 != null) {
                                    int vercode = detailBean2.getVercode();
                                    if (vercode >= 26) {
                                        this.view.showLoading();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case ACTION_CAMERA_PHOTOS:
                    pageIndex = 2;
                    break;
                case ACTION_DLAN:
                    pageIndex = 5;
                    break;
                case ACTION_CLOUD:
                    pageIndex = 7;
                    break;
                case ACTION_SHARE:
                    pageIndex = 6;
                    SharePhotoItem bean = intent.getParcelableExtra("photoitem");
                    int position = intent.getIntExtra("position", -1);
                    break;

                case ACTION_DISCOVER:
                    pageIndex = 9;
                    break;

                case ACTION_PUBLISH:
                    pageIndex = 8;
                    break;
            }
        }
        // Select mode overrides whatever page the action chose and passes false to initStatusBar.
        if (intent.getBooleanExtra("selectMode", false)) {
            pageIndex = 4;
            this.view.initStatusBar(false);
        } else {
            this.view.initStatusBar(true);
        }
        if (intent.getBooleanExtra("sharealbum", false)) {
            this.view.setShareAlbum(true);
        } else {
            this.view.setShareAlbum(false);
        }

        this.view.initTitleBar(pageIndex);
        this.view.initData(pageIndex);
        // Position defaults to 0 and is applied only when the list is non-empty after initData().
        int position = intent.getIntExtra("position", 0);
        if (model.getList().size() > 0) {
            this.view.setCurrentItem(position);
            this.view.onPageSelected(position);
        }
        // On push and camera pages a Timer polls the device state every 2000 ms, starting at once,
        // on its own thread. Because && binds tighter than ||, the page is left on "disconnect",
        // or when the model name is empty and the status is not "ready".
        if (pageIndex == 1 || pageIndex == 2) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    StateBean2 stateBean2 = CamBuddyManager.getStateBean();
                    if (stateBean2 != null) {
                        StateBean2.DetailBean detailBean = stateBean2.getDetail();
                        if (detailBean != null) {
                            String status = detailBean.getStatus();
                            String model = detailBean.getModel();
                            if (TextUtils.equals(status, "disconnect") || TextUtils.isEmpty(model) && !TextUtils.equals(status, "ready")) {
                                AlbumPagerPresenter.this.view.leavePage(-1);
                            }
                        }
                    }

                }
            }, 0, 2000);
        }
    }

    /**
     * Unhooks this presenter from the push callback, the model and DeviceManager, so their later
     * results no longer reach it. It then quits the worker looper and cancels the poll timer. It
     * uses worker without a null check, so init() must have run first.
     */
    public void onDestroy() {
        CamBuddyManager.getCallback().rmOnPushBackListener(this);
        model.setDeletePhotoListener(null);
        if (mDeviceManager != null)
            mDeviceManager.setOnDeletePhotoListener((DevicePhotoAccessListener.OnDeletePhotoListener) null);
        model.onDestroy(pageIndex == 1);
        worker.quit();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 带特殊含义的任务队列
    public class Worker implements Runnable {
        private final Object mLock = new Object();
        private Looper mLooper;
        private Handler mHandler;
        private Handler mainHandler;

        /**
         * Starts a named thread at priority 7, above the normal 5, that serves download requests
         * one at a time. The wait loop checks both fields again after each wakeup or interrupt, so
         * the constructor returns only after run() has published the looper and the handler under
         * mLock.
         */
        public Worker(String name) {

            Thread t = new Thread(null, this, name);
            t.setPriority(7);
            t.start();
            // 等待工作线程的 Looper 和 Handler 就绪
            synchronized (mLock) {
                while (mLooper == null || mHandler == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

        public Looper getLooper() {
            return mLooper;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // The looper and handler are created while holding mLock, and notifyAll() wakes the
            // constructor only once both are set. Looper.loop() runs outside the lock and blocks
            // until quit().
            synchronized (mLock) {
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        Bundle data = msg.getData();
                        String uri = data.getString("uri");
                        String thumbUri = data.getString("thumbUri");
                        long fileSizeFromUrl = data.getLong("fileSizeFromUrl");
                        log.e("uri:" + uri + " filesize:" + fileSizeFromUrl);
                        String filename;
                        // The item comes with the message, as the UI thread may have moved or
                        // removed entries of the list since it was queued.
                        PhotoItem item = (PhotoItem) msg.obj;
                        item.setDownloadStatus(3); // 正在下载
                        // On page 5, a uri containing "/video/", "/joopicMovie/", or avi, mov or
                        // mp4 text in lower or upper case goes to the video save; any other uri
                        // goes to the photo save.
                        if (pageIndex == 5) {
                            if (uri.contains("/video/") || uri.contains("/joopicMovie/") || uri.contains(".avi") || uri.contains(".AVI") || uri.contains(".mov") || uri.contains(".MOV") || uri.contains(".mp4") || uri.contains(".MP4"))
                                filename = PhotoManager.saveToJoopicDlanVideo(uri, thumbUri, fileSizeFromUrl, mCallBack);
                            else
                                filename = PhotoManager.saveToJoopicDlan(uri, fileSizeFromUrl, mCallBack);
                        } else {
                            // Other pages pass a source code to saveToJoopic: 1 for page 2, 2 for
                            // page 1, 0 for page 3 and 5 for the rest. For example, select mode
                            // (page 4) sends 5.
                            int picSource = 5;
                            if (pageIndex == 2) {
                                picSource = 1;
                            } else if (pageIndex == 1) {
                                picSource = 2;
                            } else if (pageIndex == 3) {
                                picSource = 0;
                            }
                            filename = PhotoManager.saveToJoopic(uri, fileSizeFromUrl, mCallBack, picSource);
                        }
                        data.putString("filename", filename);
                        log.e("uri:down load finished!");
                        // The reply is taken from the worker's own pool but retargeted to
                        // mainHandler, so it is handled on the thread that called init(). It
                        // reuses the request bundle, which keeps flag for the check in
                        // handleMessage(), and carries the item.
                        android.os.Message retMessage = mHandler.obtainMessage();
                        retMessage.what = 4095;
                        retMessage.obj = item;
                        retMessage.setData(data);
                        retMessage.setTarget(mainHandler);
                        retMessage.sendToTarget();

                        // After the reply is queued, a "download_progress" broadcast carrying the
                        // uri is sent through AppContext.context.
                        Intent intent = new Intent();
                        intent.setAction("download_progress");
                        intent.putExtra("url", uri);
                        AppContext.context.sendBroadcast(intent);
                    }

                };
                mLock.notifyAll();
            }

            Looper.loop();
        }

        /**
         * Looper.quit() lets the message being handled finish, then ends loop() and discards any
         * downloads still queued.
         */
        public void quit() {
            mLooper.quit();
        }

        /**
         * Must be set before any download runs, since replies are retargeted to this handler;
         * init() sets it right after construction.
         */
        public void setRetHandler(Handler handler) {
            mainHandler = handler;
        }

        public Handler getmHandler() {
            return mHandler;
        }
    }

    /**
     * Queues one download for the item at page. Type 1 items and pages 8 and 9 are skipped. An
     * item is sent only when it is not stored locally and its status is 0, so repeated calls for
     * the same page queue it once. The status then moves to 1 here, 3 in the worker and 2 in
     * handleMessage().
     */
    @Override
    public void downloadPhoto(int page) {
        if (model.getList().size() > 0) {
            PhotoItem element = model.getList().get(page);
            if (element.getType() == 1) return;

            // 分享发现
            if (pageIndex == 9) {
                return;
            }

            // 分享发表大图
            if (pageIndex == 8) {
                return;
            }
            if (!element.isLocalExist() && element.getDownloadStatus() == 0) {

                log.e("start downloading...");
                element.setDownloadStatus(1);
                Bundle data = new Bundle();
                data.putInt("flag", flag);
                // Items with a raw file download their JPEG url instead, while the size hint is
                // still read from the download url; the current flag stamps the request.
                data.putString("uri", element.isHasRaw() ? element.getJpegUrl() : element.getDownloadUrl());
                data.putString("thumbUri", element.getThumbUrl());
                data.putLong("fileSizeFromUrl", ImageUtil.getFileSizeFromUrl(element.getDownloadUrl()));
                data.putString("joopic_cmd", "dowload_pic");
                android.os.Message msg = worker.getmHandler().obtainMessage();
                msg.setData(data);
                msg.obj = element;
                msg.sendToTarget();
            }
            log.i("file not exists start downloading! uri:" + element.getDownloadUrl());
        }
    }

    public ArrayList<PhotoItem> getList() {
        return model.getList();
    }

    /**
     * Returns null when the model has no list, the model's own list when it is empty, and
     * otherwise a new list of the selected items in pager order.
     */
    public ArrayList<PhotoItem> getSelectedList() {
        ArrayList<PhotoItem> retList = null;
        if (model.getList() != null) {
            if (model.getList().size() > 0) {
                retList = new ArrayList<>();
                for (PhotoItem ele : model.getList()) {
                    if (ele.isSelected()) {
                        retList.add(ele);
                    }
                }
            } else {
                retList = model.getList();
            }
        }
        return retList;
    }

    /**
     * True when the list is empty, or when the item at position is not stored locally and has no
     * first photo; position must be in range whenever the list is non-empty.
     */
    public boolean isValidItem(int position) {
        return model.getList().size() == 0
                || (!model.getList().get(position).isLocalExist()
                && model.getList().get(position).getPhoto(0) == null);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Handles only 4095 replies and skips those whose flag differs from the static one. The item
     * comes from msg.obj, so it is updated even if it moved, and its index is found again for the
     * refresh. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4095) {
            Bundle respond = msg.getData();
            int flag = respond.getInt("flag");
            String filename = respond.getString("filename");

            if (AlbumPagerPresenter.flag == flag) {
                ArrayList<PhotoItem> list = model.getList();
                if (list != null) {
                    PhotoItem item = (PhotoItem) msg.obj;
                    item.setDownloadStatus(2); // 下载完成
                    item.setImageId(filename);
                    // Type 3 items get paths in the video and video-thumb folders; all others get
                    // original, normal and thumb paths. Every path uses the saved filename, so
                    // "a.jpg" gives JOOPIC_ALBUM_DIR_THUMB + "a.jpg" as the thumb path.
                    if (item.getType() == 3) {
                        item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + filename);
                        item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO_THUMB + filename);
                    } else {
                        item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filename);
                        item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filename);
                        /* 更新缩略图名称 */

                        item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filename);
                    }

                    item.setLocalExist(true); // 设置照片可用
                    view.notifyDataSetChanged(list.indexOf(item));
                    view.notifyDataSetChanged1(item);
                }
            }

        }
        return false;
    }

    /**
     * Ignores a null uri, and any uri whose file name matches the file name of an item's download
     * url. Otherwise it appends an item named by generateMD5Name from the file name and size,
     * queues its download and moves the pager to it.
     */
    @Override
    public void onPushBack(String uri) {
        log.i("pushed uri:" + uri);
        if (uri != null) {
            for (PhotoItem tmp : model.getList()) {
                String element = PhotoManager.getFileNameFromUrl(uri);
                String tmpName = PhotoManager.getFileNameFromUrl(tmp.getDownloadUrl());

                if (element.equals(tmpName)) {
                    log.e("already send to down load:" + uri);
                    return;
                }
            }

            PhotoItem newItem = new PhotoItem();
            String fileName = PhotoManager.getFileNameFromUrl(uri);
            String name = PhotoManager.generateMD5Name(fileName, ImageUtil.getFileSizeFromUrl(uri));
            newItem.setImageId(name);
            newItem.setDownloadUrl(uri);
            newItem.setLocalExist(false);
            newItem.setDownloadStatus(0);
            model.getList().add(newItem);
            downloadPhoto(this.model.getList().size() - 1);
            view.notifyDataSetChanged(this.model.getList().size() - 1);
            view.setCurrentItem(this.model.getList().size() - 1);
            log.e("send to download!" + PhotoManager.getFileNameFromUrl(uri) + ";数量为:" + model.getList().size());
        }
    }

    /**
     * Called when push-back starts; hides the loading view that init() shows for controller
     * version 26 or more.
     */
    @Override
    public void onPushBackOn() {
        this.view.hideLoading();
    }

    @Override
    public void onPushBackOff() {
    }

    @Override
    public void onPushBackError() {
        this.view.leavePage(-1);
    }

    /**
     * Leaves the page with position whatever the success flag says.
     */
    @Override
    public void onDeletePhoto(boolean success) {
        this.view.leavePage(position);

    }

    /**
     * On "ok" the page is left. On any other result, the removed item is put back at position on
     * the UI thread, the view is refreshed and the dialog is closed.
     */
    @Override
    public void onDeletePhoto(Device device, DeletePhotoResult result) {
        if ("ok".equals(result.getResult())) {
            this.view.leavePage(position);
        } else {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.getList().add(position, mDeletedItem);
                    view.notifyDataSetChanged();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * Prefetches share pictures on a new thread, first from clickPosition to the end, then from
     * clickPosition - 1 back to 0. Each direction restarts number at 0, so the added weight is
     * size - number + 10000. For example, size 5 and clickPosition 2 add 5, 4, 3 for items 2 to 4
     * and 5, 4 for items 1 and 0. Every item must be a SharePhotoItem, or the cast throws.
     */
    private void initDownload(final int clickPosition) {
        new Thread() {
            @Override
            public void run() {
                List<PhotoItem> models = model.getList();
                PhotoItem element;
                if (null != models) {
                    Log.d("ljx", " initDownload  .....: list.size" + ":" + models.size());
                    int size = models.size();
                    // Base weights come from queryWeight(5) for normal images and queryWeight(4)
                    // for thumbs; only the first entry of each is used.
                    int[] norWeights = DownloadManagerImpl.queryWeight(5);
                    int[] thumbWeights = DownloadManagerImpl.queryWeight(4);
                    int number = 0; // 预加载照片数
                    for (int i = clickPosition; i < size; i++) {
                        {
                            element = models.get(i);
                            SharePhotoItem item = (SharePhotoItem) element;
                            sendDoloadMsg(item, norWeights[0] + (size - number) + 10000, thumbWeights[0] + (size - number) + 10000);
                            ++number;
                        }
                    }

                    // 前预加载
                    number = 0;
                    for (int i = clickPosition - 1; i >= 0; i--) {
                        {
                            element = models.get(i);
                            SharePhotoItem item = (SharePhotoItem) element;
                            sendDoloadMsg(item, norWeights[0] + (size - number) + 10000, thumbWeights[0] + (size - number) + 10000);
                            ++number;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Checks the share picture and thumb folders for a file named by the image id. A missing file
     * with a known url is saved, type 1 for the thumb first and then type 2 for the normal image.
     */
    private void sendDoloadMsg(SharePhotoItem item, int norWeights, int thumbWeight) {
        String imgNorName = item.getPhotoNorName();
        String imgThbName = item.getPhotoTmbName();
        String imgThbUrl = item.getPhotoThumbURL();
        String imgNorUrl = item.getPhotoNorURL();

        String imageId = item.getImageId();
        File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
        File fileTmb = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);

        if (!fileTmb.exists()) {
            if (imgThbUrl != null) {
                PhotoManager.saveShareToJoopic(imgThbUrl, imageId, 1, thumbWeight);
            }
        }
        if (!fileNor.exists()) {
            if (imgNorUrl != null) {
                PhotoManager.saveShareToJoopic(imgNorUrl, imageId, 2, norWeights);
            }
        }

    }

}
