/*
 * Shows one photo from a list handed over through static fields and lets the user restore it or
 * delete it for good. The caller first calls setPhotoItem with the list and an index, and onCreate
 * then loads that item's image into a zoomable PhotoView. Tapping the photo toggles full screen
 * and fades the title and bottom bars. The restore button removes the entry from the shared list
 * and asks PhotoManager to recover it. The delete button opens a confirmation dialog whose delete
 * choice removes the entry and calls PhotoManager's delete before finishing.
 */
package com.selvetro.joopic.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumPicViewDelActivity extends UMBaseActivity implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    private LinearLayout llRecover;
    private LinearLayout llDelete;
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    /**
     * Sets the direction of the next photo tap: false means the bars are showing and the next tap
     * hides them.
     */
    private boolean isfull = false;
    private PhotoView pvEdit;
    private View rootLayout;

    private PopupWindow deletePopMenu;
    private View ivCancel;
    private Bitmap photo;

    private TextView tvCancel, tvDelete;

    private Dialog deleteDialog;

    private View contentView;
    /**
     * These three static fields are shared by every instance and hold whatever the last
     * setPhotoItem call stored. photoItem must be set before onCreate, because initView reads it.
     */
    private static PhotoItem photoItem;

    private PhotoViewAttacher attacher;
    private View albumTitleBar, albumBottomBar;

    private static List<PhotoItem> photoList;

    private static int position;

    private void initAnimation() {
        // Both fades last 200 ms. They are built once and reused for both bars on every toggle.
        mShowAction = new AlphaAnimation(0f, 1f);
        mHiddenAction = new AlphaAnimation(1f, 0f);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    /**
     * A true flag leaves full screen and fades both bars in, and false enters full screen and
     * fades them out. The edited flags take effect only once they are written back with
     * setAttributes.
     */
    private void showViewMenu(boolean menuShowFlag) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (menuShowFlag) {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

            albumTitleBar.startAnimation(mShowAction);
            albumTitleBar.setVisibility(View.VISIBLE);

            albumBottomBar.startAnimation(mShowAction);
            albumBottomBar.setVisibility(View.VISIBLE);
        } else {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            albumTitleBar.startAnimation(mHiddenAction);
            albumTitleBar.setVisibility(View.GONE);

            albumBottomBar.startAnimation(mHiddenAction);
            albumBottomBar.setVisibility(View.GONE);
        }
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_view_del_activity_layout);

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);

        // initView must run before initListener, which registers the tap listener on the attacher
        // that initView creates.
        initView();
        initAnimation();
        initListener();
    }

    private void initListener() {
        attacher.setOnPhotoTapListener(this);
        llRecover.setOnClickListener(this);
        llDelete.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        rootLayout = findViewById(R.id.root_layout);
        pvEdit = (PhotoView) findViewById(R.id.pv_edit);
        albumTitleBar = findViewById(R.id.album_view_del_pic_title_bar);
        albumBottomBar = findViewById(R.id.album_view_del_pic_bottom_bar);
        ivCancel = findViewById(R.id.iv_cancel);
        llRecover = (LinearLayout) findViewById(R.id.ll_recover);
        llDelete = (LinearLayout) findViewById(R.id.ll_more);

        // The attacher adds zoom and tap handling to pvEdit. Its tap callback reaches onPhotoTap
        // once initListener registers this activity.
        attacher = new PhotoViewAttacher(pvEdit);
        // The item's edit status picks which of its two photo variants is shown: index 1 when
        // true, index 0 otherwise.
        if (photoItem.getEditStatus()) {
            ImageLoader.getInstance().displayImage(photoItem.getPhoto(1), pvEdit, ImageOptionsUtil.optScaledNoCache);
        } else {
            ImageLoader.getInstance().displayImage(photoItem.getPhoto(0), pvEdit, ImageOptionsUtil.optScaledNoCache);
        }

        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Example: isfull starts false, so the first tap calls showViewMenu(false), which hides
        // the bars in full screen, and then sets isfull to true. The second tap shows the bars
        // again.
        showViewMenu(isfull);
        isfull = !isfull;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ll_more is the view held in llDelete, so the delete button opens the confirmation
            // dialog. The dialog's buttons come back here as tv_cancel and tv_delete_pic.
            case R.id.ll_more:
                initDeleteDialog();
                break;
            case R.id.tv_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.ll_recover:
                // Removes the entry at the stored index from the caller's own list object, so the
                // caller sees it gone after this screen finishes.
                photoList.remove(position);
                PhotoManager.recoverJoopicPhotoFromDel(photoItem.getImageId());
                finish();
                break;
            case R.id.tv_delete_pic:
                photoList.remove(position);
                PhotoManager.deleteJoopicPhotoFromDel(photoItem);
                deleteDialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    public static void setPhotoItem(List<PhotoItem> list, int currPos) {
        photoList = list;
        photoItem = list.get(currPos);
        position = currPos;
    }

    /**
     * 实例化 删除 dialog
     */
    public void initDeleteDialog() {
        // Each call builds a new dialog. Touches outside it do not close it, so the user has to
        // pick cancel or delete.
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

}
