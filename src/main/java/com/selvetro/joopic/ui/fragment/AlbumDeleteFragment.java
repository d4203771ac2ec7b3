/*
 * Shows the photos of one album in a grid and lets the user recover them or delete them for good,
 * either a chosen subset or all at once. A static album bean supplies the photo list that the
 * adapter draws. The title-bar button toggles select mode, which swaps the grid's click listeners
 * and shows or hides a bottom popup holding the recover and delete actions. selectImages holds the
 * chosen items alongside each item's selected flag. Recover and delete run on a new thread that
 * calls PhotoManager under a waiting dialog, then post list and label updates back to the UI
 * thread through the grid.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.AlbumPicViewDelActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：相册已删除模块
 *
 **/

public class AlbumDeleteFragment extends BaseFragmentNoTab implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this fragment; initView reads it without a null
     * check, so setBean must run before the view is created.
     */
    private static AlbumBean albumBean;
    private GridView gvAlbum;
    private TextView tvCancel, tvDelete, tvTitleRight, tvRecover, tvBottomRecover, tvBottomDelete;
    private ImageView ivLeftArrow;
    private PopupWindow bottomPopMenu, deletePopMenu;
    private Dialog deleteDialog;
    /**
     * Request code for the single-photo viewer; when that screen returns, onActivityResult drops
     * the current selection and redraws the grid.
     */
    public static final int REQUEST_CODE = 0x0FF1;
    private LinearLayout llRecover, llDelete;
    /**
     * Set when the delete action found nothing selected and marked every photo itself, so that
     * cancelling the confirm dialog can undo that blanket selection.
     */
    private boolean deleteAllPending;
    private AlbumItemAdapter adapter;
    private View rootLayout;
    /**
     * The grid uses itemShowListener outside select mode and itemSelectListener inside it;
     * switchSelectMode swaps between them.
     */
    private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
    private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();
    /**
     * Chosen photos in the order they were picked; the code adds an item only if it is absent, so
     * it holds no duplicates.
     */
    private ArrayList<PhotoItem> selectImages;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    /**
     * Must be called before the fragment's view is created, since initView reads the bean straight
     * away.
     */
    public static void setBean(AlbumBean bean) {
        albumBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_delete_fragment_layout, container, false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is shown on the activity's window rather than inside this view, so it must be
        // dismissed here or it would stay on screen after the view is gone.
        bottomPopMenu.dismiss();
    }

    private void initView(View view) {
        selectImages = new ArrayList<PhotoItem>();
        rootLayout = view.findViewById(R.id.root_layout);
        gvAlbum = (GridView) view.findViewById(R.id.album_item_gridv);
        gvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(albumBean.getAlbumName());
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        // 如果图片列表为空，则不显示更多选项
        if (albumBean.getImageList().size() == 0) {
            tvTitleRight.setVisibility(View.GONE);
        }
        // The adapter is handed the bean's own list, so later removeAll and clear calls on that
        // list show up after notifyDataSetChanged.
        adapter = new AlbumItemAdapter(albumBean.getImageList(), getActivity(), 2);
        adapter.setSelectMode(false);
        adapter.setShowBottomNumber(true);
        gvAlbum.setAdapter(adapter);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_delete_bottom_tab_layout, null);
        llRecover = (LinearLayout) contentView.findViewById(R.id.ll_recover);
        tvBottomRecover = (TextView) contentView.findViewById(R.id.tv_bottom_recover);
        llDelete = (LinearLayout) contentView.findViewById(R.id.ll_more);
        tvBottomDelete = (TextView) contentView.findViewById(R.id.tv_bottom_delete);
        tvBottomDelete.setTextColor(Color.RED);

        // Not focusable, so the popup does not take input focus from the window beneath it while
        // the grid stays usable.
        bottomPopMenu = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);

        View deletePopView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_album_delete, null);
        ((TextView) deletePopView.findViewById(R.id.tv_dlg_msg)).setText(ResourceUtil.getString(R.string.joopic_string_common_delete_selected_photos_tips));
        tvDelete = (TextView) deletePopView.findViewById(R.id.tv_delete_pic);
        tvRecover = (TextView) deletePopView.findViewById(R.id.tv_cancel);
        deletePopMenu = new PopupWindow(deletePopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        deletePopMenu.setTouchable(true);
        deletePopMenu.setFocusable(true);
    }

    private void setListener() {
        ivLeftArrow.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llRecover.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        tvRecover.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The grid starts outside select mode, so a tap opens the photo viewer.
        gvAlbum.setOnItemClickListener(itemShowListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                switchSelectMode();
                break;
            case R.id.tv_cancel:
                // Only a blanket selection made by the delete action is undone here; a selection
                // the user built by hand survives a cancel.
                if (deleteAllPending) {
                    for (PhotoItem item : selectImages) {
                        item.setSelected(false);
                    }
                    selectImages.clear();
                    adapter.notifyDataSetChanged();
                }
                // Only this dialog, built by initDeleteDialog, has a cancel button, so
                // deleteDialog is set whenever this case runs.
                deleteDialog.dismiss();
                break;
            case R.id.ll_more:
                // With 4 photos and none selected, all 4 are marked, added and the dialog opens;
                // with 2 already selected, only those 2 are offered; an empty album selects
                // nothing and no dialog opens.
                deleteAllPending = selectImages.size() == 0;
                if (deleteAllPending) {
                    for (PhotoItem item : albumBean.getImageList()) {
                        item.setSelected(true);
                        selectImages.add(item);
                    }
                }
                if (selectImages.size() != 0) {
                    adapter.notifyDataSetChanged();
                    initDeleteDialog();
                }
                break;
            case R.id.ll_recover:
                // Recover runs off the UI thread because it loops over PhotoManager calls, one per
                // photo.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                    int curIndex = 0;
                    WaitingDialog.openWaitingDlg(getActivity());
                    // An empty selection means "recover all". Every photo is recovered, and the
                    // list is cleared only after the last recover call returns. Otherwise only the
                    // selected photos are recovered. The grid's list is changed on the UI thread
                    // only, which reads it. The update goes through the grid, so none runs once the
                    // user has left the page.
                    if (selectImages.size() == 0) {
                        int totalcnt = albumBean.getImageList().size();
                        WaitingDialog.setProcess(curIndex, totalcnt);
                        for (PhotoItem item : albumBean.getImageList()) {
                            PhotoManager.recoverJoopicPhotoFromDel(item.getImageId());
                            WaitingDialog.setProcess(curIndex, totalcnt);
                            ++curIndex;
                        }
                        selectImages.clear();
                        gvAlbum.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                albumBean.getImageList().clear();
                                tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_all));
                                tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_common_recover_all));
                                adapter.notifyDataSetChanged();
                                if (albumBean.getImageList().size() == 0 && adapter.isSelectMode()) {
                                    switchSelectMode();
                                }
                            }
                        });
                    } else {
                        int totalcnt = selectImages.size();
                        WaitingDialog.setProcess(curIndex, totalcnt);
                        for (PhotoItem item : selectImages) {
                            PhotoManager.recoverJoopicPhotoFromDel(item.getImageId());
                            WaitingDialog.setProcess(curIndex, totalcnt);
                            ++curIndex;
                        }

                        gvAlbum.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                albumBean.getImageList().removeAll(selectImages);
                                adapter.notifyDataSetChanged();
                                selectImages.clear();
                                tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_all));
                                tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_common_recover_all));
                                if (albumBean.getImageList().size() == 0 && adapter.isSelectMode()) {
                                    switchSelectMode();
                                }
                            }
                        });
                    }
                    // In this path the UI update is posted before the 300 ms pause and the closing
                    // of the waiting dialog.
                    SystemClock.sleep(300);
                    WaitingDialog.closeWaitingDlg();
                    }
                });
                thread.start();
                break;
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_delete_pic:
                // Some photos should be deleted.
                deleteDialog.dismiss();
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                    // The count is taken when the thread starts, from the selection confirmed in
                    // the dialog.
                    int totalcnt = selectImages.size();
                    int curIndex = 0;
                    WaitingDialog.openWaitingDlg(getActivity());
                    WaitingDialog.setProcess(curIndex, totalcnt);
                    for (PhotoItem item : selectImages) {
                        PhotoManager.deleteJoopicPhotoFromDel(item);
                        WaitingDialog.setProcess(curIndex, totalcnt);
                        ++curIndex;
                    }
                    // Unlike the recover path, the waiting dialog closes before the grid update is
                    // posted.
                    SystemClock.sleep(300);
                    WaitingDialog.closeWaitingDlg();

                    gvAlbum.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            // removeAll drops every list entry that equals a selected item, then
                            // the adapter redraws the shorter list.
                            albumBean.getImageList().removeAll(selectImages);
                            adapter.notifyDataSetChanged();
                            selectImages.clear();
                            tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_all));
                            tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_common_recover_all));
                            // Once nothing is left, select mode is turned off, which also resets
                            // the labels and dismisses the bottom popup.
                            if (albumBean.getImageList().size() == 0 && adapter.isSelectMode()) {
                                switchSelectMode();
                            }
                        }
                    });
                    }
                });
                th.start();
                break;
        }
    }

    private void switchSelectMode() {
        // The mode is flipped first, so the check below reads the new mode.
        adapter.setSelectMode(!adapter.isSelectMode());
        if (adapter.isSelectMode()) {
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            gvAlbum.setOnItemClickListener(itemSelectListener);
            gvAlbum.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) itemSelectListener);
        } else {
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
            gvAlbum.setOnItemClickListener(itemShowListener);
            gvAlbum.setOnItemLongClickListener(null);
            List<PhotoItem> list = albumBean.getImageList();
            for (PhotoItem item : list) {
                item.setSelected(false);
            }
            selectImages.clear();
            tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_all));
            tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_common_recover_all));
        }
        adapter.notifyDataSetChanged();
        // The popup is toggled by whether it is showing, not by the mode, so it tracks the mode
        // only while each call alternates as it does here.
        if (bottomPopMenu.isShowing()) {
            bottomPopMenu.dismiss();
        } else {
            bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
            // The y offset puts the popup's top edge 40 dp above the root's bottom; for example, a
            // 1200 px root with 40 dp at 120 px gives 1080.
            bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
                    Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the viewer leaves no selection behind.
        if (REQUEST_CODE == requestCode) {
            selectImages.clear();
            adapter.notifyDataSetChanged();
        }
        // The pager works on the same item objects, so the selection is rebuilt from their
        // selected flags in list order.
        if (Macro.REQUEST_CODE_PHOTO_SELECT == requestCode) {
            selectImages.clear();
            for (PhotoItem item : albumBean.getImageList()) {
                if (item.isSelected()) {
                    selectImages.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new dialog is built on each call and tvDelete is rebound to its delete button, so the
     * click handlers act on the dialog on screen.
     */
    public void initDeleteDialog() {
        deleteDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        // Only the two buttons close the dialog, so the cancel path always gets to run its undo.
        deleteDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_album_delete, null);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete_pic);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    private class ItemSelectListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The flag is flipped on the item itself so the adapter can draw the mark, and
            // selectImages is then brought into line with it.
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
            // With 5 photos, 2 selected gives the single delete and recover labels, while 0 or all
            // 5 selected gives the delete-all and recover-all labels.
            if (selectImages.size() != 0 && selectImages.size() != albumBean.getImageList().size()) {
                tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
                tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_last_delete_recover));
            } else {
                tvBottomDelete.setText(ResourceUtil.getString(R.string.joopic_string_common_delete_all));
                tvBottomRecover.setText(ResourceUtil.getString(R.string.joopic_string_common_recover_all));
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            List<PhotoItem> imageList = albumBean.getImageList();
            // Guards against a position past the end of the list before the pager opens.
            if (position < imageList.size()) {
                PhotoItem item = imageList.get(position);
                Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
                intent.putExtra("photoitem", item);
                intent.putExtra("position", position);
                intent.putExtra("selectMode", true);
                // The pager receives the whole list through AlbumPagerModel, and its selections
                // are read back in onActivityResult.
                AlbumPagerModel.setPhotoList(imageList);
                startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_SELECT);
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    private class ItemShowListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The viewer is given the list and position through a static setter before it starts,
            // not through intent extras.
            AlbumPicViewDelActivity.setPhotoItem(albumBean.getImageList(), position);
            Intent intent = new Intent(getActivity(), AlbumPicViewDelActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
