/*
 * Shows pictures that a connected camera pushes to the phone, as a full-screen pager with a
 * horizontal thumbnail strip, and downloads each pushed picture in the background. DeviceManager
 * delivers pushes through onPushBack, which puts the new item at the front of mPhotoList and sends
 * a download request to the Worker thread. The Worker saves the file and posts
 * MSG_DOWNLOAD_FINISHED back to handleMessage on the main thread, which fills in the item's local
 * paths and rebuilds its page and thumbnail. Pending downloads are kept in mLoadingQueue under
 * end-relative keys (the list size at insertion), so later inserts at the front don't change which
 * item a key points to. mPhotoList is shared by both adapters, the Worker and the callbacks, and
 * mCurrentPosition picks the item for the edit, share, add and save actions.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.enums.CameraStatus;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.PicEditActivity;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Acts as its own listener for page changes, taps, both bars and the device callbacks, so every
 * callback works on the same fields; device listeners are added in initData and onResume and
 * removed in onPause and onDestroy.
 */
public class PushBackActivity extends Activity implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener, ViewPager.OnPageChangeListener,
		DevicePhotoAccessListener.OnPushBackListener, Handler.Callback, PushBackTopBarView.PushBackTopBarViewCallBack,
		PushBackBottomBarView.PushBackBottomBarViewCallBack, DeviceConfigListener.OnGetControllerStateListener, DeviceStateListener.OnWebSocketStateChangeListener {
	private DeviceManager mDeviceManager;


	public static final int REQUEST_CODE_DOWNLOAD_IMG = 4083;

	private PhotoViewPager mPhotoViewPager;
	/**
	 * Attacher of the most recently loaded PhotoView, replaced by reInitAttacher on each load and
	 * set to null when a page is destroyed; its tap listener is this activity.
	 */
	private PhotoViewAttacher mAttacher;
	private MyPhotoPagerAdapter myPhotoPagerAdapter;
	private ImageLoader imageLoader;

	ImageSize size = new ImageSize(250, 250);


	/**
	 * Pictures shown by both the pager and the thumbnail strip, newest first, so index i is page i
	 * and thumbnail i. The Worker reads it on its own thread, so each add and remove shown here
	 * runs inside a synchronized block on the list.
	 */
	private ArrayList<PhotoItem> mPhotoList;
	private ArrayList<PhotoItem> mUnDownLoadPhotoList;
	private MyThumRecyclerAdapter mThumRecyclerAdapter;


	/**
	 * EXIF popup whose content is mPushBackExifInfoView; setPrimaryItem keeps that view pointed at
	 * the current page's item.
	 */
	private PopupWindow mExifInfoPopupWindow;
	private PushBackExifInfoView mPushBackExifInfoView;
	private PushBackTopBarView mPushBackTopBarView;
	private PushBackBottomBarView mPushBackBottomBarView;
	private RecyclerView mRvThum;
	private View mViewNoImage;
	private SelvetroAnimationDialog moreDialog;
	/**
	 * Index of the page on screen; onPageSelected, thumbnail taps and onPushBack (which resets it
	 * to 0) update it, and the edit, share, add-to-album and save actions read the item at this
	 * index.
	 */
	private int mCurrentPosition;
	/**
	 * The thumbnail now drawn with the selection border, kept so the next selection can clear it.
	 */
	private MyThumViewHolder mCurrentThumViewHolder;

	/**
	 * Background download thread, created in initData with mHandler as its reply handler and
	 * stopped in onDestroy.
	 */
	private Worker worker;
	private Handler mHandler;
	/**
	 * Time of the last accepted click, refreshed by onClick once 500 ms have passed and by touches
	 * while the top bar is shown; it is static, so all instances of this activity share it.
	 */
	private static long prevClickTime = 0;

	/**
	 * Pending downloads keyed by the list size when the picture was inserted; the item is found
	 * again as mPhotoList.get(mPhotoList.size() - key). Created on the first push, so it is null
	 * until then; handleMessage removes a key when its file is saved.
	 */
	private HashMap<Integer, Integer> mLoadingQueue;
	/**
	 * Adapter position to holder, for thumbnails attached to the window; refreshThumSelection
	 * looks the selected position up here first.
	 */
	private HashMap<Integer, MyThumViewHolder> mVisiableThumHolderMap = new HashMap<>();

	/**
	 * Built once by initVerifymailboxDialog and reused on later share attempts.
	 */
	private Dialog mVerifymailboxDialog;

	/**
	 * Finishes this activity when the download-finished action is broadcast; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mCBProHasDownloadTaskReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MyLog.i("ljp","   oncreate orientation:"+ getResources().getConfiguration().orientation);
		// Runs before setContentView so the window starts with a fixed orientation and outside
		// fullscreen.
		setOrientationToPortrait();
		setContentView(R.layout.pushback_activity_layout);
		initStatusBar();
		// initView must come before initData, which attaches the adapters to the pager and strip
		// found here.
		initView();
		initData();
		registHasDownloadTaskReceiver();
	}

	/**
	 * Lets the layout draw behind a translucent status bar and tints that bar with R.color.trans.
	 */
	private void initStatusBar() {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		win.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);
	}

	private void initView() {
		mPhotoViewPager = (PhotoViewPager) findViewById(R.id.vp_picture);
		mViewNoImage = findViewById(R.id.ll_no_image);
		tvCameraAlbum = (TextView) findViewById(R.id.tv_camera_album);

		mPushBackTopBarView = (PushBackTopBarView) findViewById(R.id.ll_top_bar);
		mPushBackBottomBarView = (PushBackBottomBarView) findViewById(R.id.ll_bottom_bar);
		mPushBackExifInfoView = new PushBackExifInfoView(this);
		// The last argument makes the popup focusable, so a tap outside or the back key dismisses
		// it; the dismiss listener set in onExifInfoBtnClick then clears the EXIF button's
		// selected state.
		mExifInfoPopupWindow = new PopupWindow(mPushBackExifInfoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mExifInfoPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

		mPhotoViewPager.addOnPageChangeListener(this);
		mPushBackTopBarView.setPushBackTopBarViewCallBackListener(this);
		mPushBackBottomBarView.setPushBackBottomBarViewCallBackListener(this);
		// The EXIF button and the bottom-bar actions start off; they turn on when pictures appear
		// or a page whose picture is on disk is selected.
		mPushBackTopBarView.setExifInfoBtnVisibility(View.GONE);
		tvCameraAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCameraPhotosBtnClick();
			}
		});
		mPushBackBottomBarView.setBtnEnable(false);


		LinearLayoutManager layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvThum = (RecyclerView) findViewById(R.id.rv_thum);
		mRvThum.setLayoutManager(layout);

	}

	/**
	 * Builds the data side: the shared ImageLoader gets a default listener that re-creates the
	 * zoom attacher for each loaded page, both adapters are bound to mPhotoList, and the Worker
	 * starts with a main-thread Handler for its replies. Trigger pushback results are parsed first
	 * and those that give null are dropped; if any remain, the user is asked whether to import
	 * them before the normal push list is loaded.
	 */
	private void initData() {
		mDeviceManager = DeviceManager.getInstance();
		mDeviceManager.addOnGetControllerStateListener(this);
		List<PushBackResult> unDownLoadResults = mDeviceManager.getTrigerPushbakList();
		mPhotoList = new ArrayList<>();
		mUnDownLoadPhotoList = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();
		imageLoader.setDefaultLoadingListener(new MyImageLoadListener());
		myPhotoPagerAdapter = new MyPhotoPagerAdapter(this);
		mPhotoViewPager.setAdapter(myPhotoPagerAdapter);

		mThumRecyclerAdapter = new MyThumRecyclerAdapter(this);
		mRvThum.setAdapter(mThumRecyclerAdapter);

		worker = new Worker("downloadWorker");
		// onCreate runs on the main thread, so this Handler uses the main looper and handleMessage
		// may update views directly.
		mHandler = new Handler(Looper.myLooper(), this);
		worker.setRetHandler(mHandler);

		final List<PhotoItem> historyPic = new ArrayList<>();
		if (unDownLoadResults.size() > 0) {

			for (PushBackResult result : unDownLoadResults) {
				PhotoItem item = mDeviceManager.parsePhotoItemFromPushbackResult(result);
				if (item != null) {
					historyPic.add(item);
				}
			}
		}
		// Only items that parsed count toward the dialog title and the import batch.
		if (historyPic.size() > 0) {

			new MDialogBuilder()
					.setBtnType(1)
					.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Cancel drops the pending history list and shows the ordinary push
							// list instead.
							mDeviceManager.clearTrigerPushBackResultList(false);
							refreshPhotoList();
						}
					})
					.setBtnRight(ResourceUtil.getString(R.string.joopic_string_photo_import), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (PhotoItem item : historyPic) {
								mUnDownLoadPhotoList.add(item);
							}
							// Import sends the history batch to the batch download page without
							// RAW files, then clears the history list with true.
							toDownLoadPics(mUnDownLoadPhotoList, false);
							mDeviceManager.clearTrigerPushBackResultList(true);
						}
					})
					.setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_download_pushback_history_pic), historyPic.size()))
					.setSubTitleVisible(false)
					.setCanceledOnTouchOutside(true)
					.build(this)
					.show();
		} else {
			refreshPhotoList();
		}
	}

	/**
	 * Appends every result from the device's push list that parses to mPhotoList, without clearing
	 * the list first. The empty view and EXIF button change only when the device list has at least
	 * one result, even if none of them parse.
	 */
	private void refreshPhotoList() {
		List<PushBackResult> results = mDeviceManager.getPushBackResultList();
		if (results.size() > 0) {
			for (PushBackResult result : results) {
				PhotoItem item = mDeviceManager.parsePhotoItemFromPushbackResult(result);
				if (item != null) {
					synchronized (mPhotoList) {
						mPhotoList.add(item);
					}
				}
			}
			mViewNoImage.setVisibility(View.GONE);
			mPushBackTopBarView.setExifInfoBtnVisibility(View.VISIBLE);
			myPhotoPagerAdapter.notifyDataSetChanged();
			mThumRecyclerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pictures are not dropped while a download is pending, so the end-relative keys of the
		// queued pictures keep matching.
		if (mPhotoList != null && mPhotoList.size() > 0 && (mLoadingQueue == null || mLoadingQueue.isEmpty())) {
			// The index steps back after each removal so the element that slid into slot i is
			// checked too; removing index 1 of [a, b, c] moves c to 1, and i-- makes the loop
			// visit 1 again.
			for (int i = 0; i < mPhotoList.size(); i++) {
				PhotoItem photoItem = mPhotoList.get(i);
				if (photoItem.isLocalExist() || photoItem.isLocalExist(photoItem.getDownloadUrl())) {
				} else {
					synchronized (mPhotoList) {
						mPhotoList.remove(i);
					}
					i--;
					myPhotoPagerAdapter.notifyDataSetChanged();
					mThumRecyclerAdapter.notifyDataSetChanged();
				}
			}
		}
		if (mPhotoList.size() > 0) {
			mViewNoImage.setVisibility(View.GONE);
			mPushBackTopBarView.setExifInfoBtnVisibility(View.VISIBLE);
			myPhotoPagerAdapter.notifyDataSetChanged();
		}
		// Registered on every resume; onPause clears only the push listener, and the web socket
		// listener is removed in onDestroy.
		mDeviceManager.addOnWebSocketStateChangeListener(this);
		mDeviceManager.setOnPushBackListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pushes are not delivered here while paused. onResume registers again and, when no
		// download is pending, drops pictures whose local file is gone.
		mDeviceManager.setOnPushBackListener(null);
	}

	@Override
	protected void onDestroy() {
		// mDeviceManager is only assigned in initData, hence the null check.
		if (mDeviceManager != null) {
			mDeviceManager.removeOnPushBackListener(this);
			mDeviceManager.removeOnGetControllerStateListener(this);
		}
		unRegistHasDownloadTaskReceiver();
		DeviceManager.getInstance().removeOnWebSocketStateChangeListener(this);
		// The loader comes from getInstance and is shared, so the listener that points back into
		// this activity is taken off it.
		if (imageLoader != null) {
			imageLoader.setDefaultLoadingListener(null);
		}
		if (worker != null) {
			// Stops the Worker's looper; Looper.quit discards messages that have not been handled
			// yet.
			worker.quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE_PHOTO_EDIT_PAGE is the request code used by onEditBtnClick. The edited bitmap
		// is turned into a new thumbnail and then recycled, and the item's paths are switched to the
		// MD5-based name.
		if (Macro.REQUEST_CODE_PHOTO_EDIT_PAGE == requestCode && resultCode == RESULT_OK) {
			Bitmap result = PicEditActivity.getResultPicture();
			boolean edited = PicEditActivity.getEditStatus();
			// The editor was opened for the item at mCurrentPosition, so the same index receives
			// the result.
			PhotoItem item = mPhotoList.get(mCurrentPosition);
			String fileTmbName = PhotoManager.generateMD5Name(item.getPhotoOrgiName());
			item.clearThumbnail();
			PhotoManager.generateThumbnail(result, fileTmbName, fileTmbName);
			ImageUtil.recycleBitmap(result);
			item.setPhotoEditStatus(edited, fileTmbName, fileTmbName);
			item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
			item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + fileTmbName);
			item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + fileTmbName);
			item.setModified(true);
			setResult(Macro.RESULT_CODE_PHOTO_CHANGED);
			// Marks the current page so getItemPosition returns POSITION_NONE for it and the pager
			// rebuilds it with the edited file.
			myPhotoPagerAdapter.invalidPosition = mCurrentPosition;
			myPhotoPagerAdapter.notifyDataSetChanged();
			mThumRecyclerAdapter.notifyDataSetChanged();
		} else if (REQUEST_CODE_DOWNLOAD_IMG == requestCode) {
			// Pictures handled by the batch download page are appended from the device's push
			// list.
			refreshPhotoList();
		} else if (requestCode == PushBackExifInfoView.REQUEST_MODIFIY_LOCATION_INFO) {
			if (mPushBackExifInfoView != null) {
				// Location info was changed on another page, so the EXIF popup reads it again.
				mPushBackExifInfoView.refreshExifInfo();
			}
		}
	}

	/**
	 * Only updates the click timestamp. It is stored when at least 500 ms have passed since the
	 * last stored click: clicks at 1000 and 1300 leave it at 1000, and a click at 1600 moves it to
	 * 1600.
	 */
	@Override
	public void onClick(View v) {
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime - prevClickTime) >= 500) {
			prevClickTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		MyLog.i("ljp", "  onPageSelected  " + position);
		mCurrentPosition = position;
		PhotoItem photoItem = mPhotoList.get(position);
		if (!photoItem.isLocalExist() && !photoItem.isLocalExist(photoItem.getDownloadUrl())) {
			mPushBackBottomBarView.setBtnEnable(false);
		} else {
			mPushBackBottomBarView.setBtnEnable(true);
		}

		mRvThum.scrollToPosition(position);
		refreshThumSelection(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Toggles the bars on each tap of the zoomable photo; any other visibility, such as INVISIBLE,
	 * leaves things as they are.
	 */
	@Override
	public void onViewTap(View view, float x, float y) {
		int visibility = mPushBackBottomBarView.getVisibility();
		switch (visibility) {
			case View.VISIBLE:
				setMenuVisibility(false);
				break;
			case View.GONE:
				setMenuVisibility(true);
				break;
		}
	}

	/**
	 * Showing the menus fixes the screen: a landscape request is first switched to portrait, then
	 * the sensor is ignored. Hiding them goes fullscreen and lets the sensor rotate the screen
	 * again. The thumbnail strip follows the bars but without animation.
	 */
	private void setMenuVisibility(boolean visiable) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (visiable) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			//设置非全屏
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPushBackBottomBarView.setVisibilityWithAnimation(View.VISIBLE);

			mPushBackTopBarView.setVisibilityWithAnimation(View.VISIBLE);
			mRvThum.setVisibility(View.VISIBLE);

		} else {
			//设置全屏
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			mPushBackBottomBarView.setVisibilityWithAnimation(View.GONE);
			mPushBackTopBarView.setVisibilityWithAnimation(View.GONE);
			mRvThum.setVisibility(View.GONE);
		}
		getWindow().setAttributes(lp);
		//去除布局无限制标志
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onPushBack(Device device, PushBackResult result) {
		if (!TextUtils.isEmpty(result.getReviewurl())) {
			PhotoItem item = mDeviceManager.parsePhotoItemFromPushbackResult(result);
			if (item == null) return;
			if (mLoadingQueue == null) {
				mLoadingQueue = new HashMap<>();
			}
			mCurrentPosition = 0;
			synchronized (mPhotoList) {
				mPhotoList.add(0, item);
			}
			// loadingPhoto gets the same end-relative key that goes into the queue, and the Worker
			// turns it back into an index.
			loadingPhoto(mPhotoList.size());
			mLoadingQueue.put(mPhotoList.size(), mPhotoList.size());
			// Blocks the calling thread for 100 ms before the adapters are told about the insert.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myPhotoPagerAdapter.notifyDataSetChanged();
			// The pager and the strip both jump to the new first picture.
			mPhotoViewPager.setCurrentItem(0);
			mThumRecyclerAdapter.notifyDataSetChanged();
			mRvThum.scrollToPosition(0);
			refreshThumSelection(0);
		}

		// Also runs for results without a review URL, so the empty view follows the current list.
		if (mPhotoList.size() > 0) {
			mViewNoImage.setVisibility(View.GONE);
			mPushBackTopBarView.setExifInfoBtnVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the selection border to the thumbnail at position. The attached-holder map is tried
	 * first; otherwise the RecyclerView child at that child index among attached views is used.
	 * When neither gives a holder, the border stays where it was.
	 */
	private void refreshThumSelection(int position) {
		MyLog.i("ljp", "    refreshThumSelection " + position + "    map size:" + mVisiableThumHolderMap.size());
		MyThumViewHolder holder = mVisiableThumHolderMap.get(position);
		if (holder != null) {
			if (mCurrentThumViewHolder != null) {
				mCurrentThumViewHolder.setSelection(false);
			}
			mCurrentThumViewHolder = holder;
			mCurrentThumViewHolder.setSelection(true);
		} else {
			View view = mRvThum.getChildAt(position);
			if (view != null) {
				MyThumViewHolder holder1 = (MyThumViewHolder) mRvThum.getChildViewHolder(view);
				if (holder1 != null) {
					if (mCurrentThumViewHolder != null) {
						mCurrentThumViewHolder.setSelection(false);
					}
					mCurrentThumViewHolder = holder1;
					mCurrentThumViewHolder.setSelection(true);
				}
			} else {
				MyLog.i("ljp", "    refreshThumSelection get holder is null!!!!!!!");
			}
		}
	}

	@Override
	public void onGetControllerStateResult(Device device, ControllerStateResult result) {
		if (CameraStatus.DISCONNECT.toString().equals(result.getDetail().getStatus())) {
			finish();
		}
	}

	/**
	 * Hands a batch to the download page. Each PhotoItem is copied into a MyPhotoItem with status
	 * 1, or 3 when a local copy is found: the RAW check applies when the item has RAW and
	 * downloadRaw is set, otherwise isLocalExist. An empty or null list does nothing.
	 */
	private void toDownLoadPics(final ArrayList<PhotoItem> items, final boolean downloadRaw) {
		if (items == null || items.size() < 0) {
			return;
		}
		if (items != null && items.size() > 0) {

			//打开等待动画
			WaitingDialog.openWaitingDlg(this, 60);

			// Building the list, setting up DownloadManager and starting the download page all
			// happen on this thread while the waiting dialog is open.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadManager.alterCamBuddyStateToDownloadPic(true);
					Intent intent = new Intent(PushBackActivity.this, CBProCameraPhotosDownloadActivity.class);
					ArrayList<MyPhotoItem> myItems = new ArrayList<>();
					for (int i = 0; i < items.size(); i++) {
						PhotoItem item = items.get(i);
						MyPhotoItem myItem = new MyPhotoItem();
						myItem.setDownloadUrl(item.getDownloadUrl());
						myItem.setJpegUrl(item.getJpegUrl());
						myItem.setThumbUrl(item.getThumbUrl());
						myItem.setHasRaw(item.isHasRaw());
						myItem.setFileSize(item.getFlieSize());
						myItem.setItemType(item.getType());
						myItem.setShotTime(item.getShotTime());
						myItem.setDownloadStatus(1);
						if (item.isHasRaw()) {
							if (downloadRaw) {
								if (myItem.isRawLocalExist()) {
									myItem.setDownloadStatus(3);
								}
							} else {
								if (myItem.isLocalExist()) {
									myItem.setDownloadStatus(3);
								}
							}
						} else {
							if (myItem.isLocalExist()) {
								myItem.setDownloadStatus(3);
							}
						}

						myItems.add(myItem);
					}
					// DownloadManager gets the RAW flag and the list before startDownload, which
					// runs after the download page has been started for REQUEST_CODE_DOWNLOAD_IMG.
					DownloadManager.setDownRaw(downloadRaw);
					DownloadManager.setUpItems(myItems);
					WaitingDialog.closeWaitingDlg();

					startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_IMG);
					DownloadManager.startDownload();
				}
			}).start();
		}

	}

	/**
	 * Queues a download for the item at mPhotoList.size() - position, where position is the
	 * end-relative key from onPushBack. Type 1 items, items already on disk and items whose status
	 * is no longer 0 are skipped. Setting status 1 before sending stops a second call from
	 * queueing the same item twice; an item with RAW downloads its JPEG URL, the others their
	 * download URL.
	 */
	public void loadingPhoto(int position) {
		if (mPhotoList.size() > 0) {
			PhotoItem item = mPhotoList.get(mPhotoList.size() - position);
			if (item.getType() != 1) {
				if (!item.isLocalExist()) {
					if (item.getDownloadStatus() == 0) {
						MyLog.i("ljp", "pash back start downloading...");
						item.setDownloadStatus(1);
						Bundle data = new Bundle();
						data.putInt("index", position);
						data.putString("uri", item.isHasRaw() ? item.getJpegUrl() : item.getDownloadUrl());
						data.putString("thumbUri", item.getThumbUrl());
						data.putLong("fileSizeFromUrl", item.getFlieSize());
						data.putString("joopic_cmd", "dowload_pic");
						// The message goes to the Worker's looper thread, which does the blocking
						// download.
						Message msg = worker.getmHandler().obtainMessage();
						msg.setData(data);
						msg.sendToTarget();
					}

				}
				MyLog.i("ljp", " push back  file not exists start downloading! uri:" + item.getDownloadUrl());
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case Worker.MSG_DOWNLOAD_FINISHED:
				Bundle respond = msg.getData();
				int position = respond.getInt("index");
				String filename = respond.getString("filename");
				if (mPhotoList != null) {
					// The key is turned back into the item's current index; key 3 with 4 pictures
					// gives index 1.
					int index = mPhotoList.size() - position;
					PhotoItem item = mPhotoList.get(index);
					item.setDownloadStatus(2);
					MyLog.i("ljp", "   item down finished:" + item.getDownloadUrl());
					item.setImageId(filename);
					item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filename);
					item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filename);
					item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filename);
					item.setLocalExist(true);
					AlbumsPresenter.getPresenter().initAlbumsList();
					// The device's push list is read at the same index, so it must hold results in
					// the same order as mPhotoList.
					List<PushBackResult> results = mDeviceManager.getPushBackResultList();
					if (results.size() > 0) {
						PushBackResult pResult = results.get(index);
						pResult.setDownloaded(true);
					}

					mViewNoImage.setVisibility(View.GONE);
					// Forces the pager to rebuild this page so bind shows the saved file instead
					// of the progress view.
					myPhotoPagerAdapter.invalidPosition = index;
					mPushBackExifInfoView.refreshExifInfo();
					myPhotoPagerAdapter.notifyDataSetChanged();
					mThumRecyclerAdapter.notifyItemChanged(index);
					// Buttons are enabled only if the finished picture is the one on screen.
					if (index == mCurrentPosition) {
						mPushBackBottomBarView.setBtnEnable(true);
					}
					// Removing the key ends the pending state that onCloseBtnClick warns about and
					// that holds off the missing-file cleanup in onResume.
					mLoadingQueue.remove(position);
				}


				break;
		}
		return false;
	}

	@Override
	public void onCloseBtnClick() {
		if (mLoadingQueue != null && mLoadingQueue.size() > 0) {
			new MDialogBuilder()
					.setBtnType(1)
					.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					})
					.setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							WaitingDialog.openWaitingDlg(PushBackActivity.this, 20);
							for (int index : mLoadingQueue.keySet()) {
								mDeviceManager.removeUnLoadingPicFromPushBackResultList(mPhotoList.get(mPhotoList.size() - index).getDownloadUrl());
							}
							WaitingDialog.closeWaitingDlg();
							finish();
						}
					})
					.setTitle(ResourceUtil.getString(R.string.joopic_string_give_up_undownload_pic))
					.setSubTitleVisible(false)
					.setCanceledOnTouchOutside(true)
					.build(this)
					.show();
		} else {
			finish();
		}
	}

	@Override
	public void onExifInfoBtnClick(boolean selected) {
		MyLog.i("ljp", "   onExifInfoBtnClick");
		if (selected) {
			mExifInfoPopupWindow.showAsDropDown(mPushBackTopBarView, 0, 0);
			mPushBackExifInfoView.refreshExifInfo();
			mExifInfoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPushBackTopBarView.setExifInfoBtnSelected(false);
				}
			});
		}
	}


	private TextView tvCameraAlbum;

	/**
	 * Blocks the camera album with a no-SD-card dialog when the storage info lists no entries. If
	 * the storage info or its details are null, the album page opens anyway.
	 */
	@Override
	public void onCameraPhotosBtnClick() {
		// 相机相簿 - 跳转页
		if (DeviceManager.getInstance().getStorageInfoResult() != null && DeviceManager.getInstance().getStorageInfoResult().getDetails() != null &&
				DeviceManager.getInstance().getStorageInfoResult().getDetails().size() <= 0) {
			new MDialogBuilder()
					.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_no_sd_card_tips))
					.setBtnType(0)
					.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
					.build(this)
					.show();
		} else {
			Intent intent = new Intent(this, CBProCameraPhotosActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onEditBtnClick() {
		MyLog.i("ljp", "   onEditBtnClick");
		PhotoItem item = mPhotoList.get(mCurrentPosition);
		if (item.getType() != 1) {
			Intent intent = new Intent(this, PicEditActivity.class);
			intent.putExtra("photo_path", item.getPhoto(1));
			intent.putExtra("photo_path_recover", item.getPhoto(0));
			startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_EDIT_PAGE);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onShareBtnClick() {
		MyLog.i("ljp", "   onShareBtnClick");
		PhotoItem item = mPhotoList.get(mCurrentPosition);
		if (UserInfoManager.getmUserInfo().getmEmailVerify() == 0
				&& UserInfoManager.getmUserInfo().getmPhoneVerify() == 0) {
			initVerifymailboxDialog();
		} else {
			String photoNor = item.getPhoto(1);
			String photoOri = item.getPhoto(0);
			Intent intent_photo = new Intent(this, ShareToSocialActivity.class);
			intent_photo.putExtra("photo_Nor", photoNor);
			intent_photo.putExtra("photo_Ori", photoOri);
			intent_photo.putExtra("jetag", item.getJetag());
			intent_photo.putExtra("photo_item", item);
			startActivity(intent_photo);
		}
	}

	@Override
	public void onAddtoBtnClick() {
		MyLog.i("ljp", "   onAddtoBtnClick");
		PhotoItem item = mPhotoList.get(mCurrentPosition);
		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(item);
		Intent intent = new Intent(this, AddToAlbumActivity.class);
		AddToAlbumActivity.setList(list);
		AddToAlbumActivity.setAlbumBean(null);
		startActivity(intent);
	}

	@Override
	public void onMoreBtnClick() {
		MyLog.i("ljp", "   onMoreBtnClick");
		initMoreDialog();
	}


	/**
	 * The right button makes mHandler the current UI handler, sends the email command to the
	 * client handler and opens a waiting dialog; the left button has no action.
	 */
	private void initVerifymailboxDialog() {
		if (mVerifymailboxDialog == null) {
			mVerifymailboxDialog = new MDialogBuilder()
					.setBtnType(1)
					.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
					.setBtnRight(ResourceUtil.getString(R.string.joopic_string_email_verify_for_share_immediately_button), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
							Message msg = UserInfoManager.getmUserInfo().getmClientHandler().obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("joopic_cmd", "email");
							msg.setData(bundle);
							msg.sendToTarget();

							WaitingDialog.openWaitingDlg(PushBackActivity.this);
						}
					})
					.setTitle(ResourceUtil.getString(R.string.joopic_string_email_verify_for_share_tips))
					.setSubTitleVisible(false)
					.setCanceledOnTouchOutside(true)
					.build(this);
		}
		mVerifymailboxDialog.show();
	}

	/**
	 * Builds a new bottom dialog on each call with one visible action. That action checks the
	 * storage permissions through the generated dispatcher, which calls saveToSystemGallery once
	 * they are granted.
	 */
	public void initMoreDialog() {
		moreDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
		View view = View.inflate(this, R.layout.dialog_bottom, null);
		TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
		TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
		View mVline = view.findViewById(R.id.v_line);
		View btnCancel = view.findViewById(R.id.btn_cancel);

		btn2.setVisibility(View.GONE);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moreDialog.dismiss();
				PushBackActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(PushBackActivity.this);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moreDialog.dismiss();
			}
		});
		moreDialog.setAnimationView(view);
		
		moreDialog.setContentView(view);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.setCancelable(true);
		moreDialog.show();
	}

	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void saveToSystemGallery() {
		WaitingDialog.openWaitingDlg(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				PhotoItem item = mPhotoList.get(mCurrentPosition);
				String orgi = item.getPhotoOrgi().substring(7);
				if(orgi!=null){
					String fileName = orgi.substring(orgi.lastIndexOf("/")+1);
					MyLog.i("ljp", "origin name:"+orgi+";file name:"+fileName);
					PhotoManager.saveToSystemGallery(new File(orgi), fileName);
				}
				SystemClock.sleep(2003);
				WaitingDialog.closeWaitingDlg();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_save_to_system_album_title));
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PushBackActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onRWExternalDenied() {
		ToastUtil.longToast("你拒绝了权限，该功能不可用");
	}

	@OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onRWExternalNeverAskAgain() {
		ToastUtil.longToast("不再允许询问该权限，该功能不可用");
	}

	@Override
	public void onWebSocketState(Device device, int status) {
		if (status == 0){
			finish();
		}
	}


	/**
	 * Default listener of the shared loader. Only PhotoView targets, the pager pages, get a new
	 * attacher after their image loads; thumbnails are left alone.
	 */
	private class MyImageLoadListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view instanceof PhotoView) {
				reInitAttacher((PhotoView) view);
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * Each load replaces the attacher, so taps and zoom up to 4x apply to the page that loaded
	 * last.
	 */
	private void reInitAttacher(PhotoView view) {
		mAttacher = new MyAttacherDecorator(view);
		mAttacher.setOnViewTapListener(this);
		mAttacher.setMaximumScale(4.0f);
	}

	/**
	 * Passes every touch on to PhotoViewAttacher, first refreshing the shared click time whenever
	 * the top bar is shown.
	 */
	class MyAttacherDecorator extends PhotoViewAttacher {

		public MyAttacherDecorator(ImageView imageView) {
			super(imageView);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mPushBackTopBarView.getVisibility() == View.VISIBLE) {
				prevClickTime = System.currentTimeMillis();
			}
			return super.onTouch(v, event);
		}
	}

	/**
	 * Thumbnail strip over mPhotoList; each position maps to the pager page with the same index.
	 */
	class MyThumRecyclerAdapter extends RecyclerView.Adapter<MyThumViewHolder> {
		private Context context;

		public MyThumRecyclerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public MyThumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(context, R.layout.pushback_thum_item, null);
			return new MyThumViewHolder(context, view);
		}

		@Override
		public void onBindViewHolder(MyThumViewHolder holder, final int position) {
			holder.ivThum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentPosition = position;
					mPhotoViewPager.setCurrentItem(position);
				}
			});

			holder.ivLoading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentPosition = position;
					mPhotoViewPager.setCurrentItem(position);
				}
			});

			PhotoItem item = mPhotoList.get(position);
			if (item != null && (item.isLocalExist() || item.isLocalExist(item.getDownloadUrl()))) {
				item.setLocalExist(true);
				String imgPath = item.getPhoto(2);
				if (TextUtils.isEmpty(imgPath)) {
					String filename = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(item.getDownloadUrl()), item.getFlieSize());
					item.setImageId(filename);
					item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filename);
					item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filename);
					item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filename);
					item.setLocalExist(true);
				}
				imgPath = item.getPhoto(2);
				holder.showThum(imgPath);
			} else {
				holder.loading();
			}

		}

		@Override
		public void onViewAttachedToWindow(MyThumViewHolder holder) {
			super.onViewAttachedToWindow(holder);
			int position = holder.getPosition();
			MyLog.i("ljp", "    onViewAttachedToWindow :" + position + "     " + mVisiableThumHolderMap.size() + "   " + mCurrentPosition);
			if (getItemCount() == 1 || mCurrentPosition == position) {
				if (mCurrentThumViewHolder != null) {
					mCurrentThumViewHolder.setSelection(false);
				}
				mCurrentThumViewHolder = holder;
				mCurrentThumViewHolder.setSelection(true);
			} else {
				holder.setSelection(false);
			}
			mVisiableThumHolderMap.put(position, holder);
		}

		@Override
		public void onViewDetachedFromWindow(MyThumViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
			// The entry for this holder is dropped whatever position it was stored under, so the
			// map only holds attached thumbnails.
			mVisiableThumHolderMap.values().remove(holder);
		}

		@Override
		public void onViewRecycled(MyThumViewHolder holder) {
			super.onViewRecycled(holder);
			int position = holder.getPosition();
			View view = mRvThum.getChildAt(position);
		}

		@Override
		public int getItemCount() {
			return mPhotoList.size();
		}
	}

	/**
	 * Holds a thumbnail, a rotating spinner shown while the picture is missing, and a border that
	 * marks the selection.
	 */
	class MyThumViewHolder extends RecyclerView.ViewHolder {
		private Context context;
		public ImageView ivThum;
		public ImageView ivLoading;
		public View viewLoading;
		private ImageView ivBorder;
		private Animation mOperatingAction;

		public MyThumViewHolder(Context context, View itemView) {
			super(itemView);
			this.context = context;
			ivThum = (ImageView) itemView.findViewById(R.id.iv_thum);
			ivLoading = (ImageView) itemView.findViewById(R.id.iv_loading);
			viewLoading = itemView.findViewById(R.id.ll_loading);
			ivBorder = (ImageView) itemView.findViewById(R.id.iv_border);
		}

		/**
		 * The rotate animation is loaded once per holder and reused; the linear interpolator keeps
		 * the spin at an even speed.
		 */
		public void loading() {
			ivThum.setVisibility(View.GONE);
			ivLoading.setVisibility(View.VISIBLE);
			viewLoading.setVisibility(View.VISIBLE);

			if (mOperatingAction == null) {
				mOperatingAction = AnimationUtils.loadAnimation(context,
						R.anim.anim_rotate);
				LinearInterpolator linear = new LinearInterpolator();
				mOperatingAction.setInterpolator(linear);
			}
			ivLoading.startAnimation(mOperatingAction);
		}

		/**
		 * Loads the thumbnail with the no-cache options and stops the spinner.
		 */
		public void showThum(String thumPath) {
			ivThum.setVisibility(View.VISIBLE);
			imageLoader.displayImage(thumPath, ivThum, ImageOptionsUtil.optNoCache);
			ivLoading.clearAnimation();
			ivLoading.setVisibility(View.GONE);
			viewLoading.setVisibility(View.GONE);
		}


		public void setSelection(boolean selection) {
			ivBorder.setVisibility(selection ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Pager over mPhotoList that builds a new page view for each instantiateItem. invalidPosition
	 * names a page whose files changed and is set by onActivityResult and handleMessage, so
	 * getItemPosition makes the pager rebuild that page.
	 */
	class MyPhotoPagerAdapter extends PagerAdapter {
		private Context context;
		private MyPhotoViewPagerItemView mCurrentItemView;
		public int invalidPosition = -1;

		public MyPhotoPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyPhotoViewPagerItemView view = new MyPhotoViewPagerItemView(context);
			view.bind(position);
			container.addView(view);
			return view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mCurrentItemView = (MyPhotoViewPagerItemView) object;
			if (mPhotoList.size() > 0 && position < mPhotoList.size()) {
				mPushBackExifInfoView.setmPhotoItem(mPhotoList.get(position));

				PhotoItem photoItem = mPhotoList.get(position);
				if (photoItem.isDownLoaded() && !photoItem.isLocalExist() && !photoItem.isLocalExist(photoItem.getDownloadUrl())) {
					ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_pic_has_deleted));
				}
			}

		}

		public View getPrimaryItem() {
			return mCurrentItemView;
		}

		/**
		 * Download progress from the Worker's callback. The value is stored on the current item
		 * only while its status is 3, and drawn only when the on-screen bar's tag, set in bind,
		 * equals that item's download URL.
		 */
		public void setProgress(int progress) {

			int currentItem = mPhotoViewPager.getCurrentItem();
			// Guards against a pager index past the end of the list.
			if(mPhotoList!=null&&currentItem<mPhotoList.size()){
				PhotoItem item = mPhotoList.get(currentItem);
				if (item.getDownloadStatus() == 3){
					item.progress=progress;
					String url = (String) (mCurrentItemView.progressBar).getTag();
					if (TextUtils.equals(item.getDownloadUrl(),url)){
						mCurrentItemView.setProgress(progress);
					}
				}
			}


		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			View view = (View )object;
			// The page at invalidPosition is rebuilt on notifyDataSetChanged, as is any page whose
			// position no longer holds the picture it was bound to. Every other page is kept.
			MyPhotoViewPagerItemView itemView = (MyPhotoViewPagerItemView) view;
			if (invalidPosition == itemView.position || itemView.position >= mPhotoList.size()
					|| mPhotoList.get(itemView.position) != itemView.photoItem) {
				return POSITION_NONE;
			}
			return POSITION_UNCHANGED;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAttacher = null;
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mPhotoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// match.
			return (view == object);
		}

		/**
		 * One pager page: the zoomable photo, a RAW marker and a round progress view shown while
		 * the picture is not on disk. position and photoItem record what it was bound to, and
		 * getItemPosition compares them with the list.
		 */
		class MyPhotoViewPagerItemView extends RelativeLayout {
			View progressbarView;
			View ivRaw;
			PhotoItem photoItem;
			int position;
			final TextView tvDownload;
			PhotoView pvEdit;
			public RoundProgressBar progressBar;

			MyPhotoViewPagerItemView(Context context) {
				super(context);
				LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_photoview_item, this);
				progressbarView = findViewById(R.id.progressbar_pics);
				ivRaw = findViewById(R.id.iv_raw);
				tvDownload = (TextView) findViewById(R.id.tv_download);
				pvEdit = (PhotoView) findViewById(R.id.pv_edit);
				progressBar = (RoundProgressBar) findViewById(R.id.progress);
			}

			/**
			 * Binds the page to the item at position and tags the progress bar with its download
			 * URL for setProgress. A missing picture clears the image and shows the last stored
			 * progress. A present one hides the progress view, clears the loader's memory cache so
			 * the file is decoded again, then shows the edited getPhoto(1) or original
			 * getPhoto(0), filling missing paths from the MD5 name first.
			 */
			public void bind(int position) {
				photoItem = mPhotoList.get(position);
				this.position = position;
				progressBar.setTag(photoItem.getDownloadUrl());
				if (!photoItem.isLocalExist() && !photoItem.isLocalExist(photoItem.getDownloadUrl())) {
					pvEdit.setImageBitmap(null);
					if (position == mCurrentPosition) {
						mPushBackBottomBarView.setBtnEnable(false);
					}
					progressbarView.setVisibility(VISIBLE);
					progressBar.setProgress(photoItem.progress);

				} else {
					if (position == mCurrentPosition) {
						mPushBackBottomBarView.setBtnEnable(true);
					}
					photoItem.setLocalExist(true);
					imageLoader.clearMemoryCache();
					progressbarView.setVisibility(GONE);
					ivRaw.setVisibility(photoItem.isHasRaw() ? VISIBLE : GONE);

					if (photoItem.getEditStatus()) {
						if (TextUtils.isEmpty(photoItem.getPhoto(1))) {
							String filename = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(photoItem.getDownloadUrl()), photoItem.getFlieSize());
							photoItem.setImageId(filename);
							photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filename);
							photoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filename);
							photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filename);
							photoItem.setLocalExist(true);
						}
						String imgPath = photoItem.getPhoto(1);
						imageLoader.displayImage(imgPath, pvEdit, ImageOptionsUtil.optPagerActivity);
					} else {
						if (TextUtils.isEmpty(photoItem.getPhoto(0))) {
							String filename = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(photoItem.getDownloadUrl()), photoItem.getFlieSize());
							photoItem.setImageId(filename);
							photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + filename);
							photoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + filename);
							photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + filename);
							photoItem.setLocalExist(true);
						}
						String imgPath = photoItem.getPhoto(0);
						imageLoader.displayImage(imgPath, pvEdit, ImageOptionsUtil.optPagerActivity);
					}
				}
			}

			public void setProgress(int progress) {
				progressBar.setProgress(progress);
			}

			public int getPosition() {
				return position;
			}

			public PhotoItem getPhotoItem() {
				return photoItem;
			}
		}
	}

	/**
	 * Background thread with its own Looper that handles download messages one at a time, in the
	 * order they were sent.
	 */
	public class Worker implements Runnable {
		/**
		 * what value of the reply sent to the main handler after a download.
		 */
		public static final int MSG_DOWNLOAD_FINISHED = 4095;
		private final Object mLock = new Object();
		private Looper mLooper;
		private Handler mHandler;
		private Handler mainHandler;

		/**
		 * Starts the thread and blocks until run() has created the Looper and Handler and called
		 * notifyAll, so getmHandler is non-null once construction returns. The loop checks the
		 * fields again after each wakeup, and an interrupt is printed while the wait goes on.
		 */
		public Worker(String name) {
			Thread t = new Thread(null, this, name);
			// Runs two steps above normal thread priority.
			t.setPriority(Thread.NORM_PRIORITY + 2);
			t.start();
			synchronized (mLock) {
				while (mLooper == null || mHandler == null) {
					try {
						mLock.wait();
					} catch (InterruptedException ignored) {
						ignored.printStackTrace();
					}
				}
			}
		}

		public Looper getLooper() {
			return mLooper;
		}

		@SuppressLint("HandlerLeak")
		@Override
		final public void run() {
			synchronized (mLock) {
				Looper.prepare();
				mLooper = Looper.myLooper();
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle bundle = msg.getData();
						String uri = bundle.getString("uri");
						String thumbUri = bundle.getString("thumbUri");
						long fileSizeFromUrl = bundle.getLong("fileSizeFromUrl");
						// index is the end-relative key. It is converted under the list lock so an
						// insert at the front cannot shift the item between size() and get(); a
						// key above the current size gives no item and no reply.
						int index = bundle.getInt("index");
						PhotoItem photoItem = null;
						synchronized (mPhotoList) {
							if (index <= mPhotoList.size()) {
								index = mPhotoList.size() - index;
								photoItem = mPhotoList.get(index);
							}
						}
						if (photoItem != null) {
							// Status 3 is what MyPhotoPagerAdapter.setProgress checks before it
							// stores progress.
							photoItem.setDownloadStatus(3);
							// Blocks this thread for the whole download and reports progress
							// through mCallBack; the returned file name goes into the same bundle,
							// so the reply carries index and filename together.
							String filename = PhotoManager.saveToJoopic(uri, fileSizeFromUrl, mCallBack, 2);
							bundle.putString("filename", filename);
							Message retMessage = mHandler.obtainMessage();
							retMessage.what = MSG_DOWNLOAD_FINISHED;
							retMessage.setData(bundle);
							// Obtained from this handler but retargeted, so the reply runs on the
							// main looper in the activity's handleMessage.
							retMessage.setTarget(mainHandler);
							retMessage.sendToTarget();
						}

					}
				};

				mLock.notifyAll();
			}
			Looper.loop();
		}

		/**
		 * mLooper is set inside run(), which the constructor waits for, so this works on any
		 * constructed Worker.
		 */
		public void quit() {
			mLooper.quit();
		}

		/**
		 * Has to be set before the first download finishes; initData sets it right after
		 * construction.
		 */
		public void setRetHandler(Handler handler) {
			mainHandler = handler;
		}

		public Handler getmHandler() {
			return mHandler;
		}
	}

	/**
	 * Progress from PhotoManager.saveToJoopic arrives on the Worker thread and is posted to the UI
	 * thread for the pager; success and failure are not acted on here.
	 */
	private ILiveViewModel.LoadDataCallback mCallBack = new ILiveViewModel.LoadDataCallback() {
		@Override
		public void onLoadSuccess(Bitmap filePath, String filename) {
		}

		@Override
		public void onLoadFailure(String msg) {
		}

		@Override
		public void onProgress(String url, final int progress) {
			CommonUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myPhotoPagerAdapter.setProgress(progress);
				}
			});
		}
	};

	/**
	 * Any broadcast of this action closes the page.
	 */
	public void registHasDownloadTaskReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvetro.download_finished_action");
		mCBProHasDownloadTaskReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PushBackActivity.this.finish();
			}
		};
		registerReceiver(mCBProHasDownloadTaskReceiver, filter);
	}

	public void unRegistHasDownloadTaskReceiver() {
		// The null check and reset make a second call do nothing.
		if (mCBProHasDownloadTaskReceiver != null) {
			unregisterReceiver(mCBProHasDownloadTaskReceiver);
			mCBProHasDownloadTaskReceiver = null;
		}

	}

	@Override
	public void onBackPressed() {
		onCloseBtnClick();
	}

	/**
	 * Fixes the orientation without the sensor and leaves fullscreen; setMenuVisibility(true) sets
	 * the same flags when the bars come back.
	 */
	private void setOrientationToPortrait() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		//设置非全屏
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		//去除布局无限制标志
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
