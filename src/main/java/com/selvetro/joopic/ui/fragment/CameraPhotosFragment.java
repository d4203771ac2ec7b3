package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.impl.CameraPhotosPresenter;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.CameraPhotosAdapter;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.view.ICameraPhotosView;
import com.selvetro.joopic.ui.widget.DateDragView;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotations pair with CameraPhotosFragmentPermissionsDispatcher, used
 * in onClick and onRequestPermissionsResult to run saveToSystemGallery only once storage
 * permissions are settled.
 */
@RuntimePermissions
public class CameraPhotosFragment extends Fragment implements CameraPhotosAdapter.OnItemClickListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        ICameraPhotosView, CompoundButton.OnCheckedChangeListener, CameraPhotosActivity.OnBackPressListener {
    /**
     * Request code for the AlbumPagerActivity launched from onItemClick. onActivityResult handles
     * the delete and download results only under this code.
     */
    public static final int REQUEST_CODE = 0xff2;
    public static final String KEY_IMPORT_PHOTOS = "import_list";
    /***********
     * my log
     ***************/
    MyLogger log = MyLogger.getLogger(AlbumTotalFragment.class.getSimpleName());
    /**
     * Timeout passed to every WaitingDialog.openWaitingDlg call in this fragment.
     */
    private static final int TIME_OUT = 20;

    @Bind(R.id.rv_pictures)
    RecyclerView mRvPictures;
    @Bind(R.id.rl_short_tag)
    DateDragView mRlShortTag;
    @Bind(R.id.tv_date_tag)
    TextView mTvDateTag;
    @Bind(R.id.rl_long_tag)
    RelativeLayout mRlLongTag;
    @Bind(R.id.rl_container)
    RelativeLayout mRlContainer;
    @Bind(R.id.identify_login_fragment)
    LinearLayout mIdentifyLoginFragment;
    @Bind(R.id.progress_camera_photos)
    View mPbCameraPhotos;
    @Bind(R.id.placeholder)
    View mPlaceHolder;
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.tv_titlebar_left)
    TextView mTvTitlebarLeft;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;

    /**
     * These widgets live in the bottom popup built by initPopMenu, not in the fragment layout, so
     * ButterKnife does not bind them.
     */
    private CheckBox mCbRaw;
    private TextView mTvRawSize;
    private TextView mTvImportCount;
    private ImageView mIvMore;
    private ImageView ivMore;
    private CameraPhotosAdapter mAdapter;
    private PhotoBucketTotal mBucketTotal = new PhotoBucketTotal();
    private boolean mDownloadRaw = false;
    private boolean mSelectMode = false;
    private PopupWindow bottomPopMenu;
    /**
     * Title bar height in px, read after layout in intiView and used to place the bottom popup.
     */
    private int mHeight;
    private String mFolderpath;
    private String mFolderName;
    private int mCount;
    private SelvetroAnimationDialog moreDialog;
    private Dialog deleteDialog;
    private TextView tvDelete;
    private TextView tvCancel;
    /**
     * Top margin in px of both date tags, kept between 0 and scrollHeight.
     */
    private int dragButtonPos;
    /**
     * Content height minus grid height, i.e. the largest value totalDy can reach. It is the scale
     * for converting between scroll offset and tag position.
     */
    private int maxScrollDistance;
    private int rlHeight;
    private int rlTagHeight;
    /**
     * Travel range of the tag: container height minus tag height, so the tag's bottom never passes
     * the container's.
     */
    private int scrollHeight;
    private RelativeLayout.LayoutParams paramsDateLong;
    private RelativeLayout.LayoutParams paramsDateShort;
    /**
     * Largest step in px the timer scrolls per tick while the tag is dragged.
     */
    private int scrollGrid;
    /**
     * True between onMoveStart and onMoveEnd. While set, the timer scrolls the list and the scroll
     * listener stops repositioning the tag.
     */
    private boolean isDragging;
    /**
     * Photo opened in the pager by onItemClick; it is removed from the bucket when the pager
     * returns DELETE.
     */
    private PhotoItem mItem;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();


    private CameraPhotosPresenter mPresenter;
    /**
     * Installed on the adapter in place of this fragment while select mode is on.
     */
    private CameraPhotosAdapter.OnItemClickListener selectListener = new MSelectItemClickListener();
    /**
     * Running sum of vertical scroll deltas from onScrolled, i.e. the grid's current scroll
     * offset.
     */
    private int totalDy = 0;
    /**
     * Scroll offset the drag asks for. The timer steps totalDy toward it.
     */
    int dTotalDy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = View.inflate(getActivity(), R.layout.camera_photos_fragment_layout, null);
        ButterKnife.bind(this, content);
        // Views must be bound before intiView and initData, because both touch bound fields
        // (initData via setFolderName).
        intiView();
        WaitingDialog.openWaitingDlg(getActivity(), TIME_OUT);
        initData();
        return content;
    }


    private void intiView() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        // Posting defers the read until the title bar has been laid out; before layout getHeight
        // returns 0.
        mBaseTitlebar.post(new Runnable() {
            @Override
            public void run() {
                mHeight = mBaseTitlebar.getHeight();
            }
        });
        mPbCameraPhotos.setOnClickListener(this);
        mTitlebarLeftarrow.setOnClickListener(this);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        mTvTitlebarRight.setOnClickListener(this);
        mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        mTvTitlebarLeft.setOnClickListener(this);
        // Four columns, matching the divide-by-4 in the square size computed in onGlobalLayout.
        mRvPictures.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRvPictures.addItemDecoration(new SpacesItemDecoration(1));
        mRvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, the notifyItem calls made in select mode rebind cells without
        // change animations.
        mRvPictures.setItemAnimator(null);
        mRvPictures.addOnScrollListener(new MOnScrollListener());
        initPopMenu();
        ((CameraPhotosActivity) getActivity()).setForeground(this);
    }

    private void initData() {
        mPresenter = new CameraPhotosPresenter(this);
        // presenter.init runs 500 ms later on this thread's looper. The folder path, name and
        // count below are set first, so getFolderpath and getCount already return them by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.init();
            }
        }, 500);
        mFolderpath = DownloadManager.getFolderPath();
        mFolderName = DownloadManager.getFolderName();
        mCount = DownloadManager.getFolderCount();
        setFolderName();
    }

    private void initPopMenu() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_photos_bottom_tab_layout, null);
        mCbRaw = (CheckBox) contentView.findViewById(R.id.cb_raw);
        mCbRaw.setOnCheckedChangeListener(this);
        mTvRawSize = (TextView) contentView.findViewById(R.id.tv_raw_size);
        mTvImportCount = (TextView) contentView.findViewById(R.id.tv_import_count);
        mIvMore = (ImageView) contentView.findViewById(R.id.iv_more);
        mTvImportCount.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        // setFocusable(false) below overrides the true passed here, so the popup does not take
        // input focus from the window under it.
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    public void showPhotos(ArrayList<PhotoItem> items) {
        if (mRvPictures != null) {
            if (items != null && items.size() != 0) {
                for (int i = 0; i < items.size(); i++) {
                    mBucketTotal.addItem(items.get(i));
                }
                // The first non-empty batch builds the adapter and registers onGlobalLayout to
                // measure the grid once it is laid out. It also starts the drag-scroll timer.
                if (mAdapter == null) {
                    mAdapter = new CameraPhotosAdapter(getActivity(), mBucketTotal);
                    mAdapter.setOnItemClickListener(this);
                    mRvPictures.setAdapter(mAdapter);
                    mRvPictures.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    initTimer();
                } else {
                    // Later batches re-initialise the adapter over the grown bucket and recompute
                    // scroll range and tag visibility.
                    mAdapter.init();
                    mAdapter.notifyDataPartChanged();
                    updateList();
                }
            } else {
                log.e("数据源为null或者数据集内容为0!!!");
            }
        }
    }

    Timer timer;

    /**
     * Every 15 ms, from time 0, the timer checks isDragging and, while it is set, moves the grid
     * one step toward dTotalDy. Timer runs on its own thread, so the scroll is handed to
     * CommonUtils.runOnUiThread.
     */
    private void initTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isDragging) {
                    // 逐步滚动列表，直到到达拖动标签对应的位置
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Steps are capped at scrollGrid. With totalDy 960, dTotalDy 1000 and
                            // scrollGrid 90, the grid scrolls the exact remaining 40 px; with
                            // dTotalDy 1200 it scrolls 90.
                            if (dTotalDy > totalDy) {
                                if ((dTotalDy - totalDy) < scrollGrid) {
                                    mRvPictures.scrollBy(0, (dTotalDy - totalDy));
                                } else {
                                    mRvPictures.scrollBy(0, scrollGrid);
                                }
                            } else {
                                if ((totalDy - dTotalDy) < scrollGrid) {
                                    // Here totalDy exceeds the target by less than a step, so
                                    // dTotalDy - totalDy is negative and scrolls up by the exact
                                    // remainder.
                                    mRvPictures.scrollBy(0, (dTotalDy - totalDy));
                                } else {
                                    mRvPictures.scrollBy(0, -scrollGrid);
                                }
                            }
                        }
                    });

                }
            }
        }, 0, 15);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WaitingDialog.closeWaitingDlg();
        if (userInfo != null) {
            userInfo.setmCurrentUiHandler(null);
        }
        // Cancelling stops the 15 ms task before the grid is unbound below.
        if (timer != null) {
            timer.cancel();
        }
        if (bottomPopMenu != null && bottomPopMenu.isShowing()) {
            bottomPopMenu.dismiss();
            mPlaceHolder.setVisibility(View.GONE);
        }
        mPresenter.onDestroyView();
        ((CameraPhotosActivity) getActivity()).setForeground(null);
        // Unbinding comes last because the lines above still use mPlaceHolder and other bound
        // views.
        ButterKnife.unbind(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode) {
            // mItem is the photo onItemClick opened, so it is the one removed here.
            if (resultCode == AlbumPagerActivity.DELETE) {
                mBucketTotal.removeItem(mItem);
                mAdapter.notifyDataDelete();
                updateList();
            }
            if (resultCode == Macro.RESULT_CODE_PHOTO_CHANGED) {
                // refeshPhotoCnt returns the remaining photo count; with none left both date tags
                // are hidden.
                if (mAdapter.refeshPhotoCnt() == 0) {
                    mRlShortTag.setVisibility(View.INVISIBLE);
                    mRlLongTag.setVisibility(View.INVISIBLE);
                } else {
                    updateList();
                }
            } else if (resultCode == AlbumPagerActivity.RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO) {
                PhotoItem downloaditem = data.getParcelableExtra("downloaditem");
                ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
                items.add(downloaditem);
                toDownloadPics(items, true);
            }
        }
        if (requestCode == 261) {
            updateList();
        }
        // These codes also resync the select-all label with the adapter's current selection state.
        if (requestCode == 258 || requestCode == 265) {
            updateList();
            if (mAdapter.allSelected()) {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }
    }

    /**
     * Called after the content changes. It recomputes maxScrollDistance from the new content
     * height and hides both tags when the content fits inside the container (maxLength <=
     * rlHeight) or no photos remain.
     */
    private void updateList() {
        if (mRvPictures != null) {
            mAdapter.clearEmptyData();
            mAdapter.setItemDataAllSelectedStatus();
            int totalcnt = mAdapter.refeshPhotoCnt();
            int maxLength = mAdapter.getHeight();
            maxScrollDistance = maxLength - mRvPictures.getHeight();
            if (maxLength <= rlHeight) {
                mRlShortTag.setVisibility(View.INVISIBLE);
                mRlLongTag.setVisibility(View.INVISIBLE);
            }
            if (totalcnt == 0) {
                mRlShortTag.setVisibility(View.INVISIBLE);
                mRlLongTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sums the sizes of selected photos that have RAW. With A (RAW, 20 MB) and B (no RAW)
     * selected, only A's 20 MB counts. A zero sum disables the RAW option and unchecks it;
     * setChecked(false) fires onCheckedChanged, which resets mDownloadRaw.
     */
    private void calculateRawFileSize() {
        ArrayList<PhotoItem> list = mAdapter.getSelectedList();
        long fileSize = 0;
        for (int i = 0; i < list.size(); i++) {
            PhotoItem item = list.get(i);
            if (item.isHasRaw()) {
                fileSize += item.getFlieSize();
            }
        }
        log.e("filesize:" + fileSize);
        if (fileSize == 0) {
            mCbRaw.setEnabled(false);
            mCbRaw.setClickable(false);
            mTvRawSize.setEnabled(false);
            if (mCbRaw.isChecked()) {
                mCbRaw.setChecked(false);
            }
        } else {
            mCbRaw.setEnabled(true);
            mCbRaw.setClickable(true);
            mTvRawSize.setEnabled(true);
        }
        String formatSize = CommonUtils.getFormatSize(fileSize);
        setRawFileSize(formatSize);
    }

    @Override
    public void onClick(View v) {
        // One handler for the title bar, popup, more sheet and delete dialog buttons, chosen by
        // view id.
        int id = v.getId();
        switch (id) {
            case R.id.tv_titlebar_left:
                // Toggles between select-all and deselect-all. The RAW size is recomputed because
                // the selection changed.
                if (mAdapter.allSelected()) {
                    mAdapter.disselectAll();
                    mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    calculateRawFileSize();
                } else {
                    mAdapter.selectAll();
                    mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    calculateRawFileSize();
                }
                mAdapter.notifyListChanged();
                setSelectedPhotoCount(mAdapter.getSelectedCnt());

                break;
            case R.id.titlebar_leftarrow:
                onBackPressed();
                break;
            case R.id.tv_titlebar_right:
            case R.id.iv_import:
                if (mAdapter == null) {
                    break;
                }
                calculateRawFileSize();
                setPageSelectMode(!mAdapter.isSelectMode());
                setSelectedPhotoCount(mAdapter.getSelectedCnt());
                break;
            case R.id.tv_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.tv_import_count:
                ArrayList<PhotoItem> selectedList = mAdapter.getSelectedList();
                toDownloadPics(selectedList, false);
                break;
            case R.id.iv_more:
                // The more sheet opens only when at least one photo is selected.
                if (mAdapter.getSelectedCnt() != 0) {
                    initMoreDialog();
                }
                break;
            case R.id.tv_delete_pic:
                ArrayList<PhotoItem> list = mAdapter.getSelectedList();
                // Deletion runs in the presenter; the deleted items come back through hideLoading,
                // which also closes the dialog opened here.
                mPresenter.deletePhotos(list);
                deleteDialog.dismiss();
                showLoading();
                break;
            case R.id.btn_1:
                ArrayList<PhotoItem> pitems = mAdapter.getSelectedList();
                if (pitems.size() > 0) {
                    // The dispatcher checks or requests storage permissions and calls
                    // saveToSystemGallery only when they are granted.
                    CameraPhotosFragmentPermissionsDispatcher.saveToSystemGalleryWithCheck(this, pitems);
                }
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                initDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies each PhotoItem into a MyPhotoItem and hands the list and RAW flag to DownloadManager.
     * It then replaces this fragment with CameraPhotosImportFragment and starts the download
     * through the presenter. An empty list does nothing.
     */
    private void toDownloadPics(ArrayList<PhotoItem> items, boolean downloadOne) {

        if (items != null && items.size() >= 0) {
            if (items.size() > 0) {
                DownloadManager.alterCamBuddyStateToDownloadPic(true);
                CameraPhotosImportFragment fragment = new CameraPhotosImportFragment();
                ArrayList<MyPhotoItem> myItems = new ArrayList<MyPhotoItem>();
                boolean raw = false;
                // A single download from the pager always uses RAW; otherwise the popup's checkbox
                // decides.
                if (downloadOne) {
                    raw = true;
                } else {
                    raw = mDownloadRaw;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("downloadRaw", raw);
                fragment.setArguments(bundle);
                for (int i = 0; i < items.size(); i++) {
                    PhotoItem item = items.get(i);
                    MyPhotoItem myItem = new MyPhotoItem();
                    myItem.setDownloadUrl(item.getDownloadUrl());
                    myItem.setJpegUrl(item.getJpegUrl());
                    myItem.setThumbUrl(item.getThumbUrl());
                    myItem.setHasRaw(item.isHasRaw());
                    myItem.setFileSize(item.getFlieSize());
                    myItem.setItemType(item.getType());
                    myItem.setShotTime(item.getShotTime());
                    // Each item starts at status 1 and moves to 3 when the file it would fetch
                    // already exists locally. For a RAW import of an item with RAW that is the RAW
                    // file, otherwise the regular file.
                    myItem.setDownloadStatus(1);
                    boolean hasRaw = item.isHasRaw();
                    if (hasRaw) {
                        if (raw) {
                            if (myItem.isRawLocalExist()) {
                                myItem.setDownloadStatus(3);
                            }
                        } else {
                            if (myItem.isLocalExist()) {
                                myItem.setDownloadStatus(3);
                            }
                        }
                    } else {
                        if (myItem.isLocalExist()) {
                            myItem.setDownloadStatus(3);
                        }
                    }

                    myItems.add(myItem);
                }
                DownloadManager.setDownRaw(raw);
                DownloadManager.setUpItems(myItems);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                        .replace(R.id.root_layout, fragment, fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
                // Clearing the bucket and adapter means a later showPhotos rebuilds the grid from
                // scratch via its mAdapter == null branch.
                mBucketTotal = null;
                mBucketTotal = new PhotoBucketTotal();
                mAdapter = null;
                mPresenter.startDownLoad();
            }
        }

    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mRlContainer != null) {
                mRlContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        // Cell side for four columns. With a 1080 px grid and 4 dp equal to 12 px: (1080 - 12) / 4
        // + 1 = 268.
        CameraPhotosAdapter.squareHeight = (mRvPictures.getWidth() - ResourceUtil.dp2px(4)) / 4f + 1;
        int maxLength = mAdapter.getHeight();
        maxScrollDistance = maxLength - mRvPictures.getHeight();
        // About 1/200 of the scroll range per tick, but never below 30 dp. With maxScrollDistance
        // 10000 the step is 50 px, raised to 90 if 30 dp is 90 px.
        scrollGrid = maxScrollDistance / 200;
        scrollGrid = scrollGrid < ResourceUtil.dp2px(30) ? ResourceUtil.dp2px(30) : scrollGrid;
        rlHeight = mRlContainer.getHeight();
        rlTagHeight = mRlLongTag.getHeight();
        scrollHeight = rlHeight - rlTagHeight;
        // The short tag appears only when content is taller than the container, matching the hide
        // rule in updateList.
        if (maxLength > rlHeight) {
            mRlShortTag.setVisibility(View.VISIBLE);
        }
        paramsDateLong = (RelativeLayout.LayoutParams) mRlLongTag.getLayoutParams();
        paramsDateShort = (RelativeLayout.LayoutParams) mRlShortTag.getLayoutParams();
        mRlShortTag.setOnMoveListener(new MOnMoveListener());
    }

    @Override
    public void setRawFileSize(String fileSize) {
        mTvRawSize.setText(String.format("RAW(%1$s)", fileSize));
    }

    @Override
    public void showBottomTab() {
    }

    @Override
    public void hideBottomTab() {
    }

    @Override
    public void enterSelectMode() {
        // Switches the adapter to selection clicks and shows the bottom popup with the placeholder
        // that reserves space for it.
        mSelectMode = true;
        mAdapter.setSelectMode(true);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        mTitlebarLeftarrow.setVisibility(View.GONE);
        mTvTitlebarLeft.setVisibility(View.VISIBLE);
        mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        mAdapter.setOnItemClickListener(selectListener);
        mAdapter.notifyListChanged();
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
        // Y is measured from the top: container height plus title bar height minus 24 dp. For
        // example 1600 + 150 - 72 = 1678 px places the popup near the container's bottom.
        bottomPopMenu.showAtLocation(mRlContainer, Gravity.TOP, 0, mRlContainer.getHeight() + mHeight - ResourceUtil.dp2px(24));
        mPlaceHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitSelectMode() {
        // Leaving select mode clears every selection and restores this fragment as the click
        // listener.
        mSelectMode = false;
        mAdapter.setSelectMode(false);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        mTitlebarLeftarrow.setVisibility(View.VISIBLE);
        mTvTitlebarLeft.setVisibility(View.GONE);
        bottomPopMenu.dismiss();
        mPlaceHolder.setVisibility(View.GONE);
        mAdapter.disselectAll();
        mAdapter.setOnItemClickListener(this);
        mAdapter.notifyListChanged();
    }

    @Override
    public void selectAll() {
    }

    @Override
    public void showDeleteDialog() {
    }

    @Override
    public void hideDeleteDialog() {
    }

    @Override
    public void showLoading() {
        WaitingDialog.openWaitingDlg(getActivity(), TIME_OUT);
    }

    @Override
    public void hideLoading(ArrayList<PhotoItem> list) {

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mBucketTotal.removeItem(list.get(i));
            }
            mAdapter.notifyDataDelete();
            updateList();
        }
        WaitingDialog.closeWaitingDlg();
        calculateRawFileSize();
        setSelectedPhotoCount(0);
    }

    @Override
    public String getFolderpath() {
        return mFolderpath;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public void setFolderName() {
        // A null folder name shows as empty text.
        mTitlebarTitle.setText(mFolderName != null ? mFolderName : "");
    }

    @Override
    public void setSelectedPhotoCount(int photoCount) {
        mTvImportCount.setText("(" + photoCount + ")" + "  " + ResourceUtil.getString(R.string.joopic_string_cambuddy_import_joopic_album));
        if (photoCount == 0) {
            mTvImportCount.setEnabled(false);
        } else {
            mTvImportCount.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mDownloadRaw = isChecked;
    }

    @Override
    public boolean onBackPressed() {
        if (mSelectMode) {
            exitSelectMode();
        } else {
            Fragment fragment = getFragmentManager().findFragmentByTag(CameraDirectoryBrowseFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new CameraDirectoryBrowseFragment();
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.root_layout, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
        return false;
    }

    @Override
    public boolean consumeBack() {
        return true;
    }

    /**
     * Entering or leaving select mode also shrinks or grows the tag's travel range by the popup's
     * 40 dp.
     */
    private void setPageSelectMode(boolean flag) {
        if (flag) {
            enterSelectMode();
        } else {
            exitSelectMode();
        }
        adjustDragButtonPos(flag);
    }

    private void adjustDragButtonPos(boolean flag) {
        int scrollHeightPrev = scrollHeight;
        int dragButtonPosPrev = dragButtonPos;
        if (flag) {
            scrollHeight -= ResourceUtil.dp2px(40);
        } else {
            scrollHeight += ResourceUtil.dp2px(40);
        }
        // Keeps the tag at the same fraction of its range. scrollHeight 1000 and pos 500, shrunk
        // by 120 px, give 880 * 500 / 1000 = 440; the result is then clamped to 0..scrollHeight.
        dragButtonPos = scrollHeight * dragButtonPosPrev / scrollHeightPrev;
        String dateText = mTvDateTag.getText().toString();
        dragButtonPos = dragButtonPos < 0 ? 0 : dragButtonPos;
        dragButtonPos = dragButtonPos > scrollHeight ? scrollHeight : dragButtonPos;
        paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
        paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
        mTvDateTag.setText(dateText);
    }

    @Override
    public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, CameraPhotosAdapter.ItemData data) {
        if (subPosition != 0) {
            int listPosition = subPosition - 1;
            Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(list);
            mItem = list.get(listPosition);
            intent.putExtra("position", listPosition);
            intent.putExtra("from_where", "camera_photos");
            intent.putExtra("directory", DownloadManager.getFolderPath());
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * In select mode, index 0 toggles every photo in list at once; any other index toggles one
     * photo.
     */
    private class MSelectItemClickListener implements CameraPhotosAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, CameraPhotosAdapter.ItemData data) {
            if (subPosition != 0) {
                int pos = subPosition - 1;
                log.e("data.allselected" + data.allSelected);
                PhotoItem item = list.get(pos);
                item.setSelected(!item.isSelected());
                // allSelected ends true only if every photo in list is selected after this click.
                data.allSelected = true;
                for (PhotoItem i : list) {
                    if (!i.isSelected()) {
                        data.allSelected = false;
                        break;
                    }
                }
                // Refreshes the group's first row, which reflects allSelected, and the clicked
                // cell.
                mAdapter.notifyItemChanged(data.startPososition);
                mAdapter.notifyItemChanged(position);
                setSelectedPhotoCount(mAdapter.getSelectedCnt());
            } else {
                if (data.allSelected) {
                    for (PhotoItem i : list) {
                        i.setSelected(false);
                    }
                } else {
                    for (PhotoItem i : list) {
                        i.setSelected(true);
                    }
                }
                data.allSelected = data.allSelected ? false : true;
                // Covers the group's first row plus its list.size() photos.
                mAdapter.notifyItemRangeChanged(data.startPososition, list.size() + 1);
                log.e("选择的数量为:" + mAdapter.getSelectedCnt() + ";起始位置:" + data.startPososition);
                setSelectedPhotoCount(mAdapter.getSelectedCnt());
            }
            // The title bar label follows the adapter-wide selection, not just this group.
            if (mAdapter.allSelected()) {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            calculateRawFileSize();
        }
    }


    /**
     * Bottom sheet with btn_1 hidden, so it offers btn_2, which opens the delete confirmation, and
     * cancel. All its buttons go to onClick.
     */
    public void initMoreDialog() {
        moreDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        View btn1 = view.findViewById(R.id.btn_1);
        btn1.setVisibility(View.GONE);
        View btn2 = view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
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
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setContentView(view);
        moreDialog.show();
    }

    public void initDeleteDialog() {
        // A new dialog is built each time; its delete and cancel views are routed to onClick.
        deleteDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.dialog_camera_photos_delete, null);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /******************************
     * save selected img to systemGallery
     ****************************************/


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery(final ArrayList<PhotoItem> list) {
        // Saving runs on a new thread so the UI thread is not blocked, with progress shown in the
        // waiting dialog.
        WaitingDialog.openWaitingDlg(getActivity(), TIME_OUT);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int totalCnt = list.size();
                int savedCnt = 0;
                // Progress goes 0/n, then 1/n up to n/n, one step per saved photo.
                WaitingDialog.setProcess(savedCnt, totalCnt);
                for (PhotoItem item : list) {
                    PhotoManager.saveToSystemGallery(item);
                    savedCnt++;
                    WaitingDialog.setProcess(savedCnt, totalCnt);
                }
                SystemClock.sleep(200);
                WaitingDialog.closeWaitingDlg();
                // The toast is posted to the UI thread because this code runs on the worker
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to the dispatcher, which then calls saveToSystemGallery or one of
        // the denial handlers below.
        CameraPhotosFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        // 权限被拒绝，不再请求
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        // 权限被拒绝，并且不再请求
    }

    /**
     * Moves the tag in proportion to scrolling and updates its date, except while the user is
     * dragging the tag.
     */
    private class MOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;
            if (paramsDateLong != null) {
                if (!isDragging) {
                    // With totalDy 500, scrollHeight 1000 and maxScrollDistance 2000: 500 * 1000 /
                    // 2000 = 250. Multiplying first keeps integer precision.
                    dragButtonPos = totalDy * scrollHeight / maxScrollDistance;
                    if (dragButtonPos <= scrollHeight) {
                        // Looks up the adapter's item data at content offset totalDy +
                        // dragButtonPos to get the date to show.
                        CameraPhotosAdapter.ItemData itemData = mAdapter.getDateText(totalDy + dragButtonPos);
                        if (itemData != null && mTvDateTag != null) {
                            // Date's deprecated setters take the year minus 1900 and a zero-based
                            // month.
                            int year = itemData.year - 1900;
                            int month = itemData.month - 1;
                            int day = itemData.day;
                            // Uses the same resource pattern as while dragging.
                            SimpleDateFormat format = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day));
                            Date date = new Date();
                            // Setting day 1 first stops month rollover: on the 31st, setMonth to
                            // February would otherwise overflow into March.
                            date.setDate(1);
                            date.setYear(year);
                            date.setMonth(month);
                            date.setDate(day);
                            String formatedDate = format.format(date);
                            mTvDateTag.setText(formatedDate);
                        }
                        paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
                        paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Drives scrolling from the tag. The drag sets dTotalDy, and the timer scrolls the grid toward
     * it.
     */
    private class MOnMoveListener implements DateDragView.OnMoveListener {
        @Override
        public void onMove(int left, int top, int right, int bottom) {
            if (paramsDateLong != null) {
                if (isDragging) {
                    // Clamps the dragged top into 0..scrollHeight so the tag stays inside the
                    // container.
                    dragButtonPos = top;
                    dragButtonPos = dragButtonPos < 0 ? 0 : dragButtonPos;
                    dragButtonPos = dragButtonPos > scrollHeight ? scrollHeight : dragButtonPos;
                    paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
                    paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
                    CameraPhotosAdapter.ItemData itemData = mAdapter.getDateText(totalDy + dragButtonPos);
                    if (itemData != null && mTvDateTag != null) {
                        int year = itemData.year - 1900;
                        int month = itemData.month - 1;
                        int day = itemData.day;
                        SimpleDateFormat format = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day));
                        Date date = new Date();
                        date.setDate(1);
                        date.setYear(year);
                        date.setMonth(month);
                        date.setDate(day);
                        String formatedDate = format.format(date);
                        mTvDateTag.setText(formatedDate);
                    }
                    // Inverse of the scroll mapping. With maxScrollDistance 2000, top 300 and
                    // scrollHeight 1000: 2000 * 300 / 1000 = 600.
                    dTotalDy = maxScrollDistance * top / scrollHeight;
                }
            }
        }

        @Override
        public void onMoveStart() {
            // The long tag replaces the short one during the drag, and the timer starts acting on
            // dTotalDy.
            isDragging = true;
            mRlLongTag.setVisibility(View.VISIBLE);
            mRlShortTag.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onMoveEnd() {
            // Clearing the flag stops the timer's scrolling and hands tag placement back to
            // MOnScrollListener.
            isDragging = false;
            mRlShortTag.setVisibility(View.VISIBLE);
            mRlLongTag.setVisibility(View.INVISIBLE);
        }
    }

}
