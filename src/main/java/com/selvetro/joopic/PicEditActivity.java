/*
 * Loads a photo, shows it in a PhotoView with a DragView crop frame on top, and crops the bitmap
 * to that frame when the user saves. The photo comes either from the file at "photo_path" or from
 * a camera capture that writes into that path. The rotate and ratio popups, together with the
 * reset button, change the bitmap or the frame, and each change rebuilds a PhotoViewAttacher and
 * resets the frame's limits from its display rect and scale. The first placement of the frame
 * waits for onGlobalLayout, once the view has a size. The cropped bitmap leaves through the static
 * field photo, which the caller takes with getResultPicture after RESULT_OK.
 */
package com.selvetro.joopic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvetro.joopic.UI.Widget.DragView;
import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicEditActivity extends Activity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

	private View tvTitleRight;

	/**
	 * Request code of the camera capture started in initView; onActivityResult matches it.
	 */
	public static final int REQUEST_CODE = 4084;

	private PhotoView pvEdit;
	private LinearLayout llEdit;
	private DragView dvBoarder;

	/**
	 * Working bitmap for every edit, and also the hand-off of the cropped result to the caller; it
	 * is static, so it outlives this activity.
	 */
	static private Bitmap photo;


	private String photoPath;
	/**
	 * Set when "photo_width" is above zero. It makes reset reload the file at full size and makes
	 * save scale the crop to the requested size.
	 */
	private boolean editHeadOrHomeBg;
	private boolean editWithOutBottomTab;
	/**
	 * From the "with_init_ratio" and "init_ratio" extras; when set, the ratio (default 1.0) is
	 * used for the first frame placement.
	 */
	private boolean usePhotoInitRatio;
	private double photoInitRatio;
	
	/**
	 * Requested output size from the extras, -1 when absent.
	 */
	private int photoDesWidth;
	private int photoDesHeight;

	private View albumEditTitleBar;
	private View albumEditBottomBar;

	private LinearLayout llShare;
	private LinearLayout llDelete;

	private View tvSavePic;
	private View rlCutRatio;
	private View rlRecover;
	private View rlRotate;

	private PhotoViewAttacher attacher;

	private PopupWindow rotatePop;
	private PopupWindow ratioPop;

	private View rotateView;
	private View ratioView;

	private View rlRotateLeft;
	private View rlRotateRight;

	private View rlRatio11;
	private View rlRatio32;
	private View rlRatio43;
	private View rlRatio169;
	private View rlRatioOrgi;

	/**
	 * Records whether the original ratio is chosen, so rotating keeps it; choosing any fixed ratio
	 * clears it.
	 */
	private boolean useOriginalRatio = true;
	private View ivCancel;

	/**
	 * Returns the bitmap and clears the static reference, so a second call returns null until the
	 * next edit.
	 */
	public static Bitmap getResultPicture() {
		Bitmap res = photo;
		photo = null;
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view_activity_layout);

		initView();

		initStatusBar();

		initListener();

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both popups are created in initView during onCreate, so they exist by the time of
		// teardown.
		this.rotatePop.dismiss();
		this.ratioPop.dismiss();
	}

	/**
	 * Lets content lay out under the status bar. The translucent-status flag is added only from
	 * KitKat on, and the status bar tint uses the trans color resource.
	 */
	private void initStatusBar() {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		win.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			winParams.flags |= bits;
		}
		win.setAttributes(winParams);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);
	}

	private void initListener() {
		llEdit.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		// Frame placement needs the view's measured size, so it is deferred to onGlobalLayout.
		pvEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);

		rlRotateLeft.setOnClickListener(this);
		rlRotateRight.setOnClickListener(this);
		rlRatio11.setOnClickListener(this);
		rlRatio43.setOnClickListener(this);
		rlRatio32.setOnClickListener(this);
		rlRatio169.setOnClickListener(this);
		rlRatioOrgi.setOnClickListener(this);
		rlRotate.setOnClickListener(this);
		rlRecover.setOnClickListener(this);
		rlCutRatio.setOnClickListener(this);
		tvSavePic.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
	}

	private void initView() {
		// Must run first: all the code below uses the views it looks up.
		initField();
		boolean picFromCamera = getIntent().getBooleanExtra("camera_pic", false);
		photoPath = getIntent().getStringExtra("photo_path");
		photoDesWidth = getIntent().getIntExtra("photo_width", -1);
		photoDesHeight = getIntent().getIntExtra("photo_height", -1);
		editWithOutBottomTab = getIntent().getBooleanExtra("without_tab", false);
		usePhotoInitRatio = getIntent().getBooleanExtra("with_init_ratio", false);
		photoInitRatio = getIntent().getDoubleExtra("init_ratio", 1.0);
		
		// A positive requested width switches on fixed-size output mode.
		if (photoDesWidth > 0) {
			editHeadOrHomeBg = true;
		}
		
		albumEditTitleBar.setVisibility(View.VISIBLE);
		
		if (!editWithOutBottomTab) {
			albumEditBottomBar.setVisibility(View.VISIBLE);
		} else {
			albumEditBottomBar.setVisibility(View.GONE);
		}
		
		// On the camera path, decoding waits for onActivityResult after the capture app writes to
		// photoPath. Otherwise the file is decoded now, with 1080 by 1080 as the requested size.
		if (picFromCamera) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			Uri uri = Uri.fromFile(new File(photoPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(intent, REQUEST_CODE);
		} else {

			photo = ImageUtil.decodeSampledBitmapFromFile(photoPath, 1080, 1080);
			pvEdit.setImageBitmap(photo);
		}

		// Both popups are focusable and touchable and get a background drawable; onClick shows
		// them.
		rotatePop = new PopupWindow(rotateView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		rotatePop.setTouchable(true);
		rotatePop.setFocusable(true);
		rotatePop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.trans_bg));

		ratioPop = new PopupWindow(ratioView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		ratioPop.setTouchable(true);
		ratioPop.setFocusable(true);
		ratioPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.trans_bg));

	}

	@SuppressLint("InflateParams")
	private void initField() {
		pvEdit = (PhotoView) findViewById(R.id.pv_edit);
		pvEdit.setEnabled(false);
		albumEditTitleBar = findViewById(R.id.album_edit_title_bar);
		albumEditBottomBar = findViewById(R.id.album_edit_bottom_bar);
		llEdit = (LinearLayout) findViewById(R.id.ll_edit);
		dvBoarder = (DragView) findViewById(R.id.dv_boarder);

		tvSavePic = findViewById(R.id.tv_save);
		tvTitleRight = findViewById(R.id.tv_title_right);

		rlRotate = findViewById(R.id.rl_rotate);
		rlRecover = findViewById(R.id.rl_recover_pic);
		rlCutRatio = findViewById(R.id.rl_cut_ratio);
		llShare = (LinearLayout) findViewById(R.id.ll_share);
		llDelete = (LinearLayout) findViewById(R.id.ll_delete);

		// Popup contents are inflated without a parent; their option views are looked up from
		// these roots below.
		rotateView = LayoutInflater.from(this).inflate(
				R.layout.album_edit_rotate_layout, null);

		ratioView = LayoutInflater.from(this).inflate(
				R.layout.album_edit_ratio_layout, null);

		rlRotateLeft = rotateView
				.findViewById(R.id.rl_rotate_left);
		rlRotateRight = rotateView
				.findViewById(R.id.rl_rotate_right);

		rlRatio11 = ratioView.findViewById(R.id.rl_ratio_1_1);
		rlRatio32 = ratioView.findViewById(R.id.rl_ratio_3_2);
		rlRatio43 = ratioView.findViewById(R.id.rl_ratio_4_3);
		rlRatio169 = ratioView
				.findViewById(R.id.rl_ratio_16_9);
		rlRatioOrgi = ratioView
				.findViewById(R.id.rl_ratio_orgi);

		ivCancel = findViewById(R.id.iv_cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_rotate:
			this.rotatePop.setAnimationStyle(R.style.alpha_anim_style);
			// Shown at the bottom-start of the window, 40 px in from the side and the bar's height
			// plus 10 px up from the bottom.
			this.rotatePop.showAtLocation(rlRotate, Gravity.START
					| Gravity.BOTTOM, 40, rlRotate.getHeight() + 10);
			break;
		case R.id.rl_recover_pic:
			// Reset: in fixed-size mode the original file is reloaded with no sampling. Otherwise
			// the path from ImageUtil.getJoopicPic(0, photoPath) is decoded with a 1000 by 1000
			// request. Both branches rebuild the attacher and re-place the frame with its default
			// position.
			if (this.editHeadOrHomeBg) {
				ImageUtil.recycleBitmap(photo);
				photo = BitmapFactory.decodeFile(photoPath);
				pvEdit.setImageBitmap(photo);
				this.attacher = new PhotoViewAttacher(pvEdit);
				RectF rect = this.attacher.getDisplayRect();

				dvBoarder.setLimit((int) rect.left, (int) rect.right,
						(int) rect.top, (int) rect.bottom,
						this.attacher.getScale());
				dvBoarder.initPosition();
			} else {
				ImageUtil.recycleBitmap(photo);
				photo = ImageUtil.decodeSampledBitmapFromFile(ImageUtil.getJoopicPic(0, photoPath),1000,1000);
				pvEdit.setImageBitmap(photo);
				this.attacher = new PhotoViewAttacher(pvEdit);
				RectF rect = this.attacher.getDisplayRect();

				dvBoarder.setLimit((int) rect.left, (int) rect.right,
						(int) rect.top, (int) rect.bottom,
						this.attacher.getScale());
				dvBoarder.initPosition();
			}
			break;
		case R.id.rl_cut_ratio:
			this.ratioPop.setAnimationStyle(R.style.alpha_anim_style);
			// Anchored to the rotate button as well, but at the bottom-end of the window.
			this.ratioPop.showAtLocation(rlRotate, Gravity.END | Gravity.BOTTOM,
					40, rlRotate.getHeight() + 10);
			break;
		case R.id.rl_ratio_1_1:
			// Each ratio option refreshes the limits from the current display rect and then places
			// the frame with a ratio of short side over long side. For example 4:3 passes 3/4 =
			// 0.75, 3:2 passes 2/3 and 16:9 passes 9/16 = 0.5625.
			RectF rect = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect.left, (int) rect.right,
					(int) rect.top, (int) rect.bottom, this.attacher.getScale());
			dvBoarder.initPosition(1.0);
			useOriginalRatio = false;
			this.ratioPop.dismiss();
			break;
		case R.id.rl_ratio_4_3:
			RectF rect1 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect1.left, (int) rect1.right,
					(int) rect1.top, (int) rect1.bottom, this.attacher.getScale());
			dvBoarder.initPosition(0.75);
			useOriginalRatio = false;
			this.ratioPop.dismiss();
			break;
		case R.id.rl_ratio_3_2:
			RectF rect2 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect2.left, (int) rect2.right,
					(int) rect2.top, (int) rect2.bottom, this.attacher.getScale());
			dvBoarder.initPosition(0.6666666666666666);
			useOriginalRatio = false;
			this.ratioPop.dismiss();
			break;
		case R.id.rl_ratio_16_9:
			RectF rect3 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect3.left, (int) rect3.right,
					(int) rect3.top, (int) rect3.bottom, this.attacher.getScale());
			dvBoarder.initPosition(0.5625);
			useOriginalRatio = false;
			this.ratioPop.dismiss();
			break;
		case R.id.rl_ratio_orgi:
			RectF rect4 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect4.left, (int) rect4.right,
					(int) rect4.top, (int) rect4.bottom, this.attacher.getScale());
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			useOriginalRatio = true;
			this.ratioPop.dismiss();
			break;
		case R.id.rl_rotate_left:
			// ImageUtil.ImageRotate returns the bitmap turned by the given degrees. The display
			// rect changes with it, so a new attacher and new limits are needed before the frame
			// is re-placed.
			photo = ImageUtil.ImageRotate(photo, -90);
			pvEdit.setImageBitmap(photo);
			this.attacher = new PhotoViewAttacher(pvEdit);
			RectF rect5 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect5.left, (int) rect5.right,
					(int) rect5.top, (int) rect5.bottom, this.attacher.getScale());
			if (useOriginalRatio) {
				dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			} else {
				dvBoarder.initPosition();
			}
			this.rotatePop.dismiss();
			break;
		case R.id.rl_rotate_right:
			photo = ImageUtil.ImageRotate(photo, 90);
			pvEdit.setImageBitmap(photo);
			this.attacher = new PhotoViewAttacher(pvEdit);
			RectF rect6 = this.attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect6.left, (int) rect6.right,
					(int) rect6.top, (int) rect6.bottom, this.attacher.getScale());
			if (useOriginalRatio) {
				dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			} else {
				dvBoarder.initPosition();
			}
			this.rotatePop.dismiss();
			break;
		case R.id.iv_cancel:
			this.setResult(RESULT_CANCELED);
			finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.tv_save:
			RectF rect7 = this.attacher.getDisplayRect();
			// map the drag frame from view coordinates to bitmap pixels
			int l = (int) ((dvBoarder.getLeft() - rect7.left) * photo.getWidth() / (rect7.right - rect7.left));
			int r = (int) ((dvBoarder.getRight() - rect7.left) * photo.getWidth() / (rect7.right - rect7.left));
			int t = (int) ((dvBoarder.getTop() - rect7.top) * photo.getHeight() / (rect7.bottom - rect7.top));
			int b = (int) ((dvBoarder.getBottom() - rect7.top) * photo.getHeight() / (rect7.bottom - rect7.top));
			// Fixed-size mode crops and scales to photoDesWidth by photoDesHeight; otherwise the
			// crop keeps its pixel size.
			if (editHeadOrHomeBg) {
				photo = ImageUtil.ImageCutWithDestWH(photo, l, t, r - l, b - t,
						photoDesWidth, photoDesHeight);
			} else {
				photo = ImageUtil.ImageCut(photo, l, t, r - l, b - t);
			}
			// The result Intent carries no data; the caller reads the bitmap through
			// getResultPicture.
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.iv_title_bar_left_arraw:
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Removes itself so the first placement runs only once; this removal call exists only
			// from Jelly Bean on.
			pvEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		pvEdit.getHeight();
		pvEdit.getWidth();

		this.attacher = new PhotoViewAttacher(pvEdit);
		RectF rect = this.attacher.getDisplayRect();
		dvBoarder.setLimit((int) rect.left, (int) rect.right, (int) rect.top,
				(int) rect.bottom, this.attacher.getScale());
		// First placement uses the caller's ratio when one was requested, and the frame's
		// original-ratio constant otherwise.
		if (usePhotoInitRatio) {
			dvBoarder.initPosition(photoInitRatio);
		} else {
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (RESULT_OK == resultCode) {
				// Decodes what the camera wrote to photoPath; null means no readable image, so the
				// activity ends with RESULT_CANCELED.
				photo = ImageUtil.decodeSampledBitmapFromFile(photoPath, 1080, 1080);
				if (photo == null) {
					log.e("get camera picture failed !");
					this.setResult(RESULT_CANCELED);
					finish();
					return;
				}
				pvEdit.setImageBitmap(photo);
				// Registers the layout listener again so the frame is placed after the new bitmap
				// is laid out.
				pvEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
				this.attacher = new PhotoViewAttacher(pvEdit);
			} else {
				this.setResult(RESULT_CANCELED);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
