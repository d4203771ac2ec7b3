/*
 * Lets the user pick photos from the device's media store or from the app's own albums, then
 * either copy them into the target album held in albumBean or upload them to a shared album. The
 * static setters are called before the fragment is shown. setImportSource reads albumBean for
 * every album it loads, so setAlbumBean comes first. Grid taps keep selectImages and the running
 * byte total selectePicTotalSize in step, and the bottom popup shows both. An upload sends a
 * request through UserInfoManager's client handler; mHandler takes the reply (message 4090),
 * queues one UploadBean per selected photo on a worker thread, and finishes on UPLOAD_COMPLETED.
 */
package com.selvetro.joopic.ui.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.uploadAndDownload.upload.Header;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumsImportFragment extends BaseFragmentNoTab implements OnClickListener,
		Handler.Callback, OnGlobalLayoutListener, OnItemClickListener {

	private static MyLogger log = MyLogger.getLogger(AlbumsImportFragment.class
			.getSimpleName());
	private TextView tvTitle;
	private TextView tvBottomCenter;
	private TextView tvBottomRight;
	private View rootlayout;
	private GridView gvAlbum;
	private Dialog albumsDialog;
	private ImageView ivLeftArrow;
	private ImageView ivMore;
	private ImageView ivImport;
	private PopupWindow bottomPopMenu;
	private View contentView;
	private TextView tvTitleLeft;
	private TextView tvTitleRight;
	
	private View mBottomLayoutAddpic;
	private View mBottomLayoutUploadpic;
	private ImageView mIvUploadOriginalCheckbox;
	private TextView mTvUploadOriginal;
	private TextView mTvUploadPic;

	private PhotoBucket photoBucket;
	private AlbumItemAdapter adapter;
	private AlbumsAdapter albumsAdapter;
	/**
	 * Selected items in the order they were picked. The upload pairs entry i with entry i of the
	 * returned IdList, and only the all-selected and album-switch paths clear it together with the
	 * byte total.
	 */
	private ArrayList<PhotoItem> selectImages = new ArrayList<PhotoItem>();
	/**
	 * Static, so it is shared by every instance; onDestroyView sets it back to null.
	 */
	private static AlbumBean albumBean;
	private static int importSource;
	/**
	 * Albums offered in the title dialog, rebuilt by each setImportSource call and set to null in
	 * onDestroyView.
	 */
	private static ArrayList<AlbumBean> albumList;

	/**
	 * Implements both listener interfaces, which the cast in setListener relies on.
	 */
	private OnItemClickListener itemSelectListener = new ItemSelectListener();
	/**
	 * Read when each upload is queued, to choose between the original file and the mid-size copy.
	 */
	private boolean mUploadOginal = false;
	private UserInfoManager userInfoManager;
	
	/**
	 * Message code the upload worker posts to mHandler once every file is queued. It differs from
	 * the reply code 4090, so the two cases cannot collide.
	 */
	private final int UPLOAD_COMPLETED = 10010;

    public static void setAlbumBean(AlbumBean albumBean) {

		AlbumsImportFragment.albumBean = albumBean;
	}

	/**
	 * Only the app's own source fills albumList; for any other source it stays empty, and
	 * initAlbumDialog then shows nothing.
	 */
	public static void setImportSource(int importSource) {
		AlbumsImportFragment.importSource = importSource;
		albumList = new ArrayList<AlbumBean>();

		if (importSource == Macro.ALBUM_JOOPIC) {
			PhotoManager.getDefaultAlbums(albumList, 0);
			PhotoManager.getDefaultAlbums(albumList, 1);
			PhotoManager.getAlbums(albumList, true);
			PhotoManager.getAlbums(albumList, false);
		}
		// Walks backwards so that a removal never shifts an entry still to be visited. For
		// example, [A with count 0, B, target] loses the target at i=2, keeps B at i=1 and drops A
		// at i=0, leaving [B].
		for (int i = (albumList.size() - 1); i >= 0; i--) {

			// Drops empty albums, the album being imported into, and encrypted albums.
			if (albumList.get(i).getCnt() == 0
					|| albumBean.getAlbumID() == albumList.get(i).getAlbumID()
					|| albumList.get(i).isEncrypted()) {
				albumList.remove(i);
			}

		}

	}

	/**
	 * initView must run before setListener, because the listeners are attached to views and an
	 * adapter that initView creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_common_fragment_layout,
				container, false);

		initView(view);
		setListener();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup is shown over rootlayout's window, so it is dismissed here with the view.
		bottomPopMenu.dismiss();
		albumBean =null;
		albumList =null;
		// Unregistering stops UserInfoManager from delivering further replies to this fragment's
		// handler.
		userInfoManager.setmCurrentUiHandler(null);
	}

	@TargetApi(19)
	private void initView(View view) {
		// The bottom bar is inflated on its own and hosted in bottomPopMenu. It starts hidden and
		// slides in once something is selected.
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.album_import_bottom_tab_layout, null);
		contentView.setVisibility(View.GONE);
		rootlayout = view.findViewById(R.id.root_layout);
		gvAlbum = (GridView) view.findViewById(R.id.album_item_gridv);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvBottomCenter = (TextView) contentView
				.findViewById(R.id.tv_bottom_center);
		tvBottomRight = (TextView) contentView
				.findViewById(R.id.tv_bottom_right);
		
		mBottomLayoutAddpic = contentView.findViewById(R.id.bottom_layout_addpic);
		mBottomLayoutUploadpic = contentView.findViewById(R.id.bottom_layout_add_to_share_album);
		mIvUploadOriginalCheckbox = (ImageView) contentView.findViewById(R.id.iv_checkbox_upload_original);
		mTvUploadOriginal = (TextView) contentView.findViewById(R.id.tv_upload_original);
		mTvUploadPic = (TextView) contentView.findViewById(R.id.tv_upload_pic);

		ivLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
		tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
		// A share album gets the upload controls; any other target keeps the add-photo bar and
		// swaps the back arrow for the select-all text.
		if(albumBean != null && albumBean.getAlbumType() == AlbumBean.ALBUM_SHARE){
			mBottomLayoutAddpic.setVisibility(View.GONE);
			mBottomLayoutUploadpic.setVisibility(View.VISIBLE);
		}else{
			ivLeftArrow.setVisibility(View.GONE);
			tvTitleLeft.setVisibility(View.VISIBLE);
		}
		ivMore = (ImageView) view.findViewById(R.id.iv_more);
		ivImport = (ImageView) view.findViewById(R.id.iv_import);
		ivMore.setVisibility(View.GONE);
		ivImport.setVisibility(View.GONE);
		// enable 模式 会弹性上拉 关闭
		gvAlbum.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		tvTitle.setText(ResourceUtil
				.getString(R.string.joopic_string_common_import_photos));
		tvTitleRight.setText(ResourceUtil
				.getString(R.string.joopic_string_common_cancel));
		tvTitleLeft.setText(ResourceUtil
				.getString(R.string.joopic_string_common_select_all));
		tvBottomCenter.setText(null);
		tvBottomRight.setText(ResourceUtil
				.getString(R.string.joopic_string_common_add_photo));

		photoBucket = initImportBucket();
		adapter = new AlbumItemAdapter(photoBucket.getImageList(),
				getActivity(),
				2);
		adapter.setImageOptions(ImageOptionsUtil.optSelectPage);
		adapter.setSelectMode(false);
		gvAlbum.setAdapter(adapter);
		// Touchable so its buttons receive clicks; not focusable, so it does not take input focus
		// from the window below.
		bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bottomPopMenu.setTouchable(true);
		bottomPopMenu.setFocusable(false);
		bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
		// The popup needs rootlayout's measured height and window, so showing it waits for the
		// first layout pass in onGlobalLayout.
		rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		userInfoManager = UserInfoManager.getmUserInfo();
		// Replies to the upload request are delivered through this registration, so it has to
		// happen before uploadPic can be used.
		userInfoManager.setmCurrentUiHandler(mHandler);
		// With nothing selected, these calls draw the upload labels and checkbox in their disabled
		// state.
		refreshUploadOriginalCount(selectImages.size());
		refreshUploadOriginalSize(0);
	}

	/**
	 * Returns an empty bucket when the source is neither of the two known ones.
	 */
	private PhotoBucket initImportBucket() {
		PhotoBucket bucket = new PhotoBucket();
		List<PhotoItem> photoList = bucket.getImageList();
		bucket.bucketName = "import bucket";
		if (importSource == Macro.ALBUM_SYSTEM) {
			// 查询外部存储卡系统图片文件
			Cursor curOrgi = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "date_modified desc");
			// Rows arrive newest first. Files that no longer exist are skipped, as are files whose
			// path contains the app package string.
			if (curOrgi != null && curOrgi.moveToFirst()) {
				int photoPathIndex = curOrgi.getColumnIndexOrThrow(
						  MediaStore.Images.Media.DATA);
				int idIndex = curOrgi.getColumnIndexOrThrow(BaseColumns._ID);
				do {
					String path = curOrgi.getString(photoPathIndex);
					File file = new File(path);
					if (file.exists()
							&& !file.getAbsolutePath()
									.contains("com.selvetro.joopic")) {
						PhotoItem imageItem = new PhotoItem();
						// The image id is the file name after the last '/'. The media-store row id
						// goes into reservedData so the thumbnail pass below can match on it.
						imageItem.setImageId(path.substring(path
								.lastIndexOf('/') + 1));
						imageItem.setReservedData(curOrgi.getInt(idIndex));
						imageItem.setPhotoThumb(path);
						imageItem.setPhotoNor(path);
						imageItem.setPhotoOrgi(path);
						imageItem.setEditStatus(0);
						imageItem.setLocalExist(true);
						bucket.addItem(imageItem);
					}
				} while (curOrgi.moveToNext());
			}

			if (curOrgi != null) {
				curOrgi.close();
			}

			// 缩略图存储状态
			Cursor curThumbnails = getActivity().getContentResolver().query(
					 MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null,
					null);

			if (curThumbnails != null && curThumbnails.moveToFirst()) {
				int photoPathIndex = curThumbnails.getColumnIndexOrThrow(
						  MediaStore.Images.Thumbnails.DATA);
				int imageIdIndex = curThumbnails
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				do {
					String path = curThumbnails.getString(photoPathIndex);
					int image_id = curThumbnails.getInt(imageIdIndex);
					// Linear search for the item whose stored row id equals this thumbnail's
					// IMAGE_ID. Only the first match is updated, and only when the thumbnail file
					// exists; otherwise the full image path stays as the thumb.
					for (PhotoItem item : photoList) {
						if (item.getReservedData() != image_id) {
							continue;
						}
						File file = new File(path);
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
		} else if (importSource == Macro.ALBUM_JOOPIC) {
			// Same list as the default album entry in onItemClick, which also passes 0.
			bucket.imageList = PhotoManager.getSelvetroAlbumPhotos(0);
		}

		return bucket;
	}

	private void setListener() {
		tvTitle.setOnClickListener(this);
		ivLeftArrow.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleLeft.setOnClickListener(this);
		tvBottomRight.setOnClickListener(this);
		mIvUploadOriginalCheckbox.setOnClickListener(this);
		mTvUploadPic.setOnClickListener(this);
		mTvUploadOriginal.setOnClickListener(this);
		// initView installed the adapter with select mode off; it is switched on here once the
		// click handlers exist.
		adapter.setSelectMode(true);
		gvAlbum.setOnItemClickListener(itemSelectListener);
		gvAlbum.setOnItemLongClickListener((OnItemLongClickListener) itemSelectListener);
	}

	/**
	 * Builds a new dialog and adapter on every call. Its grid reports taps to this fragment's
	 * onItemClick, which swaps the shown album.
	 */
	public void initAlbumDialog() {
		if (albumList.size() == 0) {
			return;
		}
		albumsDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
		albumsDialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(getActivity(), R.layout.album_albums_dialog,
				null);
		View ivCancel = view.findViewById(R.id.cancel);
		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				albumsDialog.dismiss();
			}
		});
		TextView tvTitleRight = (TextView) view
				.findViewById(R.id.tv_title_right);
		tvTitleRight.setText("");
		albumsAdapter = new AlbumsAdapter(getActivity());
		albumsAdapter.setArrayList(albumList);
		log.e("initAlbumDialog:" + albumList.size());
		GridView gridView = (GridView) view.findViewById(R.id.album_gridv);
		gridView.setAdapter(albumsAdapter);
		gridView.setOnItemClickListener(this);

		// Full width with no decor padding, pinned to the top of the screen.
		Window win = albumsDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.alpha_anim_style);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		win.setAttributes(lp);

		albumsDialog.setContentView(view);
		albumsDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			initAlbumDialog();
			break;
		case R.id.tv_title_right:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_bottom_right:
			if (selectImages.size() > 0) {
				WaitingDialog.openWaitingDlg(getActivity());
				// The copies run off the UI thread, and the waiting dialog shows their progress.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The counter starts at 1, so three items report 1/3, 2/3 and 3/3 after
						// each one is done.
						int cnt = 1;
						ArrayList<PhotoItem> list = selectImages;

						for (PhotoItem item : list) {
							// A media-store photo is first saved into the app's storage, and only
							// a custom target album also receives the saved file.
							if (importSource == Macro.ALBUM_SYSTEM) {
								String fileName = PhotoManager.saveToJoopic(
										item.getPhoto(0),
										0);

								if (albumBean != null
										&& albumBean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
									PhotoManager.addToCustomAlbum(fileName,
											albumBean.getAlbumID());
									SystemClock.sleep(200);
								}
								}else{
									PhotoManager.addToCustomAlbum(item.getImageId(), albumBean.getAlbumID());
									if (albumBean.isEncrypted()) {
										PhotoManager.setPhotoEncrypted(item.getImageId(),albumBean.getAlbumID());
									}
								}
							
							int cnt1 = cnt + 1;
							WaitingDialog.setProcess(cnt, list.size());
							cnt = cnt1;
						}
						// UserInfoManager.getPicAddress is called once after the whole batch.
						WaitingDialog.closeWaitingDlg();
						UserInfoManager.getPicAddress();
					}
				});
				thread.start();

			}
			break;
		case R.id.iv_checkbox_upload_original:
			updateUploadOriginalCheckboxState();
			break;
		case R.id.tv_upload_original:
			updateUploadOriginalCheckboxState();
			break;
		case R.id.tv_upload_pic:
			uploadPic();
			break;
		case R.id.iv_title_bar_left_arraw:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_title_left:
			// Acts as a toggle: when every photo is selected it clears all, otherwise it selects
			// the rest.
			if (photoBucket.getImageList().size() == selectImages.size()) {
				for (PhotoItem item : photoBucket.getImageList()) {
					item.setSelected(false);
				}
				selectImages.clear();
				// Reset directly, since refreshUploadOriginalSize only adds a delta to the total.
				selectePicTotalSize = 0;
				adapter.notifyDataSetChanged();
				refreshUploadOriginalCount(0);
				refreshUploadOriginalSize(0);
				refreshTitleSelecteAllBtnState();
			} else {
				// Only sizes of newly selected photos are summed. With 5 photos of which 2 (3 MB)
				// were already selected, only the other 3 are added to the 3 MB.
				long addedSize = 0;
				for (PhotoItem item : photoBucket.getImageList()) {
					if (!item.isSelected()) {
						item.setSelected(true);
						if (!selectImages.contains(item)) {
							selectImages.add(item);
							addedSize += getOrgiFileSize(item);
						}
					}
				}
				adapter.notifyDataSetChanged();
				refreshUploadOriginalCount(selectImages.size());
				refreshUploadOriginalSize(addedSize);
				refreshTitleSelecteAllBtnState();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A missing file counts as 0 bytes, so it leaves the total unchanged.
	 */
	private long getOrgiFileSize(PhotoItem item) {
		String path = item.getPhotoOrgi();
		File file = new File(path.startsWith("/") ? path : path.substring(7));
		return file.exists() ? file.length() : 0;
	}

	/**
	 * Brings the bottom label, the select-all text and the popup visibility in line with
	 * selectImages.
	 */
	private void refreshTitleSelecteAllBtnState() {
		if (selectImages.size() != 0) {
			String text = "(" + selectImages.size() + ")" + ResourceUtil.getString(R.string.joopic_string_common_add_photo);
			tvBottomRight.setTextColor(ResourceUtil.getColor(R.color.checkbox_enabled));
			tvBottomRight.setText(text);

			// The left title text reads deselect-all only when every photo in the bucket is
			// selected.
			if (photoBucket.getImageList().size() == selectImages.size()) {
				tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
			} else {
				tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
			}

			// The visibility check keeps the slide-in from replaying on every tap while the bar is
			// already shown.
			if (contentView.getVisibility() == View.GONE) {
				popInView(contentView);
			}
		} else {
		    tvBottomRight.setTextColor(ResourceUtil.getColor(R.color.text_dark_gray_selector));
			tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_add_photo));
			tvTitleLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
			// popOutView sets GONE only when its 300 ms slide ends, so during that time the bar
			// still counts as visible.
			if (contentView.getVisibility() == View.VISIBLE) {
				popOutView(contentView);
			}
		}
	}
	


	/**
	 * Sends the "v2/jooid" command with the number of selected photos. mHandler later pairs the
	 * returned IdList with selectImages by index.
	 */
	private void uploadPic() {
		if (selectImages.size() >= 1) {
			final Bundle bundle = new Bundle();
			bundle.putInt("Protocol Version", 2);
			bundle.putString("joopic_cmd","v2/jooid");
			bundle.putInt("count", selectImages.size());
			Message newMsg = userInfoManager.getmClientHandler()
					.obtainMessage();
			newMsg.setData(bundle);
			newMsg.sendToTarget();
			// 1000*60*30 is 1,800,000 ms, or 30 minutes. The field is static, so later waiting
			// dialogs get this timeout as well.
			WaitingSimpleDialog.DEF_TIMEOUT_TIME = 1000 * 60 * 30;
			WaitingSimpleDialog.openWaitingDlg(getActivity());
		}
	}

	private void updateUploadOriginalCheckboxState() {

		// Taps are ignored while nothing is selected, so the choice can only change once at least
		// one photo is picked.
		if(selectImages.size() >= 1){
			mUploadOginal = mUploadOginal ? false : true;

			if (mUploadOginal) {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_golden_checked);
			} else {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_white);
			}
		}

	}
	/**
	 * Running sum of original-file sizes for the selection, changed by signed deltas.
	 */
	private long selectePicTotalSize = 0;

	/**
	 * Adds size (negative on deselect) to the total, then redraws the checkbox and label.
	 * Selecting 2 MB then 1 MB gives 3 MB; deselecting the 2 MB photo adds -2 MB and leaves 1 MB.
	 * Passing 0 only redraws.
	 */
	private void refreshUploadOriginalSize(long size) {
		selectePicTotalSize += size;
		
		if (selectImages.size() > 0) {
			mTvUploadOriginal.setTextColor(getResources()
					.getColor(R.color.checkbox_enabled));
			if (mUploadOginal) {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_golden_checked);
			} else {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_white);
			}
			// The size suffix is shown only while the total is above zero.
			if (selectePicTotalSize > 0) {

				mTvUploadOriginal
						.setText(getResources()
								.getString(
										R.string.joopic_string_common_upload_original_photo)
								+ "("
								+ CommonUtils
										.getFormatSize(selectePicTotalSize)
								+ ")");
			} else {
				mTvUploadOriginal
						.setText(getResources()
								.getString(
										R.string.joopic_string_common_upload_original_photo));
			}

		} else {
			// With nothing selected the checkbox keeps its checked or unchecked look but is drawn
			// in gray.
			if (mUploadOginal) {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_gray_checked);
			} else {
				mIvUploadOriginalCheckbox
						.setImageResource(R.drawable.checkbox_album_gray);
			}
			mTvUploadOriginal.setTextColor(getResources().getColor(
					R.color.checkbox_disabled));
			mTvUploadOriginal
					.setText(getResources()
							.getString(
									R.string.joopic_string_common_upload_original_photo));
		}
	}

	/**
	 * Shows the count in brackets before the upload text when count is above zero.
	 */
	private void refreshUploadOriginalCount(int count) {
		if (count > 0) {
			mTvUploadPic.setTextColor(getResources().getColor(R.color.checkbox_enabled));
			mTvUploadPic.setText("("+count+")"+getResources().getString(R.string.joopic_string_common_upload_photo));
			
		} else {
			mTvUploadPic.setTextColor(getResources().getColor(
					R.color.checkbox_disabled));
			mTvUploadPic
					.setText(getResources()
							.getString(R.string.joopic_string_common_upload_photo));

		}
	}

	/**
	 * Handles taps and long presses on the photo grid.
	 */
	private class ItemSelectListener implements OnItemClickListener, OnItemLongClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Flips the tapped item and keeps selectImages in step; the contains checks prevent
			// duplicates or failed removals.
			PhotoItem item = photoBucket.getImageList().get(position);
			item.setSelected(!item.isSelected());
			adapter.notifyDataSetChanged();
			if (item.isSelected()) {
				if (!selectImages.contains(item)) {
					selectImages.add(item);
				}
			} else {
				if (selectImages.contains(item)) {
					selectImages.remove(item);
				}
			}
			if (selectImages.size() != 0) {
				String text = "(" + selectImages.size() + ")" + ResourceUtil.getString(R.string.joopic_string_common_add_photo);
				tvBottomRight.setText(text);
			} else {
				tvBottomRight.setText(ResourceUtil.getString(R.string.joopic_string_common_add_photo));
			}
			refreshUploadOriginalCount(selectImages.size());

			MyLog.i("dev", "    origi:" + item.getPhotoOrgi() + "    jpge:"
					+ item.getJpegUrl() + "     filesize:" + item.getFlieSize());

			// A plain path starting with '/' is used as it is. Otherwise the first seven characters
			// of the URI prefix are cut before the file is checked.
			String orgiPath = item.getPhotoOrgi();
			File file = new File(orgiPath.startsWith("/") ? orgiPath : orgiPath.substring(7));
			// The delta is signed by the new state: +length when selected, -length when
			// deselected, and 0 if the file is missing.
			long fileSize = 0;
			if (file.exists()) {

				if (item.isSelected()) {
					fileSize = file.length();
				} else {
					fileSize = -file.length();
				}

			}
			MyLog.i("dev", "    filesize:" + fileSize);
			refreshUploadOriginalSize(fileSize);

			refreshTitleSelecteAllBtnState();
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			List<PhotoItem> imageList = photoBucket.getImageList();
			// The bounds check guards against a position beyond the current list.
			if (position < imageList.size()) {
				PhotoItem item = imageList.get(position);
				Intent intent = new Intent(getActivity(),
						AlbumPagerActivity.class);
				intent.putExtra("photoitem", item);
				intent.putExtra("position", position);
				intent.putExtra("selectMode", true);
				// The pager gets the whole list through a static setter rather than the intent; on
				// return, onActivityResult rebuilds the selection from the items' flags.
				AlbumPagerModel.setPhotoList(imageList);
				startActivityForResult(intent, Macro.REQUEST_CODE_PHOTO_SELECT);
			}
			// The long press is consumed so it does not also count as a click.
			return true;
		}
		
	}

	/**
	 * Returning false reports the message as not handled; the replies this screen acts on go
	 * through mHandler instead.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@TargetApi(19)
	@Override
	public void onGlobalLayout() {
		// On API 16 and above the listener is removed so the popup is shown once. Older versions
		// keep it, and the popup is placed again on every layout.
		if (Build.VERSION.SDK_INT >= 16) {
			rootlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// Puts the popup's top 50 dp above the bottom of rootlayout; with a 1800 px root and
		// dp2px(50) giving 150, y is 1650.
		bottomPopMenu.showAtLocation(rootlayout, Gravity.TOP, 0,
				rootlayout.getHeight() - ResourceUtil.dp2px(50));
	}

	/**
	 * Tap in the album dialog: loads the chosen album, installs a new adapter in select mode and
	 * clears the selection state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		tvTitle.setText(albumList.get(position).getAlbumName());
		// The two default albums added first in setImportSource are recognised by their type, as
		// an empty one may have been removed.
		if (albumList.get(position).getAlbumType() == AlbumBean.ALBUM_DEFAULT) {
			photoBucket.imageList = PhotoManager.getSelvetroAlbumPhotos(0);
		} else if (albumList.get(position).getAlbumType() == AlbumBean.ALBUM_RECENTLY) {
			photoBucket.imageList = PhotoManager.getSelvetroAlbumPhotos(1);
		} else {
			photoBucket.imageList = PhotoManager
					.getCustomAlbumPhotos(albumList.get(position).getAlbumID());
		}

		// A new adapter is needed because photoBucket.imageList now points at a different list.
		adapter = new AlbumItemAdapter(photoBucket.getImageList(),
				getActivity(),
				2);
		adapter.setImageOptions(ImageOptionsUtil.optSelectPage);
		adapter.setSelectMode(true);
		gvAlbum.setAdapter(adapter);

		gvAlbum.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		selectImages.clear();
		selectePicTotalSize = 0;
		refreshUploadOriginalCount(0);
		refreshUploadOriginalSize(0);
		refreshTitleSelecteAllBtnState();
		albumsDialog.dismiss();
	}

	/**
	 * Static target told about finished uploads; onDestroyView does not clear it.
	 */
	private static Fragment fragment;

	public static void setTargetFragment(Fragment fragment) {

		AlbumsImportFragment.fragment = fragment;
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * fragment. Dialogs and fragment transactions from the worker are routed through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Reply to the upload request: 2052 starts queueing, 4012 reports an unknown user, and
			// any other code is shown as a network error.
			case 4090: {

				Bundle result = msg.getData();
				int code = result.getInt("Code");
				result.getString("Message");
				result.getLong("IdCount");

				 ArrayList<String> idList = result
				 .getStringArrayList("IdList");

				if (code == 2052) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The bearer token is signed once and reused for every upload in
								// this batch.
								String strV2Header = "null";

								JSONObject newJboBodyData = new JSONObject();

								
								try {
									strV2Header = ClientController.addSignatureV2();

								} catch (Exception e) {
									// UI work from the worker is posted back to the handler
									// thread. It returns before any upload is queued.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											WaitingSimpleDialog.closeWaitingDlg();
											ToastUtil
													.longToast(ResourceUtil
															.getString(R.string.joopic_string_cambuddy_network_not_available));
										}
									});
									return;
								}
								
								// Entry i of idList is paired with entry i of selectImages, so the
								// reply must hold at least as many ids as there are selected
								// photos. If signing failed, nothing is queued.
								for (int i = 0; i < selectImages.size(); i++) {
									// Builds the object URL as domain +
									// "v2/joopic/galleries/<album id>/objects/<id>" for the id at
									// the same index as the photo.
									String uploadUrl = ClientController.getURLTheDomainName() + "v2/joopic/"
											+ "galleries/"
											+ albumBean.getAlbumID()
											+ "/objects/"
											+ idList.get(i);
									// Saves a share copy of the original and marks it ready on the
									// server side. The returned object id names both local files
									// below.
									String objecid = PhotoManager.saveToShare(
											idList.get(i),
											selectImages.get(i)
													.getPhotoOrgi(),
											albumBean.getAlbumID());
									PhotoManager
											.setSharePicServerState(
													objecid,
													SharePhotoItem.SERVER_STATE_READY);
									
									String originalPath = PhotoManager.JOOPIC_ALBUM_DIR_SHARE+"/original/"+objecid;
									String midPath =PhotoManager.JOOPIC_ALBUM_DIR_SHARE+"/Pictures/"+objecid;
									// mUploadOginal is read at queue time, so toggling it while
									// the worker runs can mix original and mid-size files within
									// one batch.
									String filePath = mUploadOginal?originalPath:midPath;
									
									
									MyLog.i("dev", "-----save to share id:"
											+ idList.get(i) + "   filepath:"
											+ filePath+"    url:"+uploadUrl);
									UploadBean ub = new UploadBean();
									ArrayList<Header> headers = new ArrayList<Header>();
									headers.add(new Header("Authorization", "Bearer " + strV2Header));
									headers.add(new Header("Content-Type", "image/jpeg"));
									ub.mHeaders = headers;
									ub.url = uploadUrl;
									ub.filePath = filePath;

									ub.taskType = 7;
									ub.useMobile = false;

									UploadManager.enqueue(ub);
									
								}
								
								// Sent only after the loop, so the pop-back and the target
								// notification happen once every upload is queued.
								mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
							}
						}).start();
				} else if (code == 4012) {
					WaitingSimpleDialog.closeWaitingDlg();
					ToastUtil
							.longToast(ResourceUtil
									.getString(R.string.joopic_string_common_user_not_exist));
				} else {
					WaitingSimpleDialog.closeWaitingDlg();
					ToastUtil
					.longToast(ResourceUtil
							.getString(R.string.joopic_string_cambuddy_network_not_available));
				}

				break;
			}
			
			case UPLOAD_COMPLETED:{
				MyLog.i("dev", "---------------------import to share ablum complete  popbackstack!!!!!!!!!!");
				// The screen is popped first; the target fragment then hears of the change through
				// onActivityResult with the upload request code.
				getFragmentManager().popBackStack();
				if(fragment!=null){
					fragment.onActivityResult(Macro.REQUEST_CODE_PHOTO_UPLOAD, Macro.RESULT_CODE_PHOTO_CHANGED, null);
				}
				WaitingSimpleDialog.closeWaitingDlg();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Two request codes matter: the waiting dialog clears every selection, and photo selection
	 * rebuilds selectImages from the items' flags.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (WaitingDialog.REQUEST_CODE == requestCode) {
			for (PhotoItem item : photoBucket.getImageList()) {
				item.setSelected(false);
			}
			selectImages.clear();
			adapter.notifyDataSetChanged();
			tvBottomRight.setText(ResourceUtil
					.getString(R.string.joopic_string_common_add_photo));
		}
		if (Macro.REQUEST_CODE_PHOTO_SELECT == requestCode) {
			selectImages.clear();
			adapter.notifyDataSetChanged();
			// Rebuilt in list order rather than pick order, so the index pairing used by the
			// upload follows the grid order after a pager visit.
			for (PhotoItem item : photoBucket.getImageList()) {
				if (item.isSelected()) {
					selectImages.add(item);
				}
			}
		}
	}

	/**
	 * Made visible first so the slide is drawn, moving up from one view height below over 300 ms.
	 */
	private void popInView(View view) {
		view.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(300);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(translateAnimation);
	}

	/**
	 * Slides down by the view's own height over 300 ms. Visibility is set to GONE only when the
	 * slide ends, so the bar stays drawn throughout.
	 */
	private void popOutView(View view) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f);
		translateAnimation.setDuration(300);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(translateAnimation);
	}
}
