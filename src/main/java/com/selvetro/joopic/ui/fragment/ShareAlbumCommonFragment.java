/*
 * Displays one shared album as a four-column photo grid and runs what a viewer can do with it:
 * pull-to-refresh, importing photos, selecting, sharing, fast play, copying into local albums,
 * deleting or unpublishing, sorting and filtering by tag. The album bean must be passed in through
 * setShareAlbumBean before the view is built. onCreateView then builds the views, registers a
 * broadcast receiver and the UI handler, and queues missing thumbnail and normal-size downloads on
 * a background thread. Server replies and download or upload broadcasts all end up in
 * mShareHandler, which reloads the grid, updates per-photo progress and drives the top progress
 * bar from a shared list of pending URLs and jetags. Album type 6 uses a bottom popup menu and the
 * publish photo list, while other types use in-page select controls and the shared-album database.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.discover2.bean.GetGalleryMembersResult;
import com.selvetro.joopic.discover2.bean.GetGallerymemberProfile;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.DeleteSharePicResultModel;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryPhotoResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResultData;
import com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCoprightLicenseAgreementProtocalActivity;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroListAnimationDialog;
import com.selvetro.joopic.sharealbumv2.widget.SelectSortDialog;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.FastPlayActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumConfigActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.SharePhotosWithHeadAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.selvetro.joopic.ui.widget.WithHeadSpacesItemDecoration;
import com.selvetro.joopic.uploadAndDownload.download.DownloadHelper;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ShareAlbumCommonFragment extends BaseFragmentNoTab implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Intent extra keys read by the pager activities that the item listeners start. They carry the
     * tapped item, its position in the adapter data, whether the pager opens in select mode, and a
     * flag marking the item as coming from a shared album.
     */
    public static final String EXTRA_ITEM = "photoitem";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SELECT = "selectMode";
    public static final String EXTRA_SHARE = "sharealbum";
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivAlbumConfig;
    @Bind(R.id.tv_album_cnt)
    TextView tvAlbumCnt;
    @Bind(R.id.tv_import)
    TextView tvImport;
    @Bind(R.id.recycler_share)
    RecyclerView mRecyclerView;
    @Bind(R.id.iv_import_bottom)
    ImageView mIvImportBottom;
    @Bind(R.id.ll_empty_album)
    LinearLayout mLlEmptyAlbum;
    @Bind(R.id.album_no_pic_image)
    ImageView mAlbumNoPicImage;
    /**
     * The grid's layout params, captured in initView. For album type 6, setPageSelectMode changes
     * their bottomMargin so the last row is not hidden under the bottom popup menu. The cast in
     * initView requires the grid's parent in the layout to be a LinearLayout.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;
    private LinearLayout llShare;
    private LinearLayout llMore;
    private LinearLayout llFastPlay;
    private LinearLayout llEdit;
    private LinearLayout llAddto;
    /**
     * The album on screen. refreshBean and onActivityResult swap it for fresher copies from
     * PhotoManager. Almost every method dereferences it without a check, so it must be non-null
     * once onCreateView has run.
     */
    private ShareAlbumBean albumBean;
    @Bind(R.id.view_BGARefreshLayout)
    BGARefreshLayout mBGARefreshLayout;
    private SharePhotosWithHeadAdapter mAdapter;
    /**
     * One-shot flag set from other screens through setRefreshOnStart. The next onCreateView clears
     * it and starts a pull-down refresh. Because it is static, it is shared by every instance of
     * this fragment.
     */
    private static boolean refreshOnStart;
    private SelvetroAnimationDialog optionsDialog;
    /**
     * Passed as the "tag" extra to AddToAlbumActivity so that screen knows the photos come from a
     * shared album.
     */
    public static final int SHAREALBUM = 2;
    /**
     * Request code for the fast-play and add-to screens. When a result comes back with it,
     * onActivityResult leaves select mode.
     */
    public static final int REQUEST_CODE_MUL_SELETE = 0xff01;
    /**
     * Built only for album type 6, in initPopMenu. setPageSelectMode uses it only on the type-6
     * paths, and onDestroy dismisses it if it exists.
     */
    private PopupWindow bottomPopMenu;
    private SelvetroAnimationDialog importDialog;
    private SelvetroAnimationDialog moreDialog;
    private Dialog deleteDialog;
    private GridLayoutManager gridLayoutManager;
    @Bind(R.id.tv_select_all)
    TextView tvSelectAll;
    private ImageLoader imageLoader;
    @Bind(R.id.rl_select_state)
    View mLayoutSelectState;
    @Bind(R.id.rl_normal_state)
    View mLayoutNormalState;
    @Bind(R.id.ll_selected_controller)
    View mLayoutSelectedController;
    /**
     * Public one-shot flag. When it is set, the next onCreateView clears it and reloads the grid
     * with refreshList.
     */
    public static boolean isTurnSave = false;
    @Bind(R.id.pb_downloadpic)
    ProgressBar mTopProgressbar;
    @Bind(R.id.lv_top_grogress)
    View mViewTopGrogress;

    @Bind(R.id.tv_album_category)
    TextView mTvAlbumCategory;
    @Bind(R.id.tv_import_progress)
    TextView mTvTopProgress;

    @Bind(R.id.tv_import_notice)
    TextView mTvImportNotice;

    @Bind(R.id.album_no_pic_sub)
    TextView mTvAlbumNoPicSub;


    /**
     * Source marker for the page. The value "share_discover" switches refreshes and result
     * handling to network-loaded photo lists, skips download queuing and the top progress bar, and
     * adds upload_type 1 to imports. Set it before the view is created, because initView passes it
     * to the adapter.
     */
    private String mActionFromWhere;
    private String mBannerUrl;
    private MyLogger log = MyLogger.getLogger(ShareAlbumCommonFragment.class.getSimpleName());

    public String getActionFromWhere() {
        return mActionFromWhere;
    }

    /**
     * Takes effect only if called before onCreateView, since initView and initDownload read it
     * while the view is being built.
     */
    public void setActionFromWhere(String actionFromWhere) {
        mActionFromWhere = actionFromWhere;
    }

    /**
     * Also records the album as recently viewed. refreshBean falls back to that copy when the
     * album is not found among the stored shared albums.
     */
    public void setShareAlbumBean(ShareAlbumBean bean) {
        this.albumBean = bean;
        PhotoManager.saveRecentlyViewShareAlbum(bean);
    }

    public static void setRefreshOnStart(boolean refreshOnStart) {
        ShareAlbumCommonFragment.refreshOnStart = refreshOnStart;
    }


    public ShareAlbumCommonFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound by ButterKnife before any setup below touches a field annotated with
        // @Bind.
        View view = inflater.inflate(R.layout.share_album_common_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        // Without an album bean the host activity is closed. The inflated view is still returned,
        // but the setup in the else branch is skipped, so no receiver, handler or adapter is
        // created.
        if (albumBean == null) {
            getActivity().finish();
        } else {
            // The category list is rebuilt each time the view is created. Index 0 is the "all"
            // label and index 1 the "selected" label, followed by the album's auto tags in order.
            // For tags {"a","b"} the list has four entries, and choosing index 3 filters the grid
            // by "b".
            mShareAlbumCategoryList.clear();
            mShareAlbumCategoryList.add(ResourceUtil.getString(R.string.joopic_string_title_all));
            mShareAlbumCategoryList.add(ResourceUtil.getString(R.string.joopic_string_title_selected));
            if (albumBean.getAutoTags() != null && albumBean.getAutoTags() != null) {
                Collections.addAll(mShareAlbumCategoryList, albumBean.getAutoTags());
            }
            // Order matters here. initView creates mAdapter, which refreshList and the refresh
            // paths need. setListener registers the receiver and makes mShareHandler the current
            // UI handler before initDownload starts producing download broadcasts.
            initView();
            setListener();
            initDownload();

            // The static flag is cleared before refreshing, so only the first view creation after
            // setRefreshOnStart(true) refreshes.
            if (refreshOnStart) {
                refreshOnStart = false;
                onPullToRefreshScrollViewPullDown();
            }
            if (isTurnSave) {
                isTurnSave = false;
                refreshList();
            }
        }
        return view;
    }

    /**
     * Looks up the current user's stored member record for this album. Only when that record
     * exists and all seven permission flags are 0 does it ask the server for the member list. A
     * missing record, or any non-zero flag, skips the request. Called on every onResume.
     */
    private void checkMemberPermission() {
        ShareMemberBean memberBean = PhotoManager.getShareMemberBean(UserInfoManager.getmUserInfo().getmUserId(), "" + albumBean.getAlbumID());
        if (memberBean != null && memberBean.getUpload() == 0 && memberBean.getRemove() == 0 && memberBean.getDownloadOriginal() == 0 &&
                memberBean.getMarkAsSelected() == 0 && memberBean.getEditDesc() == 0
                && memberBean.getReviewComment() == 0 && memberBean.getEditPrice() == 0) {
            CommentClientController.getShareAlbumMembers(albumBean.getAlbumID(), new CommentClientController.HttpResultListener() {
                @Override
                public void onHttpResult(HttpRequestBaseResult result) {
                    // Failed calls, a non-zero retCode and results of any other type are ignored.
                    // On success every returned member is written back, not only the current user.
                    // The numeric userId is turned into a string to match ShareMemberBean's string
                    // ids.
                    if (result != null && result.getRetCode() == 0 && GetGalleryMembersResult.class.isInstance(result)) {
                        GetGalleryMembersResult re = (GetGalleryMembersResult) result;
                        ArrayList<GetGallerymemberProfile> profiles = re.getData().getMemberList();
                        for (int i = 0; i < profiles.size(); i++) {
                            GetGallerymemberProfile profile = profiles.get(i);
                            ShareMemberBean bean = new ShareMemberBean();
                            bean.setGalleryId(profile.getGalleryId());
                            bean.setNickname(profile.getNickname());
                            bean.setUserId("" + profile.getUserId());
                            bean.setAvator(profile.getAvator());
                            bean.setUpload(profile.getUpload());
                            bean.setRemove(profile.getRemove());
                            bean.setDownloadOriginal(profile.getDownloadOriginal());
                            bean.setEditDesc(profile.getEditDesc());
                            bean.setEditPrice(profile.getEditPrice());
                            bean.setMarkAsSelected(profile.getMarkAsSelected());
                            bean.setReviewComment(profile.getReviewComment());
                            PhotoManager.updateShareMemberPermission(bean);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the name and photo count from the bean each time the fragment starts, so
        // changes made on the config screen show up on return.
        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An album with no photos gets the empty layout picked by share type; any other count
        // hides it.
        if (albumBean.getCnt() == 0) {
            refreshEmptyLayout();
        } else {
            mLlEmptyAlbum.setVisibility(View.GONE);
        }
        // For album types other than 6 with share type 2001, the bottom import button is hidden
        // when the current user is not the owner. Nothing in onResume shows it again.
        if (albumBean.getAlbumType() != 6 && albumBean.getShareAlbumType() == 2001
                && !TextUtils.equals(albumBean.getAlbumOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
            mIvImportBottom.setVisibility(View.GONE);
        }

        // exitPage is set in onActivityResult when the config screen returns RESULT_CODE_QUIT.
        // onActivityResult runs before onResume, so the page closes right after that screen
        // returns.
        if (exitPage) {
            getActivity().finish();
        }
        // The pending transfer list is rebuilt on every resume, so the progress bar restarts its
        // count from what is still missing on disk.
        initDownAndUploadingCount();
        // Cover ids are compared as strings, because the bean's id is concatenated with "". When
        // the bean's cover differs from the adapter's, the adapter gets the new id and the grid is
        // reloaded so the header shows the new cover.
        if (!TextUtils.equals(mAdapter.getCoverObjectId(), "" + albumBean.getCoverObjectId())) {
            mAdapter.setCoverObjectId("" + albumBean.getCoverObjectId());
            refreshList();
        }

        //成员权限检查部分
        checkMemberPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup menu exists only for album type 6, hence the null check before dismissing it.
        if (bottomPopMenu != null) {
            bottomPopMenu.dismiss();
        }
        // Clears the current UI handler that setListener and the request paths set to
        // mShareHandler.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(null);
    }

    /**
     * Message codes used only inside this fragment. The first is posted when
     * initDownAndUploadingCount finishes counting. The second is posted after a pending entry is
     * removed. The third carries a broadcast Intent from ProgressReceiver.
     */
    private final int MSG_INIT_DOWNLOAD_FINISH = 0xFFF0;
    private final int MSG_DOWNLOAD_UPLOAD_FINISH = 0xFFF1;
    private final int MSG_DOWNLOAD_UPLOAD_BROADCAST_RECEIVED = 0xFFF2;

    //在后台线程中把本地还没有的小图和中图加入下载队列
    private void initDownload() {
        // Skipped for the discover source and when there is no bean. The loop runs on a plain
        // worker thread and casts every item to SharePhotoItem, so the image list must hold only
        // that type.
        if (!TextUtils.equals(mActionFromWhere, "share_discover") && albumBean != null) {
            new Thread() {
                @Override
                public void run() {
                    // Albums flagged noAlbumInfoOnDb get no downloads queued at all.
                    if (!albumBean.isNoAlbumInfoOnDb()) {
                        List<PhotoItem> list = albumBean.getImageList();
                        if (list == null) {
                            return;
                        }
                        int size = list.size();
                        // Only the first entry of each returned weight array is used, as the base
                        // value for normal images and for thumbnails.
                        int[] norWeights = DownloadManagerImpl.queryWeight(5);
                        int[] thumbWeights = DownloadManagerImpl.queryWeight(4);
                        for (int i = 0; i < size; i++) {
                            SharePhotoItem sharePhotoItem = (SharePhotoItem) list.get(i);
                            String norName = sharePhotoItem.getPhotoNorName();
                            String tmbName = sharePhotoItem.getPhotoTmbName();
                            String thumbURL = sharePhotoItem.getPhotoThumbURL();
                            String norURL = sharePhotoItem.getPhotoNorURL();
                            String imageId = sharePhotoItem.getImageId();
                            // Local copies are named by imageId under the share pic and share
                            // thumb directories. Whether each file exists decides whether its
                            // download is queued.
                            File norFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                            File tumbFile
                                    = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);
                            // Both URLs are registered with DownloadService so the
                            // DownloadProgress branch of mShareHandler can find them and record
                            // progress. The normal URL is skipped when it equals the thumbnail
                            // URL, so one entry covers both.
                            DownloadInfo infoThumb = new DownloadInfo();
                            infoThumb.url = thumbURL;
                            DownloadService.addDownInfo(infoThumb);
                            if (!TextUtils.equals(norURL, thumbURL)) {
                                DownloadInfo infoNor = new DownloadInfo();
                                infoNor.url = norURL;
                                DownloadService.addDownInfo(infoNor);
                            }
                            //删除数据库中没有下载完成信息
                            DownloadHelper.deleteStopedData();
                            // Logged once per photo. Neither null name affects the queuing below,
                            // which depends only on file existence and URL.
                            log.e("tmbName==null:" + (tmbName == null) + ";norName == null:" + (norName == null));
                            //下载小图
                            if (!tumbFile.exists() && thumbURL != null) {
                                log.e("小图未下载完成");
                                // The weight is base + size - i + 10000. With 5 photos and a base
                                // of 100, photo 0 gets 10105 and photo 4 gets 10101, so earlier
                                // photos get the larger value. Kind 1 is passed for thumbnails
                                // here and kind 2 for normal images below.
                                PhotoManager.saveShareToJoopic(thumbURL, imageId, 1, thumbWeights[0] + size - i + 10000);
                            }
                            //下载中图
                            if (!norFile.exists() && norURL != null) {
                                log.e("中图未下载完成");
                                PhotoManager.saveShareToJoopic(norURL, imageId, 2, norWeights[0] + size - i + 10000);
                            }
                        }

                    }
                }
            }.start();
        }
    }

    /**
     * Runs on a worker thread. For each photo it adds the normal URL when the normal file is
     * missing, and adds the jetag when the server state is SERVER_STATE_READY. The total is fixed
     * at the list size, and MSG_INIT_DOWNLOAD_FINISH is posted so the main thread can show the
     * bar. For example, 10 photos with 3 missing normal files and 2 ready uploads give 5 entries
     * and a bar maximum of 5.
     */
    public void initDownAndUploadingCount() {
        new Thread() {
            @Override
            public void run() {
                // The list and total are reset before the early return. An album with no list or
                // no database info therefore ends with no pending entries, and no message is
                // posted.
                mDownAndUploadTaskList.clear();
                mDownAndUploadTotalCount = mDownAndUploadTaskList.size();
                List<PhotoItem> list = albumBean.getImageList();
                if (list == null || albumBean.isNoAlbumInfoOnDb()) {
                    return;
                }
                int size = list.size();
                Log.d("ljx", "   list.size:" + list.size());
                for (int i = 0; i < size; i++) {
                    SharePhotoItem sharePhotoItem = (SharePhotoItem) list.get(i);
                    String norURL = sharePhotoItem.getPhotoNorURL();
                    String imageId = sharePhotoItem.getImageId();
                    File norFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);

                    //中图未下载
                    if (!norFile.exists() && norURL != null) {
                        log.e("中图未下载完成");
                        mDownAndUploadTaskList.add(norURL);
                    }
                    Log.d("ljx", "   sharePhotoItem.getExistInServerState():" + sharePhotoItem.getExistInServerState() + " name:" + sharePhotoItem.getImageId());
                    if (sharePhotoItem.getExistInServerState() == SharePhotoItem.SERVER_STATE_READY) {
                        mDownAndUploadTaskList.add(sharePhotoItem.getJetag());
                    }
                }
                mDownAndUploadTotalCount = mDownAndUploadTaskList.size();
                mShareHandler.sendEmptyMessage(MSG_INIT_DOWNLOAD_FINISH);
            }
        }.start();
    }

    private void setListener() {
        // These five actions cover download start, progress and success, task errors and upload
        // progress. Each one reaches mShareHandler through ProgressReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvetro.joopic.DownloadProgress");
        filter.addAction("com.selvetro.joopic.TaskSuccess");
        filter.addAction("com.selvetro.joopic.TaskError");
        filter.addAction("com.selvetro.joopic.DownloadStart");
        filter.addAction("com.selvetro.joopic.UploadProgress");
        mReceiver = new ProgressReceiver();
        // Registered on the application context. It must be unregistered exactly once, which
        // onDestroyView does.
        AppContext.context.registerReceiver(mReceiver, filter);
        // Makes mShareHandler the current UI handler, the same handler the request paths set
        // before posting to the client handler.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mShareHandler);
    }

    private ProgressReceiver mReceiver;
    /**
     * Labels shown in the category dialog. onCreateView fills it, and both the category dialog and
     * refreshBean filter by the chosen label.
     */
    private ArrayList<String> mShareAlbumCategoryList = new ArrayList<>();

    /**
     * Reloads the album from the stored shared albums and falls back to the recently viewed copy.
     * If neither exists, the user gets a dialog that can only be closed with OK, which finishes
     * the host.
     */
    private void refreshBean() {
        ShareAlbumBean tmpBean = PhotoManager.getShareAlbum(albumBean.getAlbumID());
        Log.d("ljx", "refreshBean tmpBean:" + tmpBean);
        if (tmpBean == null) {
            tmpBean = PhotoManager.getRecentLyViewsShareAlbum(albumBean.getAlbumID());
        }
        if (tmpBean == null) {
            MDialogBuilder builder = new MDialogBuilder();

            builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    })
                    .setBtnType(0)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_shared_album_is_removed_tips))
                    .setSubTitleVisible(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .build(getActivity())
                    .show();
        } else {

            // The fresher copy replaces the bean only when the current bean is not flagged
            // noAlbumInfoOnDb.
            if (!albumBean.isNoAlbumInfoOnDb()) {
                albumBean = tmpBean;
            }
            // The grid is filtered by the category label currently shown, rather than reset to the
            // full list, so the user's tag choice survives a sync.
            if (mTvAlbumCategory != null) {
                mAdapter.setData(albumBean.getImageListByAutoTag(mTvAlbumCategory.getText().toString()));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshList() {
        // With database info and a non-discover source, photos are read from the local share-album
        // tables and also stored on the bean. Otherwise the server is asked for members and
        // objects, and the grid is reloaded from the bean's image list afterwards.
        if (!albumBean.isNoAlbumInfoOnDb()&&!TextUtils.equals(mActionFromWhere,"share_discover")) {
            List<PhotoItem> photoList = PhotoManager.getShareAlbumPhotos(albumBean.getAlbumID());
            LogUtil.e("lpx","有多少数据"+photoList.size());
            albumBean.setImageList(photoList);
            mAdapter.setData(photoList);
            mAdapter.notifyDataSetChanged();
        } else {
            CommentClientController.getShareAlbumMembersAndObjects(albumBean, new CommentClientController.HttpResultListener() {
                @Override
                public void onHttpResult(HttpRequestBaseResult result) {
                    Log.d("ljx", " gotoDiscoverGallery .... result.getRetCode():" + result.getRetCode());
                    if (result.getRetCode() == 0) {
                    }
                    // Stops when the fragment is detached. The grid update and the end of the
                    // refresh spinner are posted with runOnUiThread, and each view is checked for
                    // null because ButterKnife.unbind may already have cleared it.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBGARefreshLayout != null) {
                                mBGARefreshLayout.endRefreshing();
                            }
                            if (mAdapter != null) {
                                mAdapter.setData(albumBean.getImageList());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, true);
        }
    }

    /**
     * Shows the album name, or the unnamed-album label when the name is empty, and the photo count
     * followed by a suffix string. tvTitle is hidden by initView but is still kept current here.
     */
    private void refreshTitle() {
        if (albumBean == null) {
            Log.d("ljx", "----- ShareAlbumCommonFragment refreshTitle null == albumBean return   -------");
            return;
        }
        String name = albumBean.getAlbumName();
        tvTitle.setText((TextUtils.isEmpty(name)?ResourceUtil.getString(R.string.joopic_string_common_unnamed_album):name));
        tvAlbumCnt.setText(String.valueOf(albumBean.getCnt()) + ResourceUtil.getString(R.string.joopic_string_cambuddy_num_pic));
        // A count of 0 shows the empty layout and leaves select mode, so the page cannot stay in
        // select mode with nothing to select.
        if (albumBean.getCnt() == 0) {
            refreshEmptyLayout();
            setPageSelectMode(false);
        } else {
            mLlEmptyAlbum.setVisibility(View.GONE);
        }
    }

    private void refreshEmptyLayout() {
        // Share type 2001 shows no empty layout. Types 2002 to 2004 show the import notice, with
        // the image set INVISIBLE so its space is kept. Every other type shows the image and
        // subtitle and starts generating the QR code. The import text is hidden in every case that
        // shows the layout.
        switch (albumBean.getShareAlbumType()) {
            case 2001:
                mLlEmptyAlbum.setVisibility(View.GONE);
                break;
            case 2002:
            case 2003:
            case 2004:
                mLlEmptyAlbum.setVisibility(View.VISIBLE);
                mAlbumNoPicImage.setVisibility(View.INVISIBLE);
                mTvAlbumNoPicSub.setVisibility(View.GONE);
                tvImport.setVisibility(View.GONE);
                mTvImportNotice.setVisibility(View.VISIBLE);
                break;
            default:
                mLlEmptyAlbum.setVisibility(View.VISIBLE);
                mAlbumNoPicImage.setVisibility(View.VISIBLE);
                mTvAlbumNoPicSub.setVisibility(View.VISIBLE);
                tvImport.setVisibility(View.GONE);
                mTvImportNotice.setVisibility(View.GONE);
                createEnglishQRCode();
                break;
        }
    }

    private void initPopMenu() {
        // Builds the bottom menu used only by album type 6. Edit is hidden and share is shown, and
        // each button routes to onClick through its ll_ id.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_view_pic_bottom_tab_layout, null);
        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);// 分享按钮
        llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);// 更多按钮
        llFastPlay = (LinearLayout) contentView.findViewById(R.id.ll_fast_play);//快速播放按钮
        llEdit = (LinearLayout) contentView.findViewById(R.id.ll_edit);//编辑按钮
        llAddto = (LinearLayout) contentView.findViewById(R.id.ll_addto);//添加按钮

        llEdit.setVisibility(View.GONE);

        llShare.setVisibility(View.VISIBLE);

        llShare.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llFastPlay.setOnClickListener(this);
        llAddto.setOnClickListener(this);

        // Created focusable and then set to not focusable, so the activity window keeps focus
        // while the menu is shown.
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
    }

    // 初始化控件
    private void initView() {
        // Album type 6 hides the three select and normal state bars and uses the popup menu
        // instead. Other types register a back listener with the host, which must be a
        // ShareAlbumActivity or the cast throws ClassCastException.
        if (albumBean != null && albumBean.getAlbumType() == 6) {
            mLayoutSelectedController.setVisibility(View.GONE);
            mLayoutSelectState.setVisibility(View.GONE);
            mLayoutNormalState.setVisibility(View.GONE);
            initPopMenu();
        } else {
            ((ShareAlbumActivity) getActivity()).setListener(new OnBackPress());
        }

        // Runs before the grid is set up. refreshEmptyLayout only changes visibilities and may
        // start the QR code task.
        if (mLlEmptyAlbum.getVisibility() != View.GONE) {
            refreshEmptyLayout();
        }
        ivImport.setVisibility(View.GONE);
        //不显示标题
        tvTitle.setVisibility(View.GONE);

        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mBGARefreshLayout.setDelegate(this);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 设置是否可以下拉刷新
        mBGARefreshLayout.setPullDownRefreshEnable(true);
        String name = albumBean.getAlbumName();
        // A name equal to the string "null" is treated like an empty name.
        tvTitle.setText((TextUtils.isEmpty(name)||TextUtils.equals("null",name)?ResourceUtil.getString(R.string.joopic_string_common_unnamed_album):name));

        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // For album types other than 6, position 0 is a header spanning all 4 columns; every other
        // cell takes one column. With a header and 9 photos the rows hold 1, 4, 4 and 1 cells.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (albumBean.getAlbumType() != 6 && position == 0) {
                    return gridLayoutManager.getSpanCount();//1个占4个
                } else {
                    return 1;//1个占1个
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The decoration variant is chosen to match whether a header row is present.
        if (albumBean.getAlbumType() != 6) {
            mRecyclerView.addItemDecoration(new WithHeadSpacesItemDecoration(2));
        } else {
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));

        }

        // The adapter starts with the bean's own list. Only albums of types other than 6 get the
        // bean, for the header. The cover id is stored as a string so onResume can compare it.
        mAdapter = new SharePhotosWithHeadAdapter(albumBean.getImageList(), getActivity());
        mAdapter.setmActionFromWhere(mActionFromWhere);
        mAdapter.setNoAlbumInfoOnDb(albumBean.isNoAlbumInfoOnDb());
        if (albumBean.getAlbumType() != 6) {
            mAdapter.setShareAlbumBean(albumBean);
        }
        mAdapter.setCoverObjectId("" + albumBean.getCoverObjectId());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(itemShowListener);

        mLayoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Album type 6 has no import or config icon. The right title shows the select label
        // instead, and tapping it toggles select mode.
        if (albumBean.getAlbumType() == 6) {
            mIvImportBottom.setVisibility(View.GONE);
            ivAlbumConfig.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(getResources().getString(R.string.joopic_string_common_select));
        } else {
            // These rules apply only when the current user is neither manager nor owner and the
            // share type is in 2000 to 2004. A member sees the config icon. A non-member of an
            // album that is not publishable and whose publisher id is null or at most 10
            // characters sees no icon. Anyone else sees the icon with the share drawable. The
            // iv_more branch of onClick repeats this test, so that icon opens sharing.
            if (!TextUtils.equals(albumBean.getAlbumManagerId(), UserInfoManager.getmUserInfo().getmUserId()) && !TextUtils.equals(albumBean.getAlbumOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                if (2000 == albumBean.getShareAlbumType() || 2001 == albumBean.getShareAlbumType() ||
                        2003 == albumBean.getShareAlbumType() || 2002 == albumBean.getShareAlbumType() ||
                        2004 == albumBean.getShareAlbumType()) {

                    boolean isMember = false;
                    if (albumBean.getMemberList().size() > 0) {
                        for (ShareMemberBean bea : albumBean.getMemberList()) {
                            if (TextUtils.equals(bea.getUserId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                isMember = true;
                                break;
                            }
                        }
                    }
                    if (isMember) {//是会员可以设置
                        ivAlbumConfig.setVisibility(View.VISIBLE);
                    } else if ((!albumBean.isAlbumPublishable()) && (albumBean.getAlbumPublisherId() == null || albumBean.getAlbumPublisherId().length() <= 10)) {
                        //不是会员且图集不可发布时不显示图集配置
                        ivAlbumConfig.setVisibility(View.GONE);
                    } else {
                        ivAlbumConfig.setVisibility(View.VISIBLE);
                        ivAlbumConfig.setImageResource(R.drawable.album_share_selector);
                    }
                }
            }
        }
    }


    /**
     * Selected photos. It must match the isSelected flags on the adapter items: the item listeners
     * and select-all keep both in step, and leaving select mode clears both.
     */
    private ArrayList<PhotoItem> selectImages = new ArrayList<>();
    /**
     * Captured when the fragment is constructed. It supplies the token and sync key for refresh
     * requests.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setListener. After unbind the views annotated with @Bind
        // are cleared, which is why some handler and callback paths check them for null.
        AppContext.context.unregisterReceiver(mReceiver);
        ButterKnife.unbind(this);
    }

    /**
     * One switch serves the views bound by ButterKnife and the dialog buttons btn_1, btn_2 and
     * btn_cancel, which initImportDialog wires to this listener with setOnClickListener.
     */
    @OnClick({R.id.tv_import, R.id.ll_share, R.id.ll_fast_play, R.id.ll_addto, R.id.ll_more, R.id.iv_import,
            R.id.iv_share, R.id.iv_fast_play, R.id.iv_addto, R.id.iv_show_more,
            R.id.iv_title_bar_left_arraw, R.id.tv_select_all,R.id.tv_title_left,R.id.tv_title_right,R.id.tv_select,R.id.iv_import_bottom,
            R.id.iv_more,R.id.ll_album_category,R.id.tv_sort,R.id.tv_cancel_select})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_select:
                setPageSelectMode(false);
                break;
            case R.id.tv_sort:
                showSelectSortDialog();
                break;
            case R.id.tv_title_left:
                onBtnSelectAllClick(tvTitleLeft);
                break;
            case R.id.tv_title_right:
            case R.id.tv_select:
                // choosesState is true outside select mode, so the same button enters select mode
                // and then leaves it on the next tap.
                setPageSelectMode(choosesState);
                break;
            case R.id.ll_share:
            case R.id.iv_share:
                // Sharing reads isSelected from the adapter data, not selectImages. It points each
                // item at its local normal-size path and does nothing when no item is selected.
                ArrayList<PhotoItem> items = new ArrayList<>();
                for (PhotoItem item : mAdapter.getData()) {
                    if (item.isSelected()) {
                        item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + item.getImageId());
                        items.add(item);
                    }
                }
                if (items.size() > 0) {
                    ShareUtils.multipleJumpActivity(getActivity(), items, false);
                }
                break;
            case R.id.ll_more:
            case R.id.iv_show_more:
                // The more dialog opens only when something is selected, so its actions never run
                // on an empty selection.
                if (selectImages.size() != 0) {
                    initMoreDialog();
                }

                break;
            case R.id.tv_import:
            case R.id.iv_import_bottom:
            case R.id.iv_import://导入
                // Import rules by share type. Type 2002 checks the album status and then opens the
                // license screen with type 0. Type 2003 opens it with type 2 without a status
                // check. Type 2004 checks the status and then asks for agreement in a dialog.
                // Every other type opens the import dialog directly. A RESULT_OK from the license
                // screen opens the import dialog in onActivityResult.
                switch (albumBean.getShareAlbumType()) {
                    case 2002:
                        //检查图集状态，有资格才能上传
                        if (!checkAlbumStatus()) {
                            Intent protocalIntentBusiness = new Intent(getActivity(), PhotoCoprightLicenseAgreementProtocalActivity.class);
                            protocalIntentBusiness.putExtra("selvetro_license_type", 0);
                            getActivity().startActivityForResult(protocalIntentBusiness, REQUEST_PROTOCAL);
                        }
                        break;
                    case 2003:
                        Intent protocalIntent = new Intent(getActivity(), PhotoCoprightLicenseAgreementProtocalActivity.class);
                        protocalIntent.putExtra("selvetro_license_type", 2);
                        getActivity().startActivityForResult(protocalIntent, REQUEST_PROTOCAL);
                        break;
                    case 2004:
                        //检查图集状态，有资格才能上传
                        if (!checkAlbumStatus()) {
                            new MDialogBuilder()
                                    .setBtnType(11)
                                    .setCanceledOnTouchOutside(true)
                                    .setCancelable(true)
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_btn_title_dimiss), null)
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_btn_title_agree), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            initImportDialog();
                                        }
                                    })
                                    .build(getActivity())
                                    .show();

                        }
                        break;
                    default:
                        initImportDialog();
                }
                break;
            case R.id.ll_fast_play:
            case R.id.iv_fast_play:
                // Each selected item gets the local normal path when the normal file exists,
                // otherwise the thumbnail path for both fields. The list is handed over through a
                // static setter before the screen starts.
                if (selectImages.size() > 0) {
                    Intent intent1 = new Intent(getActivity(), FastPlayActivity.class);
                    for (PhotoItem item : selectImages) {
                        log.e("photoNor:" + item.getPhotoNorName() + "photoTmb:" + item.getPhotoTmbName());
                        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + item.getImageId()).exists()) {
                            item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC
                                    + item.getImageId());
                            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB
                                    + item.getImageId());
                        } else {
                            item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB
                                    + item.getImageId());
                            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB
                                    + item.getImageId());
                        }
                    }
                    FastPlayActivity.setList(selectImages);
                    getActivity().startActivityForResult(intent1, REQUEST_CODE_MUL_SELETE);
                }

                break;
            case R.id.ll_addto:
            case R.id.iv_addto:
                // The list and the album are passed through static setters on AddToAlbumActivity
                // before it starts. The result comes back with REQUEST_CODE_MUL_SELETE and leaves
                // select mode.
                if (selectImages.size() > 0) {
                    Intent intent1 = new Intent(getActivity(), AddToAlbumActivity.class);
                    intent1.putExtra("shareAlbum", true);     //判断是否是加自分享相册
                    intent1.putExtra("tag", SHAREALBUM);
                    AddToAlbumActivity.setList(selectImages);
                    AddToAlbumActivity.setAlbumBean(albumBean);
                    getActivity().startActivityForResult(intent1, REQUEST_CODE_MUL_SELETE);
                }

                break;
            case R.id.iv_title_bar_left_arraw:
                // Album type 6 lives on the fragment back stack and is popped. Other types close
                // the host activity.
                if (albumBean.getAlbumType() == 6) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_cancel:
                importDialog.dismiss();
                break;
            case R.id.tv_select_all:
                onBtnSelectAllClick(tvSelectAll);
                break;
            case R.id.iv_more:
                // goShare is true only when the initView rules chose the share drawable. Every
                // other case opens the config screen, whose result is handled under
                // REQUEST_CODE_ALBUM_CONFIG.
                boolean goShare = false;
                if (!TextUtils.equals(albumBean.getAlbumManagerId(), UserInfoManager.getmUserInfo().getmUserId()) && !TextUtils.equals(albumBean.getAlbumOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                    if (2000 == albumBean.getShareAlbumType() || 2001 == albumBean.getShareAlbumType() ||
                            2003 == albumBean.getShareAlbumType() || 2002 == albumBean.getShareAlbumType() ||
                            2004 == albumBean.getShareAlbumType()) {

                        boolean isMember = false;
                        if (albumBean.getMemberList().size() > 0) {
                            for (ShareMemberBean bea : albumBean.getMemberList()) {
                                if (TextUtils.equals(bea.getUserId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                    isMember = true;
                                    break;
                                }
                            }
                        }
                        if (isMember)
                            goShare = false;
                        else if ((albumBean.isAlbumPublishable()) || (albumBean.getAlbumPublisherId() != null && albumBean.getAlbumPublisherId().length() > 10))
                            goShare = true;
                        else
                            goShare = false;
                    } else
                        goShare = false;
                } else
                    goShare = false;
                if (goShare) {
                    ShareUtils.shareShareAlbum(getActivity(), albumBean);
                } else {
                    MyLog.i("ljp", "      ShareAlbumConfigActivity   setalbumbean:" + albumBean.getRemoveH5Ads());
                    ShareAlbumConfigActivity.setAlbumBean(albumBean);
                    Intent intent = new Intent(getActivity(), ShareAlbumConfigActivity.class);
                    getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_ALBUM_CONFIG);
                    getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                }
                break;
            case R.id.btn_1:

                // Static setters configure AlbumImportActivity before launch. Source 1 is added
                // for album types other than 6, and upload_type 1 for the discover source. The
                // result refreshes the page and queues new downloads.
                AlbumImportActivity.setAlbumBean(albumBean);
                AlbumImportActivity.setImportSource(Macro.ALBUM_JOOPIC);
                importDialog.dismiss();
                Intent albumImportIntent = new Intent(getActivity(), AlbumImportActivity.class);
                if (albumBean.getAlbumType() != 6) {
                    albumImportIntent.putExtra("source", 1);
                }
                if (TextUtils.equals(mActionFromWhere,"share_discover")){
                    albumImportIntent.putExtra("upload_type",1);
                }
                getActivity().startActivityForResult(albumImportIntent, Macro.REQUEST_CODE_PHOTO_UPLOAD);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                MyLog.i("ljp", "-------  select from selvetro album!!!");
                break;
            case R.id.btn_2:
                // Goes through the generated dispatcher, so importPictures runs only once both
                // storage permissions are granted. The dialog is dismissed in either case.
                ShareAlbumCommonFragmentPermissionsDispatcher.importPicturesWithCheck(this);
                importDialog.dismiss();

                MyLog.i("ljp", "-------  select from system album!!!");
                break;
            case R.id.ll_album_category:
                // The category dialog is created once and reused. Picking an entry shows its label
                // and filters the grid with getImageListByAutoTag using that label.
                if(mSelvetroListAnimationDialog == null){
                    mSelvetroListAnimationDialog = new SelvetroListAnimationDialog(getActivity());
                }
                mSelvetroListAnimationDialog.show(mShareAlbumCategoryList, new SelvetroListAnimationDialog.SelvetroListAnimationDialogListener() {
                    @Override
                    public void onBtnItemClick(int index) {
                        mTvAlbumCategory.setText(mShareAlbumCategoryList.get(index));
                        mAdapter.setData(albumBean.getImageListByAutoTag(mShareAlbumCategoryList.get(index)));
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onBtnCancel() {

                    }

                    @Override
                    public void onSelvetroListAnimationDialogDimiss() {

                    }
                });
                break;
            default:
                break;
        }
    }

    private SelvetroListAnimationDialog mSelvetroListAnimationDialog;
    /**
     * Returns true, after showing a notice, when the gallery state is not 1 or the current time
     * lies outside the start and end times in milliseconds. Callers go ahead only on false. With
     * start 1000 and end 2000, a time of 2500 is refused while exactly 2000 passes.
     */
    private boolean checkAlbumStatus() {
        boolean r = false;
        long currentTime = System.currentTimeMillis();
        if (albumBean.getGalleryState() != 1 || (currentTime < albumBean.getStartedAtMs() || currentTime > albumBean.getEndedAtMs())) {
            MDialogBuilder b = new MDialogBuilder();
            b.setBtnType(0)
                    .setSubTitle(getString(R.string.joopic_string_album_not_in_time))
                    .setSubTitleVisible(true)
                    .setTitleVisible(false)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                    .build(getActivity())
                    .show();
            r = true;
        }
        return r;
    }

    private void refreshDisoverPicList() {
        // Loads the album's objects from the server. The refresh spinner stops first, whatever the
        // outcome.
        CommentClientController.getShareAlbumObjects(albumBean.getAlbumID(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBGARefreshLayout != null) {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                    });
                }
                // On success each object is turned into a PublishPhotoItem. Null data or an object
                // count of 0 gives an empty list, which still replaces the bean's list. A failed
                // call leaves the list unchanged.
                if (result != null && GetDiscoverSubCategoryPhotoResult.class.isInstance(result) && result.getRetCode() == 0) {
                    List<PhotoItem> imageList = new ArrayList<>();
                    GetDiscoverSubCategoryPhotoResult re = (GetDiscoverSubCategoryPhotoResult) result;
                    if (re.getData() != null && re.getData().getObjectCount() > 0) {
                        ArrayList<GetSharePhotoItemResultData> objects = re.getData().getObjectList();
                        for (int i = 0; i < objects.size(); i++) {
                            GetSharePhotoItemResultData obj = objects.get(i);
                            PublishPhotoItem item = CommentClientController.translateGetSharePhotoItemResultData2PublishPhotoItem(obj);
                            imageList.add(item);
                        }
                    }
                    albumBean.setImageList(imageList);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    mAdapter.setData(albumBean.getImageList());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    public void onPullToRefreshScrollViewPullDown() {
        // Three refresh paths. Albums without database info reload through refreshList. The
        // discover source reloads through refreshDisoverPicList. All others post a sync request to
        // the client handler, with mShareHandler set as the current UI handler first.
        if (albumBean.isNoAlbumInfoOnDb()) {
            refreshList();
        } else {
            if (!TextUtils.isEmpty(mActionFromWhere) && TextUtils.equals(mActionFromWhere, "share_discover")) {
                refreshDisoverPicList();
            } else {
                UserInfoManager.getmUserInfo().setmCurrentUiHandler(mShareHandler);
                log.e("do synchronizing data!!!!!");
                Bundle bundle = new Bundle();
                // Album type 6 sends only a protocol version and a command path. Other types add
                // the token and storage flag, and the sync key when there is one.
                if (albumBean.getAlbumType() == 6) {
                    bundle.putInt("Protocol Version", 2);
                    bundle.putString("joopic_cmd", "v2/joopic/users/{userId}/posts/");
                } else {
                    bundle.putInt("Protocol Version", 2);
                    bundle.putString("joopic_cmd", "v2/joopic/sync");
                    bundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
                    bundle.putInt("syncStorage", 1);
                    // Only the literal string "null", in any case, is left out. A null key fails
                    // equalsIgnoreCase and is put into the bundle as null.
                    if (!"null".equalsIgnoreCase(userInfo.getmSyncKey())) {
                        bundle.putString("SyncKey", userInfo.getmSyncKey());
                    }

                }
                Message newMsg = userInfo.getmClientHandler().obtainMessage();
                newMsg.setData(bundle);
                newMsg.sendToTarget();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down starts the same refresh paths as a refresh triggered in code.
        onPullToRefreshScrollViewPullDown();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is no load-more; only pull-down refresh is used.
        return false;
    }

    public void initImportDialog() {
        // A new dialog is built on every call, and importDialog points at the latest one, which
        // the btn_1, btn_2 and btn_cancel branches of onClick dismiss.
        importDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        importDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        // Zero decor padding with full width and bottom gravity makes the dialog a full-width
        // sheet at the bottom of the screen.
        Window win = importDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        win.setWindowAnimations(R.style.alpha_anim_style);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        //动画view赋值
        importDialog.setAnimationView(view);

        // The buttons go to this fragment's onClick, whose btn_1 and btn_2 branches start the two
        // import routes.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        importDialog.setContentView(view);
        // This overrides the earlier false, so tapping outside does close the dialog.
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);
        importDialog.show();

    }

    /**
     * Splits the selection into photos the user may remove, those they own or any photo when they
     * are the album manager, and the rest. If any photo cannot be removed, a second line is added
     * to the subtitle. Nothing happens until the right button is confirmed.
     */
    public void showShareDeleteDialog() {
        boolean hasCannotDeletePic = false;
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        String albumManagerId = albumBean.getAlbumManagerId();
        final ArrayList<PhotoItem> needDelectList = new ArrayList<>();
        for (PhotoItem item : selectImages) {
            String photoOwnerId = ((SharePhotoItem) item).getOwnerId();
            if (userId.equals(photoOwnerId) || userId.equals(albumManagerId)) {
                needDelectList.add(item);
            } else {
                hasCannotDeletePic = true;
            }
        }
        MDialogBuilder mDialogBuilder = new MDialogBuilder();
        mDialogBuilder.setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xffff0000)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void onClick(View v, String inputString) {
                        if (needDelectList.size() > 0) {//从图集移除
                            String userId = UserInfoManager.getmUserInfo().getmUserId();
                            String albumManagerId = albumBean.getAlbumManagerId();
                            WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_delete_album_title), "");
                            ArrayList<String> objectIdList = new ArrayList<String>();
                            // deleteCut counts removed photos. Local-only removals are counted
                            // here, and server successes are added in the 4091 branch of
                            // mShareHandler. Two local photos and three confirmed by the server
                            // give a toast count of 5.
                            deleteCut = 0;
                            for (PhotoItem item : needDelectList) {
                                String photoOwnerId = ((SharePhotoItem) item).getOwnerId();
                                MyLog.i("ljp", "  userId:" + userId + "    photoOwnerId:" + photoOwnerId + "    albumManagerId:" + albumManagerId);
                                int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                                //已在服务器上的照片交给服务器删除
                                if ((userId.equals(photoOwnerId) || userId.equals(albumManagerId)) && existInServerState != 0 && existInServerState != 4) {
                                    objectIdList.add(item.getImageId());
                                }
                                String objectId = item.getImageId();
                                LogUtil.w("lpx", "objectId" + objectId);
                                LogUtil.w("lpx", "existInServerState" + existInServerState);
                                if (existInServerState == 0 || existInServerState == 4) {//本地加进去的图片需要停止上传
                                    UploadManager.cancelUploadForShare(objectId);
                                    //直接删除数据库和文件
                                    PhotoManager.deleteSharePhotoAndDataBase(item);
                                    deleteCut++;
                                }

                            }
                            //提交到服务器进行删除
                            if (objectIdList.size() > 0) {
                                // Batch delete request. Its reply is handled under 4091 in
                                // mShareHandler, which closes the waiting dialog, updates the
                                // database, counts the removals and refreshes the page.
                                Bundle bundle = new Bundle();
                                bundle.putInt("Protocol Version", 2);
                                bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/objects/batch/delete");
                                bundle.putLong("GalleryId", albumBean.getAlbumID());
                                bundle.putStringArrayList("ObjectList", objectIdList);
                                UserInfoManager manager = UserInfoManager.getmUserInfo();
                                manager.setmCurrentUiHandler(mShareHandler);
                                Message newMsg = manager.getmClientHandler().obtainMessage();
                                newMsg.setData(bundle);
                                newMsg.sendToTarget();
                            } else {
                                // With nothing to send to the server, the flow ends here: close
                                // the dialog, leave select mode, report the local count and
                                // reload.
                                WaitingSimpleWhiteDialogUtil.dismissDialog();
                                setPageSelectMode(false);
                                ToastUtil.dbgToast(String.format(getResources().getString(R.string.joopic_string_delete_album_successful), "" + deleteCut));
                                refreshList();
                                refreshTitle();
                            }
                        }

                    }
                })
                .setSubTitleTextColor(0xff000000)
                .setSubTitle(getString(R.string.joopic_string_remove_from_shared_album_tips) + (hasCannotDeletePic ? "\n" + getString(R.string.joopic_string_common_shared_album_not_access_delete_photo) : ""))
                .setEvInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setTitle(getString(R.string.joopic_string_remove_from_shared_album_title))
                .setSubTitleVisible(true)
                .build(getActivity())
                .show();
    }

    /**
     * Works only in select mode. When every item in the adapter data is selected, it clears all of
     * them; otherwise it selects the missing ones. With 5 items and 2 selected, one tap selects 3
     * more and shows the "deselect all" label, and the next tap clears all 5.
     */
    private void onBtnSelectAllClick(TextView selectAllBtn) {
        if (mAdapter.isSelectMode()) {
            if (mAdapter.getData().size() == selectImages.size()) {
                for (PhotoItem item : mAdapter.getData()) {
                    item.setSelected(false);
                }
                selectImages.clear();
                mAdapter.notifyDataSetChanged();
                selectAllBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                String name = albumBean.getAlbumName();
                tvTitle.setText((TextUtils.isEmpty(name)||TextUtils.equals("null",name)?ResourceUtil.getString(R.string.joopic_string_common_unnamed_album):name));
            } else {
                for (PhotoItem item : mAdapter.getData()) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        // The contains check keeps selectImages free of duplicates, so its size
                        // can be compared with the data size.
                        if (!selectImages.contains(item)) {
                            selectImages.add(item);
                        }
                    }
                }
                selectAllBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                mAdapter.notifyDataSetChanged();
                tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
            }
        }
    }

    /**
     * setPageSelectMode swaps between these: the select listener toggles selection, and the show
     * listener opens the pager.
     */
    private SharePhotosWithHeadAdapter.OnItemClickListener itemSelectListener = new ItemSelectListener2();
    private SharePhotosWithHeadAdapter.OnItemClickListener itemShowListener = new ItemShowListener2();
    /**
     * True outside select mode. The title-right and select buttons pass it to setPageSelectMode,
     * so each tap toggles the mode.
     */
    private boolean choosesState = true;

    /**
     * true enters select mode and false leaves it. Both directions also swap the adapter's click
     * listener and redraw the grid, so taps toggle selection or open the pager accordingly.
     */
    private void setPageSelectMode(boolean flag) {
        // 执行选择模式
        if (flag) {
            choosesState = false;
            mAdapter.setSelectMode(true);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            if (albumBean.getAlbumType() == 6) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                tvTitleLeft.setVisibility(View.VISIBLE);
                ivTitleBarLeftArraw.setVisibility(View.GONE);
                mIvImportBottom.setVisibility(View.GONE);
                bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
                // The menu is anchored to the activity's main_tabs view, at a y offset of the root
                // height minus 40dp. With a 1920px root and 40dp equal to 120px, it sits at y
                // 1800.
                bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
                        Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
                // 45dp of bottom margin keeps the last grid row above the popup menu. Leaving
                // select mode sets it back to 0.
                mLayoutParams.bottomMargin = ResourceUtil.dp2px(45);
                mRecyclerView.setLayoutParams(mLayoutParams);
            } else {
                tvSelectAll.setVisibility(View.VISIBLE);
                tvSelectAll.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));

                ivAlbumConfig.setVisibility(View.GONE);

                mLayoutSelectState.setVisibility(View.VISIBLE);
                mLayoutNormalState.setVisibility(View.GONE);
                mLayoutSelectedController.setVisibility(View.VISIBLE);
            }
            mAdapter.setItemClickListener(itemSelectListener);
            mAdapter.notifyDataSetChanged();
        } else {
            choosesState = true;
            mAdapter.setSelectMode(false);
            if (albumBean.getAlbumType() == 6) {
                tvTitleRight.setText(getResources().getString(R.string.joopic_string_common_select));
                mIvImportBottom.setVisibility(View.VISIBLE);
                ivTitleBarLeftArraw.setVisibility(View.VISIBLE);
                tvTitleLeft.setVisibility(View.GONE);
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                mLayoutParams.bottomMargin = ResourceUtil.dp2px(0);
                mRecyclerView.setLayoutParams(mLayoutParams);
                bottomPopMenu.dismiss();
            } else {
                tvSelectAll.setVisibility(View.GONE);
                tvSelectAll.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                mLayoutSelectState.setVisibility(View.GONE);
                mLayoutNormalState.setVisibility(View.VISIBLE);

                ivAlbumConfig.setVisibility(View.VISIBLE);
            }
            mAdapter.setItemClickListener(itemShowListener);
            // Flags are cleared on the bean's full list as well as selectImages, so a later filter
            // or reload does not bring back stale selections.
            List<PhotoItem> list = albumBean.getImageList();
            for (PhotoItem item : list) {
                item.setSelected(false);
            }
            selectImages.clear();
            mAdapter.notifyDataSetChanged();
            mLayoutSelectedController.setVisibility(View.GONE);
            tvTitle.setText(albumBean.getAlbumName());
            // Same config-icon rules as initView, applied again because entering select mode hid
            // the icon. The share drawable is not set again here.
            if (!TextUtils.equals(albumBean.getAlbumManagerId(), UserInfoManager.getmUserInfo().getmUserId()) && !TextUtils.equals(albumBean.getAlbumOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                if (2000 == albumBean.getShareAlbumType() || 2001 == albumBean.getShareAlbumType() ||
                        2003 == albumBean.getShareAlbumType() || 2002 == albumBean.getShareAlbumType() ||
                        2004 == albumBean.getShareAlbumType()) {
                    boolean isMember = false;
                    if (albumBean.getMemberList().size() > 0) {
                        for (ShareMemberBean bea : albumBean.getMemberList()) {
                            if (TextUtils.equals(bea.getUserId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                isMember = true;
                                break;
                            }
                        }
                    }
                    if (isMember) {//是会员可以设置
                        ivAlbumConfig.setVisibility(View.VISIBLE);
                    } else if ((!albumBean.isAlbumPublishable()) && (albumBean.getAlbumPublisherId() == null || albumBean.getAlbumPublisherId().length() <= 10)) {
                        //不是会员且图集不可发布时不显示图集配置
                        ivAlbumConfig.setVisibility(View.GONE);
                    } else {
                        ivAlbumConfig.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Installed by initView for album types other than 6. consumeBack is true while the adapter is
     * in select mode. onBackPressed leaves select mode and returns false.
     */
    private class OnBackPress implements ShareAlbumActivity.OnBackPressListener {

        @Override
        public boolean onBackPressed() {
            setPageSelectMode(false);
            return false;
        }

        @Override
        public boolean consumeBack() {
            return mAdapter != null && mAdapter.isSelectMode();
        }
    }

    /**
     * Actions of the more dialog. btn_1 copies the selected photos into local albums, and btn_2
     * removes them in the way that fits the album type.
     */
    View.OnClickListener onClickMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    moreDialog.dismiss();
                    break;
                case R.id.btn_1:
                    moreDialog.dismiss();
                    WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), "1/" + selectImages.size() + getResources().getString(R.string.joopic_string_add_album_title));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // cnt is shared between this worker thread and the runnables posted to
                            // the UI thread, which read it to show progress such as "2/5".
                            cnt = 0;
                            for (PhotoItem item : selectImages) {
                                SharePhotoItem shareItem = (SharePhotoItem) item;
                                String imageId = shareItem.getImageId();
                                File fileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                                File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                                // The original file is preferred, then the normal-size file. A
                                // photo with neither is not saved but is still counted, so three
                                // selected with one missing still report 3.
                                if (fileOrgi.exists()) {
                                    PhotoManager.saveToJoopic(fileOrgi, true, 5);
                                } else if (fileNor.exists()) {
                                    PhotoManager.saveToJoopic(fileNor, true, 5);
                                }
                                cnt++;
                                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), cnt + "/" + selectImages.size() + getResources().getString(R.string.joopic_string_add_album_title));
                                    }
                                });
                            }
                            // The album list is reloaded after copying so new photos appear in the
                            // local albums.
                            AlbumsPresenter.getPresenter().initAlbumsList();
                            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.longToast(String.format(ResourceUtil.getString(R.string.joopic_string_add_album_successful), "" + cnt));
                                    cnt = 0;
                                    setPageSelectMode(false);
                                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                                }
                            });
                        }
                    }).start();
                    break;
                case R.id.btn_2:
                    moreDialog.dismiss();
                    if (albumBean.getAlbumType() == 6) {
                        initDeleteDialog();
                    } else {
                        showShareDeleteDialog();
                    }
                    break;
            }
        }
    };

    private int cnt;
    /**
     * Request code for the license agreement screen started from the import branch of onClick.
     */
    private final int REQUEST_PROTOCAL = 0xff02;

    /**
     * Each request code is tested in its own if, so one result can run several blocks. Code 265
     * runs both the selection rebuild and the final exit from select mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.e("request code--->" + requestCode);
        // Only an accepted license agreement opens the import dialog; a cancel does nothing.
        if (requestCode == REQUEST_PROTOCAL) {
            if (resultCode == Activity.RESULT_OK) {
                initImportDialog();
            }
        }
        // After an import, the page refreshes and downloads are queued again for the new photos.
        if (requestCode == Macro.REQUEST_CODE_PHOTO_UPLOAD) {
            onPullToRefreshScrollViewPullDown();
            initDownload();
        }
        if (requestCode == Macro.REQUEST_CODE_ALBUM_CONFIG) {
            refreshTitle();
            // A quit result is passed on to the host and exitPage is set, so onResume closes the
            // page.
            if (resultCode == Macro.RESULT_CODE_QUIT) {
                getActivity().setResult(Macro.RESULT_CODE_QUIT);
                exitPage = true;
            }

        }
        if (requestCode == Macro.REQUEST_CODE_PAGER_ACTIVITY) {
            Log.d("ljx", "onActivityResult albumBean:" + albumBean + "    fromwhere:" + mActionFromWhere);
            // The discover source reloads from the server. Otherwise the bean and grid are
            // replaced from the database, but only when the pager reports
            // RESULT_CODE_PHOTO_CHANGED and the album still exists.
            if (TextUtils.equals(mActionFromWhere, "share_discover")) {// 发现页面，刷新列表
                refreshDisoverPicList();
            } else {// 普通图集，首先判断重置图集
                if (albumBean != null) {
                    ShareAlbumBean album = PhotoManager.getShareAlbum(albumBean.getAlbumID());
                    Log.d("ljx", "onActivityResult albumBean:" + albumBean);
                    if (Macro.RESULT_CODE_PHOTO_CHANGED == resultCode && album != null) {
                        LogUtil.e("lpx", "刷新列表");
                        albumBean = album;
                        List<PhotoItem> photoList = PhotoManager.getShareAlbumPhotos(albumBean.getAlbumID());
                        albumBean.setImageList(photoList);
                        mAdapter.setData(photoList);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
        if (requestCode == Macro.REQUEST_CODE_ALBUM_PUBLISH) {
            // The publish list is read again. A null or empty list sets the count to 0, so
            // refreshTitle shows the empty layout and leaves select mode.
            List<PhotoItem> PublishPhotoList = PhotoManager.getSelvetroAlbumPublishPhotoList();
            if (PublishPhotoList == null || PublishPhotoList.size() <= 0) {
                albumBean.setCnt(0);
            }
            albumBean.setImageList(PublishPhotoList);
            mAdapter.setData(PublishPhotoList);
            mAdapter.notifyDataSetChanged();
            refreshTitle();
        }

        // The pager in select mode changes isSelected flags on the shared list, so selectImages is
        // rebuilt from the bean's list and the labels and title follow its size.
        if (Macro.REQUEST_CODE_PHOTO_SELECT == requestCode || requestCode == 265) {
            mAdapter.notifyDataSetChanged();
            selectImages.clear();
            for (PhotoItem item : albumBean.getImageList()) {
                if (item.isSelected()) {
                    selectImages.add(item);
                }
            }
            if (albumBean.getImageList().size() == selectImages.size()) {

                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            if (selectImages != null && selectImages.size() > 0) {
                tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
            } else {
                tvTitle.setText(albumBean.getAlbumName());
            }
        }

        // Leaving select mode clears the selection made on the fast-play, add-to or pager screen.
        if (REQUEST_CODE_MUL_SELETE == requestCode || requestCode == 265) {
            setPageSelectMode(false);
        }
    }


    /**
     * Built again on each call. The second button reads "undo" for album type 6 and "delete"
     * otherwise, and is shown in the warning colour. All three buttons go to onClickMoreListener.
     */
    public void initMoreDialog() {
        moreDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn1.setText(ResourceUtil.getString(R.string.joopic_string_common_save_to_joopic_album));
        if (albumBean.getAlbumType() == 6) {
            btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
        } else {
            btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
        }
        btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        Window win = moreDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        win.setWindowAnimations(R.style.alpha_anim_style);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        //动画view赋值
        moreDialog.setAnimationView(view);
        btn1.setOnClickListener(onClickMoreListener);
        btn2.setOnClickListener(onClickMoreListener);
        btnCancel.setOnClickListener(onClickMoreListener);

        moreDialog.setContentView(view);
        moreDialog.show();

    }

    /**
     * Select-mode taps. The position is used directly as an index into the adapter data, and
     * positions past its end are ignored.
     */
    private class ItemSelectListener2 implements SharePhotosWithHeadAdapter.OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            List<PhotoItem> imageList = mAdapter.getData();
            SharePhotoItem item;
            if (position < imageList.size()) {
                item = (SharePhotoItem) imageList.get(position);
                item.setSelected(!item.isSelected());
                mAdapter.notifyDataSetChanged();
                // selectImages follows the toggled flag, with contains checks so an item is never
                // listed twice or removed when absent.
                if (item.isSelected()) {
                    if (!selectImages.contains(item)) {
                        selectImages.add(item);
                    }
                } else {
                    if (selectImages.contains(item)) {
                        selectImages.remove(item);
                    }
                }
                // Both "select all" labels are updated because either one may be on screen,
                // depending on the album type.
                if (imageList.size() == selectImages.size()) {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    tvSelectAll.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                } else {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    tvSelectAll.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                }
                if (selectImages != null && selectImages.size() > 0) {
                    tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
                } else {
                    tvTitle.setText(albumBean.getAlbumName());
                }
            }
        }

        /**
         * A long press opens the photo pager in select mode over the adapter data. Its result
         * arrives as REQUEST_CODE_PHOTO_SELECT and rebuilds the selection.
         */
        @Override
        public void onItemLongClick(int position) {
            List<PhotoItem> imageList = mAdapter.getData();
            PhotoItem item;
            if (position < imageList.size()) {
                item = imageList.get(position);
                Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
                intent.putExtra("album_id", albumBean.getAlbumID());
                intent.putExtra(EXTRA_ITEM, item);
                intent.putExtra(EXTRA_POSITION, position);
                intent.putExtra(EXTRA_SELECT, true);
                intent.putExtra(EXTRA_SHARE, true);
                AlbumPagerModel.setPhotoList(imageList);
                getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_SELECT);
            }
        }
    }

    private boolean exitPage = false;

    /**
     * Normal-mode taps open the pager at the tapped position. The list is handed over through
     * AlbumPagerModel rather than the intent.
     */
    private class ItemShowListener2 implements SharePhotosWithHeadAdapter.OnItemClickListener {


        @Override
        public void onItemClick(int position) {
            List<PhotoItem> imageList = mAdapter.getData();
            PhotoItem item;
            if (position < imageList.size()) {
                item = imageList.get(position);
                Intent intent = new Intent(getActivity(), ShareAlbumPagerActivity.class);
                // The album is added to DownloadService's static list on every tap.
                DownloadService.sAlbumList.add(albumBean);
                intent.putExtra("album_id", albumBean.getAlbumID());
                intent.putExtra(EXTRA_ITEM, item);
                intent.putExtra(EXTRA_POSITION, position);

                // The from_where extra and the request code decide how the pager behaves and which
                // branch of onActivityResult handles its return. Type 6 uses "share_publish",
                // local shared albums "share_albums", and all others "share_discover".
                if (albumBean.getAlbumType() == 6) {
                    intent.putExtra("from_where", "share_publish");
                    AlbumPagerModel.setPhotoList(imageList);
                    getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_ALBUM_PUBLISH);
                } else {
                    if (!albumBean.isNoAlbumInfoOnDb() && !TextUtils.equals(mActionFromWhere, "share_discover")) {
                        intent.putExtra("from_where", "share_albums");
                    } else {
                        intent.putExtra("from_where", "share_discover");
                    }
                    AlbumPagerModel.setPhotoList(imageList);
                    getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_PAGER_ACTIVITY);
                }
            }

        }

        @Override
        public void onItemLongClick(int position) {

        }
    }

    /**
     * Confirmation dialog used by the more dialog's second button for album type 6. Type 6 undoes
     * publishing, one request per selected photo; other types send one batch delete of the photos
     * the user owns or, as manager, any photo.
     */
    public void initDeleteDialog() {
        deleteDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_album_delete, null);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete_pic);
        TextView msg = (TextView) view.findViewById(R.id.tv_dlg_msg);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        boolean hasCannotDeletePic = false;
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        String albumManagerId = albumBean.getAlbumManagerId();
        // The scan stops at the first photo that is neither owned by the user nor removable by
        // them as manager.
        for (PhotoItem item : selectImages) {
            String photoOwnerId = ((SharePhotoItem) item).getOwnerId();
            if (userId.equals(photoOwnerId) || userId.equals(albumManagerId)) {

            } else {
                hasCannotDeletePic = true;
                break;
            }
        }

        if (albumBean.getAlbumType() == 6) {
            tvDelete.setText(getString(R.string.joopic_string_common_undo));
            title.setText(R.string.joopic_string_cancel_release);
            msg.setText(R.string.joopic_string_cancel_release_title);
        } else {
            if (hasCannotDeletePic) {
                title.setText(R.string.joopic_string_common_delete_photo_confirm_info);
                msg.setText(R.string.joopic_string_common_shared_album_not_access_delete_photo);
            }
        }
        View.OnClickListener deleteDialogBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before either button's action runs.
                deleteDialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        break;
                    case R.id.tv_delete_pic:
                        // Each selected photo gets its own request carrying its image id and
                        // publish id. The 64020 branch of mShareHandler parses a json result,
                        // removes the row for the returned imageId on retCode 0, and reloads the
                        // grid.
                        if (albumBean.getAlbumType() == 6) {//取消发布
                            for (PhotoItem item : selectImages) {
                                PublishPhotoItem photoItem = (PublishPhotoItem) item;
                                UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                                userInfo.setmCurrentUiHandler(mShareHandler);
                                Bundle bundle = new Bundle();
                                bundle.putInt("Protocol Version", 3);
                                bundle.putString("imageId", photoItem.getImageId());
                                bundle.putLong("publishId", Long.valueOf(photoItem.getPublishId()));
                                bundle.putString("joopic_cmd", "v3/users/album/h5/");

                                Message newMsg = userInfo.getmClientHandler().obtainMessage();
                                newMsg.setData(bundle);
                                newMsg.sendToTarget();
                            }
                        } else {//图集移除照片
                            // Only photos owned by the user, or any photo when the user manages
                            // the album, go into the batch. The reply is handled under 4091.
                            String userId = UserInfoManager.getmUserInfo().getmUserId();
                            String albumManagerId = albumBean.getAlbumManagerId();
                            WaitingDialog.openWaitingDlg(getActivity());
                            ArrayList<String> objectIdList = new ArrayList<String>();
                            for (PhotoItem item : selectImages) {
                                String photoOwnerId = ((SharePhotoItem) item).getOwnerId();
                                MyLog.i("ljp", "  userId:" + userId + "    photoOwnerId:" + photoOwnerId + "    albumManagerId:" + albumManagerId);
                                if (userId.equals(photoOwnerId) || userId.equals(albumManagerId)) {//只有照片所有者和管理员可以删除
                                    objectIdList.add(item.getImageId());
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("Protocol Version", 2);
                            bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/objects/batch/delete");
                            bundle.putLong("GalleryId", albumBean.getAlbumID());
                            bundle.putStringArrayList("ObjectList", objectIdList);
                            UserInfoManager manager = UserInfoManager.getmUserInfo();
                            manager.setmCurrentUiHandler(mShareHandler);
                            Message newMsg = manager.getmClientHandler().obtainMessage();
                            newMsg.setData(bundle);
                            newMsg.sendToTarget();
                        }
                        break;
                }
            }
        };

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(deleteDialogBtnClickListener);
        tvCancel.setOnClickListener(deleteDialogBtnClickListener);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    //下载队列和上传队列
    private ArrayList<String> mDownAndUploadTaskList = new ArrayList<>();
    /**
     * Pending transfers: normal URLs still to download and jetags still uploading, with the count
     * taken when the list was built. The bar shows total minus remaining. Broadcasts remove
     * entries by URL or jetag. ArrayList.remove drops only the first match, so a URL listed twice
     * needs two events.
     */
    private int mDownAndUploadTotalCount = 0;

    /**
     * Registered in setListener. It does no work itself: each Intent is passed to mShareHandler as
     * MSG_DOWNLOAD_UPLOAD_BROADCAST_RECEIVED, so all progress updates are handled in one place.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //转给handler在主线程处理
            Message msg = mShareHandler.obtainMessage();
            msg.what = MSG_DOWNLOAD_UPLOAD_BROADCAST_RECEIVED;
            msg.obj = intent;
            msg.sendToTarget();
        }
    }

    /**
     * Runs only with both storage permissions granted. It sets up AlbumImportActivity for the
     * system album through static setters and starts it with REQUEST_CODE_PHOTO_UPLOAD.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        AlbumImportActivity.setAlbumBean(albumBean);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        if (TextUtils.equals(mActionFromWhere,"share_discover")){
            intent.putExtra("upload_type",1);
        }
        getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_UPLOAD);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * EventBus delivers String events on the main thread. Only two exact texts are acted on: one
     * shows a toast about the member upload limit, the other a dialog about cloud storage that
     * cannot be cancelled. Any other text is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String text) {
        LogUtil.e("lpx--->", "收到信息" + text);
        if (TextUtils.equals(text, "上传满500限制")) {
            ToastUtil.dbgToast(getResources().getString(R.string.joopic_string_upload_failed_member_max_tips));
        } else if (TextUtils.equals(text, "云空间不足")) {
            new MDialogBuilder()
                    .setSubTitleVisible(false)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cloud_storage_not_available))
                    .setBtnType(0)
                    .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build(getActivity())
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls importPictures or one of
        // the handlers below.
        ShareAlbumCommonFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A denial does nothing, so the import simply does not start.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
    }

    /**
     * Used by the empty layout of the default share type. A background task encodes a gallery link
     * with the album id in hexadecimal, for example id 255 as "ff", into a 150dp black QR code. An
     * id of 0 or less gives no image.
     */
    private void createEnglishQRCode() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                if (albumBean != null && albumBean.getAlbumID() > 0) {
                    return QRCodeEncoder.syncEncodeQRCode("https://photos.example/gallery?g=" + Long.toHexString(albumBean.getAlbumID()), BGAQRCodeUtil.dp2px(getContext(), 150), Color.parseColor("#FF000000"));
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The view is checked for null because the task may finish after ButterKnife has
                // unbound the views. The image is shown at 200dp square with a 40dp top margin.
                if (bitmap != null) {
                    if (mAlbumNoPicImage != null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourceUtil.dp2px(200), ResourceUtil.dp2px(200));
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, ResourceUtil.dp2px(40), 0, 0);
                        mAlbumNoPicImage.setLayoutParams(params);
                        mAlbumNoPicImage.setImageBitmap(bitmap);
                    }
                } else {
                    LogUtil.e("Qrcode", "生成二维码失败");
                }
            }
        }.execute();
    }

    private SelectSortDialog mSelectSortDialog;
    /**
     * Created once and reused. Position 0 sorts by upload time and position 1 by shooting time;
     * reverse flips the result.
     */
    private void showSelectSortDialog(){
        if(mSelectSortDialog == null){

            mSelectSortDialog = new SelectSortDialog(getActivity(), new String[]{ResourceUtil.getString(R.string.joopic_string_title_order_by_upload_time), ResourceUtil.getString(R.string.joopic_string_title_order_by_shoot_time)}, new SelectSortDialog.SelectSortDialogClickListener() {
                @Override
                public void onCancel() {
                    MyLog.i("ljp", "   oncancel !!!!!!");
                }

                @Override
                public void onConfirm(int position,boolean reverse) {
                    MyLog.i("ljp", "   onConfirm:" + position + "     " + reverse);
                    switch (position) {
                        case 0:
                            sortByUploadTime(reverse);
                            break;
                        case 1:
                            sortByShootingTime(reverse);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mSelectSortDialog.showSelectSortDialog();
    }

    // 按上传时间排序
    private void sortByUploadTime(boolean reverse) {
        for (int i = 0; i < mAdapter.getData().size() - 1; i++) {
            for (int j = i + 1; j < mAdapter.getData().size(); j++) {
                if (((SharePhotoItem) mAdapter.getData().get(j)).getPublishTime() > ((SharePhotoItem) mAdapter.getData().get(i)).getPublishTime()) {
                    SharePhotoItem swipBean = (SharePhotoItem) mAdapter.getData().get(i);
                    mAdapter.getData().set(i, mAdapter.getData().get(j));
                    mAdapter.getData().set(j, swipBean);
                }
            }
        }

        if(reverse){
            Collections.reverse(mAdapter.getData());
        }

        mAdapter.notifyDataSetChanged();
    }

    // 按拍摄时间排序
    private void sortByShootingTime(boolean reverse) {
        for (int i = 0; i < mAdapter.getData().size() - 1; i++) {
            for (int j = i + 1; j < mAdapter.getData().size(); j++) {
                if (((SharePhotoItem) mAdapter.getData().get(j)).getShotTime() > ((SharePhotoItem) mAdapter.getData().get(i)).getShotTime()) {
                    SharePhotoItem swipBean = (SharePhotoItem) mAdapter.getData().get(i);
                    mAdapter.getData().set(i, mAdapter.getData().get(j));
                    mAdapter.getData().set(j, swipBean);
                }
            }
        }
        if(reverse){
            Collections.reverse(mAdapter.getData());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Running count of removed photos for the toast. Reset only in showShareDeleteDialog and added
     * to by the 4091 branch.
     */
    private int deleteCut;
    /**
     * Created on the main thread, so every branch runs there. It receives server replies posted to
     * the current UI handler as well as the fragment's own progress messages.
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1026://同步结果
                    // The spinner stops first. Album type 6 then reloads the publish list, while
                    // other types reload the bean and title. Downloads are queued again in both
                    // cases.
                    if (mBGARefreshLayout != null) {
                        mBGARefreshLayout.endRefreshing();
                    }
                    if (albumBean.getAlbumType() == 6) {
                        albumBean.setImageList(PhotoManager.getSelvetroAlbumPublishPhotoList());
                        if (mAdapter != null) {
                            mAdapter.setData(albumBean.getImageList());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        refreshBean();
                        refreshTitle();
                    }
                    initDownload();
                    break;
                case MSG_INIT_DOWNLOAD_FINISH:
                    // The bar appears only when there is something pending and the source is not
                    // discover. For a total of 8 with 3 entries already removed, it shows 5/8.
                    if (mDownAndUploadTotalCount > 0) {
                        if (mDownAndUploadTaskList.size() > 0) {
                            if (!TextUtils.equals(mActionFromWhere, "share_discover")) {
                                mViewTopGrogress.setVisibility(View.VISIBLE);
                            }
                            mTopProgressbar.setMax(mDownAndUploadTotalCount);
                            int pg = mDownAndUploadTotalCount - mDownAndUploadTaskList.size();
                            mTopProgressbar.setProgress(pg);
                            mTvTopProgress.setText(pg + "/" + mDownAndUploadTotalCount);
                        } else {
                            mViewTopGrogress.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_DOWNLOAD_UPLOAD_FINISH:
                    // Recomputes progress after an entry is removed and hides the bar once nothing
                    // remains. A remove that matched nothing leaves the numbers unchanged.
                    if (mDownAndUploadTotalCount > 0) {
                        int pg = mDownAndUploadTotalCount - mDownAndUploadTaskList.size();
                        mTopProgressbar.setProgress(pg);
                        mTvTopProgress.setText(pg + "/" + mDownAndUploadTotalCount);
                        if (pg == mDownAndUploadTotalCount) {
                            mViewTopGrogress.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_DOWNLOAD_UPLOAD_BROADCAST_RECEIVED://广播更新进度
                    Object obj = msg.obj;
                    // Intents without an action are dropped. The extras read here are used by the
                    // branches below: url for downloads, jetag and objectId for uploads.
                    if (obj != null && obj instanceof Intent) {
                        Intent intent = (Intent) obj;
                        String action = intent.getAction();
                        String jetag = intent.getStringExtra("extra_jetag");
                        String objectId = intent.getStringExtra("extra_objectid");
                        int progress = intent.getIntExtra("extra_progress", 0);
                        String url = intent.getStringExtra("extra_url");
                        if (action == null) {
                            return;
                        }

                        switch (action) {
                            case "com.selvetro.joopic.TaskSuccess": {//下载成功
                                MyLog.i("ljp", "    ACTION_TASK_SUCCESS remove:" + url);
                                // A success for mBannerUrl only refreshes the title and leaves the
                                // pending list alone.
                                if (TextUtils.equals(mBannerUrl, url)) {
                                    refreshTitle();
                                    break;
                                }
                                // The URL leaves the pending list before the FINISH message is
                                // posted, so the recount sees it gone. Only the first photo whose
                                // normal or thumbnail URL matches is redrawn.
                                mDownAndUploadTaskList.remove(url);
                                mShareHandler.sendEmptyMessage(MSG_DOWNLOAD_UPLOAD_FINISH);
                                List<PhotoItem> list = albumBean.getImageList();
                                for (int i = 0; i < list.size(); i++) {
                                    PhotoItem item = list.get(i);
                                    SharePhotoItem sharePhotoItem = (SharePhotoItem) item;
                                    final String id = sharePhotoItem.getImageId();
                                    String norURL = sharePhotoItem.getPhotoNorURL();
                                    String thumbURL = sharePhotoItem.getPhotoThumbURL();
                                    if (TextUtils.equals(norURL, url)) {
                                        CommonUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.notifyItemChange(id);
                                            }
                                        });
                                        break;
                                    } else if (TextUtils.equals(thumbURL, url)) {
                                        CommonUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.notifyItemChange(id);
                                            }
                                        });
                                        break;
                                    }
                                }
                                break;
                            }
                            case "com.selvetro.joopic.DownloadProgress": {//更新下载进度
                                // A progress of 100 counts as finished, as a success event does,
                                // so the bar advances even before the success broadcast arrives.
                                if (progress == 100) {
                                    MyLog.i("ljp", "    progress = 100 remove:" + url);
                                    if (TextUtils.equals(mBannerUrl, url)) {
                                        refreshTitle();
                                        break;
                                    }
                                    mDownAndUploadTaskList.remove(url);
                                    mShareHandler.sendEmptyMessage(MSG_DOWNLOAD_UPLOAD_FINISH);
                                }

                                // The matching DownloadInfo that initDownload registered keeps the
                                // latest progress value.
                                for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
                                    DownloadInfo info = DownloadService.getDownloadingInfoList().get(i);
                                    if (TextUtils.equals(info.url, url)) {
                                        info.progress = progress;
                                        break;
                                    }
                                }
                                final List<PhotoItem> imageList = albumBean.getImageList();
                                for (int i = 0; i < imageList.size(); i++) {
                                    final PhotoItem item = imageList.get(i);
                                    final SharePhotoItem sharePhotoItem = (SharePhotoItem) item;
                                    final String id = item.getImageId();
                                    String norURL = sharePhotoItem.getPhotoNorURL();
                                    String thumbURL = sharePhotoItem.getPhotoThumbURL();
                                    // A normal-URL match also updates the thumbnail progress when
                                    // both URLs are the same, then stops scanning. A
                                    // thumbnail-only match updates that value and keeps scanning.
                                    if (TextUtils.equals(norURL, url)) {
                                        if (TextUtils.equals(thumbURL, norURL)) {
                                            sharePhotoItem.setProgressTmb(progress);
                                        }
                                        sharePhotoItem.setProgressNor(progress);
                                        CommonUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.setProgress(id, progress, 5);
                                            }
                                        });
                                        break;
                                    } else if (TextUtils.equals(thumbURL, url)) {
                                        sharePhotoItem.setProgressTmb(progress);
                                    }
                                }
                                break;
                            }
                            case "com.selvetro.joopic.UploadProgress"://更新上传进度
                                MyLog.i("ljp", "    ACTION_UPLOAD_PROGRESS remove:" + jetag);
                                if (progress == 100) {
                                    //顺序不能反，否则更新进度时取不到正确的值
                                    mDownAndUploadTaskList.remove(jetag);
                                    mShareHandler.sendEmptyMessage(MSG_DOWNLOAD_UPLOAD_FINISH);
                                }

                                // Upload progress is passed to the adapter, keyed by URL, jetag
                                // and object id, with kind 7.
                                mAdapter.updateProgress(url, jetag, progress, objectId, 7);

                                break;
                            // Download starts need no update, so the action is ignored.
                            case "com.selvetro.joopic.DownloadStart"://开始下载
                                break;
                        }
                    }
                    break;
                case 64021:
                    // The spinner stops whatever the code is. Only code 2048 reloads the publish
                    // list, the title and the download queue.
                    Bundle bundle1 = msg.getData();
                    int code = bundle1.getInt("code");
                    if (mBGARefreshLayout != null) {
                        mBGARefreshLayout.endRefreshing();
                    }
                    if (code == 2048) {
                        albumBean.setImageList(PhotoManager.getSelvetroAlbumPublishPhotoList());
                        if (mAdapter != null) {
                            mAdapter.setData(albumBean.getImageList());
                            mAdapter.notifyDataSetChanged();
                        }
                        refreshTitle();
                        initDownload();
                    }
                    break;
                case 64020://h5页面取消发布操作
                    // A null json string is skipped. Malformed JSON is caught and only printed, so
                    // the grid is not reloaded in that case.
                    Bundle bundle = msg.getData();
                    String json = bundle.getString("json");
                    if (json != null) {
                        JSONTokener jsonParser = new JSONTokener(json);
                        try {
                            JSONObject json2 = new MyJSONObject((JSONObject) jsonParser.nextValue());
                            int retCode = json2.getInt("retCode");
                            String imageId = bundle.getString("imageId");
                            if (retCode == 0) {
                                //在数据库删除这个条目
                                PhotoManager.deletePublishPicDataBase(imageId);
                            }
                            if (mAdapter != null) {
                                mAdapter.setData(PhotoManager.getSelvetroAlbumPublishPhotoList());
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 删除图集照片
                case 4091:
                    // The waiting dialog closes for every code. Only 2030 changes data; the other
                    // codes are just logged.
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    Bundle bundleDelete = msg.getData();
                    MyLog.i("ljp", "   result:" + bundleDelete);
                    int code2 = bundleDelete.getInt("Code");
                    String message = bundleDelete.getString("Message");
                    switch (code2) {
                        case 2030://删除图片成功
                            // Each response in the batch is checked on its own, and only entries
                            // with code 2030 are removed from the database and counted.
                            ArrayList<DeleteSharePicResultModel> batchResponseList = bundleDelete.getParcelableArrayList("BatchResponseList");
                            if (batchResponseList != null) {
                                for (int i = 0; i < batchResponseList.size(); i++) {
                                    DeleteSharePicResultModel bean = batchResponseList.get(i);
                                    MyLog.i("ljp", "   code:" + bean.mCode + "   id:" + bean.mObjectId + "   msg:" + bean.mMessage);
                                    if (bean.mCode == 2030) {
                                        // When queryShareAlbum returns more than 1 for the object,
                                        // deleteShareAlbum is called with this album's id.
                                        // Otherwise the picture's row is deleted with
                                        // deleteSharePicFromDataBase.
                                        if (PhotoManager.queryShareAlbum(bean.mObjectId) > 1) {
                                            PhotoManager.deleteShareAlbum(bean.mObjectId, albumBean.getAlbumID() + "");
                                        } else {
                                            PhotoManager.deleteSharePicFromDataBase(bean.mObjectId);
                                        }
                                        deleteCut++;
                                    }
                                }
                                // Nothing is reset or refreshed when the batch list is null.
                                // Otherwise the page leaves select mode, shows the total in
                                // deleteCut and reloads the grid and title.
                                setPageSelectMode(false);
                                ToastUtil.dbgToast(String.format(getResources().getString(R.string.joopic_string_delete_album_successful), "" + deleteCut));
                                refreshList();
                                refreshTitle();
                            }
                            break;
                        case 4012:
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_USER_NOT_EXIST:");
                            break;
                        case 4013:
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_JOBOOTTOKEN_OR_ACTION_NOT_NULL:");
                            break;
                        case 4034:
                            MyLog.i("ljp", "   RES_DELETE_SHARE_PIC_PERMISSION_DENIED:");
                            break;
                        default:
                            MyLog.i("ljp", "   other code:" + code2 + "   msg:" + message);
                            break;
                    }
                    break;
            }
        }
    };

}
