/*
 * Shows a grid of camera photos being copied to the phone, with an overall done/total count and
 * per-item progress, and lets the user cancel the copy. The task list and counts come from the
 * static DownloadManager, which this screen only reads apart from cancelling. Updates arrive in
 * three ways: an EventBus event marks an item's start or end or closes the screen, a
 * "download_progress" broadcast sets the current item's percentage, and a DeviceManager
 * controller-state callback closes the screen on disconnect. initData registers the state
 * listener, the receiver and the EventBus subscription, and onDestroy removes them.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Downloader;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.enums.CameraStatus;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.adapter.CameraPhotosImportAdapter;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从相机导出图片界面
 */

public class CBProCameraPhotosDownloadActivity extends Activity implements View.OnClickListener, DeviceConfigListener.OnGetControllerStateListener {


    @Bind(R.id.pb_downloadpic)
    ProgressBar mPbDownloadpic;
    @Bind(R.id.tv_import_progress)
    TextView mTvImportProgress;
    @Bind(R.id.recycler_photos_import)
    RecyclerView mRecyclerPhotosImport;
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.tv_titlebar_left)
    TextView mTvTitlebarLeft;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    private CameraPhotosImportAdapter mAdapter;
    /**
     * Status codes carried by CameraPhotosDownloadBean. onCameraPhotosDownload also treats status
     * 3 as a request to close the screen.
     */
    public static final int DOWNLOAD_START = 1;
    public static final int DOWNLOAD_END = 2;

    private ArrayList<MyPhotoItem> mItems = new ArrayList<MyPhotoItem>();
    private MyReceiver mReceiver;
    private DeviceManager mDeviceManager;

    /**
     * Sent by finish whenever the screen closes while DownloadManager reports the download as
     * unfinished.
     */
    public static final String FINISH_WITH_DOWNLOAD_UNCOMPLETED_ACTION = "com.selvetro.download_finished_action";



    /**
     * Lets the content draw under a translucent status bar, and tints the bar with the trans
     * color.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while photos copy. ButterKnife.bind must come after setContentView
        // and before initData and initTitleBar, because both use the bound views.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStatusBar();
        setContentView(R.layout.cbpro_camera_photos_dowload_activity_layout);
        ButterKnife.bind(this);
        initData();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.addOnGetControllerStateListener(this);

        // Four-column grid with 1-unit spacing.
        mRecyclerPhotosImport.setLayoutManager(new GridLayoutManager(AppContext.context, 4));
        mRecyclerPhotosImport.addItemDecoration(new SpacesItemDecoration(1));
        mRecyclerPhotosImport.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Without an item animator, notifyItemChanged redraws a cell with no change animation.
        mRecyclerPhotosImport.setItemAnimator(null);
        mAdapter = new CameraPhotosImportAdapter(mItems);
        mAdapter.setDownloadRaw(true);
        mRecyclerPhotosImport.setAdapter(mAdapter);

        //设置adapter数据
        mItems.clear();
        // The adapter holds this same list, so it is refilled in place rather than replaced. The
        // bar's max is the total task count, so setProgress can show done out of total.
        mItems.addAll(DownloadManager.getAllTasks());
        mPbDownloadpic.setMax(DownloadManager.getTotalCount());


        setProgress();

        IntentFilter filter = new IntentFilter();
        filter.addAction("download_progress");

        mReceiver = new MyReceiver();
        // Both this receiver and the EventBus registration are undone in onDestroy.
        registerReceiver(mReceiver, filter);
        EventBus.getDefault().register(this);


    }

    /**
     * Titles the bar with the current device's camera name, or leaves it blank when the device
     * info or the name is missing. It also turns the right text into a visible Cancel button.
     */
    public void initTitleBar() {
        String title = "";
        if (mDeviceManager.getmCurrentDevice().mDeviceInfo != null && !TextUtils.isEmpty(mDeviceManager.getmCurrentDevice().mDeviceInfo.getCameraName()))
            title = mDeviceManager.getmCurrentDevice().mDeviceInfo.getCameraName();
        mTitlebarTitle.setText(title);

        mTitlebarLeftarrow.setOnClickListener(this);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setText(R.string.cancel);
        mTvTitlebarRight.setOnClickListener(this);

    }


    /**
     * Shows finished tasks out of the total. For example, 3 done of 10 puts the bar at 3 of max 10
     * and the text at "3/10". The null check skips the update when the views are not bound.
     */
    private void setProgress() {
        if (mPbDownloadpic != null && mTvImportProgress != null) {
            int progress = DownloadManager.getDownloadCount();
            int max = DownloadManager.getTotalCount();
            mPbDownloadpic.setProgress(progress);
            mTvImportProgress.setText(progress + "/" + max);
        }
    }


    /**
     * Tells the adapter which item index is downloading. It is called on each progress broadcast.
     */
    public void setDownloadProgress(int downloadingPosition) {
        mAdapter.setProgress(downloadingPosition);
    }


    @Override
    protected void onDestroy() {
        if (mDeviceManager != null) {
            mDeviceManager.removeOnGetControllerStateListener(this);
        }
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                Log.i("ljp", "        lef arrow  finish");
                this.finish();
                break;
            case R.id.tv_titlebar_right:
                cancelDownload();
                break;
        }
    }

    /**
     * Asks the user to confirm. The left button, continue, has no listener. The right button stops
     * and clears all tasks, then closes the screen through finish.
     */
    private void cancelDownload() {


        new MDialogBuilder()
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_btn_continu_download), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_btn_stop_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        terminateDownloadPic();
                        CBProCameraPhotosDownloadActivity.this.finish();
                    }
                })
                .setTitle(ResourceUtil.getString(R.string.joopic_string_title_cancel_download))
                .setSubTitleVisible(false)
                .setCanceledOnTouchOutside(true)
                .build(CBProCameraPhotosDownloadActivity.this)
                .show();

    }

    /**
     * Stops the running task and empties the in-memory list at once. The database is cleared on a
     * separate thread so the UI thread does not wait. Recover-download is turned off.
     */
    private void terminateDownloadPic() {
        DownloadManager.stopTask();
        DownloadManager.clearAllTasks();
        new Thread() {
            @Override
            public void run() {
                DownloadManager.clearDb();
            }
        }.start();
        DownloadManager.setRecoverDownload(false);
    }

    /**
     * Refreshes one grid cell. Positions past the end of the list are skipped: with 5 items,
     * position 5 is ignored. Only DOWNLOAD_END also refreshes the done/total counter.
     */
    public void notifyItemChanged(int position, int type) {
        switch (type) {
            //下载开始
            case DOWNLOAD_START:
                if (position <= mItems.size() - 1)
                    mAdapter.notifyItemChanged(position);
                break;
            //下载结束
            case DOWNLOAD_END:
                if (position <= mItems.size() - 1) {
                    mAdapter.notifyItemChanged(position);
                    setProgress();
                }
                break;
        }
    }


    /**
     * Delivered on the main thread. The bean's value is the item position, and its status picks
     * the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event) {
        CameraPhotosDownloadBean bean = event.getBean();
        int position = bean.getValue();
        switch (bean.getStatus()) {
            case DOWNLOAD_START:
                Log.e("机内照片", "ddd开始下载图片");
                notifyItemChanged(position, DOWNLOAD_START);
                break;
            case DOWNLOAD_END:
                notifyItemChanged(position, DOWNLOAD_END);
                break;
            case 3:
                this.finish();
                break;
        }
    }

    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult result) {
        // Closes the screen when the reported status string equals CameraStatus.DISCONNECT's
        // string form.
        if (CameraStatus.DISCONNECT.toString().equals(result.getDetail().getStatus()))
            this.finish();
    }


    /**
     * The arrow, the cancel dialog, a disconnect and status 3 all close the screen through here.
     * So the incomplete-download broadcast goes out before the activity finishes.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (!DownloadManager.isDownloadFinished()) {
            intent.setAction(FINISH_WITH_DOWNLOAD_UNCOMPLETED_ACTION);
            sendBroadcast(intent);
        }
        super.finish();
    }

    /**
     * Turns the "progress" extra (0 if absent) into the progress of the task now downloading, then
     * updates the adapter.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "download_progress":
                    int progress = intent.getIntExtra("progress", 0);
                    double position = progress * 1.0;

                    MyPhotoItem downloadingTask = DownloadManager.getDownloadingTask();
                    if (downloadingTask != null) {
                        boolean flag = downloadingTask.isHasRaw();
                        boolean downRaw = DownloadManager.isDownRaw();

                        // When a photo downloads both a raw file and a normal file, the two share
                        // one 0–100 scale, and the last connection's raw flag tells which part is
                        // running. The normal part maps to 0–5 as progress/20, so 60 gives 3. The
                        // raw part maps to 5–100 as 5 + progress/20*19, so 60 gives 62.
                        if (downRaw && flag) {
                            ArrayList<Downloader.DownloadItem> connections = DownloadManager.getConnections();
                            Downloader.DownloadItem downloadItem = connections.get(connections.size() - 1);
                            boolean raw = downloadItem.raw;
                            if (raw)
                                position = 5 + position / 20 * 19;
                            else
                                position = position / 20;
                        }

                        // The cast truncates: 62.0 becomes 62, and 3.5 becomes 3.
                        downloadingTask.setDownloadProgress((int) position);
                    }

                    // The downloading position is passed to the adapter even when no task is
                    // downloading.
                    int downloadingPosition = DownloadManager.getDownloadingPosition();
                    setDownloadProgress(downloadingPosition);
                    break;
            }
        }
    }
}
