/*
 * Shows a four-column photo grid from which the user picks a photo and then opens the social
 * sharing screen with it. onCreate reads the import source from the intent, fills the shared album
 * list for the app's own albums, then sets up the status bar, the title bar and the grid in that
 * order. initData picks either a grouped adapter over the app's total bucket or a flat adapter
 * over system media-store images. It keeps the chosen one in the adapter field that the title-bar
 * and album handlers use. Two inner listeners clear the previous selection when another item is
 * picked, and the publish button forwards the first selected photo.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.adapter.AlbumImportNormalAdapter;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.adapter.DiscoverSelectPicAdapter;
import com.selvetro.joopic.ui.adapter.IAlbumImportAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DiscoverSelectPicActivity extends UMBaseActivity implements AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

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
    private DiscoverSelectPicAdapter adapterTotal;
    private AlbumImportNormalAdapter adapterCommon;
    /**
     * Points at whichever of the two adapters is currently on the grid; onClick and
     * onActivityResult go through it so they work for both.
     */
    private IAlbumImportAdapter adapter;
    private AlbumsAdapter albumsAdapter;
    private MSelectItemCommonClickListener cClickListener = new MSelectItemCommonClickListener();
    private MSelectItemTotalClickListener tClickListener = new MSelectItemTotalClickListener();
    /**
     * 开启那个相册 拉取那个相册的数据源
     */
    private int dataFromSource;
    private Dialog albumsDialog;
    /**
     * Static, so the album list is shared by all instances and rebuilt from scratch in onCreate
     * whenever an intent is present; onItemClick indexes it by the tapped row position.
     */
    private static ArrayList<AlbumBean> albumList;
    private static AlbumBean albumBean;
    private PhotoBucketTotal bucketTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_import_activity_layout);
        ButterKnife.bind(this);
        //获取拉取的数据源
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the screen defaults to the app's own albums, and only that source
            // fills the album list here.
            dataFromSource = intent.getIntExtra("setImportSource", Macro.ALBUM_JOOPIC);
            albumList = new ArrayList<>();
            if (dataFromSource == Macro.ALBUM_JOOPIC) {
                // The order of these four calls fixes the list order that onItemClick reads by
                // position, where rows 0 and 1 get their own branches.
                PhotoManager.getDefaultAlbums(albumList, 0);
                PhotoManager.getDefaultAlbums(albumList, 1);
                PhotoManager.getAlbums(albumList, true);
                PhotoManager.getAlbums(albumList, false);
            }
        }
        // ButterKnife.bind must come before these calls, since initView and initData dereference
        // the bound views.
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    private void initData() {
        // Four columns; with the 1-pixel decoration below, each cell gets 1 pixel on the left,
        // right and bottom, so neighbouring cells are 2 pixels apart horizontally and 1 pixel
        // apart vertically.
        rvPictures.setLayoutManager(new GridLayoutManager(this, 4));


        rvPictures.addItemDecoration(new SpacesItemDecoration(1));

        //去掉拖到底部时候的阴影效果
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //去掉Item的动画
        rvPictures.setItemAnimator(null);

        //加载图片到数据源中
        if (dataFromSource == Macro.ALBUM_JOOPIC) {
            // In the app-source branch the grid uses the grouped adapter over the total bucket;
            // any other source falls to the flat adapter fed by getSystemImageList, which returns
            // an empty list unless the source is ALBUM_SYSTEM.
            bucketTotal = PhotoManager.getTotalBucket();
            //设置数据源
            adapterTotal = new DiscoverSelectPicAdapter(this, bucketTotal);
            //设置点击事件
            adapterTotal.setOnItemClickListener(tClickListener);
            adapter = adapterTotal;
            rvPictures.setAdapter(adapterTotal);
        } else {
            //设置数据源
            adapterCommon = new AlbumImportNormalAdapter(this, getSystemImageList());
            //设置点击事件
            adapterCommon.setOnItemClickListener(cClickListener);
            adapter = adapterCommon;
            rvPictures.setAdapter(adapterCommon);
        }
    }


    /**
     * Consumes the back key by returning true, so the default back handling does not run, and
     * closes with the same downward slide as the title-bar arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //默认是返回的 按返回键退出 转场动画
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            //关闭动画向下
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        View decorView = win.getDecorView();
        // Layout-fullscreen plus layout-stable lets the content extend under the status bar, and
        // the translucent-status flag makes the bar see-through; the tint manager then paints the
        // bar area with R.color.trans.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色
    }

    private void initView() {

        // The title bar layout is shared; this screen hides the more, import and left-text
        // controls and shows only the back arrow and the right publish text.
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);
        ivTitleBarLeftArraw.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.VISIBLE);

        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_publish));
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_title_select_photo));


        //添加布局完成监听事件
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right: {
                // With nothing selected the tap is ignored; otherwise only the first selected item
                // is shared, even if the adapter reports several.
                List<PhotoItem> list = adapter.getSelectedList();
                if (list.size() < 1) {
                    return;
                }
                // The activity finishes before starting the share screen, so leaving the share
                // screen does not return to this picker.
                finish();
                PhotoItem item = list.get(0);
                // getPhoto(1) is sent as the normal-size path and getPhoto(0) as the original.
                String photoNor = item.getPhoto(1);
                String photoOri = item.getPhoto(0);

                Intent intent_photo = new Intent(this, ShareToSocialActivity.class);
                intent_photo.putExtra("photo_Nor", photoNor);
                intent_photo.putExtra("photo_Ori", photoOri);
                // The jetag extra is added only when the item has a non-empty tag, so the receiver
                // sees it absent rather than empty.
                if (!TextUtils.isEmpty(item.getJetag())) {
                    intent_photo.putExtra("jetag", item.getJetag());
                }
                // The file built from photoNor minus its first seven characters is used only for
                // the existence check in the log line.
                File file = new File(photoNor.substring(7));
                Log.d("SelectPic", "tv_title_right path:" + photoNor + " jeTag:" + item.getJetag() + " objeid:" + item.getImageId() + "  file.exit:" + file.exists());
                intent_photo.putExtra("photo_item", item);
                intent_photo.putExtra("share_h5", true);
                intent_photo.putExtra("import_source", dataFromSource);
                startActivity(intent_photo);
                break;
            }
            case R.id.iv_title_bar_left_arraw:
                finish();
                //关闭动画向下
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_title_left:
                if (adapter.allSelected()) {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
                    adapter.disselectAll();
                } else {
                    tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
                    adapter.selectAll();
                }
                adapter.notifyListChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (263 == requestCode) {
            adapter.notifyListChanged();
        }
    }


    /**
     * 私有代理接口
     */
    private class MSelectItemCommonClickListener implements AlbumImportNormalAdapter.OnItemClickListener {
        /**
         * -1 means nothing has been selected through this listener yet.
         */
        int selectedPosition = -1;

        /**
         * Clears the item at the previously clicked position before toggling the clicked one, then
         * redraws the whole list. For example, tapping 2 selects it, tapping 5 clears 2 and
         * selects 5, and tapping 5 again toggles it off while selectedPosition stays 5.
         */
        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> photoItems) {
            //点击了其他位置
            if (selectedPosition != position) {
                //已经有一个选择了，移除
                if (selectedPosition != -1) {
                    adapterCommon.getPhotoList().get(selectedPosition).setSelected(false);
                }
            }
            PhotoItem item = adapterCommon.getPhotoList().get(position);
            item.setSelected(!item.isSelected());
            selectedPosition = position;
            adapterCommon.notifyListChanged();

        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> photoItems) {

        }
    }

    private class MSelectItemTotalClickListener implements DiscoverSelectPicAdapter.OnItemClickListener {
        //选择的哪个子Item的主Item位置
        int selectedPosition;

        /**
         * itemPosition works as a 1-based index into the clicked entry's photos, so itemPosition 3
         * toggles photoItems.get(2), and 0 is ignored. When the adapter position differs from the
         * last one, that position's selection is first cleared through setPhotoItemSelectStatus.
         * The three notifyItemChanged calls then redraw the group start, the clicked position and
         * the previously selected position.
         */
        @Override
        public void onItemClick(View view, int position, ArrayList<PhotoItem> photoItems, int itemPosition, DiscoverSelectPicAdapter.ItemData data) {
            //第0个主Item没有没有单独子Item
            if (itemPosition == 0) {
                return;
            }

            PhotoItem pItem;
            if (position != selectedPosition) {
                adapterTotal.setPhotoItemSelectStatus(selectedPosition, false);
            }
            pItem = photoItems.get(itemPosition - 1);
            pItem.setSelected(!pItem.isSelected());
            adapterTotal.notifyItemChanged(data.startPosition);
            adapterTotal.notifyItemChanged(position);
            adapterTotal.notifyItemChanged(selectedPosition);

            // Recorded after the redraw calls so that notifyItemChanged(selectedPosition) above
            // still refers to the old position.
            selectedPosition = position;

        }

        @Override
        public void onItemLongClick(View view, int position, ArrayList<PhotoItem> photoItems, int itemPosition, DiscoverSelectPicAdapter.ItemData data) {

        }
    }


    /**
     * Switches the grid to the album at the tapped row. Row 0 reuses the grouped total adapter,
     * row 1 builds a flat adapter from a fixed PhotoManager album, and any later row loads the
     * custom album by its ID. Every flat adapter shares cClickListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tvTitle.setText(albumList.get(position).getAlbumName());
        if (position == 0) {
            rvPictures.setAdapter(adapterTotal);
            adapter = adapterTotal;
        } else if (position == 1) {
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getSelvetroAlbumPhotos(1));
            adapterCommon.setOnItemClickListener(cClickListener);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        } else {
            adapterCommon = new AlbumImportNormalAdapter(this, PhotoManager.getCustomAlbumPhotos(albumList.get(position).getAlbumID()));
            adapterCommon.setOnItemClickListener(cClickListener);
            rvPictures.setAdapter(adapterCommon);
            adapter = adapterCommon;
        }
        //去掉拖到底部时候的阴影效果
        rvPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.notifyListChanged();
        albumsDialog.dismiss();
    }


    @Override
    public void onGlobalLayout() {
        // On API 16 and above the listener removes itself on the first layout pass, so it runs
        // once; on older versions it stays registered and does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private long getFileSize(PhotoItem item) {
        long fileSize = 0;
        File rawFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + item.getImageId());
        if (rawFile.exists()) {
            fileSize = rawFile.length();
        } else {
            File file = new File(item.getPhotoOrgi().substring(7));
            if (file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }


    /**
     * Adds space pixels on the left, right and bottom of every cell and on the top of first-row
     * cells only, so the grid gets an outer border of space while inner rows are separated by a
     * single bottom margin.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between items
            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            // getSpanGroupIndex gives the row index for a position. With 4 spans and the default
            // span size of 1, positions 0 to 3 are row 0 and get the top margin, and position 4
            // starts row 1.
            if (glm.getSpanSizeLookup().getSpanGroupIndex(parent.getChildLayoutPosition(view), glm.getSpanCount()) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }


    private static final int HANDLE_TAG_UPLOAD_PROGRESS = 64021;
    private static final int HANDLE_TAG_UPLOAD_COMPLETED = 64022;
    private static LinkedList<Runnable> taskList = new LinkedList<>();
    private static Thread thread;
    private int cnt = 1;

    /**
     * Returns an empty list unless the source is ALBUM_SYSTEM. Each existing image from the media
     * store, newest modification first, becomes a PhotoItem whose thumbnail, normal and original
     * paths all start as the file path and whose reserved data holds the media _ID. A second pass
     * over the thumbnails table then swaps in a thumbnail path wherever that file exists on disk.
     */
    private List<PhotoItem> getSystemImageList() {
        List<PhotoItem> photoList = new ArrayList<>();
        if (dataFromSource == Macro.ALBUM_SYSTEM) {
            Cursor curOrgi = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (curOrgi != null && curOrgi.moveToFirst()) {
                int photoPathIndex = curOrgi.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int idIndex = curOrgi.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                do {
                    String path = curOrgi.getString(photoPathIndex);
                    File file = new File(path);
                    if (!file.exists()) {
                        // continue in a do-while jumps to the moveToNext condition, so skipped
                        // rows still advance the cursor.
                        continue;
                    }
                    // Skip images stored by this app itself
                    if (file.getAbsolutePath().contains("com.selvetro.joopic")) {
                        continue;
                    }
                    PhotoItem imageItem = new PhotoItem();
                    // The image id is the file name after the last slash, so /sdcard/DCIM/a.jpg
                    // gives a.jpg.
                    imageItem.setImageId(path.substring(path.lastIndexOf('/') + 1));
                    // The media _ID kept here is the key the thumbnail pass matches against
                    // IMAGE_ID.
                    imageItem.setReservedData(curOrgi.getInt(idIndex));
                    imageItem.setPhotoThumb(path);
                    imageItem.setPhotoNor(path);
                    imageItem.setPhotoOrgi(path);
                    imageItem.setEditStatus(0);
                    imageItem.setLocalExist(true);
                    imageItem.setPicSource(0);
                    photoList.add(imageItem);
                } while (curOrgi.moveToNext());
            }
            // Closed after the loop, including when the query returned no rows.
            if (curOrgi != null) {
                curOrgi.close();
            }
            Cursor curThumbnails = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (curThumbnails != null && curThumbnails.moveToFirst()) {
                int photoPathIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                int imageIdIndex = curThumbnails.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
                do {
                    String path = curThumbnails.getString(photoPathIndex);
                    int image_id = curThumbnails.getInt(imageIdIndex);
                    // Linear search for the photo with that media id, so cost grows with
                    // thumbnails times photos. The break stops at the first match, and a thumbnail
                    // whose file is missing leaves the original path as the thumbnail.
                    for (PhotoItem item : photoList) {
                        if (item.getReservedData() == image_id) {
                            File file = new File(path);
                            if (file.exists()) {
                                item.setPhotoThumb(path);
                            }
                            break;
                        }
                    }
                } while (curThumbnails.moveToNext());
            }
            if (curThumbnails != null) {
                curThumbnails.close();
            }
        }

        return photoList;
    }
}
