/*
 * Shows the photos on a connected camera's storage card in a four-column grid, loading the file
 * list in pages of 100 through the shared DeviceManager. initData asks for storage info,
 * onGetStorageInfoResult picks a card path and asks for offset 0, and each onGetFileListResult
 * turns FileBeans into PhotoItems and asks for the next page while the device reports more. Every
 * received item is kept in mPhotoItems, and only items that pass the current sort filter go into
 * mBucketTotal, which the adapter displays. mLoadedCount is the shared paging offset, and
 * pauseGetList and isDeleting stop paging while the pager or download screen is open or while a
 * delete runs. Select mode swaps the adapter's click listener and shows a bottom bar for
 * downloading, or for deleting one photo at a time, one request per device result.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.FileBean;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DeletePhotoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FileListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.cbpro.enums.CameraStatus;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.CameraPhotosAdapter;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

public class CBProCameraPhotosActivity extends Activity
        implements CameraPhotosAdapter.OnItemClickListener,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        CompoundButton.OnCheckedChangeListener,
        DevicePhotoAccessListener.OnGetFileListListener, DevicePhotoAccessListener.OnGetStorageInfoListener, DevicePhotoAccessListener.OnDeletePhotoListener,
        DeviceConfigListener.OnGetControllerStateListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Grid fed by CameraPhotosAdapter from mBucketTotal. Within each day group the adapter reports
     * index 0 for the group entry and 1 upward for photos.
     */
    @Bind(R.id.rv_pictures)
    RecyclerView mRvPictures;
    /**
     * The set the adapter displays, filtered by mSORT_TYPE. sortPic rebuilds it from mPhotoItems,
     * and deletions remove items from it and from mPhotoItems together.
     */
    private PhotoBucketTotal mBucketTotal = new PhotoBucketTotal();
    /**
     * Every item received for the current card, whatever the sort filter. sortPic uses it as the
     * source, and refresh and card switching clear it.
     */
    private ArrayList<PhotoItem> mPhotoItems = new ArrayList<>();
    @Bind(R.id.rl_container)
    RelativeLayout mRlContainer;
    @Bind(R.id.progress_camera_photos)
    View mPbCameraPhotos;
    @Bind(R.id.placeholder)
    View mPlaceHolder;
    @Bind(R.id.titlebar)
    View mViewTitleBar;
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.tv_titlebar_left)
    TextView mTvTitlebarLeft;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_card)
    TextView mTvCard;
    @Bind(R.id.iv_sort)
    ImageView mIvSort;
    @Bind(R.id.ll_select_sort)
    View mViewSelectSort;
    private TextView mTvDownload;
    private TextView mTvImportCount;
    private ImageView mIvMore;
    /**
     * Becomes the adapter's click listener in select mode, in place of this activity, so taps
     * toggle selection instead of opening the pager.
     */
    private CameraPhotosAdapter.OnItemClickListener selectListener = new MSelectItemClickListener();
    private PopupWindow bottomPopMenu;
    private SelvetroAnimationDialog moreDialog;
    /**
     * Latest storage info result. Its details list supplies the card picker's row count and each
     * card's storage path, indexed by mCurrentCardPosition.
     */
    private StorageInfoResult mStorageInfoResult;
    private DeviceManager mDeviceManager;
    private CameraPhotosAdapter mAdapter;
    private SelvetroAnimationDialog selectCardDialog;
    private MySelectCardPopMenuAdapter mSelectCardPopMenuAdapter;
    /**
     * Offset of the next page, equal to the count of images received so far for the current card.
     * onGetFileListResult accepts only a page whose start equals it. Refresh and card switching
     * reset it to 0.
     */
    private int mLoadedCount = 0;
    /**
     * Index into mStorageInfoResult's details of the card being shown. It starts at 0, the first
     * card.
     */
    private int mCurrentCardPosition = 0;
    /**
     * Storage path of the current card, passed to every getFileList call. It stays null until a
     * non-error storage info result arrives.
     */
    private String mFolderpath;
    /**
     * Page size for getFileList. The delete flow also passes REQUEST_PIC_STEP + 20 = 120 to
     * showLoading as the waiting-dialog time.
     */
    private static final int REQUEST_PIC_STEP = 100;
    /**
     * Queue of pending deletes. Its head is the item whose delete request is outstanding, and
     * onDeletePhoto moves that head into mDeletedList or mUnDeletedList.
     */
    private ArrayList<PhotoItem> mToDeleteList = new ArrayList<>();
    private ArrayList<PhotoItem> mDeletedList = new ArrayList<>();
    private ArrayList<PhotoItem> mUnDeletedList = new ArrayList<>();
    private Dialog deleteDialog;
    private TextView tvDelete;
    private TextView tvCancel;
    /**
     * True from deletePhotos until the last delete result is handled. File list results are
     * ignored while it is set.
     */
    private boolean isDeleting = false;
    /**
     * Time value passed to WaitingDialog.openWaitingDlg for the loading and download-preparation
     * dialogs.
     */
    private static final int TIME_OUT = 60;
    private LinearInterpolator rotateInterpolator = new LinearInterpolator();
    private PopupWindow selectSortPopMenu;
    /**
     * Set when the pager or the download preparation starts. onResume clears it and continues
     * paging from mLoadedCount.
     */
    private boolean pauseGetList = false;
    /**
     * Kept even when the result is an error or is ignored, so onResume can read its next flag.
     */
    private FileListResult lastFileListResult;
    @Bind(R.id.view_BGARefreshLayout)
    BGARefreshLayout mBGARefreshLayout;
    /**
     * Request code for the photo pager. onActivityResult reads its delete, change and download
     * results.
     */
    public static final int REQUEST_CODE = 0x0ff2;
    /**
     * Request code for the download screen. Returning from it leaves select mode.
     */
    public static final int REQUEST_CODE_DOWNLOAD_IMG = 0x0ff3;
    /**
     * Filter applied in showPhotos and sortPic. ALL_FILE shows every item.
     */
    private SORT_TYPE mSORT_TYPE = SORT_TYPE.ALL_FILE;
    private Handler mHandler = new Handler();
    /**
     * Copy of the day list handed to the pager. A DELETE result position is mapped back to an item
     * through it.
     */
    private ArrayList<PhotoItem> mCurrentDayList;
    /**
     * Set by registHasDownloadTaskReceiver and cleared by unRegistHasDownloadTaskReceiver.
     */
    private BroadcastReceiver mCBProHasDownloadTaskReceiver;


    /**
     * Pull-to-refresh clears both lists and the adapter, resets the offset to 0 and asks for the
     * first page again. onGetFileListResult ends the refresh animation when the page with start 0
     * arrives.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (mPhotoItems != null) {
            mPhotoItems.clear();
        }
        if (mBucketTotal != null) {
            mBucketTotal.removeAllItem();
        }
        if (mAdapter != null) {
            mAdapter.init();
            mAdapter.notifyDataPartChanged();
            updateList();
        }
        mLoadedCount = 0;
        mDeviceManager.getFileList(mFolderpath, mLoadedCount, REQUEST_PIC_STEP);

    }

    /**
     * Returning false means the layout runs no load-more of its own. Later pages are requested
     * from onGetFileListResult instead.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }


    /**
     * Sets a translucent status bar with layout drawn beneath it, then tints the bar with
     * R.color.trans through SystemBarTintManager.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= bits;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }


    /**
     * setContentView must run before ButterKnife.bind, which looks up views in that content. bind
     * must run before initView, which uses the bound fields. initView ends in initData, which
     * starts the device requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_cbpro_cameraphotos_layout);
        ButterKnife.bind(this);
        initView();
        registHasDownloadTaskReceiver();

    }

    /**
     * Continues paging stopped by the pager or the download preparation. It needs a folder path
     * and at least one file list result, and it asks for the page at mLoadedCount only when the
     * last result reported next == 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pauseGetList && mDeviceManager != null && !TextUtils.isEmpty(mFolderpath) && lastFileListResult != null) {
            pauseGetList = false;
            if (lastFileListResult.getDetail().getNext() == 1) {
                mDeviceManager.getFileList(mFolderpath, mLoadedCount, REQUEST_PIC_STEP);
            }
        }
    }

    /**
     * Wires the title bar clicks, sets a four-column grid with 1-spacing decoration, and makes
     * this activity the refresh delegate. initPopMenu runs before initData because
     * calculateFileSize writes to the bottom bar views that initPopMenu creates.
     */
    private void initView() {
        mPbCameraPhotos.setOnClickListener(this);
        mTitlebarTitle.setOnClickListener(this);
        mIvSort.setOnClickListener(this);
        mViewSelectSort.setOnClickListener(this);
        mTitlebarLeftarrow.setOnClickListener(this);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        mTvTitlebarRight.setOnClickListener(this);
        mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        mTvTitlebarLeft.setOnClickListener(this);
        mRvPictures.setLayoutManager(new GridLayoutManager(this, 4));
        mRvPictures.addItemDecoration(new SpacesItemDecoration(1));
        mRvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRvPictures.setItemAnimator(null);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mBGARefreshLayout.setDelegate(this);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setPullDownRefreshEnable(true);
        initPopMenu();
        initData();
    }

    /**
     * Turns the sort arrow from 180 to 360 degrees when the sort menu closes, which matches the
     * 0-degree look. Because of setFillAfter, the arrow keeps its end angle after the 300 ms
     * animation.
     */
    private void rotateToDown() {
        RotateAnimation rotate = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(0);
        rotate.setInterpolator(rotateInterpolator);
        rotate.setDuration(300L);
        rotate.setFillAfter(true);
        mIvSort.startAnimation(rotate);
    }

    /**
     * Turns the sort arrow from 0 to 180 degrees around its centre when the sort menu opens.
     * rotateToDown later returns it.
     */
    private void rotateToTop() {
        RotateAnimation rotate = new RotateAnimation(0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(0);
        rotate.setInterpolator(rotateInterpolator);
        rotate.setDuration(300L);
        rotate.setFillAfter(true);
        mIvSort.startAnimation(rotate);
    }

    /**
     * Opens a waiting dialog for TIME_OUT. onGetStorageInfoResult closes it on an error result,
     * and otherwise onGetFileListResult closes it on the first accepted page. Creating the adapter
     * here means later showPhotos calls update it instead of creating a new one.
     */
    private void initData() {
        WaitingDialog.openWaitingDlg(this, TIME_OUT);
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.getStorageInfo();
        mDeviceManager.setOnGetStorageInfoListener(this);
        mDeviceManager.setOnGetFileListListener(this);
        mDeviceManager.addOnGetControllerStateListener(this);
        mAdapter = new CameraPhotosAdapter(this, mBucketTotal);
        mAdapter.setOnItemClickListener(this);
        mRvPictures.setAdapter(mAdapter);
        mRvPictures.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * Builds a new dialog on each call but keeps one adapter across openings. notifyDataSetChanged
     * refreshes the rows from the current mStorageInfoResult.
     */
    private void showSelectCardPopMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.cbpro_camera_photos_select_card_pop_menu_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview_select_card);
        if (mSelectCardPopMenuAdapter == null) {
            mSelectCardPopMenuAdapter = new MySelectCardPopMenuAdapter();
        }
        listView.setAdapter(mSelectCardPopMenuAdapter);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCardDialog.dismiss();
            }
        });

        selectCardDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        selectCardDialog.setCanceledOnTouchOutside(true);
        selectCardDialog.setCancelable(true);
        selectCardDialog.setAnimationView(contentView);
        selectCardDialog.setCanceledOnTouchOutside(true);
        selectCardDialog.setContentView(contentView);
        selectCardDialog.show();
        mSelectCardPopMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Dims the window to 0.4 alpha while the menu is open. The dismiss listener restores alpha 1
     * and turns the arrow back. Clicks on the four options reach onClick, and each of those cases
     * dismisses the menu.
     */
    private void showSelectSortPopMenu() {
        rotateToTop();
        View contentView = LayoutInflater.
                from(this).inflate(R.layout.cbpro_camera_photos_sort_pop_menu_layout, null);
        contentView.findViewById(R.id.tv_sort_all).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sort_jpg).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sort_raw).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sort_video).setOnClickListener(this);
        selectSortPopMenu = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectSortPopMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectSortPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateToDown();
                WindowManager.LayoutParams lp = CBProCameraPhotosActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                CBProCameraPhotosActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                CBProCameraPhotosActivity.this.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        selectSortPopMenu.showAsDropDown(mViewTitleBar, 0, 0);
    }

    /**
     * Builds the select-mode bottom bar with download, count and more views. enterSelectMode shows
     * it and exitSelectMode dismisses it. setFocusable(false) leaves key input with the activity.
     */
    private void initPopMenu() {
        View contentView =
                LayoutInflater.from(this).inflate(R.layout.cbpro_camera_photos_bottom_tab_layout, null);
        mTvDownload = ((TextView) contentView.findViewById(R.id.tv_download));
        mTvImportCount = ((TextView) contentView.findViewById(R.id.tv_import_count));
        mIvMore = ((ImageView) contentView.findViewById(R.id.iv_more));
        mTvDownload.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * Creates a new bottom dialog on each call. btn_1 is set GONE, so the visible choices are
     * btn_2, shown in red and routed to the delete confirmation through onClick, and cancel.
     */
    public void initMoreDialog() {
        moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        View view = View.inflate(this, R.layout.dialog_bottom, null);
        View btn1 = view.findViewById(R.id.btn_1);
        btn1.setVisibility(View.GONE);
        View btn2 = view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        ((TextView) btn2).setTextColor(Color.RED);
        btnCancel.setOnClickListener(this);
        moreDialog.setAnimationView(view);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setContentView(view);
        moreDialog.show();
    }

    /**
     * Confirmation for deleting the selected photos. tv_delete_pic starts deletePhotos in onClick,
     * and tv_cancel only dismisses.
     */
    public void initDeleteDialog() {
        deleteDialog = new Dialog(this, R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        View view = View.inflate(this, R.layout.dialog_camera_photos_delete, null);
        tvDelete = ((TextView) view.findViewById(R.id.tv_delete_pic));
        tvCancel = ((TextView) view.findViewById(R.id.tv_cancel));
        tvDelete.setTextColor(Color.RED);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }


    /**
     * Appends each item to mPhotoItems, and adds it to mBucketTotal only if it passes the current
     * filter. Value 0 keeps all, 1 keeps items with no raw and type other than 1, 2 keeps items
     * with raw, and 3 keeps type 1. For example, an item with hasRaw true and type 0 shows under
     * ALL_FILE and RAW only. A null or empty list is only logged.
     */
    public void showPhotos(ArrayList<PhotoItem> items) {
        if (mRvPictures != null) {
            if (items == null || items.size() == 0) {
                MyLog.i("cbpro", "数据源为null或者数据集内容为0!!!");
            } else {
                for (int i = 0; i < items.size(); i++) {
                    PhotoItem item = items.get(i);
                    mPhotoItems.add(item);
                    switch (mSORT_TYPE.getValue()) {
                        case 0:
                            mBucketTotal.addItem(item);
                            break;
                        case 1:
                            if (!item.isHasRaw() && item.getType() != 1) {
                                mBucketTotal.addItem(item);
                            }
                            break;
                        case 2:
                            if (item.isHasRaw()) {
                                mBucketTotal.addItem(item);
                            }
                            break;
                        case 3:
                            if (item.getType() == 1) {
                                mBucketTotal.addItem(item);
                            }
                            break;
                    }
                }
                // When no adapter exists yet, one is created over mBucketTotal. Otherwise the
                // adapter is re-initialised so it regroups the added items.
                if (mAdapter == null) {
                    mAdapter = new CameraPhotosAdapter(this, mBucketTotal);
                    mAdapter.setOnItemClickListener(this);
                    mRvPictures.setAdapter(mAdapter);
                    mRvPictures.getViewTreeObserver().addOnGlobalLayoutListener(this);
                } else {
                    mAdapter.init();
                    mAdapter.notifyDataPartChanged();
                    updateList();
                }
            }
        }
    }

    /**
     * Called after each change to mBucketTotal in this class, so the adapter's clearEmptyData and
     * setItemDataAllSelectedStatus run on the new data.
     */
    private void updateList() {
        if (mRvPictures != null) {
            mAdapter.clearEmptyData();
            mAdapter.setItemDataAllSelectedStatus();
        }
    }

    /**
     * The DeviceManager instance outlives this activity, so its listeners are detached here. The
     * storage, file list and delete listeners are single slots cleared with null. The controller
     * state listener is removed from a list.
     */
    @Override
    protected void onDestroy() {
        unRegistHasDownloadTaskReceiver();
        if (mDeviceManager != null) {
            mDeviceManager.setOnGetStorageInfoListener(null);
            mDeviceManager.setOnGetFileListListener(null);
            mDeviceManager.setOnDeletePhotoListener(null);
            mDeviceManager.removeOnGetControllerStateListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles between select-all and deselect-all based on the adapter's current state,
            // swaps the label to the opposite action and recounts the selection.
            case R.id.tv_titlebar_left:
                if (mAdapter.allSelected()) {
                    mAdapter.disselectAll();
                    mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    calculateFileSize();
                } else {
                    mAdapter.selectAll();
                    mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    calculateFileSize();
                }
                mAdapter.notifyListChanged();
                break;
            case R.id.titlebar_leftarrow:
                onBackPressed();
                break;
            // Recounts the selection, then flips select mode to the opposite of the adapter's
            // current mode.
            case R.id.tv_titlebar_right:
            case R.id.iv_import:
                calculateFileSize();
                setPageSelectMode(mAdapter.isSelectMode() ? false : true);
                break;
            case R.id.titlebar_title:
            case R.id.ll_select_sort:
            case R.id.iv_sort:
                showSelectSortPopMenu();
                break;

            case R.id.tv_card:
                showSelectCardPopMenu();
                break;
            // Downloads the current selection with downloadRaw set to true.
            case R.id.tv_download:
                toDownLoadPics(mAdapter.getSelectedList(), true);
                break;
            case R.id.iv_more:
                // Opens the more dialog only when at least one item is selected.
                if (mAdapter.getSelectedCnt() != 0) initMoreDialog();
                break;
            case R.id.btn_1:
                ArrayList<PhotoItem> list = mAdapter.getSelectedList();
                if (list.size() > 0) {
                    CBProCameraPhotoFragmentPermissionsDispatcher.saveToSystemGalleryWithCheck(CBProCameraPhotosActivity.this, list);
                }
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                initDeleteDialog();
                break;
            // Starts the delete queue, closes the confirmation and shows a waiting dialog with
            // time 120. onDeletePhoto closes it through hideLoading.
            case R.id.tv_delete_pic:
                deletePhotos(mAdapter.getSelectedList());
                deleteDialog.dismiss();
                showLoading(REQUEST_PIC_STEP + 20);
                break;
            case R.id.tv_cancel:
                deleteDialog.dismiss();
                break;
            // Each sort option rebuilds the list only when the type actually changes. The menu is
            // dismissed in every case.
            case R.id.tv_sort_all:
                if (mSORT_TYPE != SORT_TYPE.ALL_FILE) {
                    this.mSORT_TYPE = SORT_TYPE.ALL_FILE;
                    sortPic();
                }
                selectSortPopMenu.dismiss();
                break;
            case R.id.tv_sort_jpg:
                if (mSORT_TYPE != SORT_TYPE.JPG) {
                    this.mSORT_TYPE = SORT_TYPE.JPG;
                    sortPic();
                }
                selectSortPopMenu.dismiss();
                break;
            case R.id.tv_sort_raw:
                if (mSORT_TYPE != SORT_TYPE.RAW) {
                    this.mSORT_TYPE = SORT_TYPE.RAW;
                    sortPic();
                }
                selectSortPopMenu.dismiss();
                break;
            case R.id.tv_sort_video:
                if (mSORT_TYPE != SORT_TYPE.VIDEO) {
                    this.mSORT_TYPE = SORT_TYPE.VIDEO;
                    sortPic();
                }
                selectSortPopMenu.dismiss();
                break;
        }
    }

    /**
     * Rebuilds mBucketTotal from mPhotoItems with the same per-type rules as showPhotos and sets
     * the matching title. In select mode it also clears the selection, resets the label and zeroes
     * the count before the adapter is re-initialised.
     */
    private void sortPic() {
        mBucketTotal.removeAllItem();
        switch (mSORT_TYPE.getValue()) {
            case 0:
                for (PhotoItem item : mPhotoItems) {
                    mBucketTotal.addItem(item);
                }
                mTitlebarTitle.setText(R.string.joopic_string_sort_all_file);
                break;
            case 1:
                for (PhotoItem item : mPhotoItems) {
                    if (!item.isHasRaw() && item.getType() != 1) {
                        mBucketTotal.addItem(item);
                    }
                }
                mTitlebarTitle.setText(R.string.joopic_string_sort_jpg_file);
                break;
            case 2:
                for (PhotoItem item : mPhotoItems) {
                    if (item.isHasRaw()) {
                        mBucketTotal.addItem(item);
                    }
                }
                mTitlebarTitle.setText(R.string.joopic_string_sort_raw_file);
                break;
            case 3:
                for (PhotoItem item : mPhotoItems) {
                    if (item.getType() == 1) {
                        mBucketTotal.addItem(item);
                    }
                }
                mTitlebarTitle.setText(R.string.joopic_string_cambuddy_video);
                break;
        }
        if (mAdapter.isSelectMode()) {
            mAdapter.disselectAll();
            mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            calculateFileSize();
        }
        mAdapter.init();
        mAdapter.notifyListChanged();
        updateList();
    }


    @Override
    public void onGlobalLayout() {
    }

    /**
     * Index 0 is the day group entry and is ignored outside select mode. Photo n in the day is
     * index n + 1, so indexInPerday 3 opens the pager at position 2. Paging pauses until onResume,
     * and the day list is copied so a DELETE result can be mapped back to an item.
     */
    @Override
    public void onItemClick(View view, int dayPosition, ArrayList<PhotoItem> details, int indexInPerday, CameraPhotosAdapter.ItemData data) {
        if (indexInPerday != 0) {
            final int indexInDay = indexInPerday - 1;
            pauseGetList = true;
            Intent intent;
            intent = new Intent(this, AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(details);
            if (mCurrentDayList == null) {
                mCurrentDayList = new ArrayList<>();
            }
            mCurrentDayList.clear();
            mCurrentDayList.addAll(details);
            intent.putExtra("position", indexInDay);
            intent.putExtra("from_where", "camera_photos");
            intent.putExtra("directory", DownloadManager.getFolderPath());
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * Finishes the screen when the reported status string equals CameraStatus.DISCONNECT's name.
     */
    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult response) {
        if (CameraStatus.DISCONNECT.toString().equals(response.getDetail().getStatus())) {
            this.finish();
        }
    }


    /**
     * Stores the result before any check, so onResume can see it. Error results, and any result
     * while paused or deleting, stop here. Only a page whose start equals mLoadedCount is used, so
     * a late page from an old request is dropped. For example, after a card switch resets the
     * offset to 0, a page with start 100 is ignored.
     */
    @Override
    public void onGetFileListResult(Device device, FileListResult fileListResult) {
        lastFileListResult = fileListResult;
        if ("error".equals(fileListResult.getResult()) || pauseGetList || isDeleting) {
            return;
        }
        if (mLoadedCount == fileListResult.getDetail().getStart()) {
            WaitingDialog.closeWaitingDlg();
            mBGARefreshLayout.endRefreshing();
            if (fileListResult.getDetail().getImages() == null) {
                MyLog.i("cbpro", "   onGetFileListResult:" + fileListResult.getDetail().getStart() + "   " + fileListResult.getDetail().getEnd() + "    imagelist is null");
            } else {
                MyLog.i("cbpro", "   onGetFileListResult:" + fileListResult.getDetail().getStart() + "   " + fileListResult.getDetail().getEnd()
                        + "   next:" + fileListResult.getDetail().getNext() + "    img count:" + fileListResult.getDetail().getImages().size());
                ArrayList<PhotoItem> photoList = new ArrayList<>();
                for (FileBean photo : fileListResult.getDetail().getImages()) {
                    String url = photo.getDownloadurl();
                    String fileName = photo.getFilename();
                    // The MD5 name is built from the file name and the size parsed from the
                    // download URL. It becomes the image id and the file name in the local album
                    // directories.
                    String filenameMd5 = PhotoManager.generateMD5Name(fileName, ImageUtil.getFileSizeFromUrl(url));
                    // Expects at least four colon-separated numeric fields in the order year,
                    // month, day, hour. Fewer fields or a non-numeric field throws here.
                    String[] split = photo.getTime().split(":");
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setYear(Integer.valueOf(split[0]));
                    photoItem.setMonth(Integer.valueOf(split[1]));
                    photoItem.setDay(Integer.valueOf(split[2]));
                    photoItem.setHour(Integer.valueOf(split[3]));
                    photoItem.setHasRaw(photo.isHasRaw());
                    photoItem.setType(photo.getType());
                    photoItem.setShotTime(photo.getMtime());
                    photoItem.setJpegUrl(photo.getReviewurl());
                    photoItem.setThumbUrl(photo.getThumburl());
                    photoItem.setFlieSize(photo.getFilesize());
                    photoItem.setOid(photo.getOid());
                    photoItem.setFileDir(photo.getFiledir());
                    // Types 1 and 3 get video original and thumbnail paths with no normal-size
                    // path. Every other type gets original, normal and thumbnail picture paths.
                    if (photoItem.getType() == 1
                            || photoItem.getType() == 3) {
                        photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + filenameMd5);
                        photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_VIDEO_THUMB + filenameMd5);
                    } else {
                        photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filenameMd5);
                        photoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filenameMd5);
                        photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filenameMd5);
                    }
                    photoItem.setPhotoOrgiName(fileName);
                    photoItem.setImageId(filenameMd5);
                    photoItem.setDownloadUrl(photo.getDownloadurl());
                    photoItem.setPhotoNet(photo.getThumburl());
                    // Marks the item as present locally when a file with its MD5 name exists in
                    // the original-picture directory.
                    if (checkFileExist(filenameMd5)) {
                        photoItem.setLocalExist(true);
                    } else {
                        photoItem.setLocalExist(false);
                    }
                    // Drops an item equal, by PhotoItem.equals, to one already in this page.
                    if (!photoList.contains(photoItem)) {
                        photoList.add(photoItem);
                    }
                }
                showPhotos(photoList);
                // Advances by the number received, duplicates included. For example, a page of
                // 100 with one duplicate moves the offset by 100.
                mLoadedCount += fileListResult.getDetail().getImages().size();
                if (!pauseGetList) {
                    // Next == 1 means the device has more files, so the next request uses the
                    // advanced offset. For example, a first page of 100 images at start 0 leads to
                    // a request at start 100.
                    if (fileListResult.getDetail().getNext() == 1) {
                        mDeviceManager.getFileList(mFolderpath, mLoadedCount, REQUEST_PIC_STEP);
                    }
                }
            }
        }
    }

    /**
     * Deletes photos one by one. It fills the queue, sends the request for the head item and
     * relies on onDeletePhoto to send each following one. isDeleting holds off file list results
     * until the queue is done. A null or empty list sends nothing.
     */
    public void deletePhotos(ArrayList<PhotoItem> names) {
        if (names != null && names.size() > 0) {
            isDeleting = true;
            mToDeleteList.clear();
            mToDeleteList.addAll(names);
            mDeletedList.clear();
            mUnDeletedList.clear();
            mDeviceManager.deletePhoto(names.get(0).getFileDir(), names.get(0).getPhotoOrgiName(), names.get(0).getOid());
            mDeviceManager.setOnDeletePhotoListener(this);
        }

    }

    /**
     * The numeric values are the case labels that showPhotos and sortPic switch on.
     */
    public enum SORT_TYPE {
        ALL_FILE(0), JPG(1), RAW(2), VIDEO(3);
        private int value;

        SORT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Checks only the original-picture directory for the given MD5 name.
     */
    private boolean checkFileExist(String filname) {
        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filname);
        return file.exists();
    }

    /**
     * An error result only closes the waiting dialog. Otherwise the card at mCurrentCardPosition
     * gives the folder path and the first page is requested at offset 0. The card label and picker
     * show only with two or more cards. An empty details list sends no request.
     */
    @Override
    public void onGetStorageInfoResult(Device device, StorageInfoResult storageInfoResult) {
        mStorageInfoResult = storageInfoResult;
        if ("error".equals(storageInfoResult.getResult())) {
            WaitingDialog.closeWaitingDlg();
        } else if (storageInfoResult.getDetails().size() > 0) {
            mFolderpath = storageInfoResult.getDetails().get(mCurrentCardPosition).getStoragePath();
            mDeviceManager.getFileList(mFolderpath, 0, REQUEST_PIC_STEP);
            if (storageInfoResult.getDetails().size() > 1) {
                mTvCard.setText(getCardName(0));
                mTvCard.setVisibility(View.VISIBLE);
                mTvCard.setOnClickListener(this);
            } else {
                mTvCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each result belongs to the queue head. An ok result files it as deleted, anything else as
     * not deleted, then the head is removed and the next request is sent. For example, with three
     * queued and the second failing, the batch ends with two deleted, one not deleted, and an
     * error dialog showing 1.
     */
    @Override
    public void onDeletePhoto(Device device, DeletePhotoResult deletePhotoResult) {
        if (mToDeleteList.size() > 0) {
            PhotoItem item = mToDeleteList.get(0);
            if ("ok".equals(deletePhotoResult.getResult())) {
                mDeletedList.add(item);
            } else {
                mUnDeletedList.add(item);
            }
            mToDeleteList.remove(0);
            if (mToDeleteList.size() > 0) {
                mDeviceManager.deletePhoto(mToDeleteList.get(0).getFileDir(),
                        mToDeleteList.get(0).getPhotoOrgiName(), mToDeleteList.get(0).getOid());
            } else {
                if (mUnDeletedList.size() > 0) {
                    MyLog.i("cbpro", "删除照片完毕,部分照片删除失败!");
                    showDeleteErrorDialog(mUnDeletedList.size());
                } else {
                    MyLog.i("cbpro", "删除照片完毕,照片全部删除!");
                }
                this.hideLoading(mDeletedList);
                isDeleting = false;
            }
        } else if (mToDeleteList.size() == 0) {
            if (mUnDeletedList.size() > 0) {
                MyLog.i("cbpro", "删除照片完毕,部分照片删除失败!");
                showDeleteErrorDialog(mUnDeletedList.size());
            } else {
                MyLog.i("cbpro", "删除照片完毕,照片全部删除!");
            }
            this.hideLoading(mDeletedList);
            isDeleting = false;
        }
    }


    /**
     * Formats the failure count into the prompt string and shows a single confirm button.
     */
    private void showDeleteErrorDialog(int errorCount) {
        new MDialogBuilder().setBtnType(0)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_delete_camera_pic_error), errorCount))
                .setSubTitleVisible(false).setCanceledOnTouchOutside(true).build(this).show();
    }

    public void showLoading(int time) {
        WaitingDialog.openWaitingDlg(this, time);
    }

    /**
     * Removes each deleted item from both the displayed and the full lists, then refreshes the
     * adapter. The waiting dialog is closed and the count recomputed even when nothing was
     * deleted.
     */
    public void hideLoading(ArrayList<PhotoItem> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mBucketTotal.removeItem(list.get(i));
                mPhotoItems.remove(list.get(i));
            }
            mAdapter.notifyDataDelete();
            updateList();
        }
        WaitingDialog.closeWaitingDlg();
        calculateFileSize();
    }


    /**
     * A zero count disables the bar and leaves out the size. Otherwise the formatted size is
     * appended in brackets, for example the count text for 3 followed by "(" + size + ")".
     */
    public void setSelectedPhotoCount(int photoCount, String fileSizeString) {
        String text = String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), photoCount);
        if (photoCount == 0) {
            mTvImportCount.setEnabled(false);
            mTvDownload.setEnabled(false);
            mIvMore.setEnabled(false);
        } else {
            text += "(" + fileSizeString + ")";
            mTvImportCount.setEnabled(true);
            mTvDownload.setEnabled(true);
            mIvMore.setEnabled(true);
        }
        mTvImportCount.setText(text);
    }

    /**
     * Sums getFlieSize over the adapter's selected items and formats the total with
     * CommonUtils.getFormatSize for the bottom bar.
     */
    private void calculateFileSize() {
        ArrayList<PhotoItem> list = mAdapter.getSelectedList();
        long fileSize = 0;
        for (int i = 0; i < list.size(); i++) {
            PhotoItem item = list.get(i);
            fileSize += item.getFlieSize();
        }
        setSelectedPhotoCount(list.size(), CommonUtils.getFormatSize(fileSize));
    }

    private void setPageSelectMode(boolean flag) {
        if (flag) {
            enterSelectMode();
        } else {
            exitSelectMode();
        }
    }

    /**
     * Switches taps to selectListener, shows the select-all action and the bottom bar. The
     * placeholder appears 350 ms later only if select mode is still on, so a quick cancel does not
     * leave it showing.
     */
    private void enterSelectMode() {
        mAdapter.setSelectMode(true);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        mTitlebarLeftarrow.setVisibility(View.GONE);
        mTvTitlebarLeft.setVisibility(View.VISIBLE);
        mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        mAdapter.setOnItemClickListener(selectListener);
        mAdapter.notifyListChanged();
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
        bottomPopMenu.showAtLocation(mRlContainer, Gravity.BOTTOM, 0, 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.isSelectMode()) {
                    mPlaceHolder.setVisibility(View.VISIBLE);
                }
            }
        }, 350);
    }

    /**
     * Reverses enterSelectMode. It dismisses the bar, clears the selection, restores this activity
     * as the click listener and hides the placeholder.
     */
    private void exitSelectMode() {
        mAdapter.setSelectMode(false);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        mTitlebarLeftarrow.setVisibility(View.VISIBLE);
        mTvTitlebarLeft.setVisibility(View.GONE);
        bottomPopMenu.dismiss();
        mAdapter.disselectAll();
        mAdapter.setOnItemClickListener(this);
        mAdapter.notifyListChanged();
        mPlaceHolder.setVisibility(View.GONE);
    }

    /**
     * One row per storage detail in mStorageInfoResult, which must be set before the list is
     * shown.
     */
    class MySelectCardPopMenuAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mStorageInfoResult.getDetails().size();
        }

        @Override
        public Object getItem(int i) {
            return mStorageInfoResult.getDetails().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View item = LayoutInflater.from(CBProCameraPhotosActivity.this).inflate(R.layout.select_card_pop_menu_item_layout, null);
            TextView tv = (TextView) item.findViewById(R.id.tv_card);
            tv.setText(getCardName(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLog.i("cbpro", "    selectcardpopmenu  onitemclick:" + i);
                    // Choosing a different card clears both lists and the adapter, resets the
                    // offset to 0, shows a waiting dialog and asks for the new card's first page.
                    // Choosing the current card only closes the dialog.
                    if (mCurrentCardPosition != i) {
                        mCurrentCardPosition = i;
                        //删除列表
                        mPhotoItems.clear();
                        mBucketTotal.removeAllItem();
                        mAdapter.init();
                        mAdapter.notifyListChanged();
                        updateList();
                        //重新加载数据
                        WaitingDialog.openWaitingDlg(CBProCameraPhotosActivity.this, TIME_OUT);
                        mLoadedCount = 0;
                        mTvCard.setText(CBProCameraPhotosActivity.this.getCardName(mCurrentCardPosition));
                        // The picked card's path is stored so later pages and refresh use it.
                        mFolderpath = mStorageInfoResult.getDetails().get(i).getStoragePath();
                        mDeviceManager.getFileList(mFolderpath, 0, REQUEST_PIC_STEP);
                    }
                    selectCardDialog.dismiss();
                }
            });
            return item;
        }


    }

    /**
     * Position 1 maps to B and 2 to C, and any other position, 0 included, maps to A. The letter
     * is formatted into the storage card string.
     */
    private String getCardName(int position) {
        String num = "A";
        if (position == 1) {
            num = "B";
        } else if (position == 2) {
            num = "C";
        }
        return String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_storage_card), num);
    }

    /**
     * Handles taps in select mode. A photo tap toggles that photo and sets the day's allSelected
     * only if every photo in details is selected. A group tap sets every photo to the opposite of
     * allSelected and flips the flag. Either way the title label and the size count are updated.
     */
    private class MSelectItemClickListener implements CameraPhotosAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int dayPosition, ArrayList<PhotoItem> details, int indexInPerday, CameraPhotosAdapter.ItemData data) {
            if (indexInPerday != 0) {
                MyLog.i("cbpro", "data.allselected" + data.allSelected);
                int indexInDay = indexInPerday - 1;
                PhotoItem item = details.get(indexInDay);
                item.setSelected(!item.isSelected());
                data.allSelected = true;
                for (PhotoItem i : details) {
                    if (!i.isSelected()) {
                        data.allSelected = false;
                        break;
                    }
                }
                mAdapter.notifyItemChanged(data.startPososition);
                mAdapter.notifyItemChanged(dayPosition);
            } else {
                if (data.allSelected) {
                    for (PhotoItem i : details) {
                        i.setSelected(false);
                    }
                } else {
                    for (PhotoItem i : details) {
                        i.setSelected(true);
                    }
                }
                data.allSelected = data.allSelected ? false : true;
                // Refreshes the group entry plus its photos. For a day of 5 photos starting at 10,
                // that is positions 10 through 15.
                mAdapter.notifyItemRangeChanged(data.startPososition, details.size() + 1);
                MyLog.i("cbpro", "选择的数量为:" + mAdapter.getSelectedCnt() + ";起始位置:" + data.startPososition);
            }
            if (mAdapter.allSelected()) {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            calculateFileSize();
        }
    }


    /**
     * Results from the pager under REQUEST_CODE are: DELETE with the position of one deleted
     * photo, RESULT_CODE_PHOTO_CHANGED to recount photos, and RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO
     * with one item to download. Returning from the download screen leaves select mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            if (resultCode == AlbumPagerActivity.DELETE) {
                // The position indexes mCurrentDayList, and -1 means none was sent. The matching
                // item is removed from both lists before the day copy is cleared.
                int deletedPosition = data.getIntExtra("position", -1);
                if (deletedPosition > -1) {
                    mBucketTotal.removeItem(mCurrentDayList.get(deletedPosition));
                    mPhotoItems.remove(mCurrentDayList.get(deletedPosition));
                    mCurrentDayList.clear();
                    mAdapter.notifyDataDelete();
                    updateList();
                }
            }
            if (resultCode == Macro.RESULT_CODE_PHOTO_CHANGED) {
                // Only when refeshPhotoCnt reports a nonzero count is the adapter's data
                // rechecked.
                int deletedCount = mAdapter.refeshPhotoCnt();
                if (deletedCount != 0) {
                    updateList();
                }
            } else if (resultCode == AlbumPagerActivity.RESULT_CODE_DOWNLOAD_RAW_OR_VIDEO) {
                // A single item from the pager is downloaded with downloadRaw set to true.
                PhotoItem downloaditem = data.getParcelableExtra("downloaditem");
                ArrayList<PhotoItem> items = new ArrayList<>();
                items.add(downloaditem);
                toDownLoadPics(items, true);
            }
        } else if (REQUEST_CODE_DOWNLOAD_IMG == requestCode) {
            setPageSelectMode(false);
            calculateFileSize();
        }
    }

    /**
     * An empty list does nothing. Otherwise it pauses paging and, on a worker thread, builds
     * MyPhotoItem copies, hands them to DownloadManager, opens the download screen and then starts
     * the download. Each copy gets status 1, replaced with 3 when the needed file already exists
     * locally.
     */
    private void toDownLoadPics(final ArrayList<PhotoItem> items, final boolean downloadRaw) {

        if (items != null && items.size() >= 0) {
            if (items.size() > 0) {
                WaitingDialog.openWaitingDlg(CBProCameraPhotosActivity.this, TIME_OUT);
                pauseGetList = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.alterCamBuddyStateToDownloadPic(true);
                        Intent intent = new Intent(CBProCameraPhotosActivity.this, CBProCameraPhotosDownloadActivity.class);
                        ArrayList<MyPhotoItem> myItems = new ArrayList<>();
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
                            myItem.setDownloadStatus(1);
                            boolean hasRaw = item.isHasRaw();
                            // For an item with raw, the raw copy is checked when raw is requested
                            // and the normal copy otherwise. Items without raw check only the
                            // normal copy.
                            if (hasRaw) {
                                if (downloadRaw) {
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
                        DownloadManager.setDownRaw(downloadRaw);
                        DownloadManager.setUpItems(myItems);
                        WaitingDialog.closeWaitingDlg();
                        startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_IMG);
                        DownloadManager.startDownload();
                    }
                }).start();


            }
        }
    }


    /**
     * Reached through the permissions dispatcher once storage read and write are granted. Saves
     * each item on a worker thread and advances the progress count, so 3 items report 0/3, 1/3,
     * 2/3 and 3/3. A toast on the UI thread follows a 200 ms pause.
     */
    @NeedsPermission({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void saveToSystemGallery(final ArrayList<PhotoItem> list) {
        WaitingDialog.openWaitingDlg(this, TIME_OUT);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int totalCnt = list.size();
                int savedCnt = 0;
                WaitingDialog.setProcess(savedCnt, totalCnt);
                for (PhotoItem item : list) {
                    PhotoManager.saveToSystemGallery(item);
                    WaitingDialog.setProcess(++savedCnt, totalCnt);
                }
                SystemClock.sleep(200);
                WaitingDialog.closeWaitingDlg();
                runOnUiThread(new Runnable() {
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
        // Passes the grant result to the generated dispatcher, which calls saveToSystemGallery or
        // the denial handlers below.
        CBProCameraPhotoFragmentPermissionsDispatcher.onRequestPermissionsResult(CBProCameraPhotosActivity.this, requestCode, grantResults);
    }
    /**
     * 首选权限申请被拒
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    /**
     * 首选权限申请被拒，且勾选下次不再提示
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
    }


    /**
     * Closes this screen when the download-finished broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    public void registHasDownloadTaskReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvetro.download_finished_action");
        mCBProHasDownloadTaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CBProCameraPhotosActivity.this.finish();
            }
        };
        registerReceiver(mCBProHasDownloadTaskReceiver, filter);
    }

    public void unRegistHasDownloadTaskReceiver() {
        // The null check and reset make a repeated call do nothing instead of unregistering twice.
        if (mCBProHasDownloadTaskReceiver != null) {
            unregisterReceiver(mCBProHasDownloadTaskReceiver);
            mCBProHasDownloadTaskReceiver = null;
        }
    }


}
