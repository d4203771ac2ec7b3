package com.selvetro.joopic.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.pushback.PushBackExifInfoView;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.HorizontalIndicatorView;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over the photos of one shared album. The presenter passes a pageFlag that
 * picks the mode. Flag 4 is selection mode and flag 7 shows download progress; flags 6 and 9 use
 * the member bottom bar and also show download progress.
 */
@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements PhotoViewAttacher.OnViewTapListener
        , View.OnLongClickListener, View.OnClickListener
        , ViewPager.OnPageChangeListener, IAlbumPagerView,
        SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener,
        SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener {

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

    private PhotoViewPager vpPictures;
    private AlbumPagerPresenter presenter;
    private View albumTitleBar, albumBottomBar, albumSelectBar;
    private TextView tvTitle, tvSubTitle, mTvSelectedCount;
    private View ivTitleBarLeftArrow;
    private AlbumPhotoPagerAdapter mAdapter;
    private PopupWindow picInfoPop;
    private TextView tvDelete, tvCancel;
    private PushBackExifInfoView mPushBackExifInfoView;
    private PhotoView pvEdit;
    private PopupWindow deletePopMenu;
    private View contentView;
    private TextView delete_tip;
    private ImageLoader imageLoader;
    private ImageView image, ivCheck;
    /*数据来源*/
    private ShareAlbumBean sAlbumBean;
    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter mRecyclerAdapter;
    private HorizontalIndicatorView mHorizontalIndicatorView;
    private ProgressReceiver mProgressReceiver;
    private long mAlbumId;
    private LinearLayout mSaveAlbum;
    private ShareMemberBean mCurrentUserBean;
    /*sharephotobottombar*/
    private LinearLayout mLlShareOwner, mLlPraise, mLlComment, mLlPlayReward;
    private RelativeLayout mLlCommentDetail;
    private TextView mTvOwner, mPublishTime, mPraiseCount, mCommentCount, mPlayRewardCount;
    private CircleImageView mPortrait;
    private ImageView mIvPraise, mIvComment, mIvCommentDetail, mIvPlayReward;
    private TextView mTvClose;
    private RelativeLayout mPb;
    private SharePhotoPagerTopToolbarView mSharePhotoPagerTopToolbarView;

    private View mLayoutThumRecyclerview;
    private View mDivider;

    /**
     * Registered as ImageLoader's default listener. Only completed loads matter here; the other
     * callbacks are deliberately empty.
     */
    private class imageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Zoom, tap and long press are wired only once a bitmap has loaded into a PhotoView.
            // Each completed load replaces the attacher field, so it always points at the most
            // recently loaded page.
            if (view instanceof PhotoView) {
                attacher = new MyAttacherDecorator((PhotoView) view);
                attacher.setOnViewTapListener(ShareAlbumPagerActivity.this);
                attacher.setOnLongClickListener(ShareAlbumPagerActivity.this);
                attacher.setMaximumScale(4);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("pgr", "ShareAlbumPagerActivity onCreate...............................");
        // This runs before setContentView because it touches no views. It must run before
        // presenter.setmAlbumBean, or the presenter receives a null album.
        initData();
        setContentView(R.layout.share_album_view_pager_activity_layout);

        initView();

        initAnimation();
        initListener();
        presenter = new AlbumPagerPresenter(ShareAlbumPagerActivity.this);
        presenter.setmAlbumBean(sAlbumBean);
        presenter.init(getIntent());
    }

    /**
     * Looks up the album by the "album_id" extra in the shared DownloadService.sAlbumList, then
     * finds the signed-in user among its members. If no album matches, sAlbumBean stays null and
     * member lookup is skipped.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra yields 0, which matches only an album whose ID is 0.
            mAlbumId = intent.getLongExtra("album_id", 0);
            for (ShareAlbumBean shareAlbumBean : DownloadService.sAlbumList) {
                if (shareAlbumBean.getAlbumID() == mAlbumId) {
                    sAlbumBean = shareAlbumBean;
                    break;
                }
            }
        }
        if (null != sAlbumBean) {
            ArrayList<ShareMemberBean> memberlist = sAlbumBean.getMemberList();
            // The first member with the signed-in user's ID wins. If the user is not a member,
            // mCurrentUserBean stays null.
            for (ShareMemberBean shareMemberBean : memberlist) {
                Log.e("mbr", "chedk download Permission cmember:" + shareMemberBean.getUserId() + ":" + UserInfoManager.getmUserInfo().getmUserId());
                if (UserInfoManager.getmUserInfo().getmUserId().equals(shareMemberBean.getUserId())) {
                    mCurrentUserBean = shareMemberBean;
                    break;
                }
            }
            if (memberlist.size() > 0) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an intent carrying addData=true refreshes the pages; any other new intent is
            // ignored.
            if (intent.getBooleanExtra("addData", false)) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initTitleBar(int pageFlag) {
        // With no current photo, the title bar is left exactly as it was. Flags without a case
        // also leave it unchanged.
        PhotoItem item = getCurrentItem();
        if (item != null) {
            switch (pageFlag) {
                case 1:
                    tvTitle.setTextSize(16);
                    tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_shoot_and_push));
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
                case 2:
                    tvTitle.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
                case 3:
                    if (!TextUtils.isEmpty(item.getPhotoOrgi())) {
                        // strip the "file://" scheme prefix
                        String strOrigPath = item.getPhotoOrgi().substring(7);
                        File photo = new File(strOrigPath);
                        log.w(strOrigPath);
                        long time;
                        if (item.getType() == 1) {
                            // Type 1 shot times are in seconds. The 1000L keeps the product a
                            // long, so 90 becomes 90000 ms with no int overflow.
                            time = item.getShotTime() * 1000L;
                        } else {
                            // Fallback order is file modification time, then the EXIF DateTime if
                            // present. If the file does not exist, lastModified is 0. If parsing
                            // fails, the exception is caught before assignment, so the
                            // modification time is kept.
                            time = photo.lastModified();
                            // EXIF DateTime separates the date with colons, and the value is read
                            // in the device's default time zone.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                            try {
                                ExifInterface exifInterface = new ExifInterface(strOrigPath);
                                String strTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                                if (strTime != null) {
                                    time = formatter.parse(strTime).getTime();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_month_day), Locale.getDefault());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        tvTitle.setText(dateFormat.format(new Date(time)));
                        tvSubTitle.setText(timeFormat.format(new Date(time)));
                    }
                    break;
                case 4:
                    albumSelectBar.setVisibility(View.VISIBLE);
                    if (item.isSelected()) {
                        ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                    } else {
                        ivCheck.setImageResource(R.drawable.checkbox_album_white);
                    }
                    // The thumbnail strip is hidden when the presenter's list is empty.
                    if (presenter.getList().size() > 0) {
                        mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                        tvSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutThumRecyclerview.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    tvTitle.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void setCurrentItem(int position) {
        log.e("setCurrentItem" + position);
        // Position 0 is skipped because a newly set pager and a new list already start there.
        if (position != 0) {
            vpPictures.setCurrentItem(position);
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The placeholder image, shown at start for flag 1, is hidden once real data arrives.
        image.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(int position) {
        image.setVisibility(View.GONE);
        // This is set before the refresh so the adapter sees the position while rebuilding its
        // pages.
        mAdapter.invalidPosition = position;
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged1(PhotoItem item) {
        mPushBackExifInfoView.refreshExifInfo();
    }

    //初始化状态栏
    @Override
    public void initStatusBar(boolean showAtStart) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (showAtStart) {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
        }
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(ShareAlbumPagerActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
        // This locks orientation. initData with flag 4 sets SENSOR, so whichever of the two calls
        // runs last decides the orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        image = (ImageView) findViewById(R.id.iv_image);
        vpPictures = (PhotoViewPager) findViewById(R.id.vp_picture);
        vpPictures.setOffscreenPageLimit(0);
        vpPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pvEdit = (PhotoView) findViewById(R.id.pv_edit);
        albumTitleBar = findViewById(R.id.album_view_pic_title_bar);
        albumBottomBar = findViewById(R.id.album_view_pic_bottom_bar);
        albumSelectBar = findViewById(R.id.album_view_select_bar);
        mTvSelectedCount = (TextView) findViewById(R.id.tv_selcet_count);
        mPushBackExifInfoView = new PushBackExifInfoView(ShareAlbumPagerActivity.this);
        // The final true makes the popup focusable, so it takes back presses and touches. The
        // background is 0x90 alpha black, about 56% opaque.
        picInfoPop = new PopupWindow(mPushBackExifInfoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        picInfoPop.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mSharePhotoPagerTopToolbarView = (SharePhotoPagerTopToolbarView) findViewById(R.id.top_toolbar);
        mSharePhotoPagerTopToolbarView.setSharePhotoPagerTopToolbarViewListener(this);
        tvTitle = (TextView) albumTitleBar.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        ivTitleBarLeftArrow = findViewById(R.id.iv_title_bar_left_arraw);
        ivCheck = (ImageView) findViewById(R.id.iv_right);
        mTvClose = (TextView) findViewById(R.id.tv_btn_left);
        /*save album */
        mSaveAlbum = (LinearLayout) findViewById(R.id.save_album);
        /*initSharePhotoBottomBar*/
        mLlShareOwner = (LinearLayout) findViewById(R.id.ll_share_owner);
        mPortrait = (CircleImageView) findViewById(R.id.portrait);
        mTvOwner = (TextView) findViewById(R.id.tv_owner);
        mPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        mPortrait.setOnClickListener(this);
        mLlPraise = (LinearLayout) findViewById(R.id.ll_share_pic_praise);
        mPraiseCount = (TextView) findViewById(R.id.tv_share_pic_praise_count);
        mIvPraise = (ImageView) findViewById(R.id.iv_share_pic_praise);
        mLlPraise.setOnClickListener(this);
        mIvPraise.setOnClickListener(this);
        mLlComment = (LinearLayout) findViewById(R.id.ll_share_pic_comment);
        mCommentCount = (TextView) findViewById(R.id.tv_share_pic_comment_count);
        mIvComment = (ImageView) findViewById(R.id.iv_share_pic_comment);
        mLlComment.setOnClickListener(this);
        mIvComment.setOnClickListener(this);
        mLlPlayReward = (LinearLayout) findViewById(R.id.ll_share_pic_play_reward);
        mIvPlayReward = (ImageView) findViewById(R.id.iv_share_pic_play_reward);
        mPlayRewardCount = (TextView) findViewById(R.id.tv_share_pic_play_reward);
        mLlPlayReward.setOnClickListener(this);
        mIvPlayReward.setOnClickListener(this);
        // The reward action is removed entirely for users abroad.
        if (UserAuthManager.isAbroad()) {
            mLlPlayReward.setVisibility(View.GONE);
        }
        mLlCommentDetail = (RelativeLayout) findViewById(R.id.ll_share_pic_comment_details);
        mIvCommentDetail = (ImageView) findViewById(R.id.iv_share_pic_comment_details);
        mLlCommentDetail.setOnClickListener(this);
        mIvCommentDetail.setOnClickListener(this);
        mDivider = findViewById(R.id.divider_album_pager);
        //album pager view
        mPb = (RelativeLayout) findViewById(R.id.pb_pushback);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_push);
        mLayoutThumRecyclerview = findViewById(R.id.rl_thum_recyclerview);
        mRecyclerView.setLayoutManager(layout);
        // A zero change duration keeps thumbnails from cross-fading on every notifyDataSetChanged.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mHorizontalIndicatorView = (HorizontalIndicatorView) findViewById(R.id.id_recyclerview_horizontal);

        // This is inflated without a parent because it becomes popup content; that is why
        // InflateParams is suppressed.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_album_delete, null);
        tvDelete = (TextView) contentView.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        delete_tip = (TextView) contentView.findViewById(R.id.tv_dlg_msg);
        deletePopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deletePopMenu.setTouchable(true);
        deletePopMenu.setFocusable(true);
    }

    @Override
    public void initData(int pageFlag) {
        imageLoader = ImageLoader.getInstance();
        // This is the default for the process-wide ImageLoader singleton. It affects every load
        // without its own listener and is replaced on each call.
        imageLoader.setDefaultLoadingListener(new imageLoadListener());
        if (1 == pageFlag)
            image.setVisibility(View.VISIBLE);
        if (2 == pageFlag)
            delete_tip.setText(ResourceUtil.getString(R.string.joopic_string_delete_dslr_pic_alert_prompty));
        // In selection mode the bottom and save bars are hidden, and orientation follows the
        // sensor.
        if (4 == pageFlag) {
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);
        }
        // Flag 7 listens for progress and success only. Flags 6 and 9 below also listen for
        // errors. The two registrations cannot both happen in one call.
        if (7 == pageFlag) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selvetro.joopic.DownloadProgress");
            intentFilter.addAction("com.selvetro.joopic.TaskSuccess");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, intentFilter);
        }
        /**topBar*/
        refreshTopToolBarView(pageFlag);
        // Every flag except 6 and 9 uses the publish-style bottom bar.
        if (pageFlag != 6 && pageFlag != 9) {
            initShareBottomBarPublish();
        } else {
            initShareBottomBar(pageFlag);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selvetro.joopic.DownloadProgress");
            intentFilter.addAction("com.selvetro.joopic.TaskSuccess");
            intentFilter.addAction("com.selvetro.joopic.TaskError");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, intentFilter);
        }
        mAdapter = new AlbumPhotoPagerAdapter(this);
        vpPictures.setAdapter(mAdapter);
        vpPictures.addOnPageChangeListener(this);

        mRecyclerAdapter = new MyRecyclerAdapter();
        // In selection mode the thumbnail strip shows only the selected photos, with the first one
        // highlighted.
        if (4 == pageFlag) {
            mRecyclerAdapter.setData(presenter.getSelectedList());
            mRecyclerAdapter.setCurrentItem(0);
        }
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }
}
