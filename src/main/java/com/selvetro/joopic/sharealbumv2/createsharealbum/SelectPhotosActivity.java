/*
 * Lets the user pick photos from either the app's own album library or the device media store, and
 * returns them to the caller. The static setters (setImportSource, setShowSelectAllBtn,
 * setPhotoUseType) must run before the activity starts, because onCreate reads the source, album
 * list and flags they leave behind. initData chooses a grid adapter for the source, and the album
 * dialog opened from the title can swap it. Taps on grid items pass through two listener classes
 * into selectedPhotoItems, the shared list of picks. In multi-select mode a bottom bar is shown
 * while picks exist, and its done button returns them; in single-select mode the first pick either
 * returns at once or goes to a crop screen whose result ends this activity.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.PicEditActivity;
import com.selvetro.joopic.ui.activity.UMBaseActivity;
import com.selvetro.joopic.ui.adapter.AlbumImportNormalAdapter;
import com.selvetro.joopic.ui.adapter.AlbumImportTotalAdapter;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.adapter.IAlbumImportAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotosActivity extends UMBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The logger is tagged with AlbumImportActivity's simple name, so its lines appear under that
     * tag.
     */
    private MyLogger log = MyLogger.getLogger(AlbumImportActivity.class.getSimpleName());
    /**
     * This list is static and is rebuilt by setImportSource. initAlbumDialog feeds it to the
     * dialog grid, and onItemClick indexes into it by the tapped position, so the two must see the
     * same list.
     */
    private static ArrayList<AlbumBean> albumList;
    /**
     * Held so that onItemClick can recognise the default entries by reference. It is null when
     * getDefaultAlbums added too few albums, and it keeps its reference even if the filter in
     * setImportSource removes the entry from albumList.
     */
    private static AlbumBean defaultTotalAlbum;
    private static AlbumBean defaultSelvetroAlbum;

    /**
     * Points at whichever of adapterTotal or adapterCommon was last installed in rvPictures;
     * select-all and refreshes go through this interface.
     */
    private IAlbumImportAdapter adapter;
    private AlbumImportNormalAdapter adapterCommon;
    private AlbumImportTotalAdapter adapterTotal;
    private AlbumsAdapter albumsAdapter;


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
    @Bind(R.id.rv_pictures)
    RecyclerView rvPictures;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    /**
     * Done button inside the pop-up's content view; it is not bound by ButterKnife and is found by
     * hand in initView.
     */
    private TextView tvBottomRight;

    private Dialog albumsDialog;
    private PhotoBucketTotal bucketTotal;
    private MSelectItemCommonClickListener mSelectItemCommonClickListener;
    private MSelectItemTotalClickListener mSelectItemTotalClickListener;

    /**
     * Static, set only through setImportSource; it decides the adapter in initData and the title
     * text in initView.
     */
    private static int importSource;
    public static final String SELECTED_RESULT_PHOTO_ITEM_LIST = "selected_photo_item_list";
    /**
     * Collects picks across albums. Switching albums does not clear it, so items chosen in several
     * albums are returned together.
     */
    private ArrayList<PhotoItem> selectedPhotoItems = new ArrayList<>();
    private static boolean showSelectAllBtn = false;
    /**
     * When false, the first pick finishes selection through handlerItemClick; when true, picks
     * accumulate and the bottom bar returns them.
     */
    public static boolean selectMulti = false;
    private PopupWindow bottomPopMenu;
    private View contentView;
    /**
     * Request code for the crop screen started by handlerItemClick; onActivityResult ends this
     * activity when a result arrives under this code.
     */
    private static final int REQUEST_CROP_CODE = 4081;
    /**
     * Any value other than the cover or banner constants, such as the default 0, makes a single
     * pick return directly without the crop screen.
     */
    public static int photoUseType = 0;
    public static final int PHOTO_UES_TYPE_COVER = 1;
    public static final int PHOTO_UES_TYPE_BANNER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_import_activity_layout);
        // Binding must happen before initData and initView, which use the bound fields right away.
        ButterKnife.bind(this);
        initStatusBar();
        initData();
        initView();
        initListeners();
    }

    private void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        ButterKnife.unbind(this);
        // The pop-up is dismissed here so that it is not left showing over a destroyed activity.
        if (bottomPopMenu != null && bottomPopMenu.isShowing()) {
            bottomPopMenu.dismiss();
        }
    }

    private void initData() {
        mSelectItemCommonClickListener = new MSelectItemCommonClickListener();
        mSelectItemTotalClickListener = new MSelectItemTotalClickListener();
        // Four-column grid with 1px spacing around the cells.
        rvPictures.setLayoutManager(new GridLayoutManager(SelectPhotosActivity.this, 4));
        rvPictures.addItemDecoration(new SpacesItemDecoration(1));
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, the notifyItemChanged calls made on each toggle redraw cells in
        // place without a change animation.
        rvPictures.setItemAnimator(null);
        // The total adapter is used only for the app's own library. Every other source goes
        // through getSystemImageList, which returns an empty list unless the source is the system
        // album.
        if (importSource == Macro.ALBUM_JOOPIC) {
            //所有图片
            bucketTotal = PhotoManager.getTotalBucket();
            adapterTotal = new AlbumImportTotalAdapter(this, bucketTotal);
            adapterTotal.setOnItemClickListener(mSelectItemTotalClickListener);
            adapter = adapterTotal;
            adapterTotal.setShowSelectAllIcon(false);
            adapterTotal.setShowSelectIcon(selectMulti);
            rvPictures.setAdapter(adapterTotal);
        } else { //系统目录
            adapterCommon = new AlbumImportNormalAdapter(this, getSystemImageList());
            adapterCommon.setOnItemClickListener(mSelectItemCommonClickListener);
            adapterCommon.setShowSelectIcon(selectMulti);
            adapter = adapterCommon;
            rvPictures.setAdapter(adapterCommon);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean falg = true;
        // Back is consumed (true is returned) and closes the activity with the same slide-down
        // animation as the cancel button; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        } else {
            falg = super.onKeyDown(keyCode, event);
        }
        return falg;
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The layout extends under a translucent status bar, and the tint manager then paints that
        // bar with the trans color resource.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
        ivTitleBarLeftArraw.setVisibility(View.GONE);
        // The left title acts as a select-all toggle; onClick flips its text between select all
        // and deselect all.
        tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        if (importSource != Macro.ALBUM_SYSTEM) {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
        } else {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_select_from_system_albums));
        }


        // Inflated with no parent and hidden until the first pick makes refreshBottomPopView slide
        // it in.
        contentView = LayoutInflater.from(SelectPhotosActivity.this).inflate(R.layout.album_import_bottom_tab_layout, null);
        contentView.setVisibility(View.GONE);
        tvBottomRight = (TextView) contentView.findViewById(R.id.tv_bottom_right);
        tvTitleLeft.setVisibility(showSelectAllBtn ? View.VISIBLE : View.GONE);
        // The pop-up is shown from onGlobalLayout, because its position depends on rootLayout's
        // measured height, which is known only after layout.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
        tvBottomRight.setOnClickListener(this);
        bottomPopMenu = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        bottomPopMenu.setTouchable(true);
        // The constructor's focusable argument is overridden to false, so the pop-up does not take
        // key focus and the back key still reaches onKeyDown.
        bottomPopMenu.setFocusable(false);
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * Must be called before the activity starts. It resets the album list, which stays empty for
     * any source other than the app's library.
     */
    public static void setImportSource(int importSource) {
        SelectPhotosActivity.importSource = importSource;
        albumList = new ArrayList<AlbumBean>();
        if (importSource == Macro.ALBUM_JOOPIC) {
            // The two default albums are added first, so index 0 and index 1 are captured as the
            // default total and default Selvetro entries before the other albums are appended.
            PhotoManager.getDefaultAlbums(albumList, 0);
            PhotoManager.getDefaultAlbums(albumList, 1);
            defaultTotalAlbum = albumList.size() > 0 ? albumList.get(0) : null;
            defaultSelvetroAlbum = albumList.size() > 1 ? albumList.get(1) : null;
            PhotoManager.getAlbums(albumList, true);
            PhotoManager.getAlbums(albumList, false);
        }

        // Iterating backwards lets removal leave unvisited indices unchanged. For example, counts
        // [0, 3, 0]: i=2 removes the last entry, i=1 keeps the middle one, i=0 removes the first,
        // leaving one album.
        for (int i = albumList.size() - 1; i >= 0; i--) {
            if (albumList.get(i).getCnt() == 0 || albumList.get(i).isEncrypted()) {
                albumList.remove(i);
            }
        }
    }

    public static void setShowSelectAllBtn(boolean visiable) {
        showSelectAllBtn = visiable;
    }

    public static void setPhotoUseType(int useType) {
        photoUseType = useType;
    }

    @Override
    @OnClick({R.id.tv_title, R.id.tv_title_right,R.id.tv_title_left})
    public void onClick(View v) {
        // Handles the bound title views and tvBottomRight, whose listener is set in initView.
        switch (v.getId()) {
            case R.id.tv_title:
                initAlbumDialog();
                break;
            case R.id.tv_title_right:
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_bottom_right:
                // The done button returns every pick as a parcelable list under
                // SELECTED_RESULT_PHOTO_ITEM_LIST.
                Intent resultData = new Intent();
                resultData.putParcelableArrayListExtra(SELECTED_RESULT_PHOTO_ITEM_LIST, selectedPhotoItems);
                setResult(RESULT_OK,resultData);
                finish();
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_title_left:
                // The toggle direction comes from the current adapter only, not from picks made in
                // other albums.
                if(adapter.allSelected()){
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    adapter.disselectAll();
                } else {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    adapter.selectAll();
                }
                // Removing all of this album's photos and then adding back its selected ones syncs
                // this album without touching picks from other albums. For example, picks [x, p1]
                // with album photos p1..p3 and select all become [x] and then [x, p1, p2, p3].
                selectedPhotoItems.removeAll(adapter.getPhotoList());
                selectedPhotoItems.addAll(adapter.getSelectedList());
                refreshBottomPopView();
                adapter.notifyListChanged();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 263 the grid is only redrawn; for the crop request this activity ends and
        // passes on OK or cancelled, without any data.
        if (263 == requestCode) {
            adapter.notifyListChanged();
        } else if (REQUEST_CROP_CODE == requestCode) {
            if (RESULT_OK == resultCode) {//剪切成功返回
                Log.d("ljx", " selectPhotosActivity onActivityResult ok");
                setResult(RESULT_OK);
                finish();
            } else {//剪切失败返回
                setResult(RESULT_CANCELED);
                finish();

            }
        }

    }

    public void initAlbumDialog() {
        // With an empty album list, as for the system source, tapping the title does nothing.
        if (albumList.size() != 0) {
            albumsDialog = new Dialog(SelectPhotosActivity.this, R.style.Theme_Transparent);
            albumsDialog.setCanceledOnTouchOutside(false);
            final View view = View.inflate(SelectPhotosActivity.this, R.layout.album_albums_dialog, null);
            View ivClolose = view.findViewById(R.id.cancel);
            ivClolose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumsDialog.dismiss();
                }
            });
            TextView tvRight = (TextView) view.findViewById(R.id.tv_title_right);
            // The dialog layout has its own right title view, which is blanked here.
            tvRight.setText("");
            albumsAdapter = new AlbumsAdapter(SelectPhotosActivity.this);
            albumsAdapter.setArrayList(albumList);
            log.e("initAlbumDialog:" + albumList.size());

            GridView gridView = (GridView) view.findViewById(R.id.album_gridv);
            gridView.setAdapter(albumsAdapter);
            // Taps in the dialog grid reach this activity's onItemClick, which swaps the photo
            // adapter.
            gridView.setOnItemClickListener(this);

            Window win = albumsDialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setWindowAnimations(R.style.alpha_anim_style);
            WindowManager.LayoutParams lp = win.getAttributes();
            // The dialog spans the full width and is anchored at the top of the screen with no
            // decor padding.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            win.setAttributes(lp);
            albumsDialog.setContentView(view);
            albumsDialog.show();
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        tvTitle.setText(albumList.get(position).getAlbumName());
        // The two default albums that setImportSource adds first are recognised by reference.
        // Any other album is a custom album looked up by its ID.
        if (albumList.get(position) == defaultTotalAlbum) {
            // The total adapter is reused rather than rebuilt, so its selection marks remain when
            // the user returns to it.
            rvPictures.setAdapter(adapterTotal);
            adapter = adapterTotal;
        } else if (albumList.get(position) == defaultSelvetroAlbum) {

            // A fresh adapter is built on every visit to the default Selvetro album or a custom
            // album, always reading from PhotoManager again.
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getSelvetroAlbumPhotos(1));
            adapterCommon.setOnItemClickListener(mSelectItemCommonClickListener);
            adapterCommon.setShowSelectIcon(selectMulti);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        } else {
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getCustomAlbumPhotos(albumList.get(position).getAlbumID()));
            adapterCommon.setOnItemClickListener(mSelectItemCommonClickListener);
            adapterCommon.setShowSelectIcon(selectMulti);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        }
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Because the adapter has been swapped, the refresh goes to the new one; the dialog closes
        // only after that.
        adapter.notifyListChanged();
        albumsDialog.dismiss();

    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // stays registered and this method runs again on later layouts.
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        try {
            // The y offset places the bar's top 50dp above the bottom of rootLayout. For example,
            // a 1920px root at 3x density gives 1920 − 150 = 1770. Any failure to show is logged
            // and swallowed.
            bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0, rootLayout.getHeight() - ResourceUtil.dp2px(50));
        } catch (Exception e) {
            Log.i("msg", " e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取系统图库相关图片
     */
    private List<PhotoItem> getSystemImageList() {

        //所有图片
        List<PhotoItem> photoList = new ArrayList<PhotoItem>();
        //获取所有系统图片
        if (importSource == Macro.ALBUM_SYSTEM) {
            //系统照片
            final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            // All columns are queried, newest-modified first, so the grid lists recent images at
            // the top.
            Cursor curOrgi = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
            // A null or empty cursor leaves photoList empty, and that empty list is what gets
            // returned.
            if (curOrgi != null && curOrgi.moveToFirst()) {
                int photoPathIndex = curOrgi.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                int idIndex = curOrgi.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                do {
                    String path = curOrgi.getString(photoPathIndex);
                    File file = new File(path);
                    // Files that no longer exist, and any path containing the app's package name,
                    // are left out of the list.
                    if (!file.exists() || file.getAbsolutePath().contains("com.selvetro.joopic")) {
                        continue;
                    }

                    PhotoItem imageItem = new PhotoItem();
                    // The image ID is the file name after the last slash; for example,
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                    imageItem.setImageId(path.substring(path.lastIndexOf('/') + 1));
                    // The media store _ID is kept in reserved data so that the thumbnail pass
                    // below can match rows to items.
                    imageItem.setReservedData(curOrgi.getInt(idIndex));
                    // The thumbnail starts as the full image path, so items without a matching
                    // thumbnail row still have one.
                    imageItem.setPhotoThumb(path);
                    imageItem.setPhotoNor(path);
                    imageItem.setPhotoOrgi(path);
                    imageItem.setEditStatus(0);
                    imageItem.setLocalExist(true);
                    imageItem.setPicSource(0);
                    photoList.add(imageItem);

                } while (curOrgi.moveToNext());
            }

            if (curOrgi != null) {
                curOrgi.close();
            }

            // The second pass scans photoList linearly for each thumbnail row, so its cost grows
            // with thumbnails times photos.
            Cursor curThumbnails = this.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);

            if (curThumbnails != null && curThumbnails.moveToFirst()) {
                int photoPathIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);

                int imageIdIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);

                do {
                    String path = curThumbnails.getString(photoPathIndex);
                    //MediaStore.Images.Thumbnails.IMAGE_ID其实对应的是MediaStore.Images.ImageColumns._ID
                    int image_id = curThumbnails.getInt(imageIdIndex);
                    for (PhotoItem item : photoList) {
                        if (item.getReservedData() != image_id) {
                            continue;
                        }
                        File file = new File(path);
                        // Only a thumbnail file that exists replaces the default path; the loop
                        // stops at the first ID match either way.
                        if (file.exists()) {
                            item.setPhotoThumb(path);
                        }
                        break;
                    }
                } while (curThumbnails.moveToNext());
            }

            if (curThumbnails != null) {
                curThumbnails.close();
            }
        }

        return photoList;
    }

    /**
     * Handles taps from the normal adapter by reading the photo from adapterCommon by position
     * rather than from the photoList argument.
     */
    private class MSelectItemCommonClickListener implements AlbumImportNormalAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View v, int position, ArrayList<PhotoItem> photoList) {
            PhotoItem photoItem = adapterCommon.getPhotoList().get(position);
            // The selection flag on the PhotoItem and its membership in selectedPhotoItems are
            // changed together so that both agree.
            photoItem.setSelected(!photoItem.isSelected());
            adapterCommon.notifyListChanged();
            if (photoItem.isSelected()) {
                selectedPhotoItems.add(photoItem);
            } else {
                selectedPhotoItems.remove(photoItem);
            }
            Log.d("ljx"," on ------- click 2 selectMulti:" + selectMulti);
            // In single-select mode any pick goes straight to handlerItemClick; otherwise the
            // bottom bar is shown or hidden to match the count.
            if(!selectMulti && selectedPhotoItems.size() > 0){//单选
                handlerItemClick();
            } else {
                refreshBottomPopView();
            }

        }

        @Override
        public void onItemLongClick(View v, int position, ArrayList<PhotoItem> photoList) {
            PhotoItem photoItem = adapterCommon.getPhotoList().get(position);

        }


    }

    /**
     * Handles taps from the total adapter, where subId identifies the tapped photo within the
     * tapped position.
     */
    private class MSelectItemTotalClickListener implements AlbumImportTotalAdapter.OnItemClickListener {


        @Override
        public void onItemClick(View v, int position, ArrayList<PhotoItem> photoList, int subId, AlbumImportTotalAdapter.ItemData itemData) {
            // A subId of 0 carries no photo and is ignored. Otherwise subId − 1 indexes photoList;
            // for example, subId 3 picks photoList.get(2).
            if(subId == 0){
                return;
            }
            int index = subId - 1;
            PhotoItem photoItem = photoList.get(index);
            photoItem.setSelected(!photoItem.isSelected());
            if (photoItem.isSelected()) {
                selectedPhotoItems.add(photoItem);
            } else {
                selectedPhotoItems.remove(photoItem);
            }
            if(!selectMulti && selectedPhotoItems.size() > 0){//单选
                handlerItemClick();
            } else {
                // Only the positions at itemData.startPosition and the tapped position are
                // redrawn, not the whole grid.
                adapterTotal.notifyItemChanged(itemData.startPosition);
                adapterTotal.notifyItemChanged(position);
                refreshBottomPopView();
            }

        }

        @Override
        public void onItemLongClick(View v, int position, ArrayList<PhotoItem> photoList, int subId, AlbumImportTotalAdapter.ItemData itemData) {

        }


    }

    /**
     * Always works on the first entry of selectedPhotoItems and passes its original-size path to
     * PicEditActivity.
     */
    private void handlerItemClick() {
        Intent intent = new Intent(this,PicEditActivity.class);
        String photoOrgiPath = selectedPhotoItems.get(0).getPhotoOrgi();
        intent.putExtra("photo_path",photoOrgiPath);
        // The initial ratio is height over width: a cover is 560/360 ≈ 1.556 for a 360×560 output,
        // and a banner is 300/700 ≈ 0.429 for a 700×300 output. Both use the crop request code, so
        // onActivityResult ends this activity.
        if(photoUseType == PHOTO_UES_TYPE_COVER){
            intent.putExtra("without_tab",true);
            intent.putExtra("with_init_ratio",true);
            intent.putExtra("init_ratio",(double)560/360);
            intent.putExtra("photo_width",360);
            intent.putExtra("photo_height",560);
            startActivityForResult(intent,REQUEST_CROP_CODE);
        } else if(photoUseType == PHOTO_UES_TYPE_BANNER){
            intent.putExtra("without_tab",true);
            intent.putExtra("with_init_ratio",true);
            intent.putExtra("init_ratio",(double)300/700);
            intent.putExtra("photo_width",700);
            intent.putExtra("photo_height",300);
            startActivityForResult(intent,REQUEST_CROP_CODE);
        } else {
            Intent resultData = new Intent();
            // Uses the same key as the done button, but goes through putExtra's Serializable
            // overload instead of the parcelable list extra.
            resultData.putExtra(SELECTED_RESULT_PHOTO_ITEM_LIST,selectedPhotoItems);
            setResult(RESULT_OK,resultData);
            finish();
        }
    }

    private void refreshBottomPopView(){
        // The visibility checks make the bar animate only when the pick count moves between zero
        // and nonzero, not on every toggle.
        if(selectedPhotoItems.size() > 0){
            if(contentView.getVisibility() != View.VISIBLE){
                popInView(contentView);
            }
        } else {
            if(contentView.getVisibility() == View.VISIBLE){
                popOutView(contentView);
            }
        }
    }

    private void popInView(final View view) {
        // The view is made visible before the animation starts, so the slide up from one
        // own-height below its place can be seen; it lasts 300ms.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation popAnime = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        popAnime.setDuration(300);
        popAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(popAnime);
    }
    private void popOutView(final View view) {

        TranslateAnimation popAnime = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        popAnime.setDuration(300);
        popAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only once the slide-down ends, so the bar stays visible while it
                // moves out.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(popAnime);
    }

    /**
     * Gives every cell `space` pixels on the left, right and bottom, and adds a top inset only in
     * the first row.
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
            // In a four-span grid, positions 0–3 have span group 0 and get a top of 1px, while
            // position 4 falls in group 1 and gets 0.
            if (glm.getSpanSizeLookup().getSpanGroupIndex(parent.getChildLayoutPosition(view), glm.getSpanCount()) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }
}
