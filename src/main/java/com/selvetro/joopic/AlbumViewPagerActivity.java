/*
 * Displays a set of photos in a swipeable pager, in one of three modes chosen by intent extras:
 * local album photos (the default), photos listed from a camera by download URL ("fromPartner"),
 * or photos pushed live from a camera ("frompush"). Each page's state is spread over parallel
 * lists (imageList, imageDownFlagList, localFilepaths and, outside push mode, list) that must
 * always be changed together at the same index. Missing camera files are requested by posting a
 * "dowload_pic" message to the client handler. Completion comes back to handleMessage through the
 * handler this activity installs as the current UI handler, and the adapter then rebuilds its
 * pages. Share, edit and info act only on pages whose flag says the file is downloaded.
 */
package com.selvetro.joopic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.UI.Widget.PhotoViewPager;
import com.selvetro.joopic.UI.Widget.SystemBarTintManager;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ThreadPoolManager;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UserInfo;
import com.selvetro.joopic.bean.PhotoItem;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Receives image taps from each page's PhotoViewAttacher, clicks from the bars and popups, and
 * download-finished messages through the Handler.Callback.
 */
public class AlbumViewPagerActivity extends Activity implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener, Handler.Callback{

	/**
	 * Bound to this thread's looper with this activity as callback, so download replies posted to
	 * it run handleMessage on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * The UI handler that was current before this screen opened; onDestroy puts it back.
	 */
	private Handler mPreHandler;
	private TextView tvTitle;
	private ImageLoader imageLoader;
	ThreadPoolManager threadPoolManager;
	/**
	 * Per-page source: a local picture path in album mode, a download URL in partner and push
	 * modes.
	 */
	private ArrayList<String> imageList;
	private ArrayList<Integer> imageDownFlagList;    //记录图片集合的下载状态：0未下载，1下载中，2已下载
	private View albumTitleBar, albumBottomBar;
	private LinearLayout llShare, llDelete, llEdit;
	private TextView tvSubTitle;
	private View tvTitleRight;
	private AlphaAnimation mHiddenAction, mShowAction;

	private View ivTitleBarLeftArrow;
	/**
	 * Always rebound to the most recently created or loaded page's PhotoView, so taps on that
	 * image reach onViewTap.
	 */
	private PhotoViewAttacher attacher;
	private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
	/**
	 * Parity of the next tap: true means the next tap shows the bars, false means it hides them.
	 */
	private boolean isfull = true;
	private View picInfoPopView;
	private PopupWindow picInfoPop;
	/**
	 * Request code for the edit screen; onActivityResult ignores results carrying any other code.
	 */
	private int REQUEST_CODE = 0x100;

	boolean fromPartner;
	private boolean hasImage = false;       //判断是否设置了图片
	private TextView tvDelete;
	private TextView tvCancel;
	private PhotoView pvEdit;
	private View contentView;
	private PopupWindow deletePopMenu;
	private ArrayList<PhotoItem> list;
	private PhotoViewPager vpPictures;
	private AlbumPhotoPagerAdapter mAdapter;
	private String directory;
	/**
	 * Pager positions of camera photos whose deletion succeeded, handed back to the caller by
	 * onBackPressed.
	 */
	private ArrayList<Integer> deletedImages = new ArrayList<>();
	private boolean frompush;
	private View rootLayout;
	private View deleteDialog;
	private TextView delete_tip;
	private ImageView image;
	/**
	 * Local file path for each page; in partner and push modes it is first filled with URLs, and
	 * instantiateItem replaces each entry with the MD5-named local file once that page is built.
	 */
	private ArrayList<String> localFilepaths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_view_pager_activity_layout);
		
		initView();
		initData();
		initAnimation();
		initStatusBar();
		initListener();
		mHandler = new Handler(Looper.myLooper(),this);
		// Registering this handler routes download replies here; the returned handler is kept so
		// onDestroy can restore it.
		mPreHandler = UserInfo.getmUserInfo().setmCurrentUiHandler(mHandler);
		if(!frompush){
		initTitleBar();
		}
	}

	/**
	 * Shows the capture date of the current album photo: EXIF DateTime when present and parseable,
	 * otherwise the file's last-modified time. For example, "2020:05:01 14:30:00" gives title
	 * "05月01日" and subtitle "14:30".
	 */
	private void initTitleBar(){
		String strOrigPath = ImageUtil.getJoopicPic(0, list.get(vpPictures.getCurrentItem()).getImagePath());
		File photo = new File(strOrigPath);
		// Fallback timestamp, kept if the EXIF tag is absent or parsing throws.
		long exifTime = photo.lastModified();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		try {
			ExifInterface exif = new ExifInterface(strOrigPath);
			String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if(datetime != null){
				exifTime = formatter.parse(datetime).getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(exifTime);
// In partner mode the title and subtitle views are hidden by initData, so they are left untouched
// here.
if(!fromPartner){
		tvTitle.setText(formatter1.format(new Date(exifTime)));
		tvSubTitle.setText(formatter2.format(new Date(exifTime)));
}
	}
	private void initStatusBar() {
		// Read again here because this method decides between the push and normal status-bar
		// setups.
		frompush = getIntent().getBooleanExtra("frompush", false);
		if(!frompush){
		Window win = this.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Lets content lay out behind the status bar; only the non-push mode does this.
		win.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		win.setAttributes(winParams);
		/**
		 * SystemBarTintManager是状态栏tint的一系列操作
		 */
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);
		}else{
			Window win = this.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.trans);
			// 开启推送并监听推送回来的图片
			AppContext.controller.pushback("on");
			AppContext.controller.setOnControllerListener(listener);
		}
	}

	@SuppressLint("InflateParams")
	private void initView() {
		image = (ImageView) findViewById(R.id.iv_image);
		deleteDialog = findViewById(R.id.delete_dialog);
		rootLayout = findViewById(R.id.root_layout);
		vpPictures = (PhotoViewPager) findViewById(R.id.vp_picture);
		// The support ViewPager raises limits below 1 to 1, so the adjacent pages are still built
		// ahead of time.
		vpPictures.setOffscreenPageLimit(0);
		vpPictures.setOverScrollMode(View.OVER_SCROLL_NEVER);

		pvEdit = (PhotoView) findViewById(R.id.pv_edit);


		albumTitleBar = findViewById(R.id.album_view_pic_title_bar);
		albumBottomBar = findViewById(R.id.album_view_pic_bottom_bar);
        /**
         * 三个初始化按钮，分享，删除，编辑
         */
		llEdit = (LinearLayout) findViewById(R.id.ll_edit);
		tvTitleRight = findViewById(R.id.tv_title_right);
		tvTitle = (TextView) albumTitleBar.findViewById(R.id.tv_title);
		tvSubTitle = (TextView)findViewById(R.id.tv_sub_title);
		ivTitleBarLeftArrow = (View) findViewById(R.id.iv_title_bar_left_arraw);
		llShare = (LinearLayout) findViewById(R.id.ll_share);

		llDelete = (LinearLayout) findViewById(R.id.ll_delete);


		// 删除图片弹出框
		contentView = LayoutInflater.from(this).inflate(
				R.layout.album_delete_dialog, null);
		tvDelete = (TextView) contentView.findViewById(R.id.tv_delete_pic);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		delete_tip = (TextView) contentView.findViewById(R.id.tv_dlg_msg);

		deletePopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		deletePopMenu.setTouchable(true);
		deletePopMenu.setFocusable(true);

		// 显示图片详细信息的弹出框
		picInfoPopView = View
				.inflate(this, R.layout.popup_push_page, null);
		picInfoPop = new PopupWindow(picInfoPopView,
				(int) ResourceUtil.dp2px(210), (int)ResourceUtil.dp2px(265), true);

		picInfoPop.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Reads the mode, the PhotoItem list and the start position from the intent, builds the
	 * per-page lists for that mode and attaches the adapter. Push mode starts with an empty pager
	 * that onPushBack fills; the other modes fill one entry per PhotoItem, so indices in list
	 * match pager positions.
	 */
	private void initData() {

//第一步
		threadPoolManager = ThreadPoolManager.getInstance();
//第二步
		imageLoader = ImageLoader.getInstance();
		// Every image load in this app's loader then reports to imageLoadListener until onDestroy
		// clears it.
		imageLoader.setDefaultLoadingListener(new imageLoadListener());
		 imageList = new ArrayList<>();
		imageDownFlagList=new ArrayList<>();
		Intent intent = getIntent();

		// 根据传进来的参数来判断启动相册还是显示push信息
		frompush = intent.getBooleanExtra("frompush", false);
		directory=intent.getStringExtra("directory");
		list = (ArrayList<PhotoItem>) intent.getSerializableExtra("imagelist");
		// A missing extra becomes an empty list so later list lookups do not meet null.
		if(list == null){
			log.e("imagelist empty??");
			list = new ArrayList<>();
		}
		int position = intent.getIntExtra("position", 0);
		// Push mode hides delete and shows the placeholder image until the first pushed photo
		// arrives.
		if (frompush) {
			llDelete.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			tvTitle.setText(ResourceUtil.getString(R.string.joopic_android_string_push_title));
			tvTitle.setTextSize(20);
			tvTitle.setText("即拍推送");
			tvSubTitle.setVisibility(View.GONE);
			albumTitleBar.setVisibility(View.VISIBLE);
			albumBottomBar.setVisibility(View.VISIBLE);
			Log.e("image start list size", "size:" + imageList.size());
			mAdapter = new AlbumPhotoPagerAdapter(this, imageList,imageDownFlagList);
			vpPictures.setAdapter(mAdapter);
		} else {
			fromPartner = intent.getBooleanExtra("fromPartner", false);
			// Partner mode warns that deletion removes the photo on the camera and listens for the
			// delete result.
			if(fromPartner){
				delete_tip.setText("相机内照片将会被删除,请谨慎操作!");
				tvTitle.setVisibility(View.GONE);
				tvSubTitle.setVisibility(View.GONE);
				AppContext.controller.setOnControllerListener(listener);
			}

			if (list != null && !list.isEmpty()) {
				for (PhotoItem item : list) {
					if(fromPartner){
						imageList.add(item.getDownloadUrl());
						final String fileNameFromUrl = ImageUtil.getFileNameFromUrl(item.getDownloadUrl());
						final long fileSizeFromUrl = ImageUtil.getFileSizeFromUrl(item.getDownloadUrl());
						final String md5Name = ImageUtil.generateMD5Name(fileNameFromUrl, fileSizeFromUrl);
						final String filepath = ImageUtil.JOOPIC_ALBUM_DIR_PIC + md5Name;
						// A camera photo counts as downloaded (2) when its MD5-named copy, derived
						// from the URL's file name and size, already exists locally; otherwise it
						// starts as not downloaded (0).
						if(new File(filepath).exists()){
							imageDownFlagList.add(2);
						}else{
							imageDownFlagList.add(0);
						}
					}else{
						// Album photos are local, so they are marked downloaded at once.
						imageList.add(ImageUtil.getJoopicPic(1, item.getImagePath()));
						imageDownFlagList.add(2);
					}
				}
			}
				// Seeded with the same entries so localFilepaths stays index-aligned;
				// instantiateItem later swaps URLs for local paths.
				localFilepaths.addAll(imageList);
				mAdapter = new AlbumPhotoPagerAdapter(this, imageList,imageDownFlagList);
				vpPictures.setAdapter(mAdapter);
				vpPictures.setCurrentItem(position);
		}
		vpPictures.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only album and partner modes refresh the date title when the page changes.
				if(!frompush) {
					initTitleBar();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void initListener() {
		llEdit.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		ivTitleBarLeftArrow.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfo.getmUserInfo().setmCurrentUiHandler(mPreHandler);
		AppContext.controller.rmOnControllerListener(listener);
		imageLoader.setDefaultLoadingListener(null);
	}

	private void initAnimation() {
		mShowAction = new AlphaAnimation(0, 1);
		mHiddenAction = new AlphaAnimation(1, 0);
		mShowAction.setDuration(200);
		mHiddenAction.setDuration(200);
	}

	/**
	 * Fades both bars in or out over 200 ms and toggles window fullscreen to match, so the image
	 * can use the whole screen.
	 */
	private void showViewMenu(boolean show) {// 设置是否全屏
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if(show){
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			albumTitleBar.startAnimation(mShowAction);
			albumTitleBar.setVisibility(View.VISIBLE);
			albumBottomBar.startAnimation(mShowAction);
			albumBottomBar.setVisibility(View.VISIBLE);
		}else{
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
	public void onViewTap(View view, float x, float y) {//设置为全屏还是正常
		if(!frompush){
		showViewMenu(isfull);
		isfull = !isfull;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
			int position = vpPictures.getCurrentItem();
			Bitmap result = PicEditActivity.getResultPicture();
			if(frompush||fromPartner) {
				String uri = imageList.get(vpPictures.getCurrentItem());
				final String fileNameFromUrl = ImageUtil.getFileNameFromUrl(uri);
				final long fileSizeFromUrl = ImageUtil.getFileSizeFromUrl(uri);
				final String md5Name = ImageUtil.generateMD5Name(fileNameFromUrl, fileSizeFromUrl);
				ImageUtil.generateThumbnail(new File(ImageUtil.JOOPIC_ALBUM_DIR_PIC + md5Name), result);
			}else{
			ImageUtil.generateThumbnail(
					new File(list.get(vpPictures.getCurrentItem()).getImagePath()), result);
			}
			//为了动态更新页面，这里重启了一下adapter
			mAdapter = new AlbumPhotoPagerAdapter(this, imageList, imageDownFlagList);
			// The bitmap is recycled only after generateThumbnail has used it.
			ImageUtil.recycleBitmap(result);
			vpPictures.setAdapter(mAdapter);
			// Setting a new adapter resets the pager, so the saved position is restored to stay on
			// the edited photo.
			vpPictures.setCurrentItem(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_share:
				if(imageDownFlagList.get(vpPictures.getCurrentItem())==2) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.joopic_android_string_share));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.joopic_android_string_share_my_photo));
					if(frompush||fromPartner){
						// Partner and push pages use the resolved local path from localFilepaths
						// rather than the URL in imageList.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localFilepaths.get(vpPictures.getCurrentItem()))));
					}else{
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
								new File(ImageUtil.getJoopicPic(1, list.get(vpPictures.getCurrentItem()).getImagePath()))));
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The share intent is passed to a dialog activity instead of being started
					// directly.
					Intent intentActivity = new Intent(this, AlbumShareDialog.class);
					intentActivity.putExtra("intent", intent);
					intentActivity.putExtra("shareFriends", true);
					startActivity(intentActivity);
				}
				break;
			case R.id.ll_delete:
				deletePopMenu.setAnimationStyle(R.style.popwin_anim_style);
				// Anchored from the top so the popup's top edge sits at root height minus the
				// in-layout delete dialog's height, placing it at the bottom of the screen.
				deletePopMenu.showAtLocation(pvEdit, Gravity.TOP, 0
						, rootLayout.getHeight()-deleteDialog.getHeight());
				break;
			case R.id.tv_delete_pic:
				// Camera deletion is asynchronous: the request goes to the controller with the
				// directory and image id, and the lists are only trimmed in onDeleteImage once it
				// reports success.
				if (fromPartner){
					String imageId = list.get(vpPictures.getCurrentItem()).getImageId();
					Log.i("AlbumViewPagerActivity", "IMAGEID:" + imageId);
					AppContext.controller.deleteImage(directory, imageId);
					deletePopMenu.dismiss();
				}else{
					// Album deletion removes the files for the item's original-size path, then
					// returns the removed PhotoItem with result code 1 and closes the screen.
					ImageUtil.deleteJoopicPictures(ImageUtil.getJoopicPic(0,
									list.get(vpPictures.getCurrentItem()).getImagePath()));
					PhotoItem item = list.get(vpPictures.getCurrentItem());
					list.remove(vpPictures.getCurrentItem());
					setResult(1, new Intent().putExtra("photoitem", item));
					deletePopMenu.dismiss();
					finish();
				}
				break;
			case R.id.tv_cancel:
				deletePopMenu.dismiss();
				break;
			case R.id.iv_title_bar_left_arraw:
				finish();
				break;
			case R.id.tv_title_right:
				if(imageDownFlagList.get(vpPictures.getCurrentItem())==2) {
					initPicInforPop();
					picInfoPop.showAsDropDown(tvTitleRight, 0, (int) ResourceUtil.dp2px(1));
				}
				break;
			case R.id.ll_edit:
				if(imageDownFlagList.get(vpPictures.getCurrentItem())==2) {
					Intent intent = new Intent(this, PicEditActivity.class);
					if(frompush||fromPartner){
						intent.putExtra("photo_path",localFilepaths.get(vpPictures.getCurrentItem()));
					}else{
						intent.putExtra(
								"photo_path",
								ImageUtil.getJoopicPic(1, list.get(vpPictures.getCurrentItem()).getImagePath()));
					}
					startActivityForResult(intent, REQUEST_CODE);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Fills the detail popup from the current photo's EXIF data and file size. If the file is
	 * missing it only logs, leaving the popup's previous text; any EXIF read error is caught so
	 * the file size is still shown.
	 */
	private void initPicInforPop() {
		String filepath;
		final File photo ;
		if(frompush||fromPartner){
		// Uses the resolved local file in partner and push modes, the item's image path in album
		// mode, both passed through getJoopicPic with 0.
		filepath = ImageUtil.getJoopicPic(0 ,localFilepaths.get(vpPictures.getCurrentItem()));
		photo = new File(filepath);
		}else {
		filepath = ImageUtil.getJoopicPic(0, list.get(vpPictures.getCurrentItem()).getImagePath());
		photo = new File(filepath);
		}
		if(!photo.exists()){
			log.e("invalid input for showing exif info. the target photo does not exist!!");
		}else {
			try {
				ExifInterface exif = new ExifInterface(filepath);
				String str = exif.getAttribute(ExifInterface.TAG_DATETIME);
				TextView textView = (TextView) picInfoPopView.findViewById(R.id.tv_exif_time);
				textView.setText(str);

				str = ImageUtil.getPicAddress(photo.getName());
				// Addresses longer than 15 characters are cut to their first 14 plus "...".
				if(str != null && str.length() > 15){
					str = str.substring(0, 14) + "...";
				}
				TextView tvAddress = (TextView) picInfoPopView.findViewById(R.id.tv_exif_address);
				tvAddress.setText(str);
				Log.i("AlbumViewPagerActivity", "拍摄地点:" + str);

				String Make = exif.getAttribute(ExifInterface.TAG_MAKE);
				String Model = exif.getAttribute(ExifInterface.TAG_MODEL);
				if(Make!=null&&Model!=null ) {
					String make = Make.trim();
					String model = Model.trim();
					TextView tvDevice = (TextView) picInfoPopView.findViewById(R.id.tv_exif_device);
					// Avoids a doubled brand: make "Canon" with model "Canon EOS 80D" shows the
					// model alone, while make "Sony" with model "ILCE-7" shows "Sony ILCE-7".
					str = model.contains(make) ? model : make + " " + model;
					Log.i("AlbumViewPagerActivity", "生产厂家:" + str);
					tvDevice.setText(str);
				}
				str = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
				TextView tvShutter = (TextView) picInfoPopView.findViewById(R.id.tv_exif_shutter);
				if (str != null) {
					// Exposure time is stored in seconds; it is shown as a reciprocal, truncated
					// to an int, so "0.008" becomes 125 and the text "1/125".
					int shutter = (int) (1 / Float.parseFloat(str));
					str = "1/" + shutter;
				}

				tvShutter.setText(str);
				Log.i("AlbumViewPagerActivity", "快门:" + str);

				str = exif.getAttribute("FNumber");
				TextView tvAperture = (TextView) picInfoPopView.findViewById(R.id.tv_exif_aperture);
				str = "F" + str;
				tvAperture.setText(str);

				str = exif.getAttribute("ISOSpeedRatings");
				TextView tvIso = (TextView) picInfoPopView.findViewById(R.id.tv_exif_iso);
				tvIso.setText(str);
				TextView tveExp = (TextView)picInfoPopView.findViewById(R.id.tv_exif_exposure);
				// The exposure field is always shown as "0".
				tveExp.setText("0");

				String wid=exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
				String hig=exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
				TextView tvDensity = (TextView)picInfoPopView.findViewById(R.id.tv_exif_density);
				str = wid + " * " + hig;
				tvDensity.setText(str);

			} catch (Exception e) {
				Log.i("AlbumViewPagerActivity", "错误为:" + e.toString());
				e.printStackTrace();
			}

			// Sizes under 1 MiB are shown in KB, otherwise in MB, with two decimals: 512000 bytes
			// gives "500.00KB" and 2097152 bytes gives "2.00MB".
			DecimalFormat df = new DecimalFormat("0.00");
			long length = FileUtils.sizeOf(photo);
			TextView tvSize = (TextView) picInfoPopView.findViewById(R.id.tv_exif_size);
			if (length < 1024 * 1024) {
				String str = (df.format(length / 1024.0)) + "KB";
				tvSize.setText(str);
			} else {
				String str = (df.format(length / 1024.0 / 1024)) + "MB";
				tvSize.setText(str);
			}
		}
	}

	/**
	 * Builds one PhotoView page per entry of the shared imageList and flag list; it holds the
	 * activity's own list objects, so changes made by the activity take effect once it is
	 * notified.
	 */
	class AlbumPhotoPagerAdapter extends PagerAdapter {
		private List<String> imageList;
		private Context context;
		private List<Integer> imageDownFlagList;
		/**
		 * Number of upcoming getItemPosition calls that must still report POSITION_NONE after a
		 * data change.
		 */
		private int mChildCount = 0;

		public AlbumPhotoPagerAdapter(Context context, List<String> list,
									List<Integer> flagList) {
			this.imageList = list;
			this.imageDownFlagList=flagList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(context, R.layout.album_photoview_item,
					null);
			final View progressbar = view.findViewById(R.id.progressbar_pics);
			// The pvEdit field is replaced by the PhotoView of the page built most recently.
			pvEdit = (PhotoView) view.findViewById(R.id.pv_edit);
			attacher = new PhotoViewAttacher(pvEdit);
			attacher.setOnViewTapListener(AlbumViewPagerActivity.this);
			final String uri = imageList.get(position);
			final int flag = imageDownFlagList.get(position);
			if(fromPartner||frompush){
				if (uri != null) {
					progressbar.setVisibility(View.VISIBLE);
					final String fileNameFromUrl = ImageUtil.getFileNameFromUrl(uri);
					final long fileSizeFromUrl = ImageUtil.getFileSizeFromUrl(uri);
					final String md5Name = ImageUtil.generateMD5Name(fileNameFromUrl, fileSizeFromUrl);
					final String filepath = ImageUtil.JOOPIC_ALBUM_DIR_PIC + md5Name;
					// The local path is recorded at this position so share, edit and info use the
					// downloaded file.
					localFilepaths.set(position, filepath);//保存实际路径
					Log.i("IMageUtil", filepath+";----------->uri:"+uri+";------->position:"+position);
					if (!new File(filepath).exists()&&flag==0) {
						// 文件不存在且未开始下载，交给下载handler处理
						hasImage = true;
						image.setVisibility(View.GONE);
						progressbar.setVisibility(View.VISIBLE);
						imageDownFlagList.set(position, 1);
						Bundle data = new Bundle();
						data.putInt("index", position);
						data.putString("uri", uri);
						// The reply that carries this index is handled in handleMessage under code
						// 4095.
						data.putLong("fileSizeFromUrl",ImageUtil.getFileSizeFromUrl(uri));
						data.putString("joopic_cmd", "dowload_pic");
						Message msg = UserInfo.getmUserInfo().getmClientHandler().obtainMessage();
						msg.setData(data);
						msg.sendToTarget();
						Log.i("AlbumViewPagerActivity","file not exists start downloadingfiles;uri:" + uri);
					}
					if (new File(filepath).exists()) {
						progressbar.setVisibility(View.GONE);
						// Loaded without cache so a file rewritten by the editor shows its new
						// content.
						imageLoader.displayImage("file://" + filepath,pvEdit, ImageOptionsUtil.optNoCache);
						Log.i("AlbumViewPagerActivity","file exists");
					}
				}
			}else{
				progressbar.setVisibility(View.GONE);
				imageLoader.displayImage("file://" + uri, pvEdit, ImageOptionsUtil.optNoCache);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// 刷新后的前几次调用返回POSITION_NONE，使现有页面被重建
			if(mChildCount > 0){
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are only removed from the container; their views are not reused.
			container.removeView((View) object);
		}
	}

	/**
	 * Installed as the image loader's default listener; only completion is handled.
	 */
	private class imageLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view instanceof PhotoView) {
				attacher = new PhotoViewAttacher((PhotoView) view);
				attacher.setOnViewTapListener(AlbumViewPagerActivity.this);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case 4095:
				Bundle respond = msg.getData();
				Log.e("uri","onpush1 got recieved message" +respond.getInt("index"));
				int index = respond.getInt("index");
				boolean showOnFinished = respond.getBoolean("showOnDownLoadFinished",false);
				imageDownFlagList.set(index,2);
				if(showOnFinished){
					vpPictures.setCurrentItem(index);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putIntegerArrayListExtra("deleted_images", deletedImages);
		setResult(RESULT_OK, data);
		finish();
		super.onBackPressed();
	}
	/**
	 * Receives pushed photo URLs and camera delete results from the shared controller; registered
	 * in push and partner modes and removed in onDestroy.
	 */
	private ControllerListener listener = new SimpleControllerListener(){

		@Override
		public void onPushBack(String uri) {
			Log.e("AlbumViewPagerActivity","pushed uri:"+uri);
			if(uri != null){
				hasImage = true;
				image.setVisibility(View.GONE);
				for (String item : imageList) {// 过滤已经在列表中的文件
					final String fileNameFromUrl = ImageUtil.getFileNameFromUrl(uri);
					final String	fileNameFromUrl1 = ImageUtil.getFileNameFromUrl(item);
					log.e("onpush1:mattching "+fileNameFromUrl1);
					if(fileNameFromUrl.equals(fileNameFromUrl1)){
						log.e("onpush1:already send to down load:" + uri);
						return;
					}
				}
				Log.e("AlbumViewPagerActivity","filtered uri:"+uri);
				imageList.add(uri);
				// Flag 1 is set before the pager rebuilds, so instantiateItem sees a running
				// download and does not post a second request.
				imageDownFlagList.add(1);
				// Holds the URL only until instantiateItem swaps it for the local path, keeping
				// the lists the same length.
				localFilepaths.add(uri);
				mAdapter.notifyDataSetChanged();
				// Shows the new page at once; because showOnDownLoadFinished is false, the reply
				// will not move the pager again.
				vpPictures.setCurrentItem(imageList.size() - 1);
				log.e("onpush1:send to download!"+ImageUtil.getFileNameFromUrl(uri)+"this:"+imageList.toString());
				Bundle data = new Bundle();
				data.putInt("index", imageList.size()-1);
				data.putBoolean("showOnDownLoadFinished",false);
				data.putString("uri", uri);
				data.putLong("fileSizeFromUrl",ImageUtil.getFileSizeFromUrl(uri));
				data.putString("joopic_cmd", "dowload_pic");
				Message msg = UserInfo.getmUserInfo().getmClientHandler().obtainMessage();
				msg.setData(data);
				msg.sendToTarget();
			}
		}

		@Override
		public void onDeleteImage(boolean success) {
			if(success){
			// On success the current page is dropped from all the per-page lists together, so
			// their indices stay aligned. Its position is kept for onBackPressed to return.
			int position = vpPictures.getCurrentItem();
			imageList.remove(position);
			imageDownFlagList.remove(position);
			list.remove(position);
			localFilepaths.remove(position);
			mAdapter.notifyDataSetChanged();
			deletedImages.add(position);
			ToastUtil.shortToast("删除成功!");
			}else{
				ToastUtil.shortToast("删除失败!");
			}
		}
	};
}
