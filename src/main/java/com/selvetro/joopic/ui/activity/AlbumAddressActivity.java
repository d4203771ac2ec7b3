/*
 * Shows the static photo list as a 4-column grid and switches it between a browse mode and a
 * select mode. In browse mode a tap opens the pager screen. The title-bar right button swaps the
 * adapter's item listener to the inner selecting listener, shows a bottom popup menu and lets the
 * left title toggle select-all. Menu actions play, share, add to an album, save to the system
 * gallery after a storage-permission check, or delete after a confirmation dialog. One onClick
 * handles the bound title views and every popup and dialog button by view id, and setImageList
 * must supply the list before the screen is created.
 */
package com.selvetro.joopic.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.adapter.AlbumAddressPicAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MyItemAnimator;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * These permission annotations pair with AlbumAddressActivityPermissionsDispatcher, which calls
 * saveToSystemGallery only once both storage permissions are held and otherwise calls one of the
 * two toast handlers at the end of the class.
 */
@RuntimePermissions
public class AlbumAddressActivity extends UMBaseActivity implements AlbumAddressPicAdapter.OnItemClickListener, View.OnClickListener {

    private MyLogger log = MyLogger.getLogger(AlbumAddressActivity.class.getSimpleName());
    @Bind(R.id.rv_pictures)
    RecyclerView rvPictures;
    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    @Bind(R.id.delete_dialog)
    RelativeLayout rlDialog;

    private PopupWindow bottomPopMenu;

    private PopupWindow deletePopMenu;

    /**
     * Static and shared across instances: setImageList fills it before launch, initView hands it
     * to the adapter, the share action passes it on, and the delete path checks its size to decide
     * whether to close the screen.
     */
    private static ArrayList<PhotoItem> photoList;

    private AlbumAddressPicAdapter mAdapter;

    /**
     * initListener first attaches listeners to the buttons inside the delete popup;
     * initDeleteDialog later repoints this and tvDelete at the buttons of each new delete dialog.
     */
    private TextView tvCancel;

    private TextView tvDelete;

    private LinearLayout llFastPlay;
    private LinearLayout llShare;
    private LinearLayout llEdit;
    private LinearLayout llAddto;
    private LinearLayout llMore;

    private SelvetroAnimationDialog moreDialog;

    private Dialog deleteDialog;

    /**
     * Swapped in as the adapter's item listener while select mode is on; in browse mode the
     * activity itself is the listener.
     */
    private ItemSelectListener itemSelectListener = new ItemSelectListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_address_activity_layout);
        // bind must run before initStatusBar and initView, which read the bound title and list
        // views. initListener must follow initView, which creates the popup views it attaches
        // listeners to.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
        initListener();
    }

    private void initListener() {
        llMore.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llAddto.setOnClickListener(this);
        llFastPlay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes photoList to the adapter's getList each time the screen is paused; the delete
        // path makes the same call just before it reads photoList's size.
        mAdapter.getList(photoList);
    }

    @Override
    protected void onDestroy() {
        // The popups and dialogs are dismissed before super.onDestroy. moreDialog and deleteDialog
        // exist only after their init methods have run, hence the null checks.
        if (bottomPopMenu != null) {
            bottomPopMenu.dismiss();
        }
        if (deletePopMenu != null) {
            deletePopMenu.dismiss();
        }
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Must be called before the activity starts, because initView passes photoList to the adapter
     * during onCreate.
     */
    public static void setImageList(ArrayList<PhotoItem> list) {
        photoList = list;
    }

    private void initView() {
        ivImport.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        tvTitle.setText(getIntent().getStringExtra("title"));
        // With 4 spans, the span sizes in each row add up to 4. An item whose getSpanSize returns
        // 4 fills a row alone, while items returning 1 sit four to a row. mAdapter is assigned
        // below, before the manager lays anything out.
        GridLayoutManager manager= new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        rvPictures.setLayoutManager(manager);
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The 2 is in pixels, since item offsets are pixel values.
        rvPictures.addItemDecoration(new SpacesItemDecoration(2));
        rvPictures.setItemAnimator(new MyItemAnimator());
        mAdapter = new AlbumAddressPicAdapter(this, photoList);
        rvPictures.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Inflated with no parent because this view becomes the popup's content rather than part
        // of the activity layout.
        View bottomPopupView_1 = LayoutInflater.from(this).inflate(R.layout.album_view_pic_bottom_tab_layout, null);
        llFastPlay = (LinearLayout) bottomPopupView_1.findViewById(R.id.ll_fast_play);
        llShare = (LinearLayout) bottomPopupView_1.findViewById(R.id.ll_share);
        llEdit = (LinearLayout) bottomPopupView_1.findViewById(R.id.ll_edit);
        llAddto = (LinearLayout) bottomPopupView_1.findViewById(R.id.ll_addto);
        llMore = (LinearLayout) bottomPopupView_1.findViewById(R.id.ll_more);
        llEdit.setVisibility(View.GONE);

        // The bottom menu is full width. setFocusable(false) leaves focus, and with it key events
        // such as Back, with the activity window while the menu is showing.
        bottomPopMenu = new PopupWindow(bottomPopupView_1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);

        // A delete confirmation inside a popup, whose buttons are wired in initListener; the
        // delete flow itself shows the separate dialog built by initDeleteDialog.
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_album_delete, null);
        tvDelete = (TextView) popupView.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        deletePopMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deletePopMenu.setTouchable(true);
        deletePopMenu.setFocusable(true);

    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Lets the layout extend under a translucent status bar, then tints the bar with the trans
        // colour resource through SystemBarTintManager.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Receives clicks from the three bound title views and, through setOnClickListener(this), from
     * the bottom menu, the more dialog and the delete dialog. Every id matched below must
     * therefore be distinct across those layouts.
     */
    @OnClick({R.id.tv_title_right, R.id.tv_title_left, R.id.iv_title_bar_left_arraw})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Leaving select mode restores the activity as item listener, hides the bottom
                // menu and clears every selection. Entering it swaps in itemSelectListener and
                // shows the menu. Either way notifyListChanged redraws the grid afterwards.
                if (mAdapter.isSelectMode()) {
                    mAdapter.setOnItemClickListener(this);
                    mAdapter.setSelectMode(false);
                    ivTitleBarLeftArraw.setVisibility(View.VISIBLE);
                    tvTitleLeft.setVisibility(View.GONE);
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
                    bottomPopMenu.dismiss();
                    mAdapter.disselectAll();
                } else {
                    mAdapter.setOnItemClickListener(itemSelectListener);
                    mAdapter.setSelectMode(true);
                    ivTitleBarLeftArraw.setVisibility(View.GONE);
                    tvTitleLeft.setVisibility(View.VISIBLE);
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
                    bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
                    // With TOP gravity the y offset counts from the top, so the menu's top edge
                    // sits dp2px(40) pixels above the bottom of rootLayout; if that returns 120, a
                    // 1920 px root puts it at y = 1800.
                    bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
                }
                mAdapter.notifyListChanged();
                break;
            case R.id.tv_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.ll_share: {
                Intent intentActivity = new Intent(this, AlbumShareActivity.class);
                // The share screen gets the whole photoList, not only the selected items. Its
                // result comes back under REQUEST_CODE_PHOTO_SHARE.
                AlbumShareActivity.setPhotoList(photoList);
                intentActivity.putExtra("shareFriends", true);
                startActivityForResult(intentActivity, Macro.REQUEST_CODE_PHOTO_SHARE);
                overridePendingTransition(R.anim.anim_dialog_enter, R.anim.anim_dialog_exit);
                break;
            }
            case R.id.ll_more:
                // Opens the more dialog only when at least one photo is selected; with none
                // selected the tap is ignored.
                if (mAdapter.getSelectedCnt() != 0) {
                    initMoreDialog();
                }
                break;
            case R.id.ll_fast_play:
                // Each target screen receives its list through a static setter called before
                // startActivity, not through intent extras.
                ArrayList<PhotoItem> list = mAdapter.getSelectedList();
                if (list.size() > 0) {
                    Intent intent = new Intent(this, FastPlayActivity.class);
                    FastPlayActivity.setList(list);
                    startActivity(intent);
                }
                break;
            case R.id.ll_addto:
                list = mAdapter.getSelectedList();
                if (list.size() > 0) {
                    Intent intent = new Intent(this, AddToAlbumActivity.class);
                    AddToAlbumActivity.setList(list);
                    AddToAlbumActivity.setAlbumBean(null);
                    startActivity(intent);
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.tv_delete_pic:
                deleteDialog.dismiss();
                // Order matters: the dialog closes, the adapter deletes the selected photos,
                // getList is called with photoList, and only then is photoList's size read. If
                // that size is 0, the screen closes.
                mAdapter.deleteSelectedJoopicPhotos();
                mAdapter.getList(photoList);
                if (photoList.size() == 0) {
                    finish();
                }
                break;
            case R.id.btn_1:
                list = mAdapter.getSelectedList();
                if (list.size() > 0) {
                    // The dispatcher saves at once when both storage permissions are held and
                    // otherwise requests them first; the more dialog stays open either way.
                    AlbumAddressActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this, list);
                }
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                // The more dialog closes before the confirmation opens; the actual deletion waits
                // for a tap on tv_delete_pic.
                initDeleteDialog();
                break;
            case R.id.tv_title_left:
                // The left title acts as a toggle. If every item is selected, it clears them all
                // and shows the select-all label; otherwise it selects all and shows the
                // deselect-all label.
                if (mAdapter.allSelected()) {
                    mAdapter.disselectAll();
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                } else {
                    mAdapter.selectAll();
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                }
                mAdapter.notifyListChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, ArrayList<PhotoItem> pictures) {
        Intent intent = new Intent(this, AlbumPagerActivity.class);
        AlbumPagerModel.setPhotoList(pictures);
        intent.putExtra("position", position);
        startActivityForResult(intent, 0x102);
    }

    @Override
    public void onItemLongClick(View view, int position, ArrayList<PhotoItem> pictures) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the pager or the share screen, empty entries are cleared and the grid is
        // refreshed. The pager return gets a full notifyDataSetChanged, the share return
        // notifyListChanged. Then the left label is synced with the current selection.
        if (requestCode == 0x102 || requestCode == Macro.REQUEST_CODE_PHOTO_SHARE) {

            mAdapter.clearEmptyData();
            if (requestCode == 0x102) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyListChanged();
            }
            if (mAdapter.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }
    }

    public void initMoreDialog() {
        // A new dialog is built on every call and stored in moreDialog, so btn_cancel and btn_2
        // always dismiss the most recent one. The later setCanceledOnTouchOutside(true) overrides
        // the false set here.
        moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        moreDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_bottom, null);

        View btn1 = view.findViewById(R.id.btn_1);
        View btn2 = view.findViewById(R.id.btn_2);
        View cancel = view.findViewById(R.id.btn_cancel);
        Window win = moreDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        // The dialog is full width, wraps its content's height and is pinned to the bottom; the
        // zero decor padding lets the content reach the screen edges.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        moreDialog.setAnimationView(view);
        moreDialog.setCanceledOnTouchOutside(true);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        cancel.setOnClickListener(this);

        moreDialog.setContentView(view);
        moreDialog.show();
    }

    public void initDeleteDialog() {
        // Each call builds a new dialog and repoints tvDelete and tvCancel at its buttons, which
        // route back through onClick. Touches outside the dialog don't dismiss it.
        deleteDialog = new Dialog(this, R.style.Theme_Transparent);
        deleteDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_album_delete, null);

        tvDelete = (TextView) view.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * The item listener for select mode: a tap toggles the item's selected flag, and a long press
     * opens the pager in select mode.
     */
    private class ItemSelectListener implements AlbumAddressPicAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> pictures) {
            PhotoItem item = pictures.get(position);
            item.setSelected(!item.isSelected());
            // Adapter rows are one ahead of list indices, so toggling picture 0 refreshes row 1.
            // The left label then follows whether every item is now selected.
            mAdapter.notifyItemChanged(position + 1);
            if (mAdapter.allSelected()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> pictures) {
            Intent intent = new Intent(AlbumAddressActivity.this, AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(pictures);
            intent.putExtra("position", position);
            // The selectMode extra is added, and request code 0x102 routes the return through the
            // same refresh and label sync in onActivityResult.
            intent.putExtra("selectMode", true);
            startActivityForResult(intent, 0x102);

        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery(final ArrayList<PhotoItem> list) {
        WaitingDialog.openWaitingDlg(this);
        Thread thread = new Thread(new Runnable() {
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
            }
        });
        thread.start();
    }

    /**
     * Gives every grid cell space pixels of offset on the left, right and bottom.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between items
            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            // getSpanGroupIndex returns the row of a position. With 4 spans of size 1, positions 0
            // to 3 form row 0 and get a top offset, and position 4 starts row 1. If position 0
            // spans all 4, only it is in row 0.
            if (glm.getSpanSizeLookup().getSpanGroupIndex(parent.getChildLayoutPosition(view), glm.getSpanCount()) == 0)
                outRect.top = space;
            else
                outRect.top = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to the dispatcher is what lets a granted request run the pending save.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlbumAddressActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }
}
