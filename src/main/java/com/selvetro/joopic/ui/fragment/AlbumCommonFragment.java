/*
 * Shows the photos of one album in a grid and lets the user browse them, select several, and act
 * on the selection. The album comes from the static setBean before the view is built, and all
 * handlers read and change that one AlbumBean and its image list. Tapping a photo in browse mode
 * opens the pager; select mode swaps the grid listeners, shows a bottom action bar in a
 * PopupWindow and tracks picks in selectImages. Dialogs, other screens and the permission-gated
 * import and save-to-gallery actions report back through onClick and onActivityResult, which
 * rebuild the selection and title texts.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.map.MapsActivity;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.AlbumConfigActivity;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.AlbumShareActivity;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.activity.FastPlayActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.GridViewWithHeaderAndFooter;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation pairs this class with
 * AlbumCommonFragmentPermissionsDispatcher. Its WithCheck methods run the NeedsPermission methods
 * below only once both storage permissions are granted.
 */
@RuntimePermissions
public class AlbumCommonFragment extends BaseFragmentNoTab implements View.OnClickListener {
    /**
     * Grid of the album's photos. A footer view is added in initView, so grid positions can go
     * past the end of the image list.
     */
    private GridViewWithHeaderAndFooter gvAlbum;
    private AlbumItemAdapter adapter;
    /**
     * Photos currently picked in select mode. Each entry's selected flag is true, and no item
     * appears twice, because every add is guarded by contains.
     */
    private ArrayList<PhotoItem> selectImages;
    /**
     * Holds an ItemSelectListener, which also implements the long-click interface.
     * setPageSelectMode relies on that when it casts this field to OnItemLongClickListener.
     */
    private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
    /**
     * Browse-mode click handler that opens the pager. setPageSelectMode swaps it with
     * itemSelectListener as the mode changes.
     */
    private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();
    UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

    private View llEmptyAlbum, tvImport;
    private ImageView ivLeftArrow;
    private TextView tvTitleLeft, tvTitleRight;
    private LinearLayout llFastPlay, llAddto, llShare, llMore, llEdit;
    private SelvetroAnimationDialog moreDialog, importDialog, mOptionsDialog;
    /**
     * Static, so it is shared by every instance and must be set through setBean before
     * onCreateView runs, since initView reads it at once.
     */
    private static AlbumBean albumBean;
    private ImageView ivMore, ivImport;
    /**
     * The grid's layout params, cached so select mode can change the bottom margin and reapply
     * them. The cast assumes the grid sits in a RelativeLayout.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    private View rootLayout;
    /**
     * Action bar (share, more, fast play, add to album) shown only in select mode. It is placed on
     * the activity's window, not inside this fragment's view.
     */
    private PopupWindow bottomPopMenu;
    private TextView tvTitle;

    public static void setBean(AlbumBean bean) {
        albumBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must find the views and initPopMenu must create the bar's
        // buttons before setListener attaches handlers to them.
        View view = inflater.inflate(R.layout.album_common_fragment_layout, container, false);
        initView(inflater, view);
        initPopMenu();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null only on the first resume, when it is created in the else branch.
        // Later resumes reload custom albums only; other album types keep their list as it is.
        if (null != adapter) {
            if (albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                // The album's photos are loaded on a worker thread, so the load stays off the main
                // thread. The list change and the redraw are then posted back through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<PhotoItem> list = PhotoManager.getCustomAlbumPhotos(albumBean.getAlbumID());
                        AlbumCommonFragment.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared and refilled in place rather than replaced,
                                // and only on the main thread, so the grid never redraws from a
                                // half-built list.
                                albumBean.getImageList().clear();
                                for (PhotoItem item : list) {
                                    albumBean.getImageList().add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // Sent only after the refill, so the handler checks emptiness
                                // against the new contents and then leaves select mode.
                                AlbumCommonFragment.this.mHandler.sendEmptyMessage(REFRESH_IMGLIST_COMPLETED);
                            }
                        });
                    }
                }).start();
            }
        } else {
            adapter = new AlbumItemAdapter(albumBean.getImageList(), getActivity(), 2);
            adapter.setSelectMode(false);
            gvAlbum.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup lives on the activity window, so it is dismissed here to stop the bar from
        // outliving the fragment's view.
        bottomPopMenu.dismiss();
    }

    /**
     * The import chooser has its own listener because its buttons use the same btn_1 and btn_2 ids
     * as the more dialog. Routing them through onClick would run the save and map branches
     * instead.
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel: {
                    importDialog.dismiss();
                    break;
                }
                case R.id.btn_1: {
                    // AlbumImportActivity gets the album and the source through static setters
                    // before it starts, not through intent extras.
                    AlbumImportActivity.setAlbumBean(albumBean);
                    AlbumImportActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
                    intent.putExtra("need_finish", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                }
                case R.id.btn_2: {
                    // Importing from the system gallery needs storage permissions, so it goes
                    // through the dispatcher. importPictures runs only if both permissions are
                    // granted.
                    AlbumCommonFragmentPermissionsDispatcher.importPicturesWithCheck(AlbumCommonFragment.this);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                }

            }
        }
    };
    /**
     * A separate listener for the same reason as the import chooser: the options dialog's btn_1
     * and btn_2 ids would clash with the more dialog's in onClick.
     */
    View.OnClickListener optionsDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel: {
                    mOptionsDialog.dismiss();
                    break;
                }
                // btn_1 enters select mode. btn_2 opens settings with REQUEST_CODE_ALBUM_CONFIG, handled
                // in onActivityResult.
                case R.id.btn_1: {
                    mOptionsDialog.dismiss();
                    setPageSelectMode(true);
                    break;
                }
                case R.id.btn_2: {
                    Intent intent = new Intent(getActivity(), AlbumConfigActivity.class);
                    // The album is handed over through a static setter before the screen starts.
                    // The result comes back under REQUEST_CODE_ALBUM_CONFIG.
                    AlbumConfigActivity.setAlbumBean(albumBean);
                    AlbumCommonFragment.this.startActivityForResult(intent, Macro.REQUEST_CODE_ALBUM_CONFIG);
                    mOptionsDialog.dismiss();
                    break;
                }
            }
        }
    };

    private void initView(LayoutInflater inflater, View view) {
        // Created here, not in the field declaration, so every new view starts with an empty
        // selection.
        selectImages = new ArrayList<>();
        rootLayout = view.findViewById(R.id.root_layout);
        gvAlbum = (GridViewWithHeaderAndFooter) view.findViewById(R.id.album_item_gridv);
        gvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gvAlbum.addFooterView(inflater.inflate(R.layout.album_block_layout, null));
        mLayoutParams = (RelativeLayout.LayoutParams) gvAlbum.getLayoutParams();
        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivImport = (ImageView) view.findViewById(R.id.iv_import);
        tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        llEmptyAlbum = view.findViewById(R.id.ll_empty_album);
        tvImport = view.findViewById(R.id.tv_import);

        // The select-all text is set now, but the left title stays hidden until
        // setPageSelectMode(true) shows it.
        tvTitleLeft.setText(R.string.joopic_string_common_select_all);
        tvTitle.setText(albumBean.getAlbumName());

        // Custom albums get import and more icons in the title bar. Other albums show only a
        // select text button, so they cannot import or open the options dialog from here.
        if (albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
            ivImport.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
        } else {
            ivImport.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
        }

        // Only shows the empty view. Hiding it again happens in the refresh handler once photos
        // load.
        if (albumBean.getImageList().size() == 0) {
            llEmptyAlbum.setVisibility(View.VISIBLE);
        }
    }

    private void initPopMenu() {
        // Inflated with a null parent because the layout becomes the content of a PopupWindow, not
        // part of the fragment's view tree.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_view_pic_bottom_tab_layout, null);
        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
        llFastPlay = (LinearLayout) contentView.findViewById(R.id.ll_fast_play);
        llEdit = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        llAddto = (LinearLayout) contentView.findViewById(R.id.ll_addto);
        // The edit entry in the shared bottom bar layout is always hidden on this page.
        llEdit.setVisibility(View.GONE);
        bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        // The popup is made non-focusable after the constructor set it focusable. Key input then
        // stays with the activity, and touches outside the bar still reach the grid for more
        // picks.
        bottomPopMenu.setFocusable(false);
    }

    private void setListener() {
        ivLeftArrow.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivImport.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llFastPlay.setOnClickListener(this);
        llAddto.setOnClickListener(this);
        tvImport.setOnClickListener(this);
        tvTitleLeft.setOnClickListener(this);
        // Starts in browse mode. Long-click is not set here and only exists in select mode.
        gvAlbum.setOnItemClickListener(itemShowListener);
    }

    private class ItemShowListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<PhotoItem> imageList = albumBean.getImageList();
            // Positions at or past the list size belong to the grid footer, so those taps are
            // ignored.
            if (position < imageList.size()) {
                PhotoItem item = imageList.get(position);
                Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);

                // isCustomAlbum queries the database by album name on the main thread. Only
                // matching custom albums get the extras the pager uses for custom albums.
                if (isCustomAlbum()) {
                    intent.putExtra("custom_album", true);
                    intent.putExtra("album_encrypted", albumBean.isEncrypted());
                    intent.putExtra("album_id", albumBean.getAlbumID());
                } else {
                    log.e("该相册不是逻辑相册...");
                }

                intent.putExtra("photoitem", item);
                intent.putExtra("position", position);
                // The whole list goes to the pager through a static model rather than the intent.
                // The position extra tells it which photo to show first.
                AlbumPagerModel.setPhotoList(imageList);
                startActivityForResult(intent, Macro.REQUEST_CODE_PAGER_ACTIVITY);
            }
        }
    }

    private class ItemSelectListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<PhotoItem> imageList = albumBean.getImageList();
            if (position < imageList.size()) {
                // Flips this photo's selected flag, then adds it to or removes it from
                // selectImages so both agree.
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

                // Example: 5 photos with 4 selected; tapping the fifth makes both sizes 5, so the
                // left text becomes deselect-all and the title shows the count 5. An empty list
                // with an empty selection also counts as equal.
                if (albumBean.getImageList().size() == selectImages.size()) {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                } else {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                }

                if (null != selectImages && selectImages.size() > 0) {
                    tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
                } else {
                    tvTitle.setText(albumBean.getAlbumName());
                }
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            List<PhotoItem> imageList = albumBean.getImageList();
            if (position < imageList.size()) {
                PhotoItem item = imageList.get(position);
                Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
                intent.putExtra("photoitem", item);
                intent.putExtra("position", position);
                intent.putExtra("selectMode", true);
                AlbumPagerModel.setPhotoList(imageList);
                startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_SELECT);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right: {
                // The right text button toggles select mode. For non-custom albums it stays
                // visible in both modes as the only way in and out.
                if (adapter.isSelectMode()) {
                    setPageSelectMode(false);
                } else {
                    setPageSelectMode(true);
                }
                break;
            }
            case R.id.ll_share: {
                Intent intentActivity = new Intent(getActivity(), AlbumShareActivity.class);
                // Shares the album's whole image list, not just the selection. The cast requires
                // getImageList to return an ArrayList, or a ClassCastException is thrown.
                AlbumShareActivity.setPhotoList((ArrayList<PhotoItem>) albumBean.getImageList());
                intentActivity.putExtra("shareFriends", true);
                startActivityForResult(intentActivity, Macro.REQUEST_CODE_PHOTO_SHARE);
                break;
            }
            case R.id.ll_more: {
                // The more dialog opens only with at least one photo selected, so its actions
                // always have photos to work on.
                if (selectImages.size() != 0) {
                    initMoreDialog();
                }
                break;
            }
            case R.id.tv_import:
            case R.id.iv_import: {
                // Non-custom albums can only import from the system gallery, behind the permission
                // check. Custom albums first get a chooser between app albums and the system
                // gallery.
                if (albumBean.getAlbumType() != AlbumBean.ALBUM_CUSTOM) {
                    AlbumCommonFragmentPermissionsDispatcher.importPicturesWithCheck(this);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    initImportDialog();
                }
                break;
            }
            case R.id.ll_fast_play: {
                if (selectImages.size() > 0) {
                    Intent intent = new Intent(getActivity(), FastPlayActivity.class);
                    // FastPlayActivity and AddToAlbumActivity take the selection through static
                    // setters before they start.
                    FastPlayActivity.setList(selectImages);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_addto: {
                if (selectImages.size() > 0) {
                    Intent intent = new Intent(getActivity(), AddToAlbumActivity.class);
                    AddToAlbumActivity.setList(selectImages);
                    AddToAlbumActivity.setAlbumBean(albumBean);
                    startActivity(intent);
                }
                break;
            }
            case R.id.iv_title_bar_left_arraw: {
                // Pops this fragment off the fragment manager's back stack, returning to the
                // previous page.
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.btn_cancel: {
                moreDialog.dismiss();
                break;
            }
            case R.id.iv_more: {
                initOptionsDialog();
                break;
            }
            case R.id.btn_1: {
                if (selectImages.size() > 0) {
                    // Runs saveToSystemGallery only when both storage permissions are granted;
                    // otherwise the dispatcher asks for them.
                    AlbumCommonFragmentPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                }
                break;
            }
            case R.id.btn_2: {
                moreDialog.dismiss();
                if (selectImages.size() > 0) {
                    MapsActivity.setPhotoList(selectImages);
                    // Started from the host activity with request code 65296, which
                    // onActivityResult matches to leave select mode.
                    getActivity().startActivityForResult(new Intent(getActivity(), MapsActivity.class), 65296);
                }
                break;
            }
            case R.id.btn_3: {
                moreDialog.dismiss();
                // The more dialog is dismissed before the delete confirmation opens, so the two
                // dialogs never show at once.
                initDeleteDialog();
                break;
            }
            case R.id.tv_title_left: {//全选事件处理
                // Does nothing outside select mode. If every photo is selected it clears all;
                // otherwise it selects the rest, leaving existing picks as they are.
                if (adapter.isSelectMode()) {
                    if (albumBean.getImageList().size() == selectImages.size()) {
                        for (PhotoItem item : albumBean.getImageList()) {
                            item.setSelected(false);
                        }
                        selectImages.clear();
                        adapter.notifyDataSetChanged();
                        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                        tvTitle.setText(albumBean.getAlbumName());
                    } else {
                        // Example: 6 photos with 2 selected; the 4 unselected ones are flagged and
                        // added, so the title shows 6 and the left text becomes deselect-all.
                        for (PhotoItem item : albumBean.getImageList()) {
                            if (!item.isSelected()) {
                                item.setSelected(true);
                                if (!selectImages.contains(item)) {
                                    selectImages.add(item);
                                }
                            }
                        }
                        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                        adapter.notifyDataSetChanged();
                        tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
                    }
                }
                break;
            }
        }
    }

    /**
     * Message id for the refresh handler. It is compared only in mHandler.
     */
    private static final int REFRESH_IMGLIST_COMPLETED = 0x0fa1;
    /**
     * Created on the main thread when the fragment is built, so posts and messages sent from the
     * loader thread run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_IMGLIST_COMPLETED: {
                    if (albumBean.getImageList().size() == 0) {
                        llEmptyAlbum.setVisibility(View.VISIBLE);
                    } else {
                        llEmptyAlbum.setVisibility(View.GONE);
                    }
                    // Every finished reload leaves select mode, which clears any selection made
                    // against the old list.
                    AlbumCommonFragment.this.setPageSelectMode(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Moves the whole page between browse and select mode: the adapter flag, title bar controls,
     * grid listeners, the bottom bar, the grid margin, and the paused backup state in
     * UserInfoManager.
     */
    private void setPageSelectMode(boolean flag) {
        if (flag) {
            adapter.setSelectMode(true);
            tvTitleRight.setVisibility(View.VISIBLE);
            ivImport.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
            tvTitleLeft.setVisibility(View.VISIBLE);
            ivLeftArrow.setVisibility(View.GONE);
            gvAlbum.setOnItemClickListener(itemSelectListener);
            gvAlbum.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) itemSelectListener);
            // Pauses backup while selecting and passes a callback that leaves select mode when
            // invoked, so a back press can end selection.
            userInfo.pauseBackup(true, new UserInfoManager.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    setPageSelectMode(false);
                }
            });
            adapter.notifyDataSetChanged();
            bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
            // The bar is placed on the activity window, anchored to its main_tabs view, with its
            // top edge 40 dp above the root layout's height. Example: a 1800 px root at density 3
            // puts the top at 1800 - 120 = 1680 px.
            bottomPopMenu.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs), Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(40));
            // A 45 dp bottom margin lifts the grid so its last row is not hidden under the bar.
            mLayoutParams.bottomMargin = ResourceUtil.dp2px(45);
            gvAlbum.setLayoutParams(mLayoutParams);
        } else {
            adapter.setSelectMode(false);
            // Only custom albums hide the right text button on exit. Other albums keep it visible
            // with the select text.
            if (albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                ivImport.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.VISIBLE);
                tvTitleRight.setVisibility(View.GONE);
            }
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_select));
            ivLeftArrow.setVisibility(View.VISIBLE);
            tvTitleLeft.setVisibility(View.GONE);
            tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            gvAlbum.setOnItemClickListener(itemShowListener);

            gvAlbum.setOnItemLongClickListener(null);
            // Resumes backup and clears the back-press callback set when select mode began.
            userInfo.pauseBackup(false, null);

            List<PhotoItem> list = albumBean.getImageList();

            // Every item's flag is reset along with the list, so a later return to select mode
            // starts with nothing shown as selected.
            for (PhotoItem item : list) {
                item.setSelected(false);
            }

            selectImages.clear();
            adapter.notifyDataSetChanged();

            mLayoutParams.bottomMargin = ResourceUtil.dp2px(0);
            gvAlbum.setLayoutParams(mLayoutParams);
            bottomPopMenu.dismiss();
            tvTitle.setText(albumBean.getAlbumName());
        }
    }

    private void initImportDialog() {
        // A new dialog is built on every call, replacing the previous reference in importDialog.
        importDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        importDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);

        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        Window win = importDialog.getWindow();
        // Zero decor padding, full width, wrap height and bottom gravity make the dialog span the
        // screen bottom like a sheet.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);

        importDialog.setAnimationView(view);
        importDialog.setContentView(view);
        // These later calls override the earlier setCanceledOnTouchOutside(false), so a tap
        // outside does cancel the dialog.
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);
        importDialog.show();
    }

    private void shareSelectedPhotos() {
        ArrayList<Uri> myList = new ArrayList<Uri>();
        for (PhotoItem item : selectImages) {
            // Drops the first seven characters of each selected photo's first path before turning
            // the rest into a file Uri. A path shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            String strPath = item.getPhoto(0).substring(7);
            myList.add(Uri.fromFile(new File(strPath)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_string_tab_shared));
        intent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_share_to_friend));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
        // The send intent is not started here. It is passed as an extra to AlbumShareDialog, which
        // receives it with the shareFriends flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intentActivity = new Intent(getActivity(), AlbumShareDialog.class);
        intentActivity.putExtra("intent", intent);
        intentActivity.putExtra("shareFriends", true);
        startActivity(intentActivity);
        getActivity().overridePendingTransition(R.anim.anim_dialog_enter, R.anim.anim_dialog_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the pager in select mode or the share screen, the selection is rebuilt from each
        // item's flag, so flag changes made on the other screen through the shared items are
        // picked up.
        if (Macro.REQUEST_CODE_PHOTO_SELECT == requestCode ||
                requestCode == Macro.REQUEST_CODE_PHOTO_SHARE) {
            adapter.notifyDataSetChanged();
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
            if (null != selectImages && selectImages.size() > 0) {
                tvTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count), selectImages.size()));
            } else {
                tvTitle.setText(albumBean.getAlbumName());
            }
        }

        // After the pager, an emptied system album closes the page through UserInfoManager. Other
        // album types stay and show the empty view with the title controls hidden.
        if (Macro.REQUEST_CODE_PAGER_ACTIVITY == requestCode) {
            adapter.notifyDataSetChanged();
            if (albumBean.getImageList().size() == 0) {
                if (albumBean.getAlbumType() == AlbumBean.ALBUM_SYSTEM) {
                    userInfo.popStackedPage(getActivity(), getFragmentManager());
                } else {
                    llEmptyAlbum.setVisibility(View.VISIBLE);
                    tvTitleRight.setVisibility(View.GONE);
                    ivImport.setVisibility(View.GONE);
                    ivMore.setVisibility(View.GONE);
                }
            }
        }

        if (Macro.REQUEST_CODE_ALBUM_CONFIG == requestCode) {
            tvTitle.setText(albumBean.getAlbumName());
            // Result code RESULT_CODE_DELETE from the config screen closes this page; any other
            // result only refreshes the album name, which may have been edited.
            if (resultCode == Macro.RESULT_CODE_DELETE) {
                getFragmentManager().popBackStack();
            }
        }

        // Leaves select mode only if a result for the map screen's request code reaches this
        // fragment.
        if (requestCode == 65296) {
            setPageSelectMode(false);
        }

    }

    // An album whose system_album column is 0 is a user-created (logical) album
    private boolean isCustomAlbum() {
        // Returns true only when the first row for this album name has system_album equal to 0.
        // With no row the result is false, and with duplicate names only the first row counts.
        boolean result = true;
        String name = albumBean.getAlbumName();
        log.e("逻辑相册名称为:" + name);
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        String sql = "select system_album from album_table where album_name=?;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        try {
            if (cursor.moveToNext()) {
                int system = cursor.getInt(0);
                log.e("是否是逻辑相册:" + (system == 0));
                if (system == 0) {
                    return result;
                } else {
                    return false;
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released on both early returns inside the
            // try.
            cursor.close();
        }
        return false;
    }

    public void initOptionsDialog() {
        // Builds a fresh options dialog on each tap of the more icon. Its buttons go to
        // optionsDialogClickListener.
        mOptionsDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        mOptionsDialog.setCanceledOnTouchOutside(true);
        mOptionsDialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View line = view.findViewById(R.id.v_line);
        btn1.setText(R.string.joopic_string_common_select);
        btn2.setText(R.string.joopic_string_common_settings);

        // An empty album hides the select entry and its divider, so select mode cannot start with
        // nothing to select.
        if (albumBean.getImageList().size() < 1) {
            btn1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btn1.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        Window win = mOptionsDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        mOptionsDialog.setAnimationView(view);


        btn1.setOnClickListener(optionsDialogClickListener);
        btn2.setOnClickListener(optionsDialogClickListener);
        btnCancel.setOnClickListener(optionsDialogClickListener);
        mOptionsDialog.setContentView(view);
        mOptionsDialog.show();
    }

    public void initMoreDialog() {
        // Builds the actions dialog for the current selection on the shared bottom layout,
        // including a third button that is hidden in the other dialogs.
        moreDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);

        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        View btn1 = view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_3);
        btn3.setVisibility(View.VISIBLE);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        // The delete text is set only for custom albums; other albums keep the layout's default
        // text for this button.
        if (isCustomAlbum()) {
            btn3.setText(ResourceUtil.getString(R.string.joopic_string_common_delete));
            btn3.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        }

        if (ResourceUtil.getString(R.string.joopic_string_common_delete).equals(btn3.getText())) {
            btn3.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));
        }

        Window win = moreDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        moreDialog.setAnimationView(view);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        // The second button is relabeled for setting a location, which leads to the map branch in
        // onClick.
        btn2.setText(R.string.joopic_string_btn_title_set_location);
        btn3.setOnClickListener(this);
        btn3.setTextColor(ResourceUtil.getColor(R.color.warning_text_color));

        btnCancel.setOnClickListener(this);
        moreDialog.setContentView(view);
        moreDialog.show();

    }

    /**
     * Asks for confirmation, then removes each selected photo from the album list and from
     * storage. How a photo is removed depends on the album type and, for encrypted albums, on the
     * dialog's check box.
     */
    public void initDeleteDialog() {

        MDialogBuilder builder = new MDialogBuilder();
        builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_confirm_info))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items are removed from the album's image list while the loop walks
                        // selectImages, a separate list, so the loop is not disturbed.
                        for (PhotoItem item : selectImages) {
                            if (albumBean.getImageList().contains(item)) {
                                albumBean.getImageList().remove(item);
                            }

                            // Non-custom albums delete the photo through deleteJoopicPhotos.
                            // Custom albums either unlink it from this album or, for encrypted
                            // albums with the box unchecked, go through deleteJoopicPhotoFromDel.
                            if (albumBean.getAlbumType() != AlbumBean.ALBUM_CUSTOM) {
                                PhotoManager.deleteJoopicPhotos(item.getImageId());
                            } else {
                                if (albumBean.isEncrypted()) {
                                    if (MDialogBuilder.isChecked()) {
                                        PhotoManager.removeFromCustomAlbum(item.getImageId(), albumBean.getAlbumID());
                                    } else {
                                        PhotoManager.deleteJoopicPhotoFromDel(item);
                                    }
                                } else {
                                    PhotoManager.removeFromCustomAlbum(item.getImageId(), albumBean.getAlbumID());
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        selectImages.clear();
                        tvTitle.setText(albumBean.getAlbumName());
                        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));

                        // When the last photo is gone, the page returns to browse mode by hand,
                        // with the same steps setPageSelectMode(false) would take. If photos
                        // remain, select mode stays on with an empty selection.
                        if (albumBean.getImageList().size() == 0) {
                            llEmptyAlbum.setVisibility(View.VISIBLE);
                            tvTitleRight.setVisibility(View.GONE);
                            if (albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                                ivMore.setVisibility(View.VISIBLE);
                                ivImport.setVisibility(View.VISIBLE);
                            }
                            adapter.setSelectMode(false);
                            ivLeftArrow.setVisibility(View.VISIBLE);
                            tvTitleLeft.setVisibility(View.GONE);
                            gvAlbum.setOnItemClickListener(itemShowListener);
                            gvAlbum.setOnItemLongClickListener(null);
                            userInfo.pauseBackup(false, null);
                            bottomPopMenu.dismiss();
                        }
                    }
                })
                .setBtnRightColor(Color.RED)
                .setCheckText(ResourceUtil.getString(R.string.joopic_string_common_delete_photo_keep_photo_in_db))
                .setCanceledOnTouchOutside(false);

        // Encrypted albums use button type 2 and others type 1. MDialogBuilder.isChecked is read
        // only on the encrypted path above.
        if (albumBean.isEncrypted()) {
            builder.setBtnType(2);
        } else {
            builder.setBtnType(1);
        }

        builder.build(getActivity()).show();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToSystemGallery() {
        // The waiting dialog opens on the main thread before the worker starts and is updated and
        // closed from the worker.
        WaitingDialog.openWaitingDlg(getActivity());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Progress is reported once before the loop and after each photo. Example: 3
                // photos give 0/3, 1/3, 2/3, 3/3.
                int totalCnt = selectImages.size();
                int savedCnt = 0;
                WaitingDialog.setProcess(savedCnt, totalCnt);
                for (PhotoItem item : selectImages) {
                    PhotoManager.saveToSystemGallery(item);
                    savedCnt++;
                    WaitingDialog.setProcess(savedCnt, totalCnt);
                }
                // Waits 200 ms after the last progress update before closing the waiting dialog.
                SystemClock.sleep(200);
                WaitingDialog.closeWaitingDlg();

                // Toasts must be shown on the main thread, so the message is posted through
                // runOnUiThread.
                AlbumCommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
                    }
                });
            }
        });

        thread.start();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        // Same setup as the app-album import, but with the system gallery as the source. It runs
        // only after both storage permissions are granted.
        AlbumImportActivity.setAlbumBean(albumBean);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intents = new Intent(getActivity(), AlbumImportActivity.class);
        intents.putExtra("need_finish", true);
        startActivity(intents);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded so the dispatcher can run the pending import or save, or one
        // of the two denial handlers below.
        AlbumCommonFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
        // Called when the user denies a storage permission request. It only shows a toast, and the
        // requested action does not run.
        ToastUtil.longToast("你拒绝了权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
        // Called when the user has chosen never to be asked again. It only shows a toast; no
        // request is made.
        ToastUtil.longToast("不再允许询问该权限，该功能不可用");
    }
}
