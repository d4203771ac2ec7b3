/*
 * Shows the user's cloud album as a 4-column grid grouped by day, and runs its select-mode
 * actions. Each resume reads the records off the UI thread and posts them to mHandler, where
 * showBucket swaps them into the adapter and keeps the current selection. setPageSelectMode
 * switches the adapter's click listener between the fragment and MSelectItemClickListener, shows
 * or hides the bottom popup, and hooks the back key through UserInfoManager.pauseBackup; each menu
 * action reads the adapter's selected list. A delete is sent to the client handler with mHandler
 * set as the UI handler, and its reply comes back to onCloudPhotoDeleted, which removes the
 * records and reloads. A receiver registered in onCreateView and unregistered in onDestroyView
 * passes upload progress to the adapter, and storage actions go through the generated permissions
 * dispatcher.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.map.MapsActivity;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.db.beans.BatchRetListBean;
import com.selvetro.joopic.db.beans.CloudPhotoDeleteResultsBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.adapter.AlbumCloudPhotoAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 云相册 (the "my cloud storage" album). Lists the photos the user put into cloud storage, grouped
 * by day in a 4-column grid (AlbumCloudPhotoAdapter), from the cloud album records that
 * PhotoManager keeps (getCloudTotalBucket); AlbumsFragment preloads them into bucketTotal. A tap
 * opens the photo in AlbumPagerActivity as a cloud page; select mode offers share, add to album,
 * save to the system gallery, set location and delete (v3/storage/object/batch/delete, answered
 * as what 64017). The import button uploads photos from the Joopic albums or the system gallery
 * into the cloud album through AlbumImportActivity, and the upload broadcasts update the cells.
 */
@RuntimePermissions
public class AlbumCloudFragment extends BaseFragmentNoTab implements AlbumCloudPhotoAdapter.OnItemClickListener,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code for the normal pager opened by onItemClick; onActivityResult takes no action
     * for it.
     */
    public static final int REQUEST_CODE = 4083;
    /**
     * Request code for the pager opened in select mode; when it returns, the per-day all-selected
     * flags and the title are computed again.
     */
    private static final int REQUEST_SELECT_MODE = 258;
    /**
     * Request code for MapsActivity; when it returns in select mode, the page leaves select mode.
     */
    private static final int REQUEST_MAP = 65296;
    /**
     * Reply of v3/storage/object/batch/delete, posted by ClientCallback to the current UI handler.
     */
    private static final int MSG_CLOUD_PHOTO_DELETE = 64017;
    /**
     * Message what for a finished background read; msg.obj carries the new PhotoBucketTotal.
     */
    private static final int REFRESH_IMGLIST_COMPLETED = 1024002;

    private static MyLogger log = MyLogger.getLogger(AlbumCloudFragment.class.getSimpleName());

    /**
     * The cloud album grouped by day. Static, so AlbumsFragment can load it before the page opens.
     */
    public static PhotoBucketTotal bucketTotal;

    /**
     * Created in initView, so it is null before onCreateView; showBucket and the receiver check
     * for that.
     */
    private AlbumCloudPhotoAdapter mPhotoAdapter;
    /**
     * One instance is reused and installed on the adapter each time select mode is entered.
     */
    private AlbumCloudPhotoAdapter.OnItemClickListener selectListener = new MSelectItemClickListener();
    /**
     * Singleton taken when the fragment is built; used for the back-key hook, the page stack and
     * the current UI handler.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    //相册数据
    private AlbumBean data;
    //标题
    private String title = "";
    //是否处于选择模式
    private boolean isState = false;

    private View rootLayout;
    private TextView mTvTitle;
    private TextView tvDateList;
    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    private ImageView ivLeftArrow;
    private ImageView ivImport;
    private View llEmptyAlbum;
    private View mPlaceHolder;
    private RecyclerView rvPictures;

    //选择模式下的底部菜单
    private PopupWindow bottomPopMenu;
    private SelvetroAnimationDialog moreDialog;
    private SelvetroAnimationDialog importDialog;

    //列表累计滚动距离
    private int totalDy = 0;
    /**
     * Counted on the worker thread in saveToSystemGallery and read on the UI thread after
     * runOnUiThread; it is set to 0 before the loop and again after the toast.
     */
    private int savedCnt;
    /**
     * Registered on the application context, so it outlives the view unless onDestroyView
     * unregisters it; setting it to null there keeps that from running twice.
     */
    private UploadProgressReceiver mReceiver;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Only the
     * two whats below are handled, and any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_IMGLIST_COMPLETED:
                    showBucket((PhotoBucketTotal) msg.obj);
                    break;
                case MSG_CLOUD_PHOTO_DELETE:
                    // msg.getData() is the reply bundle that ClientCallback fills.
                    onCloudPhotoDeleted(msg.getData());
                    break;
            }
        }
    };

    /**
     * 设置相册数据
     */
    public void setData(AlbumBean data, String title) {
        // Must be called before onCreateView for the title to show, because initView reads title
        // once; data is later handed to AlbumImportActivity by both import paths.
        this.data = data;
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_cloud_fragment_layout, container, false);
        // initView builds the adapter before setListener registers the receiver that feeds it.
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        rootLayout = view.findViewById(R.id.rl_container);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        tvDateList = (TextView) view.findViewById(R.id.tv_date_tag);
        llEmptyAlbum = view.findViewById(R.id.ll_empty_album);
        view.findViewById(R.id.tv_import).setOnClickListener(this);
        mPlaceHolder = view.findViewById(R.id.placeholder);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        tvTitleLeft.setOnClickListener(this);
        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        ivLeftArrow.setOnClickListener(this);
        ivImport = (ImageView) view.findViewById(R.id.iv_import);
        ivImport.setVisibility(View.VISIBLE);
        ivImport.setOnClickListener(this);

        rvPictures = (RecyclerView) view.findViewById(R.id.rv_pictures);
        // The 4 columns here must match the division by 4 in onGlobalLayout.
        rvPictures.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvPictures.addItemDecoration(new SpacesItemDecoration(1));
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置一些避免闪烁的条件
        rvPictures.setItemAnimator(null);

        // What AlbumsFragment loaded is shown at once; onResume reads the records again.
        mPhotoAdapter = new AlbumCloudPhotoAdapter(getActivity(), bucketTotal);
        // In normal mode the fragment itself handles taps; setPageSelectMode swaps this listener.
        mPhotoAdapter.setOnItemClickListener(this);
        rvPictures.setAdapter(mPhotoAdapter);
        rvPictures.addOnScrollListener(new MOnScrollListener());
        // The empty view shows when nothing was preloaded or the preload has no photos.
        llEmptyAlbum.setVisibility(bucketTotal == null || bucketTotal.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The cell size needs the list width, which is only known after the first layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The popup is built once here and is only shown by setPageSelectMode.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_view_pic_bottom_tab_layout, null);
        LinearLayout llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        LinearLayout llAddto = (LinearLayout) contentView.findViewById(R.id.ll_addto);
        LinearLayout llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        // Fast play and edit are hidden, so only share, add to and more are left on the menu.
        contentView.findViewById(R.id.ll_fast_play).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_edit).setVisibility(View.GONE);
        llShare.setOnClickListener(this);
        llAddto.setOnClickListener(this);
        llMore.setOnClickListener(this);
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        // Built as focusable, then set to non-focusable, so the popup does not take key focus from
        // the activity window.
        bottomPopMenu.setFocusable(false);
    }

    private void setListener() {
        IntentFilter filter = new IntentFilter();
        // The action must match the string that UploadProgressReceiver checks.
        filter.addAction("com.selvetro.joopic.UploadProgress");
        mReceiver = new UploadProgressReceiver();
        // From API 33 a receiver of the app's own broadcasts has to say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            // Registration is on the application context, not the activity, so unregistering must
            // use that same context.
            AppContext.context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.context.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume, including a return from the pager, the map or the import screen, so
        // the grid always reflects the stored records.
        super.onResume();
        // The records are read off the UI thread and shown through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhotoBucketTotal bucket = PhotoManager.getCloudTotalBucket();
                // Posting through mHandler moves the result to the UI thread, where showBucket
                // handles it.
                mHandler.obtainMessage(REFRESH_IMGLIST_COMPLETED, bucket).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            // Pairs with the registration in setListener.
            AppContext.context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // If the view goes away in select mode, the back-key hook set by setPageSelectMode is
        // released here.
        if (isState) {
            userInfo.pauseBackup(false, null);
        }
        // The popup hangs on the activity window, not on this view, so it has to be dismissed
        // here.
        bottomPopMenu.dismiss();
        // Clears the handler that sendCloudPhotoDelete may have registered.
        userInfo.setmCurrentUiHandler(null);
    }

    /**
     * Shows a freshly read bucket. In select mode the selection carries over by image id.
     */
    private void showBucket(PhotoBucketTotal bucket) {
        // A null bucket leaves the current list on screen.
        if (mPhotoAdapter == null || bucket == null) {
            return;
        }
        // The new records are new PhotoItem objects, so the selection is saved by image id. For
        // example, if "a1" is selected, the reloaded item with id "a1" is selected again; outside
        // select mode every flag is cleared.
        HashMap<String, Boolean> selected = new HashMap<>();
        for (PhotoItem item : mPhotoAdapter.getPhotoList()) {
            if (item.isSelected()) {
                selected.put(item.getImageId(), true);
            }
        }
        // The static copy is updated so the next opening of the page starts from the latest
        // records.
        bucketTotal = bucket;
        mPhotoAdapter.setData(bucket);
        // init runs after setData and before the flags are set again, so the flags land on the
        // items the adapter now lists.
        mPhotoAdapter.init();
        for (PhotoItem item : mPhotoAdapter.getPhotoList()) {
            item.setSelected(isState && selected.containsKey(item.getImageId()));
        }
        updateList();
    }

    private void updateList() {
        // The order matters: drop empty data, compute the per-day all-selected flags, count the
        // photos, compute the heights used for date lookup, then redraw.
        mPhotoAdapter.clearEmptyData();
        mPhotoAdapter.setItemDataAllSelectedStatus();
        int totalCnt = mPhotoAdapter.refeshPhotoCnt();
        mPhotoAdapter.getHeight();
        mPhotoAdapter.notifyDataSetChanged();
        llEmptyAlbum.setVisibility(totalCnt == 0 ? View.VISIBLE : View.GONE);
        // With no photos, the date label is cleared and select mode is left, since nothing remains
        // to select.
        if (totalCnt == 0) {
            tvDateList.setText(null);
            if (isState) {
                setPageSelectMode(false);
            }
        }
        refreshSelectTitle();
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener only exists from API 16, hence the guard and SuppressLint;
        // below that the listener stays and runs on every layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Cell side for the 4-column grid, as on the all-photos page.
        AlbumCloudPhotoAdapter.squareHeight = ((float) rvPictures.getWidth() - ResourceUtil.dp2px(4)) / 4 + 1;
        // Heights are computed again from the new squareHeight, so the offsets given to
        // getDateText match the drawn rows. For example, with a width of 1080 px and dp2px(4) =
        // 12, the side is (1080 − 12) / 4 + 1 = 268.
        mPhotoAdapter.getHeight();
        // Offset 0 gives the date of the first day block.
        String dateText = mPhotoAdapter.getDateText(0);
        if (dateText != null) {
            tvDateList.setText(dateText);
        }
    }

    private class MOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The date of the day at the top of the list follows the scrolling.
            totalDy += dy;
            // totalDy is the sum of all scroll deltas, that is, the pixel offset of the list top.
            // For example, dy 30 then −10 gives 20. A null result leaves the label as it is.
            String dateText = mPhotoAdapter.getDateText(totalDy);
            if (dateText != null) {
                tvDateList.setText(dateText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<PhotoItem> list;
        // The btn_ ids come only from the more dialog, because the import dialog uses its own
        // importDialogClickListener.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                userInfo.popStackedPage(getActivity(), getFragmentManager());
                break;
            case R.id.tv_title_right:
                // The mode is read from the adapter, so this button toggles it either way.
                setPageSelectMode(!mPhotoAdapter.isSelectMode());
                break;
            case R.id.tv_title_left:
                // In select mode the left title button works as select all or deselect all.
                if (mPhotoAdapter.allSelected()) {
                    mPhotoAdapter.disselectAll();
                } else {
                    mPhotoAdapter.selectAll();
                }
                refreshSelectTitle();
                // refreshSelectTitle runs first, so the title shows the new count when the list is
                // redrawn.
                mPhotoAdapter.notifyListChanged();
                break;
            case R.id.tv_import:
            case R.id.iv_import:
                initImportDialog();
                break;
            case R.id.ll_share:
                list = mPhotoAdapter.getSelectedList();
                // With an empty selection, share does nothing.
                if (list.size() > 0) {
                    ShareUtils.multipleJumpActivity(getActivity(), list, false);
                }
                break;
            case R.id.ll_addto:
                list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    // Cloud photos go to shared albums by their JETag, as from the cloud pager.
                    Intent intent = new Intent(getActivity(), AddToAlbumActivity.class);
                    // The activity gets the list through static setters before it starts; a null
                    // album bean is passed.
                    AddToAlbumActivity.setList(list);
                    AddToAlbumActivity.setAlbumBean(null);
                    intent.putExtra("shareAlbum", true);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                    // Select mode is left as soon as the activity is started.
                    setPageSelectMode(false);
                }
                break;
            case R.id.ll_more:
                // The more dialog only opens when at least one photo is selected.
                if (mPhotoAdapter.getSelectedCnt() != 0) {
                    initMoreDialog();
                }
                break;
            case R.id.btn_1:
                // Each action dismisses the dialog first, so it is gone even when the selection is
                // empty.
                moreDialog.dismiss();
                list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    // The generated dispatcher checks storage permission, then calls
                    // saveToSystemGallery, onRWExternalDenied or onRWExternalNeverAskAgain.
                    AlbumCloudFragmentPermissionsDispatcher.saveToSystemGalleryWithCheck(this, list);
                }
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                list = mPhotoAdapter.getSelectedList();
                if (list.size() > 0) {
                    // MapsActivity receives the list through a static setter; onActivityResult
                    // leaves select mode on return.
                    MapsActivity.setPhotoList(list);
                    startActivityForResult(new Intent(getActivity(), MapsActivity.class), REQUEST_MAP);
                }
                break;
            case R.id.btn_3:
                moreDialog.dismiss();
                // Removal only happens after confirmation in showDeleteDialog.
                showDeleteDialog();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
        }
    }

    private void refreshSelectTitle() {
        // Outside select mode, only the plain title is restored.
        if (!isState) {
            mTvTitle.setText(title);
            return;
        }
        // The count check keeps "select all" showing when nothing is selected, even if allSelected
        // reports true.
        if (mPhotoAdapter.allSelected() && mPhotoAdapter.getSelectedCnt() > 0) {
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
        } else {
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        }
        int cnt = mPhotoAdapter.getSelectedCnt();
        if (cnt > 0) {
            // The count is filled into the selected-count string; for example, 3 selected photos
            // put 3 into it.
            mTvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), cnt));
        } else {
            mTvTitle.setText(title);
        }
    }

    /**
     * This is the single switch for select mode, and each change in one branch is undone in the
     * other.
     */
    private void setPageSelectMode(boolean flag) {
        isState = flag;
        mPhotoAdapter.setSelectMode(flag);
        if (flag) {
            ivImport.setVisibility(View.GONE);
            ivLeftArrow.setVisibility(View.GONE);
            tvTitleLeft.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            // From now on, taps go to MSelectItemClickListener instead of onItemClick.
            mPhotoAdapter.setOnItemClickListener(selectListener);
            // Back leaves select mode instead of the page.
            userInfo.pauseBackup(true, new UserInfoManager.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    setPageSelectMode(false);
                }
            });
            bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
            // The popup is anchored to the activity's main_tabs view; its y offset is rootLayout
            // height minus 40 dp. For example, 1800 px minus 120 px gives 1680.
            bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs), Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
            mPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            ivImport.setVisibility(View.VISIBLE);
            ivLeftArrow.setVisibility(View.VISIBLE);
            tvTitleLeft.setVisibility(View.GONE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
            // The fragment becomes the click listener again for normal mode.
            mPhotoAdapter.setOnItemClickListener(AlbumCloudFragment.this);
            // Releases the back-key hook set when select mode was entered.
            userInfo.pauseBackup(false, null);
            // Leaving select mode always clears every selection.
            mPhotoAdapter.disselectAll();
            bottomPopMenu.dismiss();
            mPlaceHolder.setVisibility(View.GONE);
        }
        refreshSelectTitle();
        // Redraws so every cell shows or hides its check state for the new mode.
        mPhotoAdapter.notifyListChanged();
    }

    /**
     * 普通模式下点击item
     */
    @Override
    public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumCloudPhotoAdapter.ItemData data) {
        // subPosition 0 is the day header; a photo is offset by one.
        if (subPosition == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
        // The pager gets the list through the static model; for example, subPosition 3 opens the
        // photo at index 2.
        AlbumPagerModel.setPhotoList(list);
        intent.putExtra(AlbumPagerPresenter.INTENT_ACTION, AlbumPagerPresenter.ACTION_CLOUD);
        intent.putExtra("position", subPosition - 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumCloudPhotoAdapter.ItemData data) {
    }

    /**
     * 选择模式下点击item
     */
    public class MSelectItemClickListener implements AlbumCloudPhotoAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumCloudPhotoAdapter.ItemData data) {
            if (subPosition != 0) {//单选
                // The tapped photo is toggled, then the day's allSelected flag is computed again.
                // For example, with 3 photos of which 2 are selected, selecting the third sets it
                // to true.
                PhotoItem item = list.get(subPosition - 1);
                item.setSelected(!item.isSelected());
                data.allSelected = true;
                for (PhotoItem i : list) {
                    if (!i.isSelected()) {
                        data.allSelected = false;
                        break;
                    }
                }
                // Both the day header at startPososition and the tapped cell are redrawn, so the
                // header's check follows the photos.
                mPhotoAdapter.notifyItemChanged(data.startPososition);
                mPhotoAdapter.notifyItemChanged(position);
            } else {//多选
                // A header tap sets every photo of the day to the opposite of the day's current
                // flag.
                boolean select = !data.allSelected;
                for (PhotoItem i : list) {
                    i.setSelected(select);
                }
                data.allSelected = select;
                // The range covers the header plus each photo; for example, a day with 5 photos
                // redraws 6 items from the header.
                mPhotoAdapter.notifyItemRangeChanged(data.startPososition, list.size() + 1);
            }
            refreshSelectTitle();
        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> list, int subPosition, AlbumCloudPhotoAdapter.ItemData data) {
            // A plain tap in select mode opens the pager to pick photos there.
            subPosition = subPosition - 1 < 0 ? 0 : subPosition - 1;
            Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(list);
            intent.putExtra(AlbumPagerPresenter.INTENT_ACTION, AlbumPagerPresenter.ACTION_CLOUD);
            intent.putExtra("position", subPosition);
            intent.putExtra("selectMode", true);
            startActivityForResult(intent, REQUEST_SELECT_MODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MODE) {
            // Selection may have changed in the pager, so the per-day flags, the list and the
            // title are refreshed.
            mPhotoAdapter.setItemDataAllSelectedStatus();
            mPhotoAdapter.notifyListChanged();
            refreshSelectTitle();
        }
        // Returning from the map leaves select mode.
        if (requestCode == REQUEST_MAP && isState) {
            setPageSelectMode(false);
        }
    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen, used by both the more and
     * import menus.
     */
    private SelvetroAnimationDialog initBottomDialog(View view) {
        SelvetroAnimationDialog dialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        // Clearing the decor padding lets the content reach both screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // The animation view is set before setContentView installs the same view.
        dialog.setAnimationView(view);
        dialog.setContentView(view);
        return dialog;
    }

    //更多按钮弹框
    private void initMoreDialog() {
        // Each call inflates a new dialog and replaces moreDialog; its buttons route to onClick.
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_3);
        btn1.setText(R.string.joopic_string_common_save_to_system_album);
        btn2.setText(R.string.joopic_string_btn_title_set_location);
        btn3.setText(R.string.joopic_string_common_remove);
        // btn_3 is made visible and tinted with the warning colour for the remove action.
        btn3.setVisibility(View.VISIBLE);
        btn3.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        moreDialog = initBottomDialog(view);
        moreDialog.show();
    }

    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed for every button, so cancel needs no case of its own.
            importDialog.dismiss();
            switch (v.getId()) {
                case R.id.btn_1:
                    // btn_1 imports from the app's own albums through importPictures; btn_2
                    // imports from the system gallery through importCloudPicture.
                    AlbumCloudFragmentPermissionsDispatcher.importPicturesWithCheck(AlbumCloudFragment.this);
                    break;
                case R.id.btn_2:
                    AlbumCloudFragmentPermissionsDispatcher.importCloudPictureWithCheck(AlbumCloudFragment.this);
                    break;
            }
        }
    };

    private void initImportDialog() {
        // The import dialog sets only btn_1, btn_2 and cancel; btn_3 is left as the layout has it.
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);
        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(importDialogClickListener);
        importDialog = initBottomDialog(view);
        importDialog.show();
    }

    private void showDeleteDialog() {
        // The left button has no listener; only the right button acts, and it reads the selection
        // again at the moment it is tapped.
        new MDialogBuilder()
                .setBtnType(4)
                .setTitle(getResources().getString(R.string.joopic_string_cloud_album_delete))
                .setSubTitle(getResources().getString(R.string.joopic_string_remove_many_images_from_cloud_tips))
                .setBtnLeft(getResources().getString(R.string.joopic_string_common_cancel), null)
                .setBtnRightColor(0xffFF0000)
                .setBtnRight(getResources().getString(R.string.joopic_string_common_remove), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<PhotoItem> list = mPhotoAdapter.getSelectedList();
                        if (list.size() > 0) {
                            // The waiting dialog stays up until onCloudPhotoDeleted dismisses it.
                            WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_cloud_album_delete), "");
                            sendCloudPhotoDelete(list, mHandler);
                        }
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * Asks the server to remove the photos from the user's cloud storage
     * (v3/storage/object/batch/delete). The reply comes to handler as what 64017 with a
     * CloudPhotoDeleteResultsBean under "client_result"; the records are removed by the receiver.
     */
    public static void sendCloudPhotoDelete(ArrayList<PhotoItem> list, Handler handler) {
        // Each PhotoItem's image id is sent as the object id; the list keeps the input order and
        // any duplicates.
        ArrayList<String> objectIds = new ArrayList<>();
        for (PhotoItem item : list) {
            objectIds.add(item.getImageId());
        }
        Bundle b = new Bundle();
        // The bundle carries the protocol version, the command, the id count and the id list,
        // under the keys the client handler reads.
        b.putInt("Protocol Version", 3);
        b.putString("joopic_cmd", "v3/storage/object/batch/delete");
        b.putInt("objectIdCount", objectIds.size());
        b.putStringArrayList("objectIdList", objectIds);
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        // The reply goes to the UI handler registered last.
        userInfoManager.setmCurrentUiHandler(handler);
        // The message goes to the client handler with the bundle as its data.
        Message msg = userInfoManager.getmClientHandler().obtainMessage();
        msg.setData(b);
        msg.sendToTarget();
    }

    private void onCloudPhotoDeleted(Bundle data) {
        // The waiting dialog is dismissed first, so it also closes on a null or failed reply.
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        CloudPhotoDeleteResultsBean bean = (CloudPhotoDeleteResultsBean) data.getSerializable("client_result");
        // As on the cloud pager, 0 and 40023 are accepted.
        if (bean == null) {
            return;
        } else if (bean.getRetCode() != 0 && bean.getRetCode() != 40023) {
            ToastUtil.dbgToast(bean.getRetMsg());
            return;
        }
        int deletedCnt = 0;
        List<BatchRetListBean> batchRetList = bean.getBatchRetList();
        if (batchRetList != null) {
            // Each object has its own code, and only 0 counts. For example, with 3 ids of which 2
            // come back 0, two records are removed and the success toast shows.
            for (BatchRetListBean retBean : batchRetList) {
                if (retBean.getRetCode() == 0) {
                    PhotoManager.setCloudPhotoDelete(String.valueOf(retBean.getObjectId()));
                    deletedCnt++;
                }
            }
        }
        MyLog.i("cloud", "   cloud photos deleted:" + deletedCnt);
        if (deletedCnt > 0) {
            ToastUtil.dbgToast(ResourceUtil.getString(R.string.joopic_string_remove_image_success));
        }
        // Select mode is left before the reload, so showBucket carries no selection over.
        if (isState) {
            setPageSelectMode(false);
        }
        // The reload here runs on the UI thread, not through the background read used in onResume.
        showBucket(PhotoManager.getCloudTotalBucket());
    }

    /**
     * Upload broadcasts of UploadManager: the adapter moves the cell's progress and, when done,
     * renames the item from its JETag to the object id the server gave.
     */
    private class UploadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the adapter exists, or with another action, are
            // dropped.
            if (mPhotoAdapter == null || !TextUtils.equals(intent.getAction(), "com.selvetro.joopic.UploadProgress")) {
                return;
            }
            String url = intent.getStringExtra("extra_url");
            String jetag = intent.getStringExtra("extra_jetag");
            String objectId = intent.getStringExtra("extra_objectid");
            int progress = intent.getIntExtra("extra_progress", 0);
            // Missing extras default to progress 0 and type 8.
            int type = intent.getIntExtra("type", 8);
            mPhotoAdapter.updateProgress(url, jetag, progress, objectId, type);
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery(ArrayList<PhotoItem> list) {
        // The waiting text starts at "0/N" (for example "0/5") and the loop does not update it.
        WaitingSimpleWhiteDialogUtil.showDialog(getContext(), getResources().getString(R.string.joopic_string_add_album_title), "0/" + list.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copying runs on a worker thread, and savedCnt counts only items for which
                // PhotoManager returns true.
                savedCnt = 0;
                for (PhotoItem item : list) {
                    // A photo whose normal size is not on the device yet is left out.
                    if (PhotoManager.saveToSystemGallery(item)) {
                        savedCnt++;
                    }
                }
                // Waits 200 ms before switching back to the UI thread.
                SystemClock.sleep(200);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved count is put into the success string as text; for example, 3
                        // becomes "3".
                        ToastUtil.longToast(String.format(ResourceUtil.getString(R.string.joopic_string_add_album_successful), savedCnt + ""));
                        savedCnt = 0;
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        // Select mode is left once saving ends, whatever the count.
                        setPageSelectMode(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Puts photos of the Joopic albums into the cloud album.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        // The album bean from setData and the source are handed over through static setters before
        // the activity starts.
        AlbumImportActivity.setAlbumBean(data);
        AlbumImportActivity.setImportSource(Macro.ALBUM_JOOPIC);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        intent.putExtra("need_finish", true);
        intent.putExtra("source", 1);   // offers "delete from phone after upload", preset from my cloud storage
        startActivity(intent);
        // Slide-from-bottom animation for the import screen.
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Puts photos of the system gallery into the cloud album.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importCloudPicture() {
        // Same flow as importPictures, but with the system gallery as the source.
        AlbumImportActivity.setAlbumBean(data);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        intent.putExtra("need_finish", true);
        intent.putExtra("source", 1);   // offers "delete from phone after upload", preset from my cloud storage
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the generated dispatcher, which calls the annotated method or
        // one of the two denial handlers.
        AlbumCloudFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        // Toast in Chinese saying the permission was refused and the feature is unavailable.
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        // Toast in Chinese saying the permission may no longer be asked for, so the feature is
        // unavailable.
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }
}
