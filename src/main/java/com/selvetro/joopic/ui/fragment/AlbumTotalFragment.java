/*
 * Shows a photo collection as a four-column grid with a draggable date handle that both follows
 * and drives the list's scroll position. The collection is either the global bucket from
 * PhotoManager or one album passed to setData, and setData must run before the view is created
 * because initView reads isType, title, data and bucketTotal. A one-time global-layout pass
 * measures the grid and sets up the handle geometry. After that, the scroll listener moves the
 * handle, and dragging the handle sets a target offset that a 15 ms timer scrolls the list toward.
 * setPageSelectMode switches between browsing and multi-select by swapping the adapter's click
 * listener and showing a bottom popup whose actions work on the selected photos; results from the
 * launched activities come back through onActivityResult and refresh the adapter.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ScrollerCompat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.map.MapsActivity;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.AlbumAddressActivity;
import com.selvetro.joopic.ui.activity.AlbumConfigActivity;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.FastPlayActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumTotalPhotoAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.DateDragView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AlbumTotalFragment extends BaseFragmentNoTab implements AlbumTotalPhotoAdapter.OnItemClickListener,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code for opening AlbumPagerActivity from a photo tap in browse mode. A
     * RESULT_CODE_PHOTO_CHANGED result under this code makes onActivityResult recount the photos.
     */
    public static final int REQUEST_CODE = 4082;

    MyLogger log = MyLogger.getLogger(AlbumTotalFragment.class.getSimpleName());
    //总界面的model层
    private PhotoBucketTotal bucketTotal;
    //适配器
    private AlbumTotalPhotoAdapter mPhotoAdapter;

    //根布局
    private View rootLayout;
    //标题
    TextView mTvTitle;
    //日期列表
    private TextView tvDateList;
    //日期长状
    private RelativeLayout rlDateLong;
    //可拖动的短柱状
    private DateDragView rlDateShort;


    //选择模式下的底部菜单
    private PopupWindow bottomPopMenu;

    /**
     * Shared user-state singleton. This fragment uses it to pause backup and register a back
     * listener in select mode, to pop stacked pages, and to clear the current UI handler in
     * onDestroyView.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    //间隔
    private int scrollGrid;
    //日期标签的高
    private int rlTagHeight;
    //根布局的高
    private int rlHeight;
    //布局参数
    private RelativeLayout.LayoutParams paramsDateLong, paramsDateShort;
    //可滚动的距离
    private int maxScrollDistance;
    //拖动控件可移动的范围
    private int scrollHeight;
    //拖拽控件的位置
    private int dragButtonPos;
    //记录拖拽状态
    private boolean isDragging;
    //定时器
    Timer timer;
    //seekBar滚动位置对应的rvPictures的滚动位置
    int dTotalDy;
    private ScrollerCompat mScroller;
    //ItemPhoto的选择按钮监听
    private AlbumTotalPhotoAdapter.OnItemClickListener selectListener = new MSelectItemClickListener();
    //bottom弹出框
    private SelvetroAnimationDialog mOptionsDialog;
    //dialog点击跳转相册
    private SelvetroAnimationDialog importDialog;
    //删除照片dialog
    private Dialog deleteDialog;

    //是否为全部照片
    private boolean isType = true;
    //是否处于选择模式
    private boolean isState = false;
    
    private TextView tvDelete;
    //Grid:共4列
    private RecyclerView rvPictures;
    //标题
    private String title = "";

    //import
    private ImageView ivImport;
    //left
    private TextView tvTitleLeft;
    //右
    private TextView tvTitleRight;
    //左箭头
    private ImageView ivLeftArrow;
    // more
    private ImageView ivMore;

    /**
     * Rebuilt on each initMoreDialog call. The btn_1, btn_2, btn_3 and btn_cancel cases in onClick
     * dismiss it before acting.
     */
    private SelvetroAnimationDialog moreDialog;
    //占位
    private View mPlaceHolder;

    //预览
    private LinearLayout llFastPlay;
    //取消
    private TextView tvCancel;
    //空照片
    private View llEmptyAlbum;

    //导入
    private View tvImport;
    //添加到
    private LinearLayout llAddto;

    //分享
    private LinearLayout llShare;
    //编辑
    private LinearLayout llEdit;
    //相册数据
    private AlbumBean data;

    private LinearLayout llMore;

    /**
     * Captured on the UI thread before the delete worker starts, so the success toast reports how
     * many photos were selected when the delete began.
     */
    private int selectedCnt;
    /**
     * Progress counter for saveToSystemGallery. The worker thread writes it, and UI runnables read
     * it to build the progress text. It is reset to 0 when a save starts and again after the final
     * toast.
     */
    private int savedCnt;

    /**
     * Message id sent after onResume has reloaded a custom album's photos into data and
     * bucketTotal.
     */
    private final int REFRESH_IMGLIST_COMPLETED = 1024001;

    /**
     * Created with the no-argument constructor, so the handler is bound to the looper of the
     * thread that builds the fragment. onResume relies on it to run list changes and the refresh
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_IMGLIST_COMPLETED:
                    // An empty album shows the empty placeholder. For an album page, as opposed to
                    // all photos, the import button is also made visible again.
                    if (data.getImageList().size() == 0) {
                        if (!isType) {
                            if (ivImport != null) {
                                ivImport.setVisibility(View.VISIBLE);
                            }
                        }
                        llEmptyAlbum.setVisibility(View.VISIBLE);
                    } else {
                        llEmptyAlbum.setVisibility(View.GONE);
                    }
                    // Re-initialises the adapter from the refreshed bucket, recounts the photos
                    // and then redraws, in that order.
                    mPhotoAdapter.init();
                    mPhotoAdapter.refeshPhotoCnt();
                    mPhotoAdapter.notifyListChanged();
                    break;
            }
        }
    };

    /**
     * Picks the item listener that matches the current mode: selectListener while isState is true,
     * otherwise this fragment's browse-mode handler.
     */
    private AlbumTotalPhotoAdapter.OnItemClickListener getOnItemClickListener() {
        return isState ? selectListener : this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before initTimer, so rvPictures and the other fields the timer reads exist
        // before its first tick, which has no delay.
        View view = inflater.inflate(R.layout.album_total_fragment_layout, container, false);
        initView(view);
        initTimer();
        return view;
    }

    private void initTimer() {
        timer = new Timer();
        // Ticks every 15 ms from the start but does work only while isDragging is true. Each tick
        // steps the list toward dTotalDy by at most scrollGrid pixels, and the actual scrolling is
        // posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isDragging) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: with dTotalDy 3000, totalDy 2900 and scrollGrid 90, the gap
                            // of 100 gives a 90 px step, and the next tick closes the remaining 10
                            // px. totalDy itself advances through MOnScrollListener.onScrolled.
                            if (dTotalDy > totalDy) {
                                if (dTotalDy - totalDy < scrollGrid) {
                                    rvPictures.scrollBy(0, dTotalDy - totalDy);
                                } else {
                                    rvPictures.scrollBy(0, scrollGrid);
                                }
                            } else {
                                if (totalDy - dTotalDy < scrollGrid) {
                                    // The difference here is negative or zero, so a small gap
                                    // scrolls back exactly. Example: totalDy 3010 with dTotalDy
                                    // 3000 gives scrollBy(0, -10). Equal values land in this
                                    // branch and scroll by 0.
                                    rvPictures.scrollBy(0, dTotalDy - totalDy);
                                } else {
                                    rvPictures.scrollBy(0, -scrollGrid);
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
        // Cancelling the timer stops further ticks once the view hierarchy is gone. The UI handler
        // registered with UserInfoManager is cleared at the same time.
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        timer.cancel();
    }

    /**
     * Reads the isType, title, data and bucketTotal fields, so setData has to be called first. In
     * all-photos mode data is not read here.
     */
    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The all-photos page uses the fixed "all photos" string, and album pages use the title
        // passed to setData.
        if (isType) {
            mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
        } else {
            mTvTitle.setText(title);
        }

        //日期
        tvDateList = (TextView) view.findViewById(R.id.tv_date_tag);
        //日期长状
        rlDateLong = (RelativeLayout) view.findViewById(R.id.rl_long_tag);
        //可拖动的短柱状
        rlDateShort = (DateDragView) view.findViewById(R.id.rl_short_tag);
        //空照片集
        llEmptyAlbum = view.findViewById(R.id.ll_empty_album);
        // The import link inside the empty-album view is handled by the same onClick case as the
        // title-bar import icon.
        tvImport = view.findViewById(R.id.tv_import);
        tvImport.setOnClickListener(this);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        // Hidden by default. Only custom albums show the more icon, via the type checks below and
        // in setPageSelectMode.
        ivMore.setVisibility(View.GONE);
        //selected
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);

        // Shown only while select mode is on, in step with the bottom popup menu.
        mPlaceHolder = view.findViewById(R.id.placeholder);

        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        //selected left
        tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        tvTitleLeft.setOnClickListener(this);
        //left arrow
        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        // import
        ivImport = (ImageView) view.findViewById(R.id.iv_import);
        ivImport.setOnClickListener(this);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        rvPictures = (RecyclerView) view.findViewById(R.id.rv_pictures);
        // Four spans. onGlobalLayout also divides the width by 4 when it computes the cell size,
        // so the two values must match.
        rvPictures.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // One pixel of spacing on each side of every cell, with top spacing only on the first row.
        rvPictures.addItemDecoration(new SpacesItemDecoration(1));
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置一些避免闪烁的条件
        rvPictures.setItemAnimator(null);
        //判断是否是全部照片
        if (isType) {
            //总Bucket
            bucketTotal = PhotoManager.getTotalBucket();
            // All photos replaces any bucket that setData built with PhotoManager's global bucket,
            // and keeps the import icon.
            ivImport.setVisibility(View.VISIBLE);
        } else if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
            //定制相册
            ivImport.setVisibility(View.VISIBLE);
            // Custom albums swap the select text button for the more icon. Selecting then starts
            // from the options dialog's first button.
            ivMore.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
        } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
            //共享相册
            ivImport.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        } else {
            // Any other album type hides both the import and more icons and keeps only the select
            // text button.
            ivImport.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        }

        // bucketTotal can be null here, because setData assigns it only when the album has at
        // least one image.
        mPhotoAdapter = new AlbumTotalPhotoAdapter(getActivity(), bucketTotal);
        // A null or empty bucket shows the empty view and hides both date handles, so no handle
        // appears over an empty grid.
        if (bucketTotal == null || bucketTotal.getCount() == 0) {
            llEmptyAlbum.setVisibility(View.VISIBLE);
            rlDateShort.setVisibility(View.INVISIBLE);
            rlDateLong.setVisibility(View.INVISIBLE);
        }

        rvPictures.setAdapter(mPhotoAdapter);
        // The page starts in browse mode, with this fragment handling taps until
        // setPageSelectMode(true) installs selectListener.
        mPhotoAdapter.setOnItemClickListener(this);
        rvPictures.addOnScrollListener(new MOnScrollListener());

        rootLayout = view.findViewById(R.id.rl_container);
        // Sizes such as grid width and root height are known only after layout, so handle setup
        // waits for the first global layout callback.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Inflated without a parent because the content becomes the PopupWindow's own view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_view_pic_bottom_tab_layout, null);

        llFastPlay = (LinearLayout) contentView.findViewById(R.id.ll_fast_play);
        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        llEdit = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        llAddto = (LinearLayout) contentView.findViewById(R.id.ll_addto);
        llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        // The edit entry of the shared bottom-tab layout is not offered on this page.
        llEdit.setVisibility(View.GONE);
        // The constructor's focusable flag is overridden just after by setFocusable(false), so the
        // popup does not take key focus away from the activity window.
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
        // All four menu entries go to this fragment's onClick, which reads the adapter's current
        // selection.
        llMore.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llAddto.setOnClickListener(this);
        llFastPlay.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the pager result. If photos changed and none remain, the empty state is shown;
        // otherwise the list and scroll bounds are rebuilt through updateList.
        if (REQUEST_CODE == requestCode) {
            if (resultCode == Macro.RESULT_CODE_PHOTO_CHANGED) {
                int totalCnt = mPhotoAdapter.refeshPhotoCnt();
                if (totalCnt == 0) {
                    llEmptyAlbum.setVisibility(View.VISIBLE);
                    rlDateShort.setVisibility(View.INVISIBLE);
                    rlDateLong.setVisibility(View.INVISIBLE);
                } else {
                    updateList();
                }
            }
        }
        // REQUEST_CODE_ADDRESS is the address page opened from a group header tap.
        if (requestCode == Macro.REQUEST_CODE_ADDRESS) {
            updateList();
        }
        // REQUEST_CODE_ALBUM_CONFIG is the album settings page. Result RESULT_CODE_DELETE removes
        // this page from the back stack.
        if (requestCode == Macro.REQUEST_CODE_ALBUM_CONFIG && resultCode == Macro.RESULT_CODE_DELETE) {
            // Leaves this album page, since the settings page reported the album as deleted.
            getFragmentManager().popBackStack();
        }
        // 258 is the code used when a long press in select mode opens the pager. 265 is handled
        // the same way. The selection may have changed in the pager, so the select-all label and
        // the title count are recomputed from the adapter.
        if (requestCode == 258 || requestCode == 265) {
            updateList();
            if (mPhotoAdapter.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            if (mPhotoAdapter.getSelectedList() != null && mPhotoAdapter.getSelectedList().size() > 0) {
                // The title shows the number of selected photos through the formatted count
                // string. With no selection it falls back to the page title.
                mTvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), mPhotoAdapter.getSelectedList().size()));
            } else {
                if (isType) {
                    mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
                } else {
                    mTvTitle.setText(title);
                }
            }
        }
        // 65296 is the code that the more dialog's location button launches MapsActivity with.
        // When that result arrives, select mode ends.
        if (requestCode == 65296) {
            setPageSelectMode(false);
        }

    }

    /**
     * Drops empty data from the adapter, resyncs each group's all-selected flag and redraws. It
     * then recomputes the scroll range from the adapter's content height and hides the handles
     * when the content fits on screen or no photos remain.
     */
    private void updateList() {
        mPhotoAdapter.clearEmptyData();
        mPhotoAdapter.setItemDataAllSelectedStatus();
        mPhotoAdapter.notifyDataSetChanged();

        int totalcnt = mPhotoAdapter.refeshPhotoCnt();
        int maxLength = mPhotoAdapter.getHeight();
        // Example: 12000 px of content in a 3000 px tall grid leaves 9000 px of scroll. The handle
        // mapping in the scroll and move listeners divides by this value.
        maxScrollDistance = maxLength - rvPictures.getHeight();

        if (maxLength <= rlHeight) {
            rlDateShort.setVisibility(View.INVISIBLE);
            rlDateLong.setVisibility(View.INVISIBLE);
        }
        if (totalcnt == 0) {
            llEmptyAlbum.setVisibility(View.VISIBLE);
            rlDateShort.setVisibility(View.INVISIBLE);
            rlDateLong.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Central click handler for the title bar, the bottom popup, the more dialog and the delete
     * dialog. The options and import dialogs reuse the btn_1 and btn_2 ids but have their own
     * listeners, so the btn_ cases here belong to moreDialog only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                //编辑更多按钮
                if (mPhotoAdapter.getSelectedCnt() != 0) {
                    initMoreDialog();
                }
                break;
            case R.id.iv_more:
                //相册配置选项
                initOptionsDialog();
                break;
            case R.id.ll_addto:
                //添加到
                ArrayList<PhotoItem> list2 = mPhotoAdapter.getSelectedList();
                // The selected list is handed to AddToAlbumActivity through static setters before
                // the launch, with no target album, and the page then leaves select mode.
                if (list2.size() > 0) {
                    Intent intent = new Intent(getActivity(), AddToAlbumActivity.class);
                    AddToAlbumActivity.setList(list2);
                    AddToAlbumActivity.setAlbumBean(null);
                    startActivity(intent);
                    setPageSelectMode(false);
                }
                break;
            case R.id.ll_fast_play:
                //快速预览
                ArrayList<PhotoItem> list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    // Quick preview gets the selection the same way, through a static setter, and
                    // also ends select mode.
                    Intent intent = new Intent(getActivity(), FastPlayActivity.class);
                    FastPlayActivity.setList(list);
                    startActivity(intent);
                    setPageSelectMode(false);
                }
                break;
            case R.id.ll_share:
                //分享
                list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    // Sharing keeps select mode on, unlike add-to and preview.
                    ShareUtils.multipleJumpActivity(getActivity(), list, false);
                }
                break;
            case R.id.tv_title_right:
                // The title-bar right button toggles select mode according to the adapter's
                // current mode.
                setPageSelectMode(!mPhotoAdapter.isSelectMode());
                break;
            case R.id.tv_cancel:
                deleteDialog.dismiss();
                break;
            // All photos runs the permission-checked importPictures. Custom and shared albums
            // offer a choice between Joopic albums and system albums. Any other type imports from
            // the system straight into this album through importPicture.
            case R.id.tv_import:
            case R.id.iv_import:
                //加号导入
                if (isType) {
                    //进入全部照片
                    AlbumTotalFragmentPermissionsDispatcher.importPicturesWithCheck(this);
                } else if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                    //我的相册
                    initImportDialog();
                } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
                    //共享相册
                    initImportDialog();
                } else {
                    //默认相册
                    AlbumTotalFragmentPermissionsDispatcher.importPictureWithCheck(this);
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                // The back arrow hands navigation to UserInfoManager, which pops this page from
                // the fragment stack.
                userInfo.popStackedPage(getActivity(), getFragmentManager());
                break;
            case R.id.btn_1:
                // Save to the system gallery goes through the storage permission check before
                // saveToSystemGallery runs.
                moreDialog.dismiss();
                list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    AlbumTotalFragmentPermissionsDispatcher.saveToSystemGalleryWithCheck(this, list);
                }
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                list = mPhotoAdapter.getSelectedList();
                // The selection goes to MapsActivity through a static setter, and the activity is
                // started for result with 65296 so that onActivityResult can end select mode.
                if (list != null && list.size() >= 1) {
                    MapsActivity.setPhotoList(list);
                    getActivity().startActivityForResult(new Intent(getActivity(), MapsActivity.class), 65296);
                }
                break;
            case R.id.btn_3:
                moreDialog.dismiss();
                // Delete first asks for confirmation. The actual removal is in the tv_delete_pic
                // case.
                initDeleteDialog();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.tv_title_left:
                // Toggles between selecting everything and clearing everything. The left label and
                // the title switch between "deselect all" with a count and "select all" with the
                // page title.
                if (mPhotoAdapter.allSelected()) {
                    mPhotoAdapter.disselectAll();
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    if (isType) {
                        mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
                    } else {
                        mTvTitle.setText(title);
                    }
                } else {
                    mPhotoAdapter.selectAll();
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    mTvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), mPhotoAdapter.getSelectedList().size()));
                }
                mPhotoAdapter.notifyListChanged();
                break;
            // The dialog is dismissed and the selected count is captured on the UI thread. The
            // photos are then removed on a worker thread, and the UI is updated afterwards on the
            // UI thread.
            case R.id.tv_delete_pic:
                deleteDialog.dismiss();
                selectedCnt = mPhotoAdapter.getSelectedCnt();
                WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_delete_album_title), "");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoAdapter.deleteSelectedJoopicPhotos(data);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.dbgToast(String.format(getResources().getString(R.string.joopic_string_delete_album_successful), selectedCnt + ""));
                                WaitingSimpleWhiteDialogUtil.dismissDialog();

                                // When no photos remain, the page drops out of select mode, shows
                                // the empty view, hides both handles and resets the title bar to
                                // show the back arrow.
                                if (mPhotoAdapter.getPhotoList().size() == 0) {
                                    setPageSelectMode(false);
                                    llEmptyAlbum.setVisibility(View.VISIBLE);
                                    rlDateShort.setVisibility(View.INVISIBLE);
                                    rlDateLong.setVisibility(View.INVISIBLE);
                                    tvTitleRight.setVisibility(View.GONE);
                                    ivImport.setVisibility(View.GONE);
                                    ivLeftArrow.setVisibility(View.VISIBLE);
                                    tvTitleLeft.setVisibility(View.GONE);
                                }
                                // Rebuilds the adapter state and scroll range after the deletion,
                                // then makes sure select mode is off.
                                updateList();
                                setPageSelectMode(false);
                            }
                        });
                        SystemClock.sleep(200);
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                    }
                });
                thread.start();
                break;
        }
    }

    /**
     * Listener for the custom-album options dialog. The first button enters select mode, and the
     * second opens album settings for result, where a delete result pops this page.
     */
    View.OnClickListener optionsDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1:
                    mOptionsDialog.dismiss();
                    setPageSelectMode(true);
                    break;
                case R.id.btn_2:
                    Intent intent = new Intent(getActivity(), AlbumConfigActivity.class);
                    AlbumConfigActivity.setAlbumBean(data);
                    startActivityForResult(intent, Macro.REQUEST_CODE_ALBUM_CONFIG);
                    mOptionsDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    mOptionsDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Builds a new bottom sheet on every tap of the more icon, offering Select and Settings for
     * the current album.
     */
    private void initOptionsDialog() {
        mOptionsDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        mOptionsDialog.setCanceledOnTouchOutside(true);
        mOptionsDialog.setCancelable(true);
        //弹出layout
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View line = view.findViewById(R.id.v_line);
        btn1.setText(R.string.joopic_string_common_select);
        btn2.setText(R.string.joopic_string_common_settings);

        // Select is hidden, along with its divider, when the album has no images, leaving only
        // Settings.
        if (data.getImageList().size() < 1) {
            btn1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btn1.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // Removing the decor padding and using full width with bottom gravity makes the dialog sit
        // flush along the bottom edge.
        Window win = mOptionsDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        mOptionsDialog.setAnimationView(view);
        //设置监听
        btn1.setOnClickListener(optionsDialogClickListener);
        btn2.setOnClickListener(optionsDialogClickListener);
        btnCancel.setOnClickListener(optionsDialogClickListener);
        mOptionsDialog.setContentView(view);
        mOptionsDialog.show();
    }

    /**
     * Listener for the album import dialog. The first button imports from Joopic albums into this
     * album, and the second imports from system albums after the storage permission check.
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1:
                    AlbumImportActivity.setAlbumBean(data);
                    AlbumImportActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
                    intent.putExtra("need_finish", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                case R.id.btn_2:
                    AlbumTotalFragmentPermissionsDispatcher.importPictureWithCheck(AlbumTotalFragment.this);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    importDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Builds a new import dialog on every tap, with Joopic-album and system-album choices.
     */
    private void initImportDialog() {
        importDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        importDialog.setCanceledOnTouchOutside(false);
        //弹出layout
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        Window win = importDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        //设置监听
        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);
        importDialog.setAnimationView(view);
        importDialog.setContentView(view);
        // These calls override the false set at creation, so the dialog ends up dismissable by an
        // outside touch or back.
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);
        importDialog.show();
    }


    /**
     * Unregisters itself only on API 16 and later, so that the measurements and handle setup run
     * after the first layout pass only.
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Cell size is the grid width minus 4 dp, divided by the four columns, plus 1. Example: a
        // 1080 px width with dp2px(4) returning 12 gives 1068 / 4 + 1 = 268. The value is a static
        // field shared with the adapter class.
        AlbumTotalPhotoAdapter.squareHeight = ((float) rvPictures.getWidth() - ResourceUtil.dp2px(4)) / 4 + 1;
        int maxLength = mPhotoAdapter.getHeight();
        maxScrollDistance = maxLength - rvPictures.getHeight();

        // The timer's step per tick is 1/200 of the scroll range, with a minimum of 30 dp.
        // Example: a 9000 px range gives 45, which is raised to 90 if dp2px(30) returns 90.
        scrollGrid = maxScrollDistance / 200;
        scrollGrid = scrollGrid < ResourceUtil.dp2px(30) ? ResourceUtil.dp2px(30) : scrollGrid;

        rlHeight = rootLayout.getHeight();
        rlTagHeight = rlDateLong.getHeight();
        // Travel range of the handle, which is the root height minus the tag height. Example: 1800
        // - 300 = 1500.
        scrollHeight = rlHeight - rlTagHeight;

        // The short handle appears only when the content is taller than the root view.
        if (maxLength > rlHeight) {
            //可以滚动才展示
            rlDateShort.setVisibility(View.VISIBLE);
        }
        paramsDateLong = (RelativeLayout.LayoutParams) rlDateLong.getLayoutParams();
        paramsDateShort = (RelativeLayout.LayoutParams) rlDateShort.getLayoutParams();
        // Attached only after the layout parameters are captured. The move listener still checks
        // paramsDateLong for null.
        rlDateShort.setOnMoveListener(new MOnMoveListener());
    }

    //列表累计滚动距离
    private int totalDy = 0;

    /**
     * Maps the accumulated list offset to a handle position, in proportion to scrollHeight over
     * maxScrollDistance. Example: totalDy 3000 with scrollHeight 1500 and maxScrollDistance 9000
     * puts the handle at 500. While dragging, the handle follows the finger and this mapping is
     * skipped.
     */
    private class MOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;
            if (paramsDateLong != null && !isDragging) {
                dragButtonPos = (totalDy * scrollHeight) / maxScrollDistance;
                //添加越界判断
                if (dragButtonPos <= scrollHeight) {
                    // The date is looked up at the list offset plus the handle position, so the
                    // label names the content level with the handle.
                    String dateText = mPhotoAdapter.getDateText(totalDy + dragButtonPos);
                    if (dateText != null) {
                        tvDateList.setText(dateText);
                    }
                    paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
                    paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
                }
            }
        }
    }

    /**
     * Drag callbacks from DateDragView. They clamp the reported top to [0, scrollHeight], move
     * both tags there, update the date label and set dTotalDy, the target the timer scrolls
     * toward.
     */
    private class MOnMoveListener implements DateDragView.OnMoveListener {
        @Override
        public void onMove(int left, int top, int right, int bottom) {
            //更新ItemPhoto标签
            if (paramsDateLong == null) {
                return;
            }
            if (isDragging) {
                dragButtonPos = top;
                dragButtonPos = dragButtonPos < 0 ? 0 : dragButtonPos;
                dragButtonPos = dragButtonPos > scrollHeight ? scrollHeight : dragButtonPos;
                paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
                paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
                String dateText = mPhotoAdapter.getDateText(totalDy + dragButtonPos);
                if (dateText != null) {
                    tvDateList.setText(dateText);
                }
                // This is the inverse of the scroll-listener mapping and gives the list offset the
                // timer should reach. For example, a handle position of 500 with scrollHeight 1500
                // and maxScrollDistance 9000 gives 3000.
                dTotalDy = maxScrollDistance * dragButtonPos / scrollHeight;
            }

        }

        @Override
        public void onMoveStart() {
            // Setting isDragging makes the timer start stepping and stops the scroll listener from
            // moving the handle. The long tag with the date replaces the short handle while
            // dragging.
            isDragging = true;
            rlDateLong.setVisibility(View.VISIBLE);
            rlDateShort.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onMoveEnd() {
            // Clearing isDragging stops the timer's stepping wherever its last tick left the list.
            // From then on the scroll listener drives the handle again.
            isDragging = false;
            rlDateShort.setVisibility(View.VISIBLE);
            rlDateLong.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Adds a fixed pixel gap around grid cells so that adjacent cells never get a doubled top gap.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //每个格子都设左右和底部间距，第一行再设顶部间距
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Every cell gets left, right and bottom spacing. Only the first row gets top spacing.
            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            // Span group 0 is the first row of the four-column grid.
            if (glm.getSpanSizeLookup().getSpanGroupIndex(parent.getChildLayoutPosition(view), glm.getSpanCount()) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    /**
     * 设置相册数据
     */
    public void setData(AlbumBean data, boolean isType, String title) {

        // Builds a fresh bucket from the album's images. The bucket is assigned only when there is
        // at least one image, so an empty album leaves bucketTotal as it was, which is null on a
        // new fragment. This must be called before onCreateView.
        PhotoBucketTotal photoBucketTotal = new PhotoBucketTotal();
        List<PhotoItem> imageList = data.getImageList();
        if (imageList != null && imageList.size() > 0) {
            for (PhotoItem item : imageList) {
                photoBucketTotal.addItem(item);
            }
            bucketTotal = photoBucketTotal;
        }

        this.data = data;
        this.title = title;
        this.isType = isType;
    }

    /**
     * modeChanged is computed before isState is overwritten, so the handle range is adjusted only
     * on a real mode transition. Repeated calls with the same flag leave it alone.
     */
    private void setPageSelectMode(boolean flag) {
        boolean modeChanged = isState != flag;
        isState = flag;
        // Entering select mode replaces the more icon with the cancel text. The import icon is
        // hidden except on the all-photos page.
        if (flag) {
            ivMore.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            if (isType) {
                ivImport.setVisibility(View.VISIBLE);
            } else {
                ivImport.setVisibility(View.GONE);
                if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                    //定制相册
                    tvTitleRight.setVisibility(View.VISIBLE);
                } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
                    //共享相册
                    ivImport.setVisibility(View.GONE);
                }
            }
            //采用PopupWindow
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            // The adapter's select mode and selectListener are switched together, so taps toggle
            // selection instead of opening pages.
            mPhotoAdapter.setSelectMode(true);
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            tvTitleLeft.setVisibility(View.VISIBLE);
            ivLeftArrow.setVisibility(View.GONE);
            mPhotoAdapter.setOnItemClickListener(selectListener);
            //pauseUploader && set pressBackListener
            userInfo.pauseBackup(true, new UserInfoManager.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    mPhotoAdapter.setSelectMode(false);
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
                    if (isType) {
                        ivImport.setVisibility(View.VISIBLE);
                        tvTitleRight.setVisibility(View.VISIBLE);
                    } else if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                        ivMore.setVisibility(View.VISIBLE);
                        ivImport.setVisibility(View.VISIBLE);
                        tvTitleRight.setVisibility(View.GONE);
                    } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
                        ivImport.setVisibility(View.VISIBLE);
                    } else {
                        ivImport.setVisibility(View.GONE);
                        tvTitleRight.setVisibility(View.VISIBLE);
                    }
                    ivLeftArrow.setVisibility(View.VISIBLE);
                    tvTitleLeft.setVisibility(View.GONE);
                    mPhotoAdapter.setOnItemClickListener(AlbumTotalFragment.this);
                    //隐藏弹出
                    bottomPopMenu.dismiss();
                    //释放监听
                    userInfo.pauseBackup(false, null);
                    mPhotoAdapter.notifyListChanged();
                    setPageSelectMode(false);
                }
            });
            mPhotoAdapter.notifyListChanged();
            bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
            // The popup is anchored to the main_tabs view in the activity's decor, with a y offset
            // of the root height plus 23 dp.
            bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs), Gravity.TOP, 0, rootLayout.getHeight() + ResourceUtil.dp2px(23));
            // The placeholder becomes visible as the popup menu appears.
            mPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            // Leaving select mode reapplies the same per-type title-bar visibility that initView
            // sets.
            if (isType) {
                ivImport.setVisibility(View.VISIBLE);
                tvTitleRight.setVisibility(View.VISIBLE);
            } else if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                ivMore.setVisibility(View.VISIBLE);
                ivImport.setVisibility(View.VISIBLE);
                tvTitleRight.setVisibility(View.GONE);
            } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
                ivImport.setVisibility(View.VISIBLE);
            } else {
                ivImport.setVisibility(View.GONE);
                tvTitleRight.setVisibility(View.VISIBLE);
            }
            mPhotoAdapter.setSelectMode(false);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
            ivLeftArrow.setVisibility(View.VISIBLE);
            tvTitleLeft.setVisibility(View.GONE);
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            mPhotoAdapter.setOnItemClickListener(AlbumTotalFragment.this);
            //释放监听
            userInfo.pauseBackup(false, null);
            // Clears every selection so the next select session starts empty.
            mPhotoAdapter.disselectAll();
            mPhotoAdapter.notifyListChanged();
            bottomPopMenu.dismiss();
            mPlaceHolder.setVisibility(View.GONE);
            if (isType) {
                mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
            } else {
                mTvTitle.setText(title);
            }
        }
        if (modeChanged) {
            adjustDragButtonPos(flag);
        }
    }

    /**
     * The popup menu shortens the handle's travel by 40 dp in select mode and gives it back on
     * exit, and the position is rescaled proportionally. Example: scrollHeight 1500 with dp2px(40)
     * returning 120 becomes 1380, and a handle at 500 moves to 1380 * 500 / 1500 = 460.
     */
    private void adjustDragButtonPos(boolean flag) {
        int scrollHeightPrev = scrollHeight;
        int dragButtonPosPrev = dragButtonPos;
        if (flag) {
            scrollHeight -= ResourceUtil.dp2px(40);
        } else {
            scrollHeight += ResourceUtil.dp2px(40);
        }
        dragButtonPos = scrollHeight * dragButtonPosPrev / scrollHeightPrev;
        // The current date text is saved and written back, so the label is not recomputed for the
        // moved handle.
        String dateText = tvDateList.getText().toString();

        //添加越界判断
        dragButtonPos = dragButtonPos < 0 ? 0 : dragButtonPos;
        dragButtonPos = dragButtonPos > scrollHeight ? scrollHeight : dragButtonPos;
        paramsDateLong.setMargins(0, dragButtonPos, 0, 0);
        paramsDateShort.setMargins(0, dragButtonPos, 0, 0);
        tvDateList.setText(dateText);
    }


    /**
     * 普通模式下点击item
     */
    @Override
    public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumTotalPhotoAdapter.ItemData data) {
        // subPosition 0 is a group header, which opens AlbumAddressActivity with that group's
        // photos and title. A photo cell is offset by one, so subPosition 3 opens the pager at
        // index 2.
        if (subPosition == 0) {
            Intent intent = new Intent(getActivity(), AlbumAddressActivity.class);
            intent.putExtra("title", data.getTitle());
            AlbumAddressActivity.setImageList(list);
            startActivityForResult(intent, Macro.REQUEST_CODE_ADDRESS);
        } else {
            int listPosition = subPosition - 1;
            //传递
            Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(list);
            intent.putExtra("position", listPosition);
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * Long press does nothing in browse mode. Only MSelectItemClickListener handles it.
     */
    @Override
    public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumTotalPhotoAdapter.ItemData data) {
    }

    /**
     * 选择模式下点击item
     */
    public class MSelectItemClickListener implements AlbumTotalPhotoAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumTotalPhotoAdapter.ItemData data) {

            // A photo cell toggles its own selection, then recomputes the group's allSelected flag
            // from every photo in the group. Both the group header and the tapped cell are
            // redrawn.
            if (subPosition != 0) {//单选
                int pos = subPosition - 1;
                PhotoItem item = list.get(pos);
                item.setSelected(!item.isSelected());
                //刷新父view的状态
                data.allSelected = true;
                for (PhotoItem i : list) {
                    if (!i.isSelected()) {
                        data.allSelected = false;
                        break;
                    }
                }
                mPhotoAdapter.notifyItemChanged(data.startPososition);
                mPhotoAdapter.notifyItemChanged(position);
            } else {//多选
                // A header tap selects or clears the whole group. The redraw covers the header
                // plus each photo, so a group of 5 whose header is at adapter position 20
                // refreshes positions 20 through 25.
                if (data.allSelected) {
                    for (PhotoItem i : list) {
                        i.setSelected(false);
                    }
                } else {
                    for (PhotoItem i : list) {
                        i.setSelected(true);
                    }
                }
                data.allSelected = !data.allSelected;
                mPhotoAdapter.notifyItemRangeChanged(data.startPososition, list.size() + 1);
            }

            // After any change, the left label and the title count are recomputed from the whole
            // adapter, not just the tapped group.
            if (mPhotoAdapter.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
            if (mPhotoAdapter.getSelectedList() != null && mPhotoAdapter.getSelectedList().size() > 0) {
                mTvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), mPhotoAdapter.getSelectedList().size()));
            } else {
                if (isType) {
                    mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
                } else {
                    mTvTitle.setText(title);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumTotalPhotoAdapter.ItemData data) {
            //传递
            subPosition = subPosition - 1 < 0 ? 0 : subPosition - 1;
            Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(list);
            intent.putExtra("position", subPosition);
            intent.putExtra("selectMode", true);
            startActivityForResult(intent, 258);
        }
    }

    //更多按钮弹框
    public void initMoreDialog() {
        // Builds the bottom sheet for the selected photos. Its three actions are save to gallery,
        // set location, and delete in the warning colour, and the dialog routes all clicks to the
        // fragment's onClick.
        moreDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        //弹出layout
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);

        View btn1 = view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_3);
        btn3.setVisibility(View.VISIBLE);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        Window win = moreDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        moreDialog.setAnimationView(view);
        moreDialog.setCanceledOnTouchOutside(true);
        //设置监听
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn2.setText(R.string.joopic_string_btn_title_set_location);
        btn3.setOnClickListener(this);
        btn3.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        btnCancel.setOnClickListener(this);
        moreDialog.setContentView(view);
        moreDialog.show();
    }

    //删除确认弹框
    public void initDeleteDialog() {
        // The confirmation cannot be dismissed by an outside touch. Only its cancel and delete
        // buttons close it.
        deleteDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(false);
        //弹出layout
        View view = View.inflate(getActivity(), R.layout.dialog_album_delete, null);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * Only album pages reload on resume. A custom album refetches its photos on a worker thread
     * and then replaces the shared list and bucket on the handler's thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isType) {
            if (mPhotoAdapter == null) {
                mPhotoAdapter = new AlbumTotalPhotoAdapter(getActivity(), bucketTotal);
                mPhotoAdapter.setSelectMode(false);
                rvPictures.setAdapter(mPhotoAdapter);
            } else {
                if (data.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                    //定制相册
                    if (bucketTotal != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Fetches the album's current photos by album id off the main
                                // thread.
                                List<PhotoItem> list = PhotoManager.getCustomAlbumPhotos(data.getAlbumID());
                                MyLog.i("ljp", "    new list size:" + list.size());
                                for (PhotoItem item : list) {
                                    for (PhotoItem historyItem : data.getImageList()) {
                                        // Carries each photo's selected state over from the
                                        // previous list by matching image ids, taking the first
                                        // match. Photos that are new to the album stay in their
                                        // default state.
                                        if (TextUtils.equals(item.getImageId(), historyItem.getImageId())) {
                                            item.setSelected(historyItem.isSelected());
                                            break;
                                        }
                                    }
                                }

                                // The data list and the bucket map are changed only inside this
                                // posted runnable, so the adapter never sees a half-replaced list.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.getImageList().clear();
                                        bucketTotal.getMap().clear();

                                        for (PhotoItem item : list) {
                                            data.getImageList().add(item);
                                            bucketTotal.addItem(item);
                                        }

                                        MyLog.i("ljp", "    new data size:" + data.getImageList().size());
                                        // Queued after this runnable, so the refresh handler runs
                                        // with the new contents already in place.
                                        mHandler.sendEmptyMessage(REFRESH_IMGLIST_COMPLETED);
                                    }
                                });
                            }
                        }).start();
                    }
                } else if (data.getAlbumType() == AlbumBean.ALBUM_SHARE) {
                    //共享相册
                }
            }
        }
    }


    /**
     * Runs only once the storage permissions are granted. A progress dialog shows saved/total text
     * while a worker thread copies each photo and posts progress updates. After a short pause it
     * shows a toast with the count and leaves select mode.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery(ArrayList<PhotoItem> list) {
        WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), "0/" + list.size() + "/" + getResources().getString(R.string.joopic_string_add_album_title));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int totalCnt = list.size();
                savedCnt = 0;
                // Starts the progress at 0 out of the list size before the first save.
                WaitingDialog.setProcess(savedCnt, totalCnt);
                for (PhotoItem item : list) {
                    PhotoManager.saveToSystemGallery(item);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), savedCnt + "/" + list.size() + "/" + getResources().getString(R.string.joopic_string_add_album_title));
                        }
                    });
                    savedCnt++;
                }
                SystemClock.sleep(200);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.longToast(String.format(ResourceUtil.getString(R.string.joopic_string_add_album_successful), savedCnt + ""));
                        savedCnt = 0;
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        setPageSelectMode(false);
                    }
                });
            }
        });
        thread.start();
    }

    /* permission  */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        //跳转导入界面
        userInfo.popStackedPage(getActivity(), getFragmentManager());
        // The all-photos import first pops the stacked page, then opens AlbumImportActivity from
        // the system source with no target album and need_finish false.
        AlbumImportActivity.setAlbumBean(null);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        intent.putExtra("need_finish", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPicture() {
        // Imports from the system source into this album, with need_finish true.
        AlbumImportActivity.setAlbumBean(data);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intents = new Intent(getActivity(), AlbumImportActivity.class);
        intents.putExtra("need_finish", true);
        startActivity(intents);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the generated dispatcher lets a *WithCheck call run its method once the
        // user grants the permissions.
        AlbumTotalFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown when the storage permissions are refused, after which the requested action does not
     * run.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    /**
     * Shown when the user has chosen not to be asked again, so the dispatcher cannot request the
     * permissions any more.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }
}
