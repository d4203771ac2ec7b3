/*
 * Shows one picture from the deleted-pictures folder full screen and lets the user either restore
 * it or delete it permanently. onCreate makes the status bar translucent, then initView finds the
 * views, builds the bitmap path from the intent's "photoitem" extra and prepares a confirmation
 * popup. initAnimation and initListener run after initView because they use fields it assigns.
 * Tapping the photo toggles the title and bottom bars, and every button click, including those
 * inside the popup, goes through onClick.
 */
package com.selvetro.joopic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumPicViewDelActivity extends Activity implements
		View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

	private PhotoView pvEdit;

	private AlphaAnimation mShowAction, mHiddenAction;

	private View albumTitleBar;

	private View albumBottomBar;

	private View ivCancel;

	private View rootLayout;

	private PhotoViewAttacher attacher;

	/**
	 * True means the next photo tap shows the bars and leaves fullscreen. It is flipped after each
	 * tap.
	 */
	private boolean isfull = true;

	private LinearLayout llRecover;

	private LinearLayout llDelete;

	private String photoAbsolutePath;

	private TextView tvDelete;

	private TextView tvCancel;

	private Bitmap photo;

	private PopupWindow deletePopMenu;

	private View contentView;

	private String photoPicPath;

	private View deleteDialog;

	/**
	 * Both fades last 200 ms and are reused for both bars.
	 */
	private void initAnimation() {
		mShowAction = new AlphaAnimation(0.0F, 1.0F);
		mHiddenAction = new AlphaAnimation(1.0F, 0.0F);
		mShowAction.setDuration(200);
		mHiddenAction.setDuration(200);
	}

	/**
	 * Passing true clears FLAG_FULLSCREEN so the status bar returns and fades the bars in. Passing
	 * false sets it and marks the bars GONE, so they free their space for the photo.
	 */
	private void showViewMenu(boolean visible) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (visible) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			albumTitleBar.startAnimation(mShowAction);
			albumTitleBar.setVisibility(View.VISIBLE);
			albumBottomBar.startAnimation(mShowAction);
			albumBottomBar.setVisibility(View.VISIBLE);
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			albumTitleBar.startAnimation(mHiddenAction);
			albumTitleBar.setVisibility(View.GONE);
			albumBottomBar.startAnimation(mHiddenAction);
			albumBottomBar.setVisibility(View.GONE);
		}
		getWindow().setAttributes(params);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view_del_activity_layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Lets content draw under the translucent status bar, which is then tinted with
		// R.color.trans.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.setAttributes(params);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);
		// initView must come first, because initListener registers listeners on attacher and views
		// that initView assigns.
		initView();
		initAnimation();
		initListener();
	}

	private void initListener() {
		attacher.setOnPhotoTapListener(this);
		llRecover.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		deletePopMenu.dismiss();
	}

	private void initView() {
		deleteDialog = findViewById(R.id.delete_dialog);
		rootLayout = findViewById(R.id.root_layout);
		pvEdit = (PhotoView) findViewById(R.id.pv_edit);
		albumTitleBar = findViewById(R.id.album_view_del_pic_title_bar);
		albumBottomBar = findViewById(R.id.album_view_del_pic_bottom_bar);
		ivCancel = findViewById(R.id.iv_cancel);
		llRecover = (LinearLayout) findViewById(R.id.ll_recover);
		llDelete = (LinearLayout) findViewById(R.id.ll_delete);
		attacher = new PhotoViewAttacher(pvEdit);
		photoAbsolutePath = getIntent().getStringExtra("photoitem");
		// Keeps only the file name. For example, "/a/b/c.jpg" gives "c.jpg", which is appended to
		// JOOPIC_ALBUM_DEL_DIR_PIC. A string without '/' gives lastIndexOf -1, so the whole string
		// is kept.
		photoPicPath = ImageUtil.JOOPIC_ALBUM_DEL_DIR_PIC
				+ photoAbsolutePath.substring(photoAbsolutePath
						.lastIndexOf('/') + 1);

		photo = ImageUtil.getBitmap(photoPicPath);
		pvEdit.setImageBitmap(photo);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.album_delete_dialog, null);
		tvDelete = (TextView) contentView.findViewById(R.id.tv_delete_pic);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		// The popup sizes itself to its content, and the third argument makes it focusable.
		deletePopMenu = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		deletePopMenu.setTouchable(true);
		deletePopMenu.setFocusable(true);

		ivCancel.setOnClickListener(this);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Uses the current state and then flips it, so successive taps alternate between showing
		// and hiding.
		showViewMenu(isfull);
		isfull = !isfull;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_delete:
			deletePopMenu.setAnimationStyle(R.style.popwin_anim_style);
			// The y offset is measured from the top. For example, a 1920 px root and a 300 px
			// deleteDialog place the popup at y 1620, over that area.
			deletePopMenu.showAtLocation(pvEdit, Gravity.TOP, 0, rootLayout.getHeight()-deleteDialog.getHeight());
			break;
		case R.id.ll_recover:
			// Passes the original path from the intent, not photoPicPath.
			ImageUtil.recoverJoopicPicturesFromDelDir(photoAbsolutePath);
			finish();
			break;
		case R.id.tv_delete_pic:
			ImageUtil.deleteJoopicPicturesFromDelDir(photoAbsolutePath);
			deletePopMenu.dismiss();
			finish();
			break;
		case R.id.iv_cancel:
			// Finishes, then falls through so the popup is dismissed as well.
			AlbumPicViewDelActivity.this.finish();
			// falls through to also dismiss the popup
		case R.id.tv_cancel:
			deletePopMenu.dismiss();
			break;
		}

	}
}
