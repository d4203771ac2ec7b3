/*
 * Full-screen viewer that pages through the photos and videos of one album. The presenter is
 * created in onCreate with this activity as its view, and it owns the item list that both adapters
 * share. A page index from the presenter decides which bars and buttons are shown, how each page's
 * image is found (shared-album files, local files or camera downloads) and what delete, share and
 * save do. AlbumPhotoPagerAdapter builds the big pages and keeps references to their progress and
 * download views so that broadcast progress and server replies can update them later. Replies to
 * cover and like requests come back through mHandler. The static sAlbumBean and the static click
 * timestamp are shared with other code and across instances.
 */
package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.pushback.PushBackExifInfoView;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.IAlbumPagerPresenter;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.adapter.SharePhotosAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.HorizontalIndicatorView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.uploadAndDownload.download.DownloadInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The RuntimePermissions annotation lets the PermissionsDispatcher library route
 * saveToSystemGallery through AlbumPagerActivityPermissionsDispatcher, which asks for storage
 * access first and calls onRWExternalDenied or onRWExternalNeverAskAgain when access is refused.
 */
@RuntimePermissions
public class AlbumPagerActivity extends UMBaseActivity implements
        PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, IAlbumPagerView {

    private View mDivider;
    /**
     * Result code set by leavePage; the result intent carries the deleted item's position under
     * "position", so the caller can drop that entry from its own list.
     */
    public static final int DELETE = 110;
    /**
     * Result code returned together with a "downloaditem" extra when the user asks for a video or
     * raw file that is not stored locally; the activity finishes right away, handing that item
     * back to the caller.
     */
    public static final int RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO = 581;

    /**
     * Placeholder image made visible only by initData on page 1 and hidden again by either
     * notifyDataSetChanged overload.
     */
    private ImageView image;
    private TextView tvTitle, tvSubTitle;
    private TextView tvDelete, tvCancel, delete_tip;
    private ImageView ivCheck;
    private View ivTitleBarLeftArrow;
    private LinearLayout llShare, llEdit, llMore, llFastPlay, llDelete, llAddto, llUndo;
    private ImageView tvTitleRight, ivShareH5;
    private LinearLayout mSaveAlbum;
    /**
     * Indicator under the thumbnail strip; MyRecyclerAdapter passes it the strip's item count and
     * highlighted position after every change, with -1 meaning nothing is highlighted.
     */
    private HorizontalIndicatorView mHorizontalIndicatorView;
    /**
     * Loading overlay toggled by showLoading and hideLoading; showLoading also arms a ten-second
     * timeout on handler.
     */
    private RelativeLayout mPb;
    /**
     * These three dialogs are built lazily the first time their reply code reaches mHandler and
     * are then reused, so repeated replies show the same dialog instead of stacking new ones.
     */
    private Dialog mVerifyEmailDialog;
    private Dialog mVerifyEmailIntervalLess60;
    private Dialog mVerifyEmailExceedLimit;
    /**
     * Holds only the showLoading timeout; hideLoading and onDestroy clear it with
     * removeCallbacksAndMessages(null), which removes every pending callback on this handler.
     */
    private Handler handler = new Handler();
    private PhotoViewPager vpPictures;
    /**
     * deletePopMenu wraps the dialog_album_delete layout inflated in initView; picInfoPop wraps
     * mPushBackExifInfoView and is opened by showObjectInfoView.
     */
    private PopupWindow deletePopMenu, picInfoPop;
    private AlbumPhotoPagerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View contentView;
    private PushBackExifInfoView mPushBackExifInfoView;
    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    /**
     * Starts at Integer.MAX_VALUE / 100, i.e. 21474836, and is decremented on every
     * sendUploadRequest call, so each queued download passes a distinct value one lower than the
     * previous one.
     */
    private int mWeight = Integer.MAX_VALUE / 100;

    //add bottom bar
    private LinearLayout mLlShareOwner, mLlPraise;
    private CircleImageView mPortrait;
    private TextView mTvOwner, mPublishTime, mPraiseCount;
    private ImageView mIvPraise;

    /**
     * Assigned in initData and used unguarded by onDestroy, so this activity expects initData to
     * have run before it is destroyed.
     */
    private ImageLoader imageLoader;
    /**
     * Alpha fades of 200 ms set in initAnimation; a single instance is started on several views at
     * once when the bars are shown or hidden together.
     */
    private AlphaAnimation mShowAction, mHiddenAction;
    private IAlbumPagerPresenter presenter;
    /**
     * The title and bottom bars are toggled by taps on every page except 1 and 4; the select bar
     * is only used on page 4, the selection page.
     */
    private View albumTitleBar, albumBottomBar, albumSelectBar;
    private TextView mTvSelectedCount, mTvClose;
    /**
     * Reassigned in instantiateItem to the PhotoView of each page as it is built, so after a swipe
     * it points at the most recently instantiated page, which may be a neighbour of the visible
     * one.
     */
    private PhotoView pvEdit;
    /**
     * Created and registered only on pages 6 and 7 in initData; onDestroy unregisters it on the
     * same two pages.
     */
    private ProgressReceiver mProgressReceiver;
    private View mLayoutThumRecyclerview;
    private MyRecyclerAdapter mRecyclerAdapter;
    /**
     * Replaced by imageLoadListener each time an image finishes loading into a PhotoView, and set
     * to null by destroyItem.
     */
    private PhotoViewAttacher attacher;
    /**
     * Set by the presenter through setShareAlbum; on page 4 it makes instantiateItem look for
     * images in the shared-album folders.
     */
    private boolean isShareAlbum;

    ImageSize size = new ImageSize(250, 250);    // 目标尺寸250X250

    /**
     * Static album description that pages 6, 7 and 8 and the add-to screen read (member list,
     * cover id, owner and manager ids, download permission, and on page 8 the image list); it must
     * be set through setAlbumBean before those pages open.
     */
    public static ShareAlbumBean sAlbumBean;
    /**
     * Static map from image id to true, filled by saveToSystemGallery when an original has to be
     * downloaded first; setProgressShare reads it when that download reaches 100 percent to show
     * the saved toast.
     */
    public static HashMap<String, Boolean> isSaveSystemAlbum = new HashMap<String, Boolean>();
    public static void setAlbumBean(ShareAlbumBean albumBean) {
        sAlbumBean = albumBean;
    }

    /**
     * Receives server replies for requests sent through UserInfoManager's client handler; each
     * sender first registers this handler as the current UI handler. msg.what identifies the
     * request and the "Code" value in the bundle its outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A missing "Code" reads as 0, which matches no success value below, so such a reply
            // falls into the failure or default branches.
            int code = data.getInt("Code");
            Log.d("ljx", " what:" + msg.what + " 0xff:255  code:" + data.getInt("Code"));
            switch (msg.what) {
                case 3857:
                    //设置封面的结果
                    if (code == 2032) {
                        // The cover id echoed back in the reply is stored on the shared album
                        // bean, then only the cover badges are refreshed, leaving the rest of each
                        // page untouched.
                        long coverObjectId = data.getLong("coverObjectId");
                        sAlbumBean.setCoverObjectId(coverObjectId);
                        mAdapter.refreshCoverViewUI();
                    } else {
                        ToastUtil.longToast(getResources().getString(R.string.joopic_string_cloud_config_set_error));
                    }
                    break;
                // A reply with any code other than 2047 is only logged, so the like icon and count
                // keep their previous state.
                case 4082: {
                    //点赞的结果
                    String message = data.getString("Message");
                    if (code == 2047) {
                        addLikeSuccess();
                    } else {
                        log.e("add like fail with code: " + code + "; and message : " + message);
                    }
                    break;
                }
                case 4087:
                    // Closes the waiting dialog before any result dialog appears, so the two never
                    // overlap.
                    WaitingDialog.closeWaitingDlg();
                    switch (code) {
                        case 2009:
                            // Built once and kept; the OK button only dismisses it, so a later
                            // reply with the same code shows the same instance again.
                            if (mVerifyEmailDialog == null) {
                                mVerifyEmailDialog = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailDialog.dismiss();
                                            }
                                        }).build(AlbumPagerActivity.this);
                            }
                            mVerifyEmailDialog.show();
                            break;
                        case 4017:
                            log.e("验证邮件间隔小于60s");
                            if (mVerifyEmailIntervalLess60 == null) {
                                mVerifyEmailIntervalLess60 = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailIntervalLess60.dismiss();
                                            }
                                        }).build(AlbumPagerActivity.this);
                            }
                            mVerifyEmailIntervalLess60.show();
                            break;
                        case 4018:
                            if (mVerifyEmailExceedLimit == null) {
                                mVerifyEmailExceedLimit = new MDialogBuilder()
                                        .setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_limit))
                                        .setSubTitleVisible(false)
                                        .setBtnType(0)
                                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mVerifyEmailExceedLimit.dismiss();
                                            }
                                        }).build(AlbumPagerActivity.this);
                            }
                            mVerifyEmailExceedLimit.show();
                            break;
                        // This code only writes to the log; the user sees no dialog.
                        case 5002:
                            log.e("验证邮件发送失败,请稍后重试");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only forwards to the platform; all setup happens in the single-argument onCreate below.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, animations and listeners are set up before the presenter exists, so any view
        // callback the presenter makes during init finds every field already assigned.
        setContentView(R.layout.album_view_pager_activity_layout);
        initView();
        initAnimation();
        initListener();

        presenter = new AlbumPagerPresenter(this);
        // The presenter receives the launch intent and, through the IAlbumPagerView methods
        // overridden here, sets up the data, bars and starting page.
        presenter.init(getIntent());
    }

    /**
     * Reuses the running instance; only an intent with "addData" set to true refreshes both
     * adapters. setIntent is not called, so getIntent, and with it isCustomAlbum, isAlbumEncrypted
     * and getAlbumID, still returns the first launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean addData = intent.getBooleanExtra("addData", false);
            if (addData) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_PHOTO_EDIT_PAGE is the request code used when starting PicEditActivity from
        // ll_edit.
        if (Macro.REQUEST_CODE_PHOTO_EDIT_PAGE == requestCode && resultCode == RESULT_OK) {

            // PicEditActivity hands back the edited bitmap and an edited flag through static
            // getters instead of through the result intent.
            Bitmap resultPicture = PicEditActivity.getResultPicture();
            boolean picEdited = PicEditActivity.getEditStatus();
            // The edited item is taken from the pager position, because the edit screen was opened
            // for the page that was visible at the time.
            PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());

            // One MD5-derived name from the original file name is used for both the normal and the
            // thumbnail image; they differ only by folder, as the two paths set below show.
            String fileTmbName = PhotoManager.generateMD5Name(item.getPhotoOrgiName());
            item.clearThumbnail();
            PhotoManager.generateThumbnail(resultPicture, fileTmbName, fileTmbName);
            // The bitmap is recycled once the thumbnail has been written, so nothing after this
            // line may read resultPicture.
            ImageUtil.recycleBitmap(resultPicture);
            item.setPhotoEditStatus(picEdited, fileTmbName, fileTmbName);
            item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
            item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + fileTmbName);
            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + fileTmbName);

            // Marks the item as modified and sets a changed result, so the caller sees the change
            // even if no other result is set later.
            item.setModified(true);
            // RESULT_CODE_PHOTO_CHANGED tells the caller that an item was modified.
            setResult(Macro.RESULT_CODE_PHOTO_CHANGED);

            // Only the current page is marked invalid, so only that page is rebuilt with the new
            // images; the other pages keep their views.
            notifyDataSetChanged(vpPictures.getCurrentItem());
        } else if (PushBackExifInfoView.REQUEST_MODIFIY_LOCATION_INFO == requestCode) {
            if (mPushBackExifInfoView != null) {
                mPushBackExifInfoView.refreshExifInfo();
            }
        }
    }

    @Override
    public void initTitleBar(int pageFlag) {
        // Every case below indexes the list with the pager position, so an empty or missing list
        // returns early and leaves the bars as they are.
        if (presenter.getList() == null || presenter.getList().size() == 0) {
            return;
        }
        switch (pageFlag) {
            // Page 1 always shows a fixed title in a smaller font and the thumbnail strip, without
            // a subtitle.
            case 1:
                tvTitle.setTextSize(16);
                tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_shoot_and_push));
                mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                tvSubTitle.setVisibility(View.GONE);
                break;
            case 2: {
                tvTitle.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
                PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());
                // Items of type 1 cannot be edited or added to another album, so both buttons are
                // hidden; other items show add-to again, because a previous video page may have
                // hidden it.
                if (item.getType() == 1) {
                    llEdit.setVisibility(View.GONE);
                    llAddto.setVisibility(View.GONE);
                } else {
                    llAddto.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3:
                if (!TextUtils.isEmpty(presenter.getList().get(vpPictures.getCurrentItem()).getPhotoOrgi())) {
                    PhotoItem i = presenter.getList().get(vpPictures.getCurrentItem());
                    String strPhoto = i.getPhotoOrgi().substring(7);
                    File photo = new File(strPhoto);
                    log.w(strPhoto);
                    long time1;
                    // Items of type 1 store their shot time in seconds, hence the multiplication
                    // by 1000; other items start from the file's modification time in
                    // milliseconds.
                    if (i.getType() == 1) {
                        time1 = i.getShotTime() * 1000l;
                        llEdit.setVisibility(View.GONE);
                        llAddto.setVisibility(View.GONE);
                    } else {
                        time1 = photo.lastModified();
                        llAddto.setVisibility(View.VISIBLE);
                        // The pattern matches the layout of the EXIF DateTime tag; when the tag is
                        // present and parses, its time replaces the file time, and a missing file
                        // or unparsable value leaves the file time in place.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                        try {
                            String str = new ExifInterface(strPhoto).getAttribute(ExifInterface.TAG_DATETIME);
                            if (str != null) {
                                time1 = sdf.parse(str).getTime();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    SimpleDateFormat sdfMonth = new SimpleDateFormat(
                            ResourceUtil.getString(R.string.joopic_string_time_format_month_day), Locale.getDefault());
                    SimpleDateFormat sdfHourAndMins = new SimpleDateFormat("HH:mm", Locale.getDefault());

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(time1);
                    // The title shows the date in the localized month-day pattern and the subtitle
                    // shows hours and minutes, both from the same time1 value.
                    tvTitle.setText(sdfMonth.format(new Date(time1)));
                    tvSubTitle.setText(sdfHourAndMins.format(new Date(time1)));
                }
                break;
            case 4: {
                albumSelectBar.setVisibility(View.VISIBLE);
                PhotoItem photo1 = presenter.getList().get(vpPictures.getCurrentItem());

                // The check icon mirrors the current item's selection flag, so after each swipe it
                // matches the newly shown item.
                if (photo1.isSelected()) {
                    ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                } else {
                    ivCheck.setImageResource(R.drawable.checkbox_album_white);
                }
                if (presenter.getList().size() > 0) {
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                    tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    mLayoutThumRecyclerview.setVisibility(View.GONE);
                }
                break;
            }
            case 7:
                // Page 7 hides both title lines and the edit button; the rest of the bar stays as
                // initData left it.
                tvTitle.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCurrentItem(int pos) {
        log.e("setCurrentItem" + pos);
        // Position 0 is skipped because the pager already opens on the first page; other positions
        // move both the pager and the thumbnail strip.
        if (pos != 0) {
            vpPictures.setCurrentItem(pos);
            mRecyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // PagerAdapter.notifyDataSetChanged only rebuilds pages whose getItemPosition answer is
        // POSITION_NONE, which happens just for invalidPosition, so this mainly picks up count
        // changes and re-binds every thumbnail.
        image.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 通知某一个view更新ui
     *
     * @param position
     */
    @Override
    public void notifyDataSetChanged(int position) {
        image.setVisibility(View.GONE);
        // invalidPosition is left set after the refresh, so later refreshes also rebuild this page
        // until another position is stored.
        mAdapter.invalidPosition = position;
        mAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 更新pop中的exif信息
     */
    @Override
    public void notifyDataSetChanged1(PhotoItem item) {
        // The item argument is not read; the exif view refreshes from the item it was given in
        // showObjectInfoView.
        mPushBackExifInfoView.refreshExifInfo();
    }

    @Override
    public void initStatusBar(final boolean barState) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Both branches request a stable fullscreen layout and a translucent status bar; the false
        // branch additionally hides the title bar, the bottom bar and the save button, so the
        // photo starts without chrome.
        if (barState) {
            window.getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
        } else {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
        }

        // The flags changed on attributes only take effect once they are written back to the
        // window.
        window.setAttributes(attributes);// 使沉浸式效果生效

        // Tints the status bar with a transparent colour and fixes the orientation; showViewMenu
        // later switches between this setting and sensor rotation.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @SuppressLint("InflateParams")
    private void initView() {

        image = (ImageView) findViewById(R.id.iv_image);
        vpPictures = (PhotoViewPager) findViewById(R.id.vp_picture);
        // ViewPager raises limits below 1 to 1, so one page on each side of the current page is
        // still kept alive.
        vpPictures.setOffscreenPageLimit(0);
        vpPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pvEdit = (PhotoView) findViewById(R.id.pv_edit);
        albumTitleBar = findViewById(R.id.album_view_pic_title_bar);
        albumBottomBar = findViewById(R.id.album_view_pic_bottom_bar);
        albumSelectBar = findViewById(R.id.album_view_select_bar);
        mTvSelectedCount = (TextView) findViewById(R.id.tv_selcet_count);
        mPushBackExifInfoView = new PushBackExifInfoView(this);
        // Built as a focusable popup with a background drawable, so touching outside it dismisses
        // it and fires the dismiss listener set in showObjectInfoView.
        picInfoPop = new PopupWindow(mPushBackExifInfoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0x90000000 is black with alpha 0x90, which dims the screen behind the exif popup.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        picInfoPop.setBackgroundDrawable(dw);

        tvTitleRight = (ImageView) findViewById(R.id.tv_title_right);
        ivShareH5 = (ImageView) findViewById(R.id.iv_share_h5);
        tvTitle = (TextView) albumTitleBar.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        ivTitleBarLeftArrow = findViewById(R.id.iv_title_bar_left_arraw);
        ivCheck = (ImageView) findViewById(R.id.iv_right);
        mTvClose = (TextView) findViewById(R.id.tv_btn_left);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llMore = (LinearLayout) findViewById(R.id.ll_more);
        llAddto = (LinearLayout) findViewById(R.id.ll_addto);
        llFastPlay = (LinearLayout) findViewById(R.id.ll_fast_play);
        llUndo = (LinearLayout) findViewById(R.id.ll_undo);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        mSaveAlbum = (LinearLayout) findViewById(R.id.save_album);

        //album_view_pic_bottom_bar
        mLlShareOwner = (LinearLayout) findViewById(R.id.ll_share_owner);
        mLlPraise = (LinearLayout) findViewById(R.id.ll_praise);
        mPortrait = (CircleImageView) findViewById(R.id.portrait);
        mTvOwner = (TextView) findViewById(R.id.tv_owner);
        mPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        mPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
        mIvPraise = (ImageView) findViewById(R.id.iv_praise);
        // The like icon lives outside the bottom-bar controls registered in initListener, so its
        // click listener is set here.
        mIvPraise.setOnClickListener(this);

        mDivider = findViewById(R.id.divider_album_pager);

        mPb = (RelativeLayout) findViewById(R.id.pb_pushback);
        //设置recyclerview为水平滚动
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_push);
        mLayoutThumRecyclerview = findViewById(R.id.rl_thum_recyclerview);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(layout);

        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // Turns off the cross-fade on change notifications, so moving the highlight border between
        // thumbnails redraws at once instead of flickering.
        itemAnimator.setChangeDuration(0);
        mHorizontalIndicatorView = (HorizontalIndicatorView) findViewById(R.id.id_recyclerview_horizontal);

        llFastPlay.setVisibility(View.GONE);
        // The delete menu content is inflated once with no parent, and its buttons are looked up
        // here so initListener can attach clicks to them.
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
        // The default listener applies to every load done through the ImageLoader singleton, which
        // is how each loaded PhotoView gets a zoom attacher; onDestroy clears it again.
        imageLoader.setDefaultLoadingListener(new imageLoadListener());

        if (1 == pageFlag)
            image.setVisibility(View.VISIBLE);
        if (2 == pageFlag)
            delete_tip.setText(ResourceUtil.getString(R.string.joopic_string_delete_dslr_pic_alert_prompty));
        // Page 4 hides the bottom bar and save button and allows sensor rotation; every other page
        // shows both.
        if (4 == pageFlag) {
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);
        }

        // Page 6 is the shared-album page: it shows share, delete and like controls and listens
        // for download progress and finished-download broadcasts.
        if (6 == pageFlag) {
            llShare.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
            initShareBottomBar();
            // 注册广播接受者用来监听下载进度，并将数据加载到UI
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selvetro.joopic.DownloadProgress");
            filter.addAction("com.selvetro.joopic.TaskSuccess");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, filter);
        }

        // Page 7 listens to the same two broadcasts without the like bar; a receiver is registered
        // only on pages 6 and 7, matching the unregister in onDestroy.
        if (7 == pageFlag) {
            IntentFilter filter = new IntentFilter();
            llMore.setVisibility(View.GONE);
            filter.addAction("com.selvetro.joopic.DownloadProgress");
            filter.addAction("com.selvetro.joopic.TaskSuccess");
            mProgressReceiver = new ProgressReceiver();
            mSaveAlbum.setVisibility(View.VISIBLE);
            registerReceiver(mProgressReceiver, filter);
        }

        // Page 8 replaces the more button with an undo button.
        if (8 == pageFlag) {
            llMore.setVisibility(View.GONE);
            llUndo.setVisibility(View.VISIBLE);
        }

        // Every page except 6 uses the publish-style bottom bar and hides the more button.
        if (6 != pageFlag) {
            initShareBottomBarPublish();
            llMore.setVisibility(View.GONE);//取消显示更多按钮
        }

        // The edit button is hidden here for every page, after all page-specific branches.
        llEdit.setVisibility(View.GONE);//隐藏编辑按钮
        // The adapter keeps a reference to the list the presenter holds right now, so the
        // presenter must have loaded its list before initData runs.
        mAdapter = new AlbumPhotoPagerAdapter(this);
        vpPictures.setAdapter(mAdapter);
        vpPictures.addOnPageChangeListener(this);

        // By default the thumbnail strip shows the presenter's full list; page 4 swaps in the
        // selected list and highlights its first entry.
        mRecyclerAdapter = new MyRecyclerAdapter();
        if (4 == pageFlag) {
            mRecyclerAdapter.setData(presenter.getSelectedList());
            mRecyclerAdapter.setCurrentItem(0);
        }
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    //初始化分享到云端的具体item的bottombar
    private void initShareBottomBarPublish() {
        mLlShareOwner.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);
        // Page 7 reads the publish time from the current item, which must be a SharePhotoItem.
        if (7 == presenter.getPageIndex()) {
            llDelete.setVisibility(View.VISIBLE);
            List<PhotoItem> imageList = presenter.getList();
            SharePhotoItem item = (SharePhotoItem) imageList.get(vpPictures.getCurrentItem());
            long publishTime = item.getPublishTime();
            String formatPublishTime = formatPublishTime(publishTime);
            mPublishTime.setText(formatPublishTime);
        } else if (8 == presenter.getPageIndex()) {
            llShare.setVisibility(View.VISIBLE);
            mLlPraise.setVisibility(View.VISIBLE);
            llFastPlay.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
            llAddto.setVisibility(View.GONE);
            //获取时间
            List<PhotoItem> imageList = sAlbumBean.getImageList();
            PublishPhotoItem item = (PublishPhotoItem) imageList.get(vpPictures.getCurrentItem());

            long publishTime = item.getPublishTime();
            String formatPublishTime = formatPublishTime(publishTime);
            mPublishTime.setText(formatPublishTime);

            //获取喜欢数
            int praiseCnt = item.getPraiseCnt();
            mPraiseCount.setText(String.valueOf(praiseCnt));
            //是否我喜欢过
            boolean praiseSelf = item.isPraiseSelf();
            // The gold heart marks that the current user already liked this photo.
            mIvPraise.setImageResource(praiseSelf ? R.drawable.like_big_golden : R.drawable.like_big);
        } else {
            // On other pages the owner row is made invisible but still takes up space, and the
            // time comes from the file's modification time.
            mLlShareOwner.setVisibility(View.INVISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            List<PhotoItem> imageList = presenter.getList();

            // The bounds check covers the case where the pager position is past the end of the
            // list; then the time text is not changed.
            if (imageList != null && imageList.size() > vpPictures.getCurrentItem()) {
                PhotoItem photoItem = imageList.get(vpPictures.getCurrentItem());
                long shotTime = photoItem.getLastModified();
                if (shotTime > 0) {
                    // getLastModified is in milliseconds while formatPublishTime takes seconds;
                    // for example 90,000 ms becomes 90 s. A value of 0 or below leaves the
                    // previous text.
                    String formatPublishTime = formatPublishTime(shotTime / 1000);
                    mPublishTime.setText(formatPublishTime);
                }
            }
        }
        //发布者信息
        String name = UserInfoManager.getmUserInfo().getmUserNickname();
        mTvOwner.setText(name);
        String avatar = UserInfoManager.getmUserInfo().getmHeadImageUrl();
        if (avatar != null) {
            imageLoader.displayImage(avatar, mPortrait, ImageOptionsUtil.optAlbumsList);
            log.e("发布者名称:" + name + ";发布者头像:" + avatar);
        } else {
            mTvOwner.setText("");
            // With no avatar URL the name is cleared and a fixed drawable URI is loaded as the
            // portrait.
            imageLoader.displayImage("drawable://2130838370", mPortrait);
        }
    }

    //初始化分享到云端的具体item的bottombar
    private void initShareBottomBar() {
        llFastPlay.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        llShare.setVisibility(View.VISIBLE);
        mLlPraise.setVisibility(View.VISIBLE);
        mLlShareOwner.setVisibility(View.VISIBLE);

        //获取发布者列表
        ArrayList<ShareMemberBean> list = sAlbumBean.getMemberList();
        SharePhotoItem item = getCurrentItem();

        //获取发布时间
        long publishTime = item.getPublishTime();
        String formatPublishTime = formatPublishTime(publishTime);
        mPublishTime.setText(formatPublishTime);

        //获取喜欢数
        int praiseCnt = item.getPraiseCnt();
        mPraiseCount.setText(String.valueOf(praiseCnt));

        //是否我喜欢过
        boolean praiseSelf = item.isPraiseSelf();
        mIvPraise.setImageResource(praiseSelf ? R.drawable.like_big_golden : R.drawable.like_big);

        log.e("发布时间:" + publishTime + ";赞数:" + praiseCnt + ";我赞了?" + praiseSelf);

        String id = item.getOwnerId();//创建者id

        ShareMemberBean memberBean = null;
        // The owner is found by comparing the item's owner id with each member's user id; the
        // first match wins, and with no match the name is cleared and the placeholder portrait is
        // loaded.
        for (int i = 0; i < list.size(); i++) {
            ShareMemberBean bean = list.get(i);
            if (TextUtils.equals(bean.getUserId(), id)) {
                memberBean = bean;
                break;
            }
        }
        if (memberBean != null) {
            String name = memberBean.getNickname();
            mTvOwner.setText(name);
            String avatar = memberBean.getAvator();
            if (avatar != null) {
                imageLoader.displayImage(avatar, mPortrait, ImageOptionsUtil.optAlbumsList);
            }
            log.e("发布者名称:" + name + ";发布者头像:" + avatar);
        } else {
            mTvOwner.setText("");
            imageLoader.displayImage("drawable://2130838370", mPortrait);
        }
    }

    /**
     * 格式化发布时间
     *
     * @param publishTime 秒
     */
    private String formatPublishTime(long publishTime) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy:MM:dd:HH");
        // Multiplying by 1000 gives milliseconds for the formatter; the "yyyy:MM:dd:HH" pattern
        // splits into exactly four integers: year, month, day and hour.
        String format1 = format.format(publishTime * 1000);
        log.e("发布时间:" + format1);

        String format2 = format.format(System.currentTimeMillis());
        String[] split = format1.split(":");
        String[] split2 = format2.split(":");
        int[] timePublish = new int[4];
        int[] timeCurrent = new int[4];

        SimpleDateFormat yearMonthDay = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day));
        SimpleDateFormat monthDay = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_month_day));
        String yearMonthDayString = yearMonthDay.format(publishTime * 1000);
        String monthDayString = monthDay.format(publishTime * 1000);

        // The month-day string is the fallback whenever no branch below replaces it.
        String result = monthDayString;
        for (int i = 0; i < split.length; i++) {
            timePublish[i] = Integer.valueOf(split[i]);
        }
        for (int i = 0; i < split2.length; i++) {
            timeCurrent[i] = Integer.valueOf(split2[i]);
        }

        // Any difference in year picks the full year-month-day form, even when the two times are
        // only minutes apart around the year change.
        if (timeCurrent[0] - timePublish[0] != 0) {
            result = yearMonthDayString;
        } else {
            // i is the difference in day of month and globalTimes the difference in seconds; both
            // are used by the same-month and previous-month branches.
            int i = timeCurrent[2] - timePublish[2];
            long globalTimeCurrent = System.currentTimeMillis() / 1000;
            long globalTimePublish = publishTime;
            long globalTimes = globalTimeCurrent - globalTimePublish;

            String str_yesterday = ResourceUtil.getString(R.string.joopic_string_time_format_yesterday);
            // Same month: a one-day difference gives "yesterday". On the same day, 45 s gives
            // "just now", 150 s gives 150 / 60 = 2 minutes ago, and anything from an hour up gives
            // the difference of the hour fields, e.g. 14 minus 11 = 3 hours ago.
            if (timeCurrent[1] - timePublish[1] == 0) {
                if (i < 2) {
                    if (i == 1) {
                        result = str_yesterday;
                    } else {
                        if (globalTimes <= 60) {
                            result = ResourceUtil.getString(R.string.joopic_string_time_format_just_now);
                        } else if (globalTimes < 60 * 60) {
                            result = globalTimes / 60 + ResourceUtil.getString(R.string.joopic_string_time_format_mins_ago);
                        } else {
                            // The hour label subtracts clock hours rather than dividing elapsed
                            // seconds, so a photo from 10:59 seen at 12:01 shows 2 hours.
                            int j = timeCurrent[3] - timePublish[3];
                            result = j + ResourceUtil.getString(R.string.joopic_string_time_format_hour_ago);
                        }
                    }
                }
            } else if (timeCurrent[1] - timePublish[1] == 1) {
                if (globalTimes < 24 * 60 * 60) {
                    if (i == 0) {
                        if (globalTimes <= 60) {
                            result = ResourceUtil.getString(R.string.joopic_string_time_format_just_now);
                        } else if (globalTimes < 60 * 60) {
                            result = globalTimes / 60 + ResourceUtil.getString(R.string.joopic_string_time_format_mins_ago);
                        } else {
                            int j = timeCurrent[3] - timePublish[3];
                            result = j + ResourceUtil.getString(R.string.joopic_string_time_format_hour_ago);
                        }
                    } else {
                        result = str_yesterday;
                    }
                } else if (globalTimes < 48 * 60 * 60) {
                    // Between 24 and 48 hours, the elapsed hours minus the current clock hour
                    // decide: 30 hours ago at 10 o'clock gives 30 - 10 = 20, at most 24, so
                    // "yesterday"; otherwise the month-day fallback stays.
                    long globalHourTimes = globalTimes / (60 * 60);
                    long diff_hours = globalHourTimes - timeCurrent[3];
                    if (diff_hours <= 24) {
                        result = str_yesterday;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Every bottom-bar, title-bar and delete-menu control funnels into this activity's onClick,
     * where the shared 500 ms debounce applies to all of them.
     */
    private void initListener() {
        llEdit.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llAddto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivShareH5.setOnClickListener(this);
        ivTitleBarLeftArrow.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        llUndo.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        mSaveAlbum.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages 1, 5 and 6 ask the albums presenter to reload its list on exit, so the album
        // overview picks up any deletes or downloads made here.
        if (1 == presenter.getPageIndex()
                || 5 == presenter.getPageIndex()
                || 6 == presenter.getPageIndex()) {
            AlbumsPresenter.getPresenter().initAlbumsList();
        }
        // Removes the pending showLoading timeout so it cannot finish an activity that is already
        // being destroyed.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
        // Clears the singleton's default listener so later loads elsewhere do not create attachers
        // that call back into this destroyed activity.
        imageLoader.setDefaultLoadingListener(null);

        if (6 == presenter.getPageIndex()
                || 7 == presenter.getPageIndex()) {
            if (mProgressReceiver != null) {
                unregisterReceiver(mProgressReceiver);
            }
        }
    }

    /**
     * The two fades are shared by the title, bottom and select bars and the thumbnail strip.
     */
    private void initAnimation() {
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    /**
     * 单击显示标题栏和菜单栏
     *
     * @param isShowTbToolsBar
     */
    private void showViewMenu(boolean isShowTbToolsBar) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (isShowTbToolsBar) {
            // When a landscape orientation was requested, portrait is requested first, so the bars
            // come back in portrait before the orientation is fixed with nosensor.
            int requestedOrientation = getRequestedOrientation();
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            int notFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Clearing FLAG_FULLSCREEN brings the status bar back; the hiding branch sets the same
            // flag and allows sensor rotation again.
            params.flags &= (~notFullscreen);// 去FLAG--显示状态栏

            albumTitleBar.startAnimation(mShowAction);
            albumTitleBar.setVisibility(View.VISIBLE);
            albumBottomBar.startAnimation(mShowAction);
            albumBottomBar.setVisibility(View.VISIBLE);
            mSaveAlbum.setVisibility(View.VISIBLE);

        } else {
            int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= fullscreen;// 添加FLAG--隐藏状态栏

            albumTitleBar.startAnimation(mHiddenAction);
            albumTitleBar.setVisibility(View.GONE);
            albumBottomBar.startAnimation(mHiddenAction);
            albumBottomBar.setVisibility(View.GONE);
            mSaveAlbum.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The changed flags only take effect once written back, and clearing FLAG_LAYOUT_NO_LIMITS
        // keeps the window inside the screen bounds.
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 设置不重叠屏幕
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        ArrayList<PhotoItem> list = presenter.getList();
        // The listener can fire while the list is empty, for example after the last item is
        // deleted, so such calls are ignored.
        if (list == null || list.size() <= 0) return;
        initTitleBar(presenter.getPageIndex());

        int currentPosition = -1;
        // Only a selected item can be in the thumbnail strip of page 4, so the strip is searched
        // by image id just in that case; otherwise the highlight is cleared with -1.
        if (list.get(pos).isSelected() && mRecyclerAdapter != null && mRecyclerAdapter.getData() != null) {
            for (int i = 0; i < mRecyclerAdapter.getData().size(); i++) {
                if (TextUtils.equals(presenter.getList().get(pos).getImageId(),
                        mRecyclerAdapter.getData().get(i).getImageId())) {
                    currentPosition = i;
                    break;
                }
            }
        }
        mRecyclerAdapter.setCurrentItem(currentPosition);

        // Shared-album pages refresh the owner and like bar for the new item; page 8 refreshes its
        // publish bar; every other page asks the presenter to fetch the newly shown item.
        if (6 == presenter.getPageIndex()) {
            initShareBottomBar();
        } else if (8 == presenter.getPageIndex()) {
            initShareBottomBarPublish();
        } else {
            presenter.downloadPhoto(pos);
        }
    }

    /**
     * Written by onPageScrollStateChanged; validClickable refuses actions while the value is not
     * idle, so a button press during a swipe cannot act on a page that is leaving the screen.
     */
    int pageScrollingState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollingState = state;
    }


    @Override
    public void onViewTap(View view, float x, float y) {
        // On page 4 a tap below the select bar's height toggles the select bar and the thumbnail
        // strip together, while a tap within that height in the right fifth of its width toggles
        // the item's selection; for a 1080-pixel-wide bar that means x above 864.
        if (presenter.getPageIndex() == 4) {
            int width = albumSelectBar.getWidth();
            int height = albumSelectBar.getHeight();
            if (y > height) {
                if (albumSelectBar.getVisibility() != View.VISIBLE) {
                    albumSelectBar.startAnimation(mShowAction);
                    albumSelectBar.setVisibility(View.VISIBLE);
                    mLayoutThumRecyclerview.startAnimation(mShowAction);
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    albumSelectBar.startAnimation(mHiddenAction);
                    albumSelectBar.setVisibility(View.GONE);
                    mLayoutThumRecyclerview.startAnimation(mHiddenAction);
                    mLayoutThumRecyclerview.setVisibility(View.GONE);
                }
            } else if (x > width * 4 / 5) {
                PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());
                item.setSelected(!item.isSelected());
                // Selecting appends the item to the strip and highlights it; deselecting removes
                // it from the strip by image id.
                if (item.isSelected()) {
                    ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                    mRecyclerAdapter.addItem(item);
                } else {
                    ivCheck.setImageResource(R.drawable.checkbox_album_white);
                    mRecyclerAdapter.removeItem(item);
                }
            }
        } else {
            // Page 1 ignores taps, so its bars stay as they are.
            if (presenter.getPageIndex() == 1)
                return;
            int height = albumTitleBar.getHeight();
            // Taps inside the title bar's height are ignored; lower taps show or hide the bars
            // depending on whether the title bar is visible.
            if (y > height) {
                if (albumTitleBar.getVisibility() != View.VISIBLE) {
                    showViewMenu(true);
                } else {
                    showViewMenu(false);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only on page 6, and only for the album owner, does a long press open the cover dialog;
        // returning false leaves the event unconsumed.
        if (presenter.getPageIndex() == 6) {
            //判断是否是相册创建者
            String userId = UserInfoManager.getmUserInfo().getmUserId();
            String managerId = sAlbumBean.getAlbumOwnerId();

            if (managerId != null && userId != null && TextUtils.equals(userId, managerId)) {
                initSetAlbumCoverDialog();
            }
        }
        return false;
    }

    private SelvetroAnimationDialog setAlbumCoverDialog;

    /**
     * Builds a bottom-sheet dialog whose first button sets the current image as cover, or removes
     * it when the image already is the cover; the second button is hidden.
     */
    public void initSetAlbumCoverDialog() {
        setAlbumCoverDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        setAlbumCoverDialog.setCanceledOnTouchOutside(true);
        setAlbumCoverDialog.setCancelable(true);
        // The layout is inflated with MainActivity's context rather than this activity's.
        View view = View.inflate(MainActivity.getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
        btn2.setVisibility(View.GONE);

        PhotoItem currentItem = getCurrentItem();
        // Image ids are strings while the cover id is a long, so the id is compared with the cover
        // id's decimal form.
        if (currentItem.getImageId().equals(String.valueOf(sAlbumBean.getCoverObjectId()))) {
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_cancel_as_album_cover));
        } else {
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_set_as_album_cover));
        }
        // Padding is removed and the window is resized to full width and aligned to the bottom, so
        // the dialog sits as a sheet along the bottom edge.
        Window win = setAlbumCoverDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        setAlbumCoverDialog.setAnimationView(view);
        btn1.setOnClickListener(onClickSetAlbumCoverListener);
        btn2.setOnClickListener(onClickSetAlbumCoverListener);
        btnCancel.setOnClickListener(onClickSetAlbumCoverListener);
        setAlbumCoverDialog.setContentView(view);
        setAlbumCoverDialog.show();
    }

    View.OnClickListener onClickSetAlbumCoverListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    setAlbumCoverDialog.dismiss();
                    break;
                // The same comparison as in initSetAlbumCoverDialog decides between clearing the
                // cover, when the current image already is it, and setting it.
                case R.id.btn_1:
                    setAlbumCoverDialog.dismiss();
                    PhotoItem currentItem = getCurrentItem();
                    //区分是设置还是取消封面
                    patchToServerSetConver(currentItem.getImageId().equals(String.valueOf(sAlbumBean.getCoverObjectId())));
                    break;
                case R.id.btn_2:
                    setAlbumCoverDialog.dismiss();
                    patchToServerSetConver(true);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 重新设定云相册封面
     *
     * @param isCancel true:取消当前图片的封面  false:设置当前图片为封面
     */
    private void patchToServerSetConver(boolean isCancel) {
        Bundle b = new Bundle();
        b.putLong("GalleryId", sAlbumBean.getAlbumID());
        b.putInt("Protocol Version", 2);

        //区分是设置和取消封面
        if (isCancel) {
            // -1 is sent as the cover id when the cover is removed.
            b.putLong("coverObjectId", -1);
        } else {
            // Long.valueOf requires the image id to be a decimal number; any other id throws
            // NumberFormatException here.
            b.putLong("coverObjectId", Long.valueOf(getCurrentItem().getImageId()));
        }
        b.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/profile/patch");

        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler mClientHandler = manager.getmClientHandler();
        Message msgs = mClientHandler.obtainMessage();
        msgs.setData(b);
        msgs.sendToTarget();
    }

    /**
     * Static, so the 500 ms debounce spans every instance of this activity; MyAttacherDecorator
     * also refreshes it on photo touches while the title bar is visible.
     */
    private static long prevClickTime;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Example: a click 300 ms after the previous accepted one is dropped, while one 600 ms
        // later is handled and becomes the new reference time.
        if (curClickTime - prevClickTime < 500) {
            return;
        }
        prevClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.tv_title_right: {
                showObjectInfoView();
            }
            break;

            case R.id.ll_share: {
                // validClickable returns true to block; a swipe in progress, an empty list or an
                // item not yet stored locally stops the share.
                if (validClickable()) break;
                // When isValidItem returns true for the current position, the action is skipped.
                if (presenter.isValidItem(vpPictures.getCurrentItem())) break;
                PhotoItem i = presenter.getList().get(vpPictures.getCurrentItem());
                presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(1);
                String oriPath = presenter.getList().get(vpPictures.getCurrentItem()).getPhoto(0);
                // Item types 1 and 3 are shared as video, and only when the file already exists
                // locally; otherwise the click does nothing.
                if (i.getType() == 1 || i.getType() == 3) {
                    if (i.isLocalExist()) {
                        //必须先把视频下载到本地
                        Intent intent_video = new Intent(this, SharetoSocialVideoActivity.class);
                        intent_video.putExtra("photo_Thumb", i.getPhotoThumb());
                        intent_video.putExtra("photo_Ori", oriPath);
                        Log.e("photo_Thumb", i.getPhotoThumb());
                        startActivity(intent_video);
                    }
                    break;
                }

                PhotoItem item1 = presenter.getList().get(vpPictures.getCurrentItem());
                ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
                // The single photo is marked selected and passed as a one-item list, the same
                // shape the multi-select share flow uses.
                item1.setSelected(true);
                items.add(item1);
                ShareUtils.multipleJumpActivity(MainActivity.getActivity(), items, false);
            }
            break;

            case R.id.ll_more: {
                if (validClickable()) break;
                initMoreDialog();
            }
            break;
            case R.id.save_album:
                if (presenter.isValidItem(vpPictures.getCurrentItem())) return;
                // Goes through the permission dispatcher, which checks storage permission before
                // calling saveToSystemGallery.
                AlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                break;
            case R.id.iv_praise: {
                SharePhotoItem item = getCurrentItem();
                boolean praiseSelf = item.isPraiseSelf();
                // Likes are only ever added here; tapping an already liked photo does nothing.
                if (!praiseSelf) {//如果没赞就去赞一下;如果赞了就不处理
                    updatePraiseStatus(getCurrentItem());
                }
            }
            break;
            case R.id.ll_edit: {
                if (validClickable()) break;
                if (presenter.isValidItem(vpPictures.getCurrentItem())) break;
                PhotoItem item1 = presenter.getList().get(vpPictures.getCurrentItem());
                // Items of type 1 cannot be edited.
                if (item1.getType() == 1) {
                    break;
                }
                Intent intent_edit = new Intent(this, PicEditActivity.class);
                intent_edit.putExtra("photo_path", item1.getPhoto(1));
                intent_edit.putExtra("photo_path_recover", item1.getPhoto(0));
                // REQUEST_CODE_PHOTO_EDIT_PAGE is matched in onActivityResult to take the edited bitmap.
                startActivityForResult(intent_edit, Macro.REQUEST_CODE_PHOTO_EDIT_PAGE);
                // The result returns to onActivityResult under the same request code.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            break;

            case R.id.ll_addto: {
                if (validClickable()) break;
                if (presenter.isValidItem(vpPictures.getCurrentItem())) break;
                PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());
                if (item.getType() == 1) {
                    break;
                }
                ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                list.add(item);
                Intent intentAddTo = new Intent(this, AddToAlbumActivity.class);
                // AddToAlbumActivity receives its list and album through static setters, which
                // must run before startActivity.
                AddToAlbumActivity.setList(list);
                AddToAlbumActivity.setAlbumBean(sAlbumBean);
                if (presenter.getPageIndex() == 6
                        || presenter.getPageIndex() == 7) {

                    // On page 6 a single photo owned by someone else cannot be added; a notice
                    // dialog is shown and the break skips starting the activity.
                    if (list.size() == 1 && presenter.getPageIndex() == 6) {
                        LogUtil.e("lpx", "相册用户的userid" + ((SharePhotoItem) item).getOwnerId() + "当前用户的id" + UserInfoManager.getmUserInfo().getmUserId());
                        if (!TextUtils.equals(((SharePhotoItem) item).getOwnerId(), UserInfoManager.getmUserInfo()
                                .getmUserId())) {
                            new MDialogBuilder()
                                    .setBtnType(0)
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title))
                                    .setSubTitle(
                                            ResourceUtil
                                                    .getString(R.string.joopic_string_prompt_no_permiss_share_pic))
                                    .setBtnLeft(
                                            ResourceUtil
                                                    .getString(R.string.joopic_string_common_got_it), null)
                                    .setCanceledOnTouchOutside(false).build(this).show();
                            break;

                        }
                    }
                    // Items added from pages 6 and 7 tell the next screen they come from a shared
                    // album.
                    intentAddTo.putExtra("shareAlbum", true);
                    intentAddTo.putExtra("tag", 1);
                }

                startActivity(intentAddTo);
            }
            break;

            case R.id.ll_undo: {
                initDeleteDialog();
            }
            break;
            case R.id.ll_delete: {
                PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());

                // Checks whether the original of this item exists in the shared-original folder;
                // page 7 passes true as the first argument to showDeleteDialog when it does not.
                File files = new File((PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + item.getImageId()));
                LogUtil.w("lpx", "原图是否存在" + files.exists() + " ==" + item.getImageId());
                if (7 == presenter.getPageIndex()) {
                    // Server state READY, UPLOADING or -1 counts as still uploading, which
                    // switches showDeleteDialog to the cancel-upload wording.
                    showDeleteDialog(!files.exists(),
                            (((SharePhotoItem) item).getExistInServerState() == SharePhotoItem.SERVER_STATE_READY)
                                    || (((SharePhotoItem) item).getExistInServerState() == SharePhotoItem.SERVER_STATE_UPLOADING)
                                    || (((SharePhotoItem) item).getExistInServerState() == -1));
                } else if (6 == presenter.getPageIndex()) {
                    showShareDeleteDialog();
                } else {
                    initDeleteDialog();
                }
            }
            break;
            case R.id.iv_title_bar_left_arraw://左上角返回上一级
            case R.id.tv_btn_left:
                finish();
                break;
            case R.id.iv_share_h5: {
                PhotoItem i = presenter.getList().get(vpPictures.getCurrentItem());
                Intent intent_photo = new Intent(this, ShareToSocialActivity.class);
                intent_photo.putExtra("photo_Nor", i.getPhoto(1));
                intent_photo.putExtra("photo_Ori", i.getPhoto(0));
                intent_photo.putExtra("jetag", i.getJetag());
                intent_photo.putExtra("share_h5", true);
                intent_photo.putExtra("photo_item", i);
                startActivity(intent_photo);
            }
            break;
            // These three ids come from the more dialog, whose buttons use this listener; the
            // cover dialog uses the same ids with its own listener, so the two do not clash.
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.btn_1:
                moreDialog.dismiss();
                if (presenter.isValidItem(vpPictures.getCurrentItem())) break;
                //保存大图到系统相册
                AlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                break;
            // The more dialog's second button repeats the ll_delete logic, after closing the
            // dialog first.
            case R.id.btn_2: {
                moreDialog.dismiss();
                PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());

                File file = new File((PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + item.getImageId()));
                LogUtil.w("lpx", "原图是否存在" + file.exists() + " ==" + item.getImageId());
                if (7 == presenter.getPageIndex()) {
                    showDeleteDialog(!file.exists(), (((SharePhotoItem) item).getExistInServerState() == SharePhotoItem.SERVER_STATE_READY) || (((SharePhotoItem) item).getExistInServerState() == SharePhotoItem.SERVER_STATE_UPLOADING) || (((SharePhotoItem) item).getExistInServerState() == -1)
                    );
                } else if (6 == presenter.getPageIndex()) {

                    showShareDeleteDialog();
                } else {

                    initDeleteDialog();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns true when an action must be refused: the pager is mid-swipe, the list is empty, or
     * the current item is not stored locally.
     */
    private boolean validClickable() {
        if (pageScrollingState != ViewPager.SCROLL_STATE_IDLE) {
            return true;
        }

        if (presenter.getList() == null || presenter.getList().size() == 0) {
            return true;
        }
        PhotoItem photoItem = presenter.getList().get(vpPictures.getCurrentItem());
        if (!photoItem.isLocalExist()) {
            return true;
        }
        return false;
    }

    //更新点赞状态
    private void updatePraiseStatus(SharePhotoItem item) {
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();

        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        data.putString("objectId", item.getImageId());
        data.putString("joopic_cmd", "/v2/objects/%1$s/likecount");
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Casts the current page's item, so callers must only use it on pages whose list holds
     * SharePhotoItem objects.
     */
    private SharePhotoItem getCurrentItem() {
        ArrayList<PhotoItem> list = presenter.getList();
        return (SharePhotoItem) list.get(vpPictures.getCurrentItem());
    }

    private SelvetroAnimationDialog moreDialog;

    /**
     * Builds the bottom-sheet "more" menu; its first button saves to the system album and its
     * second deletes or undoes, with visibility decided by page and permission.
     */
    public void initMoreDialog() {
        boolean canDeletePic = true;//是否有删除图片的权限
        if (presenter.getPageIndex() == 6) {
            //判断是否可以删除图片
            String userId = UserInfoManager.getmUserInfo().getmUserId();
            PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());
            String photoOwnerId = ((SharePhotoItem) item).getOwnerId();
            String albumManagerId = sAlbumBean.getAlbumManagerId();
            MyLog.i("ljp", "  userId:" + userId + "    photoOwnerId:" + photoOwnerId + "    albumManagerId:" + albumManagerId);

            // On page 6 deleting is allowed only for the photo's owner or the album manager; every
            // other page keeps the default true.
            canDeletePic = userId.equals(photoOwnerId) || userId.equals(albumManagerId) ? true : false;
        }

        moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        View view = View.inflate(this, R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View line = view.findViewById(R.id.v_line);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        if (presenter.getPageIndex() == 6) {
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album));
        }
        // Page 8 hides the save button and relabels the second button as undo.
        if (presenter.getPageIndex() == 8) {
            btn1.setVisibility(View.GONE);//取消显示保存大图到系统相册
        } else {
            btn1.setVisibility(View.VISIBLE);
        }
        if (isCustomAlbum()) {
            btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
            btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        } else {
            log.e("不是来自于逻辑相册...");
        }
        if (presenter.getPageIndex() == 8) {
            btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
        }

        // Whatever text was set above, the second button is shown in the warning colour only when
        // deleting is allowed; page 1 then hides it in every case.
        if (canDeletePic) {
            btn2.setVisibility(View.VISIBLE);//删除当前图片
            btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
            line.setVisibility(View.VISIBLE);
        } else {
            btn2.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (presenter.getPageIndex() == 1) {
            btn2.setVisibility(View.GONE);
        }

        Window win = moreDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        moreDialog.setAnimationView(view);
        moreDialog.setContentView(view);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        moreDialog.show();
    }

    public void initDeleteDialog() {
        // Returns without a dialog when there is nothing to delete, since the current item is read
        // below.
        if (presenter.getList() == null || presenter.getList().size() == 0) {
            return;
        }
        MDialogBuilder builder = new MDialogBuilder();
        if (presenter.getPageIndex() == 8) {
            builder.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release_title));
        }
        // Items of type 1 get the video wording; page 8 gets the cancel-release wording and an
        // extra subtitle.
        if (presenter.getList().get(vpPictures.getCurrentItem()).getType() == 1) {
            builder.setTitle(ResourceUtil
                    .getString(R.string.joopic_string_common_delete_selected_videos_tips));
        } else {
            if (presenter.getPageIndex() == 8) {
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_cancel_release));
            } else {
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_confirm_info));
            }
        }

        builder.setSubTitleVisible(presenter.getPageIndex() == 8)
                .setBtnRightColor(0xffFF0000)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(presenter.getPageIndex() == 8 ? R.string.joopic_string_common_undo : R.string.joopic_string_common_delete),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The confirm button hands the current pager position to the
                                // presenter, which does the delete.
                                presenter.deletePhoto(vpPictures.getCurrentItem());
                            }
                        }).setCheckText(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_keep_photo_in_db))
                .setCanceledOnTouchOutside(false);
        // Encrypted albums get button layout 2 and others layout 1, both read from the launch
        // intent.
        if (isAlbumEncrypted()) {
            builder.setBtnType(2);
        } else {
            builder.setBtnType(1);
        }
        builder.build(this).show();
    }

    @Override
    public boolean isCustomAlbum() {
        // Read from the first launch intent with false as default, because onNewIntent does not
        // replace it.
        return getIntent().getBooleanExtra("custom_album", false);
    }

    @Override
    public boolean isAlbumEncrypted() {
        return getIntent().getBooleanExtra("album_encrypted", false);
    }

    @Override
    public long getAlbumID() {
        // Returns 0 when the launching intent has no "album_id" extra.
        return getIntent().getLongExtra("album_id", 0l);
    }

    private void showObjectInfoView() {
        if (presenter.isValidItem(vpPictures.getCurrentItem())) return;
        // The gold icon marks the info popup as open; the dismiss listener below puts the normal
        // icon back.
        tvTitleRight.setImageResource(R.drawable.album_more_golden);
        PhotoItem i = presenter.getList().get(vpPictures.getCurrentItem());


        if (i.getType() == 1) {
            mPushBackExifInfoView.setmPhotoItem(i);
        } else {
            mPushBackExifInfoView.setmPhotoItem(i);
        }
        int windowWidth = ResourceUtil.getWindowWidth();
        int popWidth = picInfoPop.getWidth();
        log.e("exif信息弹窗的pop宽度:" + popWidth);
        int leftMarinPxSize = windowWidth - popWidth;
        //popwindow左移使其移动到右边而不是中间
        picInfoPop.showAsDropDown(mDivider, leftMarinPxSize, 0);
        mPushBackExifInfoView.refreshExifInfo();

        picInfoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tvTitleRight.setImageResource(R.drawable.album_more_info_selector);
            }
        });
    }

    private String getLocationFromDb(long time) {
        DbManager.AddressResult result = DbManager.AddressResult.getInstance();
        DbManager.getInstance().getPicAddressFromLocal(time, result);
        String location = result.formatted_address;
        if (location == null) {
            location = "";
        } else {
            String[] addrs = location.split(",");
            location = "";
            for (String tmp : addrs) {
                location += tmp;
            }
            if (location.length() > 15) {
                location = location.substring(0, 14) + "...";
            }
        }

        return location;
    }

    @Override
    public void setLoadingProgress(int percent) {
        // Forwards the presenter's percentage; the adapter shows it only for the current page and
        // only while that item's download status is 3.
        mAdapter.setProgress(percent);
    }

    @Override
    public void showLoading() {
        mPb.setVisibility(View.VISIBLE);
        //超时未加载完成则关闭页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10000);
    }

    @Override
    public void hideLoading() {
        mPb.setVisibility(View.GONE);
        // Also removes the showLoading timeout, since that is the only thing posted on this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void leavePage(int position) {
        // -1 means nothing was deleted, so the activity finishes without setting a result.
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(DELETE, intent);
        }
        finish();
    }

    @Override
    public void setShareAlbum(boolean isShareAlbum) {
        this.isShareAlbum = isShareAlbum;
    }

    private void addLikeSuccess() {
        SharePhotoItem item = getCurrentItem();
        // The count shown and the count stored are both the old count plus one; the tap handler
        // only sends requests for items not yet liked, so each item gets one increment.
        int praiseCnt = item.getPraiseCnt() + 1;
        mPraiseCount.setText(String.valueOf(praiseCnt));
        mIvPraise.setImageResource(R.drawable.like_big_golden);
        item.setPraiseSelf(true);
        item.setPraiseCnt(item.getPraiseCnt() + 1);
        // Page 8 stores the like in the publish table; other pages update the share table and mark
        // the matching list entry, found by normal-image URL, before passing the list to
        // AlbumPagerModel.
        if (8 != presenter.getPageIndex()) {
            PhotoManager.updateSharePicDataBase(item);

            ArrayList<PhotoItem> list = presenter.getList();
            for (int i = 0; i < list.size(); i++) {
                PhotoItem item1 = list.get(i);
                SharePhotoItem sharePhotoItem = (SharePhotoItem) item1;
                if (TextUtils.equals(sharePhotoItem.getPhotoNorURL(), item.getPhotoNorURL())) {
                    sharePhotoItem.setPraiseSelf(true);
                    break;
                }
            }
            AlbumPagerModel.setPhotoList(list);
        } else {
            PhotoManager.updatePublishDataBase(item);
        }

    }

    private class imageLoadListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        /**
         * Every completed load into a PhotoView gets a fresh zoom attacher that forwards taps and
         * long presses here and allows up to 4x zoom.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view instanceof PhotoView) {
                attacher = new MyAttacherDecorator((PhotoView) view);
                attacher.setOnViewTapListener(AlbumPagerActivity.this);
                attacher.setOnLongClickListener(AlbumPagerActivity.this);
                attacher.setMaximumScale(4);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Builds one page per item and keeps handles to views that are updated later: percent labels
     * tagged by URL (mViews), download buttons by image id, progress bars by original URL (mPbs)
     * and cover badges by image id. Each list drops a stale entry with the same tag when a page is
     * rebuilt.
     */
    class AlbumPhotoPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<PhotoItem> photoList;
        private ArrayList<TextView> mViews = new ArrayList<TextView>();
        /**
         * 大图下载显示进度的view
         */
        private HashMap<String, TextView> mTvDownloadList = new HashMap<>();
        private ArrayList<ProgressBar> mPbs = new ArrayList<ProgressBar>();
        public int invalidPosition = -1;
        private ArrayList<View> mTvCovers = new ArrayList<>();

        public HashMap<String, TextView> getmTvDownloadList() {
            return mTvDownloadList;
        }

        public AlbumPhotoPagerAdapter(Context context) {
            this.context = context;
            // Keeps the presenter's list object itself, so additions and removals by the presenter
            // show up at the next refresh.
            photoList = presenter.getList();
        }


        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.album_photoview_item, null);
            View progressbar = view.findViewById(R.id.progressbar_pics);
            View ivRaw = view.findViewById(R.id.iv_raw);
            View tvCover = view.findViewById(R.id.tv_cover);
            TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
            ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play_status);
            PhotoItem item = photoList.get(position);
            // Keyed by image id; rebuilding a page replaces the entry, so saveToSystemGallery
            // always finds the newest button.
            mTvDownloadList.put(item.getImageId(), tvDownload);

            if (item.getType() == 1) {
                ivPlay.setVisibility(View.GONE);
            }
            boolean isShare = 6 == presenter.getPageIndex()
                    || 7 == presenter.getPageIndex()
                    || 8 == presenter.getPageIndex();
            // Drops an older percent label with the same URL so each URL keeps only one label;
            // shared pages use the normal-image URL and others the download URL.
            for (int i = 0; i < mViews.size(); i++) {
                String tag = (String) mViews.get(i).getTag();
                String downloadUrl = isShare ? ((SharePhotoItem) item).getPhotoNorURL() : item.getDownloadUrl();
                if (TextUtils.equals(tag, downloadUrl)) {
                    mViews.remove(i);
                    break;
                }
            }
            TextView pb = (TextView) progressbar.findViewById(R.id.tv_pb);
            pb.setTag(isShare ? ((SharePhotoItem) item).getPhotoNorURL() : item.getDownloadUrl());
            if (!mViews.contains(pb)) {
                mViews.add(pb);
            }
            pvEdit = (PhotoView) view.findViewById(R.id.pv_edit);
            /**
             * 分享的作品
             */
            if (isShare) {
                ProgressBar progressBarShare = (ProgressBar) view.findViewById(R.id.pb);
                SharePhotoItem sharePhotoItem = (SharePhotoItem) item;

                String imageId = sharePhotoItem.getImageId();
                String nor = sharePhotoItem.getPhotoNorURL();
                String pn = imageId;
                String origin = sharePhotoItem.getPhotoOrgiURL();
                String rawUrl = sharePhotoItem.getRawUrl();

                File file1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pn);
                File file_pic = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + pn);
                boolean oriExists = file1.exists();
                boolean norExists = file_pic.exists();
                int progressNor = SharePhotosAdapter.getProgress(nor);
                LogUtil.d("lpx", "刷新地址 originURL:" + origin + " rawURL:" + rawUrl + (sharePhotoItem.getRawExist()));
                int progressShare = SharePhotosAdapter.getProgress(origin);
                // The normal image is shown only when its file exists and its own download is not
                // running (progress -1, 0 or 100); the original replaces it once that file exists
                // and its download is done (progress -1 or 100).
                if (norExists &&
                        (progressNor == -1
                                || progressNor == 0
                                || progressNor == 100)) {
                    log.e("nor file exists...." + oriExists + ";" + pn + ";" + progressNor);
                    boolean isTrue = oriExists && (progressShare == -1
                            || progressShare == 100);
                    imageLoader.displayImage("file://" + (isTrue ? PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pn :
                            PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + pn), pvEdit);
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
                boolean hasRaw = sharePhotoItem.isHasRaw();
                ivRaw.setVisibility(hasRaw ? View.VISIBLE : View.GONE);
                if (presenter.getPageIndex() == 6) {
                    // A page shows the cover badge only when the album has a positive cover id
                    // equal to this item's id.
                    boolean isCover = sAlbumBean.getCoverObjectId() > 0 ?
                            TextUtils.equals(sharePhotoItem.getImageId(), ("" + sAlbumBean.getCoverObjectId())) : false;
                    tvCover.setVisibility(isCover ? View.VISIBLE : View.GONE);

                    //包含raw的情况单独设置rightmargin
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvCover.getLayoutParams();
                    float density = context.getResources().getDisplayMetrics().density;
                    if (hasRaw) {
                        // The margin is converted from dp to pixels with rounding; at density 2.0
                        // the raw case gives 45 * 2 + 0.5 = 90.5, i.e. 90 px, which leaves room
                        // for the raw badge.
                        layoutParams.rightMargin = (int) (45 * density + 0.5f);
                    } else {
                        layoutParams.rightMargin = (int) (13 * density + 0.5f);
                    }
                    tvCover.setLayoutParams(layoutParams);

                    //用来做刷新
                    tvCover.setTag(item.getImageId());
                    for (int i = 0; i < mTvCovers.size(); i++) {
                        View view2 = mTvCovers.get(i);
                        Object tag = view2.getTag();
                        if (tag != null) {
                            String idTag = (String) tag;
                            if (TextUtils.equals(idTag, item.getImageId())) {
                                mTvCovers.remove(view2);
                                break;
                            }
                        }
                    }
                    mTvCovers.add(tvCover);
                }

                // Tagged with the original URL so setProgressShare can find this bar when progress
                // broadcasts arrive.
                progressBarShare.setTag(origin);
                progressBarShare.setProgress(item.progress);

                for (int i = 0; i < mPbs.size(); i++) {
                    ProgressBar progressBar = mPbs.get(i);
                    Object tag = progressBar.getTag();
                    if (tag != null) {
                        String oriUrl = (String) tag;
                        if (TextUtils.equals(oriUrl, origin)) {
                            mPbs.remove(progressBar);
                            break;
                        }
                    }
                }
                mPbs.add(progressBarShare);

                // The original download is offered when an original URL exists, the original is
                // not stored locally, the normal image is present and the two URLs differ.
                if (!TextUtils.isEmpty(origin) && !sharePhotoItem.isOriLocalExist(imageId) && norExists && !TextUtils.equals(nor, origin)) {
                    // Page 8 hides the button but still attaches the listener, so
                    // saveToSystemGallery can trigger it only while it is visible.
                    if (8 == presenter.getPageIndex()) {
                        tvDownload.setVisibility(View.GONE);
                    } else {
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_shared_album_download_original_photo) + "(" + CommonUtils.getFormatSize(sharePhotoItem.getFlieSize()) + ")");

                    }
                    tvDownload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyLog.i("ljp", "    tvDownload.onclick:================");
                            // On page 6, when the album disallows original downloads and the
                            // viewer is not the photo's owner, a notice is shown instead of
                            // downloading.
                            if (6 == presenter.getPageIndex() && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                showOriDownloadDialog();
                            } else {

                                // 查询jetag
                                String jetag = sharePhotoItem.getJetag();
                                // When a local album file with the same jetag is found, it is
                                // renamed into the shared-original folder under this item's id and
                                // the download is skipped.
                                if (jetag != null) {
                                    String pic_name = PhotoManager.queryALLAlbumRedTag(jetag);
                                    if (!TextUtils.isEmpty(pic_name)) {
                                        PhotoManager.updateSelveTroAlbumAllAlbum(pn, pic_name);
                                        // 重命名
                                        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pic_name);
                                        file.renameTo(new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + pn));
                                        tvDownload.setVisibility(View.GONE);
                                    } else {
                                        MyLog.i("ljp", "    tvDownload.onclick:================2" + " originURL:" + origin + " rawURL:" + rawUrl);
                                        sendUploadRequest("", origin, pn, tvDownload, progressBarShare);
                                    }
                                } else {
                                    MyLog.i("ljp", "    tvDownload.onclick:================3" + " originURL:" + origin + " rawURL:" + rawUrl);
                                    sendUploadRequest("", origin, pn, tvDownload, progressBarShare);
                                }
                            }
                        }
                    });
                } else if (sharePhotoItem.getRawExist() == 1 && !TextUtils.isEmpty(rawUrl) && !sharePhotoItem.isOriRAWLocalExist(imageId, presenter.getPageIndex() == 6) && norExists
                        && !TextUtils.equals(nor, rawUrl)) {
                    if (8 == presenter.getPageIndex()) {
                        tvDownload.setVisibility(View.GONE);
                    } else {
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setText("RAW(" + CommonUtils.getFormatSize(sharePhotoItem.getRawLength()) + ")");
                    }
                    tvDownload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyLog.i("ljp", "    tvDownload.onclick:================");
                            if (6 == presenter.getPageIndex() && !sAlbumBean.getDownloadOriginEnabled()
                                    && !TextUtils.equals(sharePhotoItem.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
                                showOriDownloadDialog();
                            } else {
                                MyLog.i("ljp", "    tvDownload.onclick:================3" + " originURL:" + origin + " rawURL:" + rawUrl);
                                sendUploadRequest(rawUrl, "", pn, tvDownload, progressBarShare);
                            }
                        }
                    });
                } else {
                    // With nothing to offer, the button is hidden and its listener cleared, and
                    // the bar reappears only while an original download is running, i.e. progress
                    // neither 100 nor -1 for a URL distinct from the normal one.
                    tvDownload.setVisibility(View.GONE);
                    tvDownload.setOnClickListener(null);
                    progressBarShare.setVisibility(View.GONE);
                    LogUtil.d("lpx", "1," + progressShare + "2," + (progressShare != -1) + "3," + (!TextUtils.equals(origin, nor)));
                    if (progressShare != 100
                            && progressShare != -1
                            && !TextUtils.equals(origin, nor)) {
                        progressBarShare.setVisibility(View.VISIBLE);
                    }
                }
                // These are activity-level controls, so the page built last decides whether they
                // are enabled.
                mIvPraise.setEnabled(norExists);
                llMore.setEnabled(norExists);
                llAddto.setEnabled(norExists);
            } else if (4 == presenter.getPageIndex() && isShareAlbum) {
                SharePhotoItem sharePhotoItem = (SharePhotoItem) photoList.get(position);
                String imageId = sharePhotoItem.getImageId();
                File fileOrigin = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                File fileTmp = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId);

                // Selection page of a shared album: it uses the best local file, original before
                // normal before thumbnail, and loads the remote normal image only when none
                // exists.
                if (fileOrigin.exists()) {
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId, pvEdit, ImageOptionsUtil.optPagerActivity);
                } else if (fileNor.exists()) {
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId, pvEdit, ImageOptionsUtil.optPagerActivity);
                } else if (fileTmp.exists()) {
                    imageLoader.displayImage("file://" + PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + imageId, pvEdit, ImageOptionsUtil.optPagerActivity);
                } else {
                    imageLoader.displayImage(sharePhotoItem.getPhotoNorURL(), pvEdit, ImageOptionsUtil.optPagerActivity);
                }
            }
            /**
             * 本地及相机中的作品
             */
            else {
                if (item.getType() == 1) {
                    progressbar.setVisibility(View.GONE);
                    final File file;
                    boolean isExists = false;
                    // Page 2 checks the video folder under an MD5 name built from the URL's file
                    // name and the size; on other pages isExists stays false and the file path
                    // comes from the original URI.
                    if (2 == presenter.getPageIndex()) {
                        imageLoader.displayImage(item.getThumbUrl(), pvEdit, ImageOptionsUtil.optPagerActivity);

                        String fileName = PhotoManager.getFileNameFromUrl(item.getDownloadUrl());
                        String videoName = PhotoManager.generateMD5Name(fileName, item.getFlieSize());
                        file = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + videoName);
                        isExists = PhotoManager.isVideoExist(videoName);
                    } else {
                        imageLoader.displayImage(item.getPhotoThumb(), pvEdit, ImageOptionsUtil.optPagerActivity);
                        MyLog.i("ljp", "    item.getPhotoOrgi():" + item.getPhotoOrgi());
                        file = new File(item.getPhotoOrgi().substring(7));
                    }
                    // Page 3 always counts the video as local, so it plays directly and no
                    // download button is shown.
                    if (isExists || presenter.getPageIndex() == 3) {

                        ivPlay.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);
                    } else {
                        ivPlay.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_resources) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        item.setLocalExist(false);
                    }
                    final View.OnClickListener player = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The player opens only when the file is really on disk; otherwise the
                            // tap does nothing.
                            if (file.exists()) {
                                Intent intent = new Intent(AlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + file.getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                    };

                    final View.OnClickListener download = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("downloaditem", item);
                            setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);
                            finish();
                        }
                    };
                    // Tapping play on a video that is not local asks for confirmation, then
                    // returns the item to the caller just like the download button does.
                    final View.OnClickListener playCover = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new MDialogBuilder().setBtnType(1)
                                    .setSubTitleVisible(false).setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_down_video_frist))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_photo_import), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("downloaditem", item);
                                            setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);
                                            finish();
                                        }
                                    }).build(AlbumPagerActivity.this).show();
                        }
                    };
                    if (!isExists && presenter.getPageIndex() != 3) {
                        ivPlay.setOnClickListener(playCover);
                    } else {
                        ivPlay.setOnClickListener(player);
                    }
                    tvDownload.setOnClickListener(download);
                } else if (item.getType() == 3) {
                    // The file name is the last URL segment, with ".mp4" added unless it contains
                    // "movie_", then turned into an MD5 name together with the size taken from the
                    // URL.
                    String name = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1, item.getDownloadUrl().length());
                    if (!name.contains("movie_")) {
                        name += ".mp4";
                    }
                    String newName = PhotoManager.generateMD5Name(name, ImageUtil.getFileSizeFromUrl(item.getDownloadUrl()));
                    MyLog.i("ljp", "    dlanvideo  fileName:" + newName);
                    final File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + newName);
                    if (item.isLocalExist() || item.isLocalExist(item.getDownloadUrl())) {
                        imageLoader.displayImage(item.getThumbUrl(), pvEdit, ImageOptionsUtil.optPagerActivity);
                        ivPlay.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.GONE);
                        item.setLocalExist(true);
                    }
                    ivPlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (file.exists()) {
                                Intent intent = new Intent(AlbumPagerActivity.this, VideoActivity.class);
                                intent.putExtra("url", "file://" + file.getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    if (item.isLocalExist() || item.isLocalExist(item.getDownloadUrl())) {

                        // The memory cache is cleared first so that an edited image saved under
                        // the same path is loaded fresh.
                        imageLoader.clearMemoryCache();
                        progressbar.setVisibility(View.GONE);
                        ivRaw.setVisibility(item.isHasRaw() ? View.VISIBLE : View.GONE);
                        // An edited item shows its normal image (index 1), otherwise its original
                        // (index 0).
                        if (item.getEditStatus()) {
                            imageLoader.displayImage(item.getPhoto(1), pvEdit, ImageOptionsUtil.optPagerActivity);
                        } else {
                            imageLoader.displayImage(item.getPhoto(0), pvEdit, ImageOptionsUtil.optPagerActivity);
                        }

                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                }

                // Raw files are looked up both by the item's own flag and by an MD5 name in the
                // raw folder; while neither finds one, a fetch button returns the item to the
                // caller.
                if (item.isHasRaw()) {
                    if (item.isLocalExistRaw() || isLocalExist(item.getDownloadUrl(), item.getFlieSize())) {
                        tvDownload.setVisibility(View.GONE);
                        tvDownload.setOnClickListener(null);
                    } else {
                        tvDownload.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_fetch_raw_photo) + "(" + CommonUtils.getFormatSize(item.getFlieSize()) + ")");
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("downloaditem", item);
                                setResult(RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO, intent);
                                finish();
                            }
                        });
                    }
                }
            }
            container.addView(view);
            // The position stored as tag is what getItemPosition compares against invalidPosition.
            view.setTag(position);
            return view;
        }

        /**
         * Looks for a raw file named by the MD5 of the URL's file name and the given size in the
         * raw folder.
         */
        public boolean isLocalExist(String downloadUrl, long flieSize) {
            String name = PhotoManager.getFileNameFromUrl(downloadUrl);
            String fileName = PhotoManager.generateMD5Name(name, flieSize);
            File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + fileName);
            return file.exists();
        }

        public void refreshCoverViewUI() {
            for (int i = 0; i < mTvCovers.size(); i++) {
                View view = mTvCovers.get(i);
                Object tag = view.getTag();
                // Shows the badge on the page tagged with the current cover id and hides it on
                // every other kept page, so switching the cover needs no page rebuild.
                if (tag != null && TextUtils.equals((String) tag, sAlbumBean.getCoverObjectId() + "")) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        public void setProgress(int percent) {
            int pos = vpPictures.getCurrentItem();
            // Only the visible page's item is updated; a position past the end of the list is
            // ignored.
            if (photoList == null || pos >= photoList.size()) return;
            PhotoItem item = photoList.get(pos);
            if (item.getDownloadStatus() == 3) {
                item.progress = percent;
                // Matches labels by the item's download URL and writes the percentage, e.g. "42%".
                for (TextView textView : mViews) {
                    String tag = (String) textView.getTag();
                    String url = item.getDownloadUrl();
                    if (TextUtils.equals(tag, url)) {
                        textView.setText(percent + "%");
                    }
                }
            }
        }

        public void setProgressShare(String originURL, int progress) {
            String originURL1 = originURL;
            SharePhotoItem sharePhotoItem = null;
            // A raw URL is mapped to its item's original URL, because instantiateItem tags each
            // share progress bar with the original URL, so raw and original downloads drive the
            // same bar.
            for (int i = 0; i < photoList.size(); i++) {
                SharePhotoItem sharePhotoItem1 = (SharePhotoItem) photoList.get(i);
                String photoOrgiURL = sharePhotoItem1.getPhotoOrgiURL();
                String photoRAWURL = sharePhotoItem1.getRawUrl();
                if (TextUtils.equals(photoOrgiURL, originURL1) || TextUtils.equals(photoRAWURL, originURL1)) {
                    originURL = photoOrgiURL;
                    sharePhotoItem = sharePhotoItem1;
                    break;
                }
            }

            // Copies the progress into the download service's matching entry, so pages rebuilt
            // later can show it.
            for (int i = 0; i < DownloadService.getDownloadingInfoList().size(); i++) {
                DownloadInfo info = DownloadService.getDownloadingInfoList().get(i);
                if (TextUtils.equals(info.url, originURL)) {
                    info.progress = progress;
                    break;
                }
            }

            for (int j = 0; j < mPbs.size(); j++) {
                ProgressBar progressBar2 = mPbs.get(j);
                Object tag = progressBar2.getTag();
                if (tag != null) {
                    String id2 = (String) tag;
                    if (TextUtils.equals(id2, originURL)) {
                        progressBar2.setProgress(progress);
                        // At 100 the bar is hidden and the current page is marked for rebuild, so
                        // the downloaded original replaces the normal image; a toast follows when
                        // saveToSystemGallery had flagged this id.
                        if (progress == 100) {
                            progressBar2.setVisibility(View.GONE);
                            mAdapter.invalidPosition = vpPictures.getCurrentItem();
                            mAdapter.notifyDataSetChanged();
                            if (isSaveSystemAlbum != null && isSaveSystemAlbum.get(sharePhotoItem.getImageId()) != null && isSaveSystemAlbum.get(sharePhotoItem.getImageId())) {
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 按普通图地址刷新大图下载进度
         */
        public void setProgressShareNor(String url, int progress) {
            for (int i = 0; i < mViews.size(); i++) {
                TextView pb = mViews.get(i);
                Object tag = pb.getTag();
                if (tag != null) {
                    String norUrl = (String) tag;
                    // Normal-image progress is written into the percent label; at 100 a refresh
                    // runs, which rebuilds only the page stored in invalidPosition.
                    if (TextUtils.equals(norUrl, url)) {
                        pb.setText(progress + "%");
                        if (progress == 100) {
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            // Only the page whose tag equals invalidPosition is reported as gone and rebuilt;
            // every other page keeps its existing view.
            return invalidPosition == ((Integer) view.getTag()).intValue() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The attacher belongs to the page being destroyed, so the reference is dropped with
            // it.
            attacher = null;
            container.removeView((View) object);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mPic;
        private ImageView ivBorder;

        public MyViewHolder(View view) {
            super(view);
            mPic = (ImageView) view.findViewById(R.id.iv_recycler_item);
            ivBorder = (ImageView) view.findViewById(R.id.iv_border);
        }
    }

    /**
     * Thumbnail strip; by default it shares the presenter's list, while on page 4 it holds the
     * selected list passed to setData, and its add and remove methods change that list in place.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<PhotoItem> photoList;
        private int currentPosition = -1;

        public MyRecyclerAdapter() {
            photoList = presenter.getList();
        }

        public void setData(ArrayList<PhotoItem> datas) {
            photoList = datas;
            notifyDataSetChanged();
            updateSelectedCount();
        }

        public void addItem(PhotoItem item) {
            photoList.add(item);
            // A newly added thumbnail becomes the highlighted one and the strip scrolls to it.
            currentPosition = photoList.size() - 1;
            mRecyclerAdapter.notifyItemInserted(currentPosition);
            mRecyclerView.scrollToPosition(currentPosition);
            updateSelectedCount();
            mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
        }

        public void removeItem(PhotoItem item) {
            if (photoList != null && photoList.size() >= 1) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (TextUtils.equals(photoList.get(i).getImageId(), item.getImageId())) {
                        photoList.remove(i);
                        currentPosition = -1;
                        mRecyclerAdapter.notifyItemRemoved(i);
                        // Click listeners capture their bind position, so every row after the
                        // removed one is rebound to keep its captured position correct.
                        for (int j = i; j < photoList.size(); j++) {
                            mRecyclerAdapter.notifyItemChanged(j);
                        }
                        break;
                    }
                }
                updateSelectedCount();
                mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
            }
        }

        public ArrayList<PhotoItem> getData() {
            return photoList;
        }

        public void setCurrentItem(int position) {
            if (photoList != null) {
                // A position past the end leaves the highlight as it was, while the indicator is
                // updated in both cases; -1 clears the highlight.
                if (position < photoList.size()) {
                    int lastSelectedPosition = currentPosition;
                    currentPosition = position;
                    if (lastSelectedPosition >= 0) {
                        mRecyclerAdapter.notifyItemChanged(lastSelectedPosition);
                    }
                    mRecyclerAdapter.notifyItemChanged(currentPosition);
                    if (position >= 0) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }
                mHorizontalIndicatorView.setSelected(photoList.size(), currentPosition);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.layout_recycler_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A thumbnail click finds the same image in the presenter list by id, falling
                    // back to the same index, because on page 4 the strip holds only selected
                    // items.
                    int vpPosition = position;
                    for (int i = 0; i < presenter.getList().size(); i++) {
                        if (TextUtils.equals(presenter.getList().get(i).getImageId(), photoList.get(position).getImageId())) {
                            vpPosition = i;
                            break;
                        }
                    }
                    vpPictures.setCurrentItem(vpPosition);
                }
            });
            PhotoItem item = photoList.get(position);

            MyLog.i("ljp", "---------onbind   push thum  islocal:" + item.isLocalExist() + "      thumb:" + item.getPhotoThumb());
            if (item.isLocalExist()) {
                String tag = (String) holder.mPic.getTag();
                // The tag holds the thumbnail URI last loaded into this recycled view, so a rebind
                // with the same URI does not load it again.
                if (!TextUtils.equals(tag, item.getPhoto(2))) {
                    holder.mPic.setTag(item.getPhoto(2));
                    imageLoader.displayImage(item.getPhoto(2), holder.mPic, ImageOptionsUtil.optNoCache);
                }
            } else {
                holder.mPic.setImageResource(R.drawable.images_null);
            }
            // Only the highlighted row shows the border.
            holder.ivBorder.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return photoList == null ? 0 : photoList.size();
        }

        public void updateSelectedCount() {
            if (photoList != null && photoList.size() > 0) {
                mTvSelectedCount.setVisibility(View.VISIBLE);
                // Shows the count of thumbnails in the strip through a localized format string,
                // and hides the label when the strip is empty.
                mTvSelectedCount.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), photoList.size()));
            } else {
                mTvSelectedCount.setVisibility(View.GONE);
            }
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery() {

        // Saving runs on a worker thread under a waiting dialog, and toasts are posted back to the
        // UI thread.
        WaitingDialog.openWaitingDlg(this);
        Thread thread = new Thread(new Runnable() {
            boolean isSave = true;
            boolean isDownloading = false;

            @Override
            public void run() {
                isSave = true;
                // Pages other than 6 and 7 save the file they already have: a video, page 1's
                // original path, page 8's normal image as a .jpg, or the item itself.
                if (6 != presenter.getPageIndex()
                        && 7 != presenter.getPageIndex()) {
                    PhotoItem item = presenter.getList().get(vpPictures.getCurrentItem());
                    if (item.getType() == 1) {
                        PhotoManager.saveVideoToSystemGallery(item);
                    } else {
                        if (1 == presenter.getPageIndex()) {
                            String origin = item.getPhotoOrgi();
                            if (origin != null) {
                                String name = origin.substring(origin.lastIndexOf("/") + 1);
                                log.e("origin name:" + origin + ";file name:" + name);
                                PhotoManager.saveToSystemGallery(new File(origin), name);
                            }
                        } else if (8 == presenter.getPageIndex()) {
                            //保存到系统相册
                            String imageId = item.getImageId();

                            File fileNor = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + imageId);
                            MyLog.i("ljp", "    save to system album pubsish pic:" + fileNor.getAbsolutePath());
                            isSave = PhotoManager.saveToSystemGallery(fileNor, imageId + ".jpg");
                        } else {
                            isSave = PhotoManager.saveToSystemGallery(item);
                        }

                    }
                } else {
                    SharePhotoItem item = (SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
                    String imageId = item.getImageId();
                    File fileOrigin = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
                    long length = item.getFlieSize();
                    // On pages 6 and 7, a missing original or one whose length differs from the
                    // expected size means the download must run first.
                    if (!fileOrigin.exists() || fileOrigin.length() != length) {
                        //无下载的原图先进行下载，执行原图下载逻辑
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    HashMap<String, TextView> textViews = mAdapter.getmTvDownloadList();
                                    // The visible download button is clicked for the user, and the
                                    // id is flagged so setProgressShare shows the saved toast when
                                    // the download completes.
                                    if (textViews != null && textViews.get(imageId) != null) {
                                        TextView textView = textViews.get(imageId);
                                        if (textView != null) {
                                            if (textView.getVisibility() == View.VISIBLE) {
                                                textView.performClick();
                                            }
                                        }
                                        isSaveSystemAlbum.put(imageId, true);
                                    }
                                }
                            }
                        });
                        // The dialog is closed and isDownloading set, so the sleep and result
                        // toast below are skipped for this case.
                        WaitingDialog.closeWaitingDlg();
                        isSave = false;
                        isDownloading = true;
                    } else {
                        PhotoManager.saveToSystemGallery(fileOrigin, imageId + ".jpg");
                    }
                }

                if (!isDownloading) {
                    // Waits about two seconds before closing the dialog and reporting the result;
                    // branches that do not assign isSave report success.
                    SystemClock.sleep(2003);
                    WaitingDialog.closeWaitingDlg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSave) {
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                            } else {
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_failed));
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    private void showOriDownloadDialog() {
        // Info dialog with a single button whose listener does nothing, which leaves dismissal to
        // the dialog builder.
        new MDialogBuilder()
                .setSubTitleVisible(false)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_title))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_share_album_config_ori_download_dialog_content))
                .setBtnType(0)
                .setSubTitleVisible(true)
                .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).build(this).show();
    }

    /**
     * Queues a shared download: the button is swapped for the progress bar, the request is
     * recorded with PhotoManager and the URL is added to DownloadService. Originals use type 3,
     * raws use 4 on page 6 and 5 elsewhere.
     */
    private void sendUploadRequest(String rawURL, String originURL, String imageId, TextView tvDownload, ProgressBar progressBarShare) {
        LogUtil.e("lpx", "raw下载地址" + rawURL);
        LogUtil.e("lpx", "raw下载地址" + originURL);
        tvDownload.setVisibility(View.GONE);
        progressBarShare.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(rawURL)) {
            // mWeight-- passes the current value and then lowers it, so the next request gets a
            // value one smaller.
            PhotoManager.saveShareToJoopic(originURL, imageId, 3, mWeight--);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = originURL;
            DownloadService.addDownInfo(downloadInfo);
        } else {
            if (presenter.getPageIndex() == 6) {
                PhotoManager.saveShareToJoopic(rawURL, imageId, 4, mWeight--);
            } else {
                PhotoManager.saveShareToJoopic(rawURL, imageId, 5, mWeight--);
            }

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = rawURL;
            DownloadService.addDownInfo(downloadInfo);
        }
    }

    /**
     * Registered only on pages 6 and 7, so every list item is a SharePhotoItem and the casts below
     * hold.
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            String originURL = intent.getStringExtra("extra_url");
            switch (action) {
                case "com.selvetro.joopic.DownloadProgress":
                    int progress = intent.getIntExtra("extra_progress", 0);
                    LogUtil.e("lpx", "进度" + progress + "url" + originURL);
                    // Each progress broadcast goes to both trackers; the URL matches at most the
                    // original/raw bars or the normal-image labels.
                    mAdapter.setProgressShare(originURL, progress);
                    mAdapter.setProgressShareNor(originURL, progress);
                    break;
                case "com.selvetro.joopic.TaskSuccess":
                    ArrayList<PhotoItem> list = presenter.getList();
                    log.e("url--->" + originURL);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            PhotoItem photoItem = list.get(i);
                            SharePhotoItem sharePhotoItem = (SharePhotoItem) photoItem;
                            String norURL = sharePhotoItem.getPhotoNorURL();
                            // A finished normal-image download sets the item's normal name to its
                            // id and rebuilds only that page.
                            if (TextUtils.equals(norURL, originURL)) {
                                sharePhotoItem.setPhotoNorName(sharePhotoItem.getImageId());
                                notifyDataSetChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class MyAttacherDecorator extends PhotoViewAttacher {

        public MyAttacherDecorator(ImageView imageView) {
            super(imageView);
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // While the bars are visible, any touch on the photo restarts the shared 500 ms
            // debounce, so bar buttons ignore clicks that arrive right after a tap on the image.
            if (albumTitleBar.getVisibility() == View.VISIBLE) {
                prevClickTime = System.currentTimeMillis();
            }
            return super.onTouch(v, ev);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the dispatcher, which calls saveToSystemGallery or one of the two
        // refusal handlers below.
        AlbumPagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //请求存储卡读写权限被拒绝
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        // Shows a fixed toast; nothing is saved.
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    //被拒绝了权限，并且勾选了 不再询问选项
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }

    public void showShareDeleteDialog() {
        // Remove dialog for page 6; the result is kept in mDialogBuilder, which showDeleteDialog
        // replaces as well.
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xffFF0000)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_remove), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View view, String inputString) {
                        int currentItem = vpPictures.getCurrentItem();
                        ArrayList<PhotoItem> list = presenter.getList();
                        PhotoItem item = list.get(currentItem);
                        String objectId = item.getImageId();
                        int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                        LogUtil.w("lpx", "objectId" + objectId);
                        LogUtil.w("lpx", "existInServerState" + existInServerState);
                        // Server states 0 and 4 cancel the pending upload first; this runs even
                        // when the viewer cannot delete.
                        if (existInServerState == 0
                                || existInServerState == 4) {
                            UploadManager.cancelUploadForShare(objectId);
                        }

                        // Only the photo's owner can remove it; anyone else gets a message and the
                        // white waiting dialog is dismissed.
                        if (TextUtils.equals(((SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem())).getOwnerId(),
                                UserInfoManager.getmUserInfo().getmUserId())) {
                            presenter.deletePhoto(vpPictures.getCurrentItem());
                        } else {
                            ToastUtil.dbgToast(getResources().getString(R.string.joopic_string_not_permission_to_opreate));
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                        }
                    }

                    @Override
                    public void onClick(View v) {

                    }
                }).setSubTitleTextColor(0xff000000)
                .setSubTitle(getString(R.string.joopic_string_remove_from_shared_album_tips))
                .setEvInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setTitle(getString(R.string.joopic_string_remove_from_shared_album_title))
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    /**
     * Called only from page 7 with isServerExist true when no local original exists; isUpload
     * takes priority and selects the cancel-upload wording.
     */
    public void showDeleteDialog(boolean isServerExist, boolean isUpload) {
        String btnRightTitle;
        String subTitle;
        String Title;
        if (isUpload) {
            btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
            subTitle = getResources().getString(R.string.joopic_string_image_uploading_tips);
            Title = getResources().getString(R.string.joopic_string_image_uploading_title);
        } else {
            if (isServerExist) {
                btnRightTitle = getResources().getString(R.string.joopic_string_cloud_album_remove_title);
                subTitle = getResources().getString(R.string.joopic_string_cloud_album_content);
                Title = getResources().getString(R.string.joopic_string_no_original_image_title);
            } else {
                btnRightTitle = getResources().getString(R.string.joopic_string_common_remove);
                subTitle = getResources().getString(R.string.joopic_string_remove_many_images_from_cloud_tips);
                Title = getResources().getString(R.string.joopic_string_cloud_album_delete);
            }
        }
        mDialogBuilder = new MDialogBuilder()
                .setBtnType(4)
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xffFF0000)
                .setBtnRight(btnRightTitle, new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View view, String inputString) {

                        // The upload is cancelled first only for server states 0 and 4; in every
                        // case the presenter then deletes the current position.
                        if (isUpload) {
                            int currentItem = vpPictures.getCurrentItem();
                            ArrayList<PhotoItem> list = presenter.getList();
                            PhotoItem item = list.get(currentItem);
                            String objectId = item.getImageId();
                            int existInServerState = ((SharePhotoItem) item).getExistInServerState();
                            LogUtil.w("lpx", "objectId" + objectId);
                            LogUtil.w("lpx", "existInServerState" + existInServerState);
                            if (existInServerState == 0
                                    || existInServerState == 4) {
                                UploadManager.cancelUploadForShare(objectId);
                            }
                        }
                        presenter.deletePhoto(vpPictures.getCurrentItem());
                    }


                    @Override
                    public void onClick(View v) {
                    }
                }).setSubTitleTextColor(0xff000000)
                .setSubTitle(subTitle)
                .setEvInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setTitle(Title)
                .setSubTitleVisible(true);
        mDialogBuilder.build(this).show();
    }

    /**
     * Shared by both delete dialogs; each call builds a new builder and replaces the previous one.
     */
    private MDialogBuilder mDialogBuilder;

}
