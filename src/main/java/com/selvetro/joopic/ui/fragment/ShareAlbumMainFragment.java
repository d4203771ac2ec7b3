/*
 * Shows the user's shared albums in a three-column grid with pull-to-refresh, where the user's
 * default shared album spans the whole first row when it sits first. The album list lives in the
 * static DownloadService.sAlbumList. initAlbums replaces it, the adapter is built from it, click
 * handlers index it by position, and the activity-result and broadcast handlers append to it. A
 * receiver registered in initView and unregistered in onDestroyView forwards download-success
 * broadcasts to a handler after a delay, which redraws the album whose cover URL matches.
 * Long-pressing an album sends a set-or-cancel default request through a ClientWorker that is
 * given that same handler, and the handler runs syncAlbumData when it gets a type 123 message with
 * retCode 0.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.support.ClientWorker;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.ShareAlbumMainPresenter;
import com.selvetro.joopic.sharealbumv2.ShareAlbumBaseFragment;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.adapter.ShareAlbumMainRecyclerViewAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.controller.DefGalleryIdBean;
import com.selvetro.joopic.ui.view.IShareAlbumMainView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class ShareAlbumMainFragment extends ShareAlbumBaseFragment implements IShareAlbumMainView {

    private static final String TAG = ShareAlbumMainFragment.class.getSimpleName();
    /**
     * Marks handler messages whose obj carries a deferred TaskSuccess broadcast Intent.
     */
    private final int MSG_WHAT_DOWNLOAD_FINISHED_BROADCAST_RECEIVED = 51448;
    /**
     * Never set to true in this class; whenever onResume finds it true, it resets it and starts
     * one refresh.
     */
    public static boolean isUpdate = false;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    //主界面的布局
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;

    private ShareAlbumMainRecyclerViewAdapter mAdapter2;
    private ShareAlbumMainPresenter mPresenter;

    /**
     * Default-gallery entries per user, reloaded in initView, onResume and onSyncResult so the
     * span lookup sees the current default.
     */
    private List<DefGalleryIdBean> shareGalleryIdAlbums;


    public static final int REQUEST_CODE = 4082;
    /**
     * Kept in a field because the span lookup reads its span count.
     */
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout.share_album_content_view, null);
        // Binding must come before initView, which uses both bound views.
        ButterKnife.bind(this, contentView);
        initView();
        // The presenter receives this fragment as its view, and onStart relies on it existing by
        // then.
        mPresenter = new ShareAlbumMainPresenter(this);
        return contentView;
    }

    private void initView() {
        mRefreshShareMain.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context,false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        mRefreshShareMain.setPullDownRefreshEnable(true);

        // Three columns; every span size below is measured against this count.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        shareGalleryIdAlbums = PhotoManager.getShareGalleryIdAlbums();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String defGalleryId = null;
                for (DefGalleryIdBean bean : shareGalleryIdAlbums) {
                    if (bean.getUserId().equals(UserInfoManager.getmUserInfo().getmUserId())) {
                        defGalleryId = bean.getDefGalleryId();
                    }
                }
                if (TextUtils.isEmpty(defGalleryId) || Long.parseLong(defGalleryId) <= 0) {
                    return 1;
                }
                if (position == 0 && TextUtils.equals(DownloadService
                        .sAlbumList.get(position).getAlbumID() + "", defGalleryId)) {
                    return gridLayoutManager.getSpanCount(); // 使第一个item占据一行，从而实现第一个item独占一行
                } else {
                    return 1;
                }
            }

        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The receiver is registered each time the view is created and unregistered in
        // onDestroyView, so registrations stay paired.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("com.selvetro.joopic.galleryid");
        intentFilter.addAction("com.selvetro.joopic.TaskSuccess");
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Albums and their cover downloads are reloaded on every start, not only the first.
        mPresenter.initAlbums();
        DownloadManagerImpl.getInstance().initShareAlbumCoversDownload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mUserInfoManager.setmCurrentUiHandler(null);
        if (myReceiver != null)
            getActivity().unregisterReceiver(myReceiver);
    }


    private MyReceiver myReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A null Intent yields 0, which skips the lookup. Otherwise the stored album for the
        // returned id is appended to the shared list and opened, the same steps the galleryid
        // broadcast takes.
        long galleryId = data == null ? 0 : data.getLongExtra("GalleryId", 0);
        LogUtil.e("dvo", "回调一下" + requestCode + "---" + 259 + (requestCode == 259));
        if (galleryId != 0) {
            ShareAlbumBean shareAlbum = PhotoManager.getShareAlbum(galleryId);
            if (shareAlbum != null) {
                Intent intent = new Intent(getActivity(), ShareAlbumActivity.class);
                DownloadService.sAlbumList.add(shareAlbum);
                intent.putExtra("galleryId", shareAlbum.getAlbumID());
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler handlers = new WeakHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_WHAT_DOWNLOAD_FINISHED_BROADCAST_RECEIVED:
                    Object obj = message.obj;
                    if (obj != null && obj instanceof Intent) {
                        Intent intent = (Intent) obj;
                        final String action = intent.getAction();
                        final String url = intent.getStringExtra("extra_url");
                        if (null != action)
                            switch (action) {
                                case "com.selvetro.joopic.TaskSuccess":
                                    // Scans in list order and stops at the first album whose cover
                                    // photo's normal URL equals the downloaded URL, so at most one
                                    // cell is redrawn per broadcast. Albums with no photo, or a
                                    // photo that is not a SharePhotoItem, are skipped.
                                    final ArrayList<ShareAlbumBean> shareAlbumBeen = DownloadService.sAlbumList;
                                    int size = shareAlbumBeen.size();
                                    for (int i = 0; i < size; i++) {
                                        ShareAlbumBean shareAlbumBean = shareAlbumBeen.get(i);
                                        PhotoItem photoItem = shareAlbumBean.getPhotoItem();
                                        if (photoItem != null && SharePhotoItem.class.isInstance(photoItem)) {
                                            String imageId = photoItem.getImageId();
                                            String photoNorURL = ((SharePhotoItem) photoItem).getPhotoNorURL();
                                            String photoThumbURL = ((SharePhotoItem) photoItem).getPhotoThumbURL();

                                            if (TextUtils.equals(photoNorURL, url)) {
                                                final int position = i;
                                                // The adapter update is posted to the UI thread
                                                // through CommonUtils.
                                                CommonUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mAdapter2.notifyItemChanged(position);
                                                    }
                                                });
                                                break;
                                            }
                                        }
                                    }

                                    break;
                            }
                    }

                    break;
                // For what 255 with bundle type 123, a retCode of 0 starts syncAlbumData and any
                // other code shows a failure toast.
                case 255:
                    Bundle data = message.getData();
                    int type = data.getInt("type");
                    switch (type) {
                        case 123:
                            int retCode = data.getInt("retCode");
                            if (retCode == 0) {//设置成功 -->同步服务器数据
                                syncAlbumData();
                            } else {
                                ToastUtil.longToast("设置失败");
                            }
                            break;
                    }
                    break;
            }
        }
    };


    @Override
    public void initAlbums(ArrayList<ShareAlbumBean> albumList) {
        // The adapter is built from DownloadService.sAlbumList, the same list that onItemClick and
        // the download handler index by position.
        DownloadService.sAlbumList = albumList;
        // Cell height is a third of the window width less 24dp of gaps, times 1.25. At 1080px wide
        // and 3px per dp: (1080 - 72) / 3 * 1.25 = 420px.
        float itemHeight = (ResourceUtil.getWindowWidth() - ResourceUtil.dp2px(8 * 3)) / 3.0f * 1.25f;
        int mod = albumList.size() % 3;
        // Rows round up: 7 albums give 7 / 3 = 2 plus 1 for the remainder, so 3 rows. The total
        // height adds 6dp between each pair of rows.
        int row = albumList.size() / 3 + (0 == mod ? 0 : 1);
        float recyclerHeight = row * itemHeight + (row - 1) * ResourceUtil.dp2px(6);
        int windowHeight = ResourceUtil.getWindowHeight();
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // A status bar height of -1 is replaced by 25dp.
        statusBarHeight = (-1 == statusBarHeight) ? ResourceUtil.dp2px(25) : statusBarHeight;
        int tabHeight = ResourceUtil.dp2px(50 * 2);
        int availableHeight = windowHeight - statusBarHeight - tabHeight;
        // The adapter is only created while the bound view exists, so a call after onDestroyView
        // leaves mAdapter2 unchanged.
        if (mRecyclerView != null) {
            mAdapter2 = new ShareAlbumMainRecyclerViewAdapter(DownloadService.sAlbumList, this);
            mRecyclerView.setAdapter(mAdapter2);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("devone", "onItemClick");
        // Position indexes the shared album list directly, so the adapter's order must match that
        // list.
        ShareAlbumBean bean = DownloadService.sAlbumList.get(position);
        MyLog.i("dvt", "      ShareAlbumMainFragment   setalbumbean:" + bean.getRemoveH5Ads());
        Intent intent = new Intent(getActivity(), ShareAlbumActivity.class);
        intent.putExtra("galleryId", bean.getAlbumID());
        startActivity(intent);
        // A red tag of 1 is cleared in memory and through PhotoManager after the album is opened.
        if (bean.getRedTag() == 1) {
            bean.setRedTag(0);
            PhotoManager.updateShareAlbum(bean.getAlbumID(), 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Finds the current user's default gallery id the same way as the span lookup, but from a
        // fresh list from PhotoManager.
        String defGalleryId = null;
        List<DefGalleryIdBean> shareGalleryIdAlbums = PhotoManager.getShareGalleryIdAlbums();
        for (DefGalleryIdBean bean : shareGalleryIdAlbums) {
            if (bean.getUserId().equals(UserInfoManager.getmUserInfo().getmUserId())) {
                defGalleryId = bean.getDefGalleryId();
            }
        }

        // Position 0 with a positive default id means the default album is shown first, so the
        // dialog offers to cancel it. Any other long press offers to make the pressed album the
        // default.
        if (position == 0 && defGalleryId != null && Long.parseLong(defGalleryId) > 0) {
            new MDialogBuilder().setTitleVisible(true).
                    setTitle(ResourceUtil.getString(R.string.joopic_string_default_shared_album_title))
                    .setSubTitleVisible(true).setSubTitle(ResourceUtil.getString(R.string.joopic_string_default_shared_album_tip_cancel))
                    .setBtnType(4).setCanceledOnTouchOutside(false)
                    .setBtnRight(ResourceUtil.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new ClientWorker is created for each confirmed press, and the
                            // request is posted to that worker's own handler.
                            ClientWorker clientWorker = new ClientWorker(ClientWorker.class.getSimpleName());
                            Handler handler = clientWorker.getmHandler();
                            Bundle data = new Bundle();
                            data.putInt("Protocol Version", 3);
                            // The span lookup and this method both require a positive id, so -1
                            // reads as no default.
                            data.putLong("defGalleryId", -1l);
                            // The fragment's handler is given to the worker before the request
                            // message is sent.
                            clientWorker.setMainHandler(handlers);
                            data.putString("joopic_cmd", "v3/users/%s");
                            Message message = handler.obtainMessage();
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }).
                    setBtnLeft(ResourceUtil.getString(R.string.cancel), null)
                    .build(getActivity()).show();
        } else {
            new MDialogBuilder().setTitleVisible(true).
                    setTitle(ResourceUtil.getString(R.string.joopic_string_default_shared_album_title))
                    .setSubTitleVisible(true).setSubTitle(ResourceUtil.getString(R.string.joopic_string_default_shared_album_tip_set))
                    .setBtnType(4).setCanceledOnTouchOutside(false)
                    .setBtnRight(ResourceUtil.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ShareAlbumBean> sAlbumList = DownloadService.sAlbumList;
                            ClientWorker clientWorker = new ClientWorker(ClientWorker.class.getSimpleName());
                            Handler handler = clientWorker.getmHandler();
                            Bundle data = new Bundle();
                            data.putInt("Protocol Version", 3);
                            // The pressed album's id becomes the requested default; position is
                            // captured as final when the dialog is built.
                            data.putLong("defGalleryId", sAlbumList.get(position).getAlbumID());
                            clientWorker.setMainHandler(handlers);
                            data.putString("joopic_cmd", "v3/users/%s");
                            Message message = handler.obtainMessage();
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }).
                    setBtnLeft(ResourceUtil.getString(R.string.cancel), null)
                    .build(getActivity()).show();

        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onSyncResult() {
        MyLog.i("dvt", "  onSyncResult!!!!!!!!!!!! ");
        if (mAdapter2 != null) {
            // The adapter is pointed at the current shared list before redrawing, because
            // initAlbums can replace that list object.
            mAdapter2 .setDatas(DownloadService.sAlbumList);
            mAdapter2.notifyDataSetChanged();
        }
        // Reloading the default ids lets the first cell's span follow a new or cleared default.
        shareGalleryIdAlbums = PhotoManager.getShareGalleryIdAlbums();
        if (mRecyclerView != null) mRefreshShareMain.endRefreshing();
        //开始设置红点
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setRedTag();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shareGalleryIdAlbums = PhotoManager.getShareGalleryIdAlbums();
        // Clearing the flag before refreshing means each setting triggers one refresh.
        if (isUpdate) {
            isUpdate = false;
            onBGARefreshLayoutBeginRefreshing(null);
        }
    }

    /**
     * An inner class, so it can reach the fragment's handler and start activities through the
     * fragment.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.selvetro.joopic.galleryid":
                    // Same lookup as onActivityResult: a nonzero id whose stored album exists is
                    // appended to the shared list and opened.
                    long galleryId = intent.getLongExtra("GalleryId", 0);
                    MyLog.i("dvt", "    get sharealbum:" + galleryId);
                    if (galleryId != 0) {
                        ShareAlbumBean shareAlbum = PhotoManager.getShareAlbum(galleryId);
                        if (shareAlbum != null) {
                            Intent intent1 = new Intent(getActivity(), ShareAlbumActivity.class);
                            DownloadService.sAlbumList.add(shareAlbum);
                            intent1.putExtra("galleryId", shareAlbum.getAlbumID());
                            startActivity(intent1);
                        }
                    }
                    break;

                case "com.selvetro.joopic.TaskSuccess":
                    // handled later on the handler so the download result is in place
                    Message message = handlers.obtainMessage();
                    message.what = MSG_WHAT_DOWNLOAD_FINISHED_BROADCAST_RECEIVED;
                    message.obj = intent;
                    handlers.sendMessageDelayed(message, 1000);
                    break;
            }
        }
    }

}
