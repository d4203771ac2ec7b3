/*
 * Shows a grid of photos from a bucket handed over through the static setPhotoBucket, and acts on
 * a tap. When started with a non-empty 'scan' extra, the tapped photo's path goes back to the
 * caller as 'photo_path' and the activity ends. Otherwise the tap opens PicEditActivity with a
 * fixed crop ratio and size. Once the editor returns, this activity finishes with RESULT_OK or
 * RESULT_CANCELED and no data. The back arrow cancels.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

public class SelectPicActivity extends UMBaseActivity implements View.OnClickListener {
    /**
     * Set from the 'imageHead' extra, it chooses a square 300x300 crop for the editor instead of
     * 800x450.
     */
    private boolean isHeadShot;

    /**
     * Request code for PicEditActivity; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CODE = 4080;

    /**
     * Static hand-off: callers set it with setPhotoBucket before starting this activity. onDestroy
     * clears it, so each new start needs a fresh set; a recreation (e.g. rotation) keeps it.
     */
    private static PhotoBucket photoBucket;
    private GridView gvAlbum;
    private ImageView ivLeftArrow;
    /**
     * Non-empty when started with the 'scan' extra, which switches taps to returning the photo
     * path.
     */
    private String from_scan;
    private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();

    public static void setPhotoBucket(PhotoBucket photoBucket) {
        SelectPicActivity.photoBucket = photoBucket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_common_fragment_layout);
        initView();
        setListener();
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            SelectPicActivity.photoBucket = null;
        }
    }

    private void initStatusBar() {
        Window win = SelectPicActivity.this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Lets the content lay out under a translucent status bar, which SystemBarTintManager
        // tints with R.color.trans.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        gvAlbum = (GridView) findViewById(R.id.album_item_gridv);
        gvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ivLeftArrow = (ImageView) findViewById(R.id.iv_title_bar_left_arraw);
        TextView tvTitleRight = (TextView) this.findViewById(R.id.tv_title_right);
        tvTitleRight.setText("");
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText(this.getIntent().getStringExtra("title"));
        this.findViewById(R.id.iv_import).setVisibility(View.GONE);
        this.findViewById(R.id.iv_more).setVisibility(View.GONE);
        isHeadShot = getIntent().getBooleanExtra("imageHead", false);
        from_scan = getIntent().getStringExtra("scan");

        // photoBucket must be set before start. The adapter and ItemShowListener index the same
        // getImageList(), so a tap position maps straight to the item shown.
        assert (photoBucket != null);
        AlbumItemAdapter adapter = new AlbumItemAdapter(photoBucket.getImageList(), SelectPicActivity.this, 2);
        adapter.setImageOptions(ImageOptionsUtil.optSelectPage);
        adapter.setSelectMode(false);
        gvAlbum.setAdapter(adapter);
    }

    private void setListener() {
        ivLeftArrow.setOnClickListener(this);
        gvAlbum.setOnItemClickListener(itemShowListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        // Whatever the editor returns, this picker finishes. Only RESULT_OK is passed on as OK,
        // and no data is forwarded.
        if (requestCode == REQUEST_CODE) {
            if (Activity.RESULT_OK == resultCode) {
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PhotoItem imgItem = photoBucket.getImageList().get(position);
            if (!TextUtils.isEmpty(from_scan)) {
                // hand the file path (without the "file://" prefix) back to the scanner
                Intent intent = new Intent();
                intent.putExtra("photo_path", imgItem.getPhoto(1).substring(7));
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            Intent intent = new Intent(SelectPicActivity.this, PicEditActivity.class);
            intent.putExtra("photo_path", imgItem.getPhoto(1));
            if (isHeadShot) {
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                intent.putExtra("init_ratio", 1.0);
                intent.putExtra("photo_width", 300);
                intent.putExtra("photo_height", 300);
            } else {
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                // 0.5625 is 450 divided by 800, matching the output size below; the headshot
                // branch uses 1.0 for its 300x300 output.
                intent.putExtra("init_ratio", 0.5625);
                intent.putExtra("photo_width", 800);
                intent.putExtra("photo_height", 450);
            }
            SelectPicActivity.this.startActivityForResult(intent, REQUEST_CODE);
        }
    }

}
