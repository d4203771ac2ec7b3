/*
 * Shows one album photo full screen and lets the user rotate it, crop it to a chosen aspect ratio,
 * restore it, share it, delete it or view its EXIF details. The boolean intent extra "frompush"
 * picks one of two modes. In normal mode the thumbnail is loaded from the file name of the passed
 * PhotoItem. In push mode a controller listener is registered and a placeholder is shown until a
 * pushed URL arrives; a background thread copies and loads that image, then hands it to the main
 * thread through the handler. Edits act on the in-memory bitmap shown in the PhotoView, and after
 * every bitmap change a new PhotoViewAttacher supplies the display rectangle that limits the
 * DragView crop frame.
 */
package com.selvetro.joopic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.UI.Widget.DragView;
import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.bean.PhotoItem;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看图片、编辑图片界面
 */
@Deprecated
public class AlbumPicViewEditActivity extends Activity implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Tag used for every log line from this screen.
	 */
	private static final String TAG = "AlbumPicViewEditAc";
	/**
	 * 标题栏
	 */
	private View tvTitleRight, albumTitleBar, albumBottomBar, albumEditTitleBar, albumEditBottomBar, picInfoPopView;
	/**
	 * 弹出对话框
	 */
	private PopupWindow picInfoPop, rotatePop, ratioPop, deletePopMenu;
	/**
	 * 旋转布局
	 */
	private View rlRotateLeft, rlRotateRight;
	/**
	 * 图片裁切比例布局
	 */
	private View rlRatio11, rlRatio32, rlRatio43, rlRatio169, rlRatioOrgi;
	/**
	 * 弹出对话框里的布局view
	 */
	private View contentView;
	/**
	 * 缩放和拖动PhotoView
	 */
	private PhotoView pvEdit;
	/**
	 * 自定义分裁剪view
	 */
	private DragView dvBoarder;
	/**
	 * Zoom and pan controller for pvEdit; it is rebuilt each time the bitmap changes, so the tap
	 * listener and display rectangle must be taken from the current instance.
	 */
	private PhotoViewAttacher attacher;
	private LinearLayout llEdit, llShare, llDelete;
	/**
	 * 保存图片
	 */
	private View tvSavePic;
	/**
	 * 删除弹出框按钮
	 */
	private TextView tvDelete, tvCancel;
	/**
	 * 标题文本
	 */
	private TextView tvTitle, tvSubTitle;
	/**
	 * 渐变动画
	 */
	private AlphaAnimation mShowAction, mHiddenAction;
	/**
	 * Bitmap currently shown and edited; rotation and crop replace it, while save and restore
	 * reload it from the thumbnail file.
	 */
	private Bitmap photo;
	/**
	 * 标题栏或底部栏是否显示
	 */
	private boolean isfull = true, isEditShow, frompush;
	/**
	 * Passed in normal mode only; just the file name of its image path is used, and the same
	 * object is handed back when the photo is deleted.
	 */
	private PhotoItem item;
	/**
	 * 左上角的箭头
	 */
	private View iv_title_bar_left_arraw;
	/**
	 * Thumbnail path under JOOPIC_ALBUM_DIR_PIC and original path under JOOPIC_ALBUM_DIR_ORGI,
	 * both using the same file name; in push mode the background thread assigns them using the
	 * MD5-based name.
	 */
	private String photoPicPath, photoAbsolutePath;
	/**
	 * Placeholder view, looked up only in push mode, so it stays null in normal mode.
	 */
	private ImageView image;
	/**
	 * 裁剪布局
	 */
	private View rlCutRatio, rlRotate, rlRecover;
	/**
	 * In push mode, share, info and edit do nothing until this becomes true in the handler.
	 */
	private boolean hasImage = false;	//是否已经接受到图片
	/**
	 * Pushed URLs in arrival order; a repeated URL is added only once.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Registered with the controller only in push mode; each non-null URL starts one background
	 * load.
	 */
	private ControllerListener listener = new SimpleControllerListener() {
		@Override
		public void onPushBack(final String url) {
			Log.i(TAG, "ONPUSHBACK");
			//缓存到数组
			if( url != null )
				if( !urls.contains(url) )
					urls.add(url);
			//保存到joopic目录并生成缩略图
			if (url != null){
				// Download, copy and decode run off the main thread; the paths and bitmap written
				// here are read on the main thread only after MSG_PIC_OK is handled.
				new Thread(){
					public void run(){
						final String fileName = ImageUtil.getFileNameFromUrl(url);
						final long fileSize = ImageUtil.getFileSizeFromUrl(url);
						Log.i(TAG, "FILENAME:" + fileName);
						String md5Name = ImageUtil.generateMD5Name(fileName, fileSize);
						Log.i(TAG, "md5Name:" + md5Name);
						
						//copy到joopic目录下
						ImageUtil.saveToJoopic(url, fileSize);
						
						// Both paths end in the MD5 name derived from the URL's file name and
						// size, so the same picture always maps to the same files.
						photoAbsolutePath = ImageUtil.JOOPIC_ALBUM_DIR_ORGI + md5Name;
						photoPicPath = ImageUtil.JOOPIC_ALBUM_DIR_PIC + md5Name;
						photo = ImageUtil.getBitmap(photoPicPath);
						// Views can only be touched on the main thread, so the result is passed on
						// as a message.
						handler.sendEmptyMessage(MSG_PIC_OK);
					}
				}.start();
			}
		};
	};
	
	/**
	 * Message id meaning a pushed picture has been saved and decoded into photo.
	 */
	private static final int MSG_PIC_OK = 111;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PIC_OK:
				pvEdit.setImageBitmap(photo);
				// Swaps the placeholder for the PhotoView, which initView left INVISIBLE in push
				// mode.
				if( image.getVisibility() == View.VISIBLE )
					image.setVisibility(View.GONE);
				if( pvEdit.getVisibility() == View.INVISIBLE )
					pvEdit.setVisibility(View.VISIBLE);
				// A fresh attacher is needed because the drawable changed, so the display
				// rectangle must be measured again.
				attacher = new PhotoViewAttacher(pvEdit);
				RectF rect = attacher.getDisplayRect();
				// getDisplayRect can return null, for example before a drawable has a measured
				// size, so the crop limits are only set when a rectangle exists.
				if (rect != null)
					dvBoarder.setLimit((int) rect.left, (int) rect.right,
							(int) rect.top, (int) rect.bottom,
							attacher.getScale());
				hasImage = true;	//设置已获取到图片
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Shows or hides the browsing title and bottom bars together with the window's fullscreen
	 * flag; it does nothing while the edit menu is open.
	 */
	private void showViewMenu(boolean visible) {
		if (!isEditShow) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (visible) {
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
			// Clears FLAG_LAYOUT_NO_LIMITS after each change so the window keeps normal layout
			// bounds.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Switches between browsing and editing. Opening zooms out, disables the PhotoView so touches
	 * reach the crop frame, shows the edit bars and resets the frame; closing reverses this and
	 * hides the frame.
	 */
	private void showEditMenu(boolean visible) {
		isEditShow = visible;
		if (visible) {
			// Returning to minimum scale, centred on the view, makes the display rectangle match
			// the limits the crop frame was given.
			attacher.setScale(attacher.getMinimumScale(), pvEdit.getWidth() / 2, pvEdit.getHeight() / 2, true);
			pvEdit.setEnabled(false);
			albumEditTitleBar.startAnimation(mShowAction);
			albumEditTitleBar.setVisibility(View.VISIBLE);
			albumEditBottomBar.startAnimation(mShowAction);
			albumEditBottomBar.setVisibility(View.VISIBLE);
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
		} else {
			pvEdit.setEnabled(true);
			albumEditTitleBar.startAnimation(mHiddenAction);
			albumEditTitleBar.setVisibility(View.GONE);
			albumEditBottomBar.startAnimation(mHiddenAction);
			albumEditBottomBar.setVisibility(View.GONE);
			dvBoarder.setVisibility(View.GONE);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view_activity_layout);
		//判断是否通过推送消息跳转
		frompush = getIntent().getBooleanExtra("frompush", false);
		if (!frompush){
			item = (PhotoItem) getIntent().getSerializableExtra("photoitem");
			//透明状态栏
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// Lays content out behind a translucent status bar, which the tint manager then
			// colours with R.color.trans.
			win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
			//状态栏着色
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.trans);
		} else {
			// Push mode sends "on" to the shared controller and waits for images through
			// listener.onPushBack.
			AppContext.controller.pushback("on");
			AppContext.controller.setOnControllerListener(listener);
		}
		// Order matters: initView creates the views and first attacher that initListener wires up,
		// and it sets photoAbsolutePath, which initTitleBar reads.
		initView();
		initAnimation();
		initListener();
		//初始化标题栏,如果是通过推送跳转的就没必要
		if (!frompush)
			initTitleBar();
		
	}

	@SuppressLint("SimpleDateFormat")
	private void initTitleBar() {
		// Rebuilds the original's path from the last path segment; the file's modification time is
		// the fallback when no EXIF date can be parsed.
		String strOrigPath = ImageUtil.JOOPIC_ALBUM_DIR_ORGI + photoAbsolutePath.substring(photoAbsolutePath.lastIndexOf('/') + 1);
		File photo = new File(strOrigPath);
		long exifTime = photo.lastModified();	//拍摄时间
		// EXIF DateTime uses colons between the date parts, so this pattern is needed to parse it.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		String dateTime;
		try {
			dateTime = new ExifInterface(photoAbsolutePath).getAttribute(
					ExifInterface.TAG_DATETIME);
			if (dateTime != null) {
				exifTime = formater.parse(dateTime).getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdfMonthDay = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
		
		Calendar cal=Calendar.getInstance();   
		cal.setTimeInMillis(exifTime);   
		
		// The title shows month and day, and the subtitle shows hour and minute of the same
		// instant.
		tvTitle.setText(sdfMonthDay.format(new Date(exifTime)));
		tvSubTitle.setText(sdfHour.format(new Date(exifTime)));
	}

	private void initListener() {
		// Only the first attacher is wired here; every later attacher gets its tap listener where
		// it is created.
		attacher.setOnPhotoTapListener(this);
		llEdit.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		// Crop limits need a measured view, so they are first set in onGlobalLayout.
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
		tvCancel.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		iv_title_bar_left_arraw.setOnClickListener(this);
	}

	/**
	 * Both bar sets share these 200 ms fade-in and fade-out animations.
	 */
	private void initAnimation() {
		mShowAction = new AlphaAnimation(0.0f, 1.0f);
		mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mShowAction.setDuration(200);
		mHiddenAction.setDuration(200);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rotatePop.dismiss();
		ratioPop.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		pvEdit = (PhotoView) findViewById(R.id.pv_edit);
		albumTitleBar = findViewById(R.id.album_view_pic_title_bar);
		albumBottomBar = findViewById(R.id.album_view_pic_bottom_bar);
		if( frompush ){
			albumTitleBar.setVisibility(View.VISIBLE);
			albumBottomBar.setVisibility(View.VISIBLE);
		}
		
		albumEditTitleBar = findViewById(R.id.album_edit_title_bar);
		albumEditBottomBar = findViewById(R.id.album_edit_bottom_bar);
		llEdit = (LinearLayout) findViewById(R.id.ll_edit);
		dvBoarder = (DragView) findViewById(R.id.dv_boarder);
		tvSavePic = findViewById(R.id.tv_save);
		tvTitleRight= findViewById(R.id.tv_title_right);
		rlRotate = findViewById(R.id.rl_rotate);
		rlRecover = findViewById(R.id.rl_recover_pic);
		rlCutRatio = findViewById(R.id.rl_cut_ratio);
		tvTitle = (TextView) albumTitleBar.findViewById(R.id.tv_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		iv_title_bar_left_arraw = findViewById(R.id.iv_title_bar_left_arraw);
		//推送跳转的标题
		if( frompush ){
			tvTitle.setText(ResourceUtil.getString(R.string.joopic_android_string_push_title));
			tvTitle.setTextSize(20.0f);
			tvSubTitle.setVisibility(View.GONE);
		}
		llShare = (LinearLayout) findViewById(R.id.ll_share);
		llDelete = (LinearLayout) findViewById(R.id.ll_delete);
		//push跳转的时候要隐藏删除按钮
		if( frompush )
			llDelete.setVisibility(View.GONE);
		// Created before any image is set; onGlobalLayout reads its display rectangle once layout
		// has happened.
		attacher = new PhotoViewAttacher(pvEdit);
		
		if( !frompush ){
			// If the path has no '/', lastIndexOf returns -1 and the whole string is used as the
			// file name.
			String filename = item.getImagePath().substring(item.getImagePath().lastIndexOf('/') + 1);
			//原始图片
			photoAbsolutePath = ImageUtil.JOOPIC_ALBUM_DIR_ORGI + filename;
			//缩略图
			photoPicPath = ImageUtil.JOOPIC_ALBUM_DIR_PIC + filename;
			//读取缩略图
			photo = ImageUtil.getBitmap(photoPicPath);
			
			pvEdit.setImageBitmap(photo);
		} else {
			//禁用缩放、移动、编辑功能
			pvEdit.setEnabled(false);
			pvEdit.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pvEdit.setImageResource(R.drawable.image);
			//暂时不显示
			pvEdit.setVisibility(View.INVISIBLE);
			image = (ImageView) findViewById(R.id.iv_image);
			image.setImageResource(R.drawable.image);
		}
		//初始化旋转弹出窗
		contentView = LayoutInflater.from(this).inflate(R.layout.album_edit_rotate_layout, null);
		rlRotateLeft = contentView.findViewById(R.id.rl_rotate_left);
		rlRotateRight = contentView.findViewById(R.id.rl_rotate_right);
		// Width and height of -2 are ViewGroup.LayoutParams.WRAP_CONTENT; each popup sizes itself
		// to its inflated layout.
		rotatePop = new PopupWindow(contentView, -2, -2, true);
		rotatePop.setTouchable(true);
		rotatePop.setFocusable(true);
		rotatePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
		//初始化裁剪比例弹出窗
		contentView = LayoutInflater.from(this).inflate(R.layout.album_edit_ratio_layout, null);
		rlRatio11 = contentView.findViewById(R.id.rl_ratio_1_1);
		rlRatio32 = contentView.findViewById(R.id.rl_ratio_3_2);
		rlRatio43 = contentView.findViewById(R.id.rl_ratio_4_3);
		rlRatio169 = contentView.findViewById(R.id.rl_ratio_16_9);
		rlRatioOrgi = contentView.findViewById(R.id.rl_ratio_orgi);
		ratioPop = new PopupWindow(contentView, -2, -2, true);
		ratioPop.setTouchable(true);
		ratioPop.setFocusable(true);
		ratioPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
		//初始化删除对话框
		contentView = LayoutInflater.from(this).inflate(R.layout.album_delete_dialog, null);
		tvDelete = (TextView) contentView.findViewById(R.id.tv_delete_pic);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		deletePopMenu = new PopupWindow(contentView, -2, -2, true);
		deletePopMenu.setTouchable(true);
		deletePopMenu.setFocusable(true);
		//初始化右上角的信息弹出框
		picInfoPopView = LayoutInflater.from(this).inflate(R.layout.album_view_pic_info, null);
		picInfoPop = new PopupWindow(picInfoPopView, -2, -2, true);
		picInfoPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
		picInfoPop.setTouchable(true);
		picInfoPop.setFocusable(true);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		//push跳转的时候不根据编辑菜单是否显示
		if (!frompush) {
			// isfull holds the argument for the next tap: it starts true, so the first tap shows
			// the bars, and then it alternates.
			showViewMenu(isfull);
			isfull = !isfull;
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share: {
			// In push mode, nothing happens until a picture has arrived.
			if( frompush && !hasImage )
				break;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
			intent.putExtra(Intent.EXTRA_TEXT, "分享我的图片"); 
			//将缩略图路径设置过去
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPicPath)));  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			//activity跳转到Activity
			Intent intentActivity = new Intent(AlbumPicViewEditActivity.this, AlbumShareDialog.class);
			intentActivity.putExtra("intent", intent);	//intent
			intentActivity.putExtra("shareFriends", true);	//分享朋友圈
			startActivity(intentActivity);
			
		}
			break;
		case R.id.ll_delete: {
			deletePopMenu.setAnimationStyle(R.style.popwin_anim_style);
			deletePopMenu.showAtLocation(llDelete, Gravity.BOTTOM, 0, 0);
		}
			break;
		case R.id.tv_delete_pic: {
			// Removes files by the original's path, then returns result code 1 with the PhotoItem
			// so the caller can tell which photo was deleted.
			ImageUtil.deleteJoopicPictures(photoAbsolutePath);
			//返回数据回去
			setResult(1, new Intent().putExtra("photoitem", item));
			deletePopMenu.dismiss();
			finish();
		}
			break;
		case R.id.tv_cancel: {
			deletePopMenu.dismiss();
		}
			break;
		case R.id.rl_rotate: {
			rotatePop.setAnimationStyle(R.style.popwin_anim_style);
			// Anchored to the bottom-left, 40 px in and raised by the rotate button's height plus
			// 10 px.
			rotatePop.showAtLocation(rlRotate, Gravity.BOTTOM|Gravity.LEFT, 40, rlRotate.getHeight() + 10);
		}
			break;
		// Restore rebuilds the thumbnail from the original, recycles the edited bitmap and reloads
		// it, discarding unsaved rotation and crop changes.
		case R.id.rl_recover_pic: {
			ImageUtil.generateThumbnail(new File(photoAbsolutePath));
			ImageUtil.recycleBitmap(photo);
			//重新读取缩略图
			photo = ImageUtil.getBitmap(photoPicPath);
			pvEdit.setImageBitmap(photo);
			attacher = new PhotoViewAttacher(pvEdit);
			attacher.setOnPhotoTapListener(this);
			RectF rect = attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect.left, (int) rect.right,
					(int) rect.top, (int) rect.bottom,
					attacher.getScale());
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			showEditMenu(false);
		}
			break;
		case R.id.rl_cut_ratio: {
			ratioPop.setAnimationStyle(R.style.popwin_anim_style);
			ratioPop.showAtLocation(rlRotate, Gravity.BOTTOM|Gravity.RIGHT, 40, rlRotate.getHeight() + 10);
		}
			break;
		case R.id.rl_ratio_1_1:
			// Each argument is the second ratio term divided by the first: 4:3 gives 0.75, 3:2
			// gives 2/3 and 16:9 gives 9/16.
			dvBoarder.initPosition(1.0);
			ratioPop.dismiss();
			break;
		case R.id.rl_ratio_4_3:
			dvBoarder.initPosition(0.75);
			ratioPop.dismiss();
			break;
		case R.id.rl_ratio_3_2:
			dvBoarder.initPosition(2.0 / 3);
			ratioPop.dismiss();
			break;
		case R.id.rl_ratio_16_9:
			dvBoarder.initPosition(9.0 / 16);
			ratioPop.dismiss();
			break;
		case R.id.rl_ratio_orgi:
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			ratioPop.dismiss();
			break;
		case R.id.rl_rotate_left: {
			// Rotation changes only the in-memory bitmap; nothing is written until the crop is
			// saved.
			photo = ImageUtil.ImageRotate(photo, -90);
			pvEdit.setImageBitmap(photo);
			// A quarter turn swaps width and height, so a new attacher and new crop limits are
			// needed.
			attacher = new PhotoViewAttacher(pvEdit);
			attacher.setOnPhotoTapListener(this);
			RectF rect = attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect.left, (int) rect.right,
					(int) rect.top, (int) rect.bottom,
					attacher.getScale());
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			rotatePop.dismiss();
		}
			break;
		case R.id.rl_rotate_right: {
			photo = ImageUtil.ImageRotate(photo, 90);
			pvEdit.setImageBitmap(photo);
			attacher = new PhotoViewAttacher(pvEdit);
			attacher.setOnPhotoTapListener(this);
			RectF rect = attacher.getDisplayRect();
			dvBoarder.setLimit((int) rect.left, (int) rect.right,
					(int) rect.top, (int) rect.bottom,
					attacher.getScale());
			dvBoarder.initPosition(dvBoarder.Ratio_orgi);
			rotatePop.dismiss();
		}
			break;
		case R.id.iv_cancel: {
			showEditMenu(false);
		}
			break;
		case R.id.tv_save: {
			// Maps frame edges from screen to bitmap pixels: pixel = (edge - rect.left) *
			// bitmapWidth / rectWidth. With rect.left 0, a rect 1080 wide, a bitmap 540 wide and a
			// frame left of 270, l = 270*540/1080 = 135.
			RectF rect = attacher.getDisplayRect();
			// 将裁剪框坐标换算为图片像素坐标
			int l, r, t, b;
			l = (int) ((dvBoarder.getLeft() - rect.left) * photo.getWidth() / (rect.right - rect.left));
			r = (int) ((dvBoarder.getRight() - rect.left) * photo.getWidth() / (rect.right - rect.left));
			t = (int) ((dvBoarder.getTop() - rect.top) * photo.getHeight() / (rect.bottom - rect
					.top));
			b = (int) ((dvBoarder.getBottom() - rect.top) * photo.getHeight() / (rect.bottom - rect
					.top));
			// ImageCut takes the left and top corner followed by the width and height of the crop.
			photo = ImageUtil.ImageCut(photo, l, t, r - l, b - t);
			//替换之原来的缩略图
			ImageUtil.generateThumbnail(new File(photoAbsolutePath), photo);
			
			photo = ImageUtil.getBitmap(photoPicPath);
			pvEdit.setImageBitmap(photo);
			attacher = new PhotoViewAttacher(pvEdit);
			attacher.setOnPhotoTapListener(this);
			showEditMenu(false);
		}
			break;
		case R.id.iv_title_bar_left_arraw:
		// 返回
			finish();
			break;
		case R.id.tv_title_right:

			if( frompush && !hasImage )
				break;
			
			//info
			initPicInforPop();
			picInfoPop.setAnimationStyle(R.style.popwin_anim_down_style);
			picInfoPop.showAsDropDown(tvTitleRight);
			
			break;
		case R.id.ll_edit:
			//判断是否可以编辑
			if( frompush && !hasImage )
				break;
			//编辑
			showEditMenu(true);
		default:
			break;
		}
	}

	/**
	 * Returns "" for null so missing make or model values join without the text "null".
	 */
	private static String trimOrEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	@SuppressWarnings("deprecation")
	private void initPicInforPop() {
		// This local File hides the photo field; it refers to the original image file.
		File photo = new File(photoAbsolutePath);
		photo.lastModified();
		try {
			ExifInterface exif = new ExifInterface(photoAbsolutePath);
			String value = exif.getAttribute(ExifInterface.TAG_DATETIME);
			TextView textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content1);
			textExif.setText(value);
			//地址
			value = ImageUtil.getPicAddress(photo.getName());
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content2);
			textExif.setText(value);
			//机型
			value = trimOrEmpty(exif.getAttribute(ExifInterface.TAG_MAKE));
			String model = trimOrEmpty(exif.getAttribute(ExifInterface.TAG_MODEL));
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content3);
			textExif.setText(value + " " + model);
			value = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			//快门
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content4);
			// Exposure is stored as decimal seconds and shown as a reciprocal: "0.008" gives
			// 1/0.008 = 125, shown as "1/125"; the cast truncates, and a missing value leaves the
			// text empty.
			int exposure_time = value == null ? 0 : (int) ( 1f / Float.parseFloat(value) );
			textExif.setText(value == null ? "" : "1/" + exposure_time);
			//光圈
			value = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content5);
			textExif.setText("F" + value);
			//ISO
			value = exif.getAttribute(ExifInterface.TAG_ISO);
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content6);
			textExif.setText(value);
			//曝光补偿
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content7);
			// Exposure compensation is not read from EXIF; the text is always "0".
			textExif.setText("0");
			//分辨率
			value = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			model = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content8);
			textExif.setText(value + " * " + model);
			//文件大小
			DecimalFormat df = new DecimalFormat("0.00");
			long length = FileUtils.sizeOf(photo);	//byte为单位
			textExif = (TextView) picInfoPopView.findViewById(R.id.tv_info_content9);
			if( length < 1024 * 1024 )
				//KB
				textExif.setText(df.format(length / 1024.0) + "KB");
			else
				//MB
				textExif.setText(df.format(length / 1024.0 / 1024.0) + "MB");
		} catch (Exception e) {
			// Any failure stops filling; fields set before it keep their new text, and later
			// fields keep their old text.
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalLayout() {
		// removeOnGlobalLayoutListener exists only from API 16, so on older releases the listener
		// stays registered and runs on every layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			pvEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		pvEdit.getHeight();
		pvEdit.getWidth();
		// The first completed layout gives a real display rectangle, which becomes the crop
		// frame's movement limit and scale.
		RectF rect = attacher.getDisplayRect();
		dvBoarder.setLimit((int) rect.left, (int) rect.right,
				(int) rect.top, (int) rect.bottom,
				attacher.getScale());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while editing only closes the edit menu, and returning true consumes the key.
		if( keyCode == KeyEvent.KEYCODE_BACK && isEditShow ){
			showEditMenu(false);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK, which sets it apart from the result code 1 returned after a
		// delete.
		setResult(-1);
		finish();
		super.onBackPressed();
	}
}
