/*
 * Shows one album's video items in a grid and lets the user open, share, select, save or delete
 * them. The album comes from a static bean that setBean must fill before the view is built.
 * Selection is held both in each PhotoItem's selected flag and in selectImages, and the click
 * handlers keep the two in step. Tapping the right title toggles select mode, which swaps the
 * grid's item listener and shows a bottom popup whose More button opens a dialog that routes back
 * into onClick. Saving goes through the permission dispatcher, and deletion runs on a worker
 * thread that posts its list updates back through the handler.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.AlbumShareActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AlbumVideoListFragment extends BaseFragmentNoTab implements View.OnClickListener {
    /**
     * Result code checked in onActivityResult: such a result clears selectImages and refreshes the
     * grid, but leaves each item's selected flag as it is.
     */
    public static final int REQUEST_CODE = 4081;
    private GridView gvAlbum;
    private LinearLayout llMore, llAddto, llFastPlay, llEdit, llShare;
    private TextView tvTitleRight;
    private TextView tvTitleLeft;
    private ImageView ivLeftArrow;
    private AlbumItemAdapter adapter;
    private View rootLayout;
    private PopupWindow bottomPopMenu;
    /**
     * Static, so every instance shares it; setBean must run before onCreateView, since initView
     * reads it at once and would throw on null.
     */
    private static AlbumBean albumBean;
    /**
     * Items picked in select mode, kept without duplicates; this list, not the flags, is what save
     * and delete walk over.
     */
    private ArrayList<PhotoItem> selectImages;
    /**
     * Created in onCreateView, so it posts to the thread that built the view; the save and delete
     * worker threads hand their UI work back through it.
     */
    private Handler handler;
    /**
     * setPageSelectMode swaps between these two: the select listener toggles items, the show
     * listener opens the pager.
     */
    private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
    private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private UserInfoManager userInfo;
    private SelvetroAnimationDialog moreDialog;

    public AlbumVideoListFragment() {
        userInfo = UserInfoManager.getmUserInfo();
    }

    public static void setBean(AlbumBean bean) {
        albumBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_video_list_fragment_layout, container, false);
        // Must exist before any worker thread posts to it, since both save and delete rely on it.
        this.handler = new Handler();
        initView(view);
        setListener();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bottomPopMenu is created in initView, so this assumes onCreateView ran; dismissing here
        // keeps the popup from outliving the fragment's view.
        this.bottomPopMenu.dismiss();
    }

    private void initView(View view) {
        selectImages = new ArrayList<>();
        this.rootLayout = view.findViewById(R.id.root_layout);
        gvAlbum = (GridView) view.findViewById(R.id.album_item_gridv);
        gvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(albumBean.getAlbumName());
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        // With an empty album the Select action is hidden, so select mode cannot be entered from
        // this page.
        if (albumBean.getImageList().size() == 0) {
            tvTitleRight.setVisibility(View.GONE);
        }
        this.adapter = new AlbumItemAdapter(albumBean.getImageList(), getActivity(), 2);
        adapter.setSelectMode(false);
        adapter.setShowBottomNumber(false);
        gvAlbum.setAdapter(adapter);


        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_view_pic_bottom_tab_layout, null);


        // Of the popup's five actions only More and Share stay visible; the other three are hidden
        // right below.
        llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        llAddto = (LinearLayout) contentView.findViewById(R.id.ll_addto);
        llFastPlay = (LinearLayout) contentView.findViewById(R.id.ll_fast_play);
        llEdit = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        llAddto.setVisibility(View.GONE);
        llFastPlay.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        // This later setFocusable(false) overrides the focusable flag given to the constructor, so
        // the popup takes touches without taking focus.
        bottomPopMenu.setFocusable(false);

    }


    private void setListener() {
        ivLeftArrow.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleLeft.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llShare.setOnClickListener(this);
        // The grid starts in show mode; tapping an item opens the pager until select mode is
        // entered.
        gvAlbum.setOnItemClickListener(itemShowListener);
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the title bar, the bottom popup and the more dialog, because
        // initMoreDialog also registers this fragment on the dialog's buttons.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                if (adapter.isSelectMode()) {
                    setPageSelectMode(false);
                } else {
                    setPageSelectMode(true);
                }
                break;
            case R.id.tv_title_left:
                // Acts only in select mode; comparing sizes picks the direction. With 5 items and
                // 5 selected every flag is cleared; with 5 items and 3 selected the 2 unselected
                // ones are flagged and added, and the label turns to deselect all.
                if (adapter.isSelectMode()) {
                    if (albumBean.getImageList().size() == selectImages.size()) {
                        for (PhotoItem item : albumBean.getImageList()) {
                            item.setSelected(false);
                        }
                        selectImages.clear();
                        adapter.notifyDataSetChanged();
                        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    } else {
                        for (PhotoItem item : albumBean.getImageList()) {
                            //只加未选中的
                            if (!item.isSelected()) {
                                item.setSelected(true);
                                // The contains check keeps selectImages free of duplicates.
                                if (!selectImages.contains(item)) {
                                    selectImages.add(item);
                                }
                            }
                        }
                        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.ll_more:
                initMoreDialog();
                break;
            case R.id.ll_share:
                // Share hands over the whole album list, not just the selection; the cast requires
                // getImageList to return an ArrayList at runtime, else a ClassCastException is
                // thrown.
                Intent intentActivity = new Intent(getActivity(), AlbumShareActivity.class);
                AlbumShareActivity.setPhotoList((ArrayList<PhotoItem>) albumBean.getImageList());
                intentActivity.putExtra("shareFriends", true);
                intentActivity.putExtra("sourceFormat", 1);
                startActivityForResult(intentActivity, Macro.REQUEST_CODE_PHOTO_SHARE);
                break;
            // btn_cancel, btn_1 and btn_2 live in the dialog built by initMoreDialog, so
            // moreDialog is already set when these cases run.
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;

            case R.id.btn_1:
                // With nothing selected the tap does nothing and the dialog stays open.
                if (selectImages.size() > 0) {
                    // Saves at once if storage permission is held; otherwise it is requested first
                    // and the dispatcher calls saveVideoToSystemGallery on a grant.
                    AlbumVideoListFragmentPermissionsDispatcher.saveVideoToSystemGalleryWithCheck(this);
                    moreDialog.dismiss();
                }
                break;
            case R.id.btn_2:
                moreDialog.dismiss();
                // Confirmation dialog: only the left OK button starts deletion; the right cancel
                // button gets no listener of its own.
                MDialogBuilder builder = new MDialogBuilder();
                builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_selected_videos_tips))
                        .setSubTitleVisible(false)
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion runs off the calling thread: each selected video is
                                // deleted, the waiting dialog stays 300 ms more, and 500 ms later
                                // the handler updates the in-memory list.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitingDialog.openWaitingDlg(getActivity());
                                        // Deletes the video of each selected item. selectImages
                                        // itself is not changed inside the loop.
                                        for (PhotoItem item : selectImages) {
                                            PhotoManager.deleteJoopicVideo(item);
                                        }
                                        SystemClock.sleep(300);
                                        WaitingDialog.closeWaitingDlg();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only here are the deleted items taken out of the
                                                // album list; then the grid is redrawn and the
                                                // selection emptied.
                                                for (PhotoItem item : selectImages) {
                                                    if (albumBean.getImageList().contains(item)) {
                                                        albumBean.getImageList().remove(item);
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                                selectImages.clear();
                                                // An emptied album leaves select mode, which also
                                                // dismisses the popup, and returns to the previous
                                                // fragment.
                                                if (albumBean.getImageList().size() == 0) {
                                                    setPageSelectMode(false);
                                                    getFragmentManager().popBackStack();
                                                }
                                            }
                                        }, 500);

                                    }
                                });
                                thread.start();
                            }
                        }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnType(1)
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity())
                        .show();
                break;
            default:
                break;
        }
    }


    /**
     * Switches between show and select modes. Entering sets the right title to Cancel, shows
     * Select all, hides the back arrow, registers a back callback with userInfo that leaves select
     * mode, installs the select listeners and shows the popup. Leaving undoes each step, clears
     * every item's flag and the selection, and dismisses the popup. Both paths end by redrawing
     * the grid.
     */
    private void setPageSelectMode(boolean flag) {
        if (flag) {
            adapter.setSelectMode(true);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            tvTitleLeft.setVisibility(View.VISIBLE);
            ivLeftArrow.setVisibility(View.GONE);
            userInfo.pauseBackup(true, new UserInfoManager.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    setPageSelectMode(false);
                }
            });
            gvAlbum.setOnItemClickListener(itemSelectListener);
            // The cast succeeds because itemSelectListener holds an ItemSelectListener, which
            // implements both listener types.
            gvAlbum.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) itemSelectListener);
            bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
            // Anchored on the activity's main_tabs view with Gravity.TOP and a y offset of
            // rootLayout's height minus dp2px(40); if the root is 1000 px high and dp2px(40)
            // returns 120, y is 880, so the root must already be laid out.
            bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs), Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
        } else {
            adapter.setSelectMode(false);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
            ivLeftArrow.setVisibility(View.VISIBLE);
            tvTitleLeft.setVisibility(View.GONE);
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            userInfo.pauseBackup(false, null);
            gvAlbum.setOnItemClickListener(itemShowListener);
            gvAlbum.setOnItemLongClickListener(null);
            List<PhotoItem> list = albumBean.getImageList();
            for (PhotoItem item : list) {
                item.setSelected(false);
            }
            selectImages.clear();
            bottomPopMenu.dismiss();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds selectImages from the items' selected flags, so the list matches the flags
        // again before the grid is redrawn.
        if (263 == requestCode) {
            selectImages.clear();
            for (PhotoItem item : albumBean.getImageList()) {
                if (item.isSelected()) {
                    selectImages.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
        //从图片预览页面回来.
        if (258 == requestCode) {
            // 258 is the code ItemShowListener uses; after the redraw, an album left empty pops
            // this fragment.
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                getFragmentManager().popBackStack();
            }
        }

        if (REQUEST_CODE == requestCode) {
            selectImages.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Select-mode listener: each tap flips the tapped item's flag and adds or removes it from
     * selectImages. The header reads deselect all only when every item is selected, e.g. tapping
     * the last unselected of 4 items gives 4 of 4.
     */
    private class ItemSelectListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoItem item = albumBean.getImageList().get(position);
            item.setSelected(!item.isSelected());
            adapter.notifyDataSetChanged();
            if (item.isSelected()) {
                if (!selectImages.contains(item)) {
                    selectImages.add(item);
                }
            } else {
                if (selectImages.contains(item)) {
                    selectImages.remove(item);
                }
            }
            if (albumBean.getImageList().size() == selectImages.size()) {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            } else {
                tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Show-mode listener: passes the album list to AlbumPagerModel through a static setter and
     * opens the pager at the tapped position with request code 258.
     */
    private class ItemShowListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
            AlbumPagerModel.setPhotoList(albumBean.getImageList());
            intent.putExtra("position", position);
            startActivityForResult(intent, 258);
        }
    }


    /**
     * Builds a new bottom dialog on each call and stores it in moreDialog, replacing the previous
     * one. Its three buttons all route to onClick, and btn_2 is relabelled as delete in the
     * warning colour.
     */
    public void initMoreDialog() {
        moreDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);

        final View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        View btn1 = view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
        btn2.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));

        Window win = moreDialog.getWindow();
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the dialog span the full
        // width at the bottom of the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        moreDialog.setAnimationView(view);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        moreDialog.setContentView(view);
        moreDialog.show();
    }

    /**
     * Runs only with storage permission held, via the dispatcher. Opens the waiting dialog, then
     * on a worker thread saves each selected video and reports progress as saved over total, e.g.
     * with 3 selected 0/3, 1/3, 2/3, 3/3. After a 200 ms pause the dialog closes and a toast is
     * posted through the handler.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveVideoToSystemGallery() {
        WaitingDialog.openWaitingDlg(getActivity());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int totalCnt = selectImages.size();
                int savedCnt = 0;
                WaitingDialog.setProcess(savedCnt, totalCnt);
                for (PhotoItem item : selectImages) {
                    PhotoManager.saveVideoToSystemGallery(item);
                    // Pre-increment, so the count shown includes the item just saved.
                    WaitingDialog.setProcess(++savedCnt, totalCnt);
                }
                SystemClock.sleep(200);
                WaitingDialog.closeWaitingDlg();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Forwards each permission result to the dispatcher, which acts only on its own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlbumVideoListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * The dispatcher calls this on a plain refusal; the body is empty, so nothing is saved and the
     * selection stays.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }


    /**
     * The dispatcher calls this when the user refused with never ask again; it likewise does
     * nothing.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {

    }
}
