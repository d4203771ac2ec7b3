/*
 * Shows the images of one photo bucket, passed in the launching intent, as a grid and opens
 * PicEditActivity for the tapped image. initView reads the title, the bucket and the headshot flag
 * from intent extras, and the item listener uses the stored bucket and flag to build the edit
 * request. The editor's result is relayed: RESULT_OK is passed back as RESULT_OK, and any other
 * result as RESULT_CANCELED, and this activity then finishes. The back arrow finishes with
 * RESULT_CANCELED.
 */
package com.selvetro.joopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.adapter.AlbumItemAdapter;
import com.selvetro.joopic.bean.PhotoBucket;
import com.selvetro.joopic.bean.PhotoItem;

public class SelectPicActivity extends Activity implements View.OnClickListener {

    private GridView gvAlbum;
    private ImageView ivLeftArrow;
    /**
     * Read from the "imageHead" extra, defaulting to false. It picks the square 300x300 crop
     * settings over the 800x450 ones.
     */
    private boolean isHeadShot;
    private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();
    /**
     * onActivityResult only reacts to this code, so results from any other request are ignored.
     */
    private static final int REQUEST_CODE = 0X0FF0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_common_fragment_layout);
        initView();
        setListener();
        // Runs after setContentView so the window and decor view already exist when the status bar
        // flags are changed.
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Stable layout plus the translucent status flag keeps content placed under the status
        // bar, which SystemBarTintManager then paints with the trans colour.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色

    }


    private void initView() {
        gvAlbum = (GridView) findViewById(R.id.album_item_gridv);
        gvAlbum.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        ivLeftArrow = (ImageView) findViewById(R.id.iv_title_bar_left_arraw);
        TextView tvRight = (TextView) findViewById(R.id.tv_title_right);
        tvRight.setText("");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The bucket must be supplied as a Serializable under "image list". Its image list backs
        // both the adapter and the click listener, so a grid position indexes the same PhotoItem
        // in both.
        photoBucket = (PhotoBucket) getIntent().getSerializableExtra("image list");
        isHeadShot = getIntent().getBooleanExtra("imageHead", false);
        assert photoBucket != null;
        AlbumItemAdapter adapter = new AlbumItemAdapter(photoBucket.getImageList(), this);
        adapter.setSelectMode(false);
        gvAlbum.setAdapter(adapter);
    }

    private PhotoBucket photoBucket;

    private void setListener() {
        ivLeftArrow.setOnClickListener(this);
        gvAlbum.setOnItemClickListener(itemShowListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches finish this activity, so returning from the editor always closes the
        // picker as well.
        if (requestCode == REQUEST_CODE) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private class ItemShowListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            PhotoItem photoItem = photoBucket.getImageList().get(position);
            Intent intent = new Intent(SelectPicActivity.this, PicEditActivity.class);
            // For a local file only the name after the last '/' is kept and placed under
            // JOOPIC_ALBUM_DIR_PIC. For example "/a/b/c.jpg" becomes the album dir plus "c.jpg". A
            // path without '/' gives lastIndexOf -1, so the whole path is used as the name.
            if (photoItem.isLocalExist()) {
                String filePath = photoItem.getImagePath();
                intent.putExtra("photo_path", ImageUtil.JOOPIC_ALBUM_DIR_PIC + filePath.substring(filePath.lastIndexOf('/') + 1));

            } else {
                intent.putExtra("photo_path", photoItem.getImagePath());
            }
            // init_ratio is height over width: 300/300 = 1.0 for a headshot, 450/800 = 0.5625
            // otherwise.
            if (isHeadShot) {
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                intent.putExtra("init_ratio", 1.0);
                intent.putExtra("photo_width", 300);
                intent.putExtra("photo_height", 300);
            } else {
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                intent.putExtra("init_ratio", 0.5625);
                intent.putExtra("photo_width", 800);
                intent.putExtra("photo_height", 450);
            }

            startActivityForResult(intent, REQUEST_CODE);
        }
    }


}
