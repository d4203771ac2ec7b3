/*
 * Shows the images of one folder in a four-column grid and lets the user pick images to import
 * into the local album directory. onCreateView reads the folder path and name from the arguments.
 * initView asks AppContext.controller for the first page, and the listener's onImageList turns
 * each returned ImageBean into a PhotoItem in photoBucket, marking the ones whose file is already
 * stored locally. Selection state is shared between selectImages, localExistImages and the
 * bucket's list, and the bottom popup stays shown while a selection exists. An import runs on a
 * worker thread that posts progress messages 4081 and 4082 to the handler kept in UserInfo, and
 * handleMessage applies them on the UI thread.
 */
package com.selvetro.joopic.UI.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvetro.joopic.AlbumViewPagerActivity;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UserInfo;
import com.selvetro.joopic.adapter.AlbumItemAdapter;
import com.selvetro.joopic.bean.PhotoBucket;
import com.selvetro.joopic.bean.PhotoItem;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.ImageBean;
import com.selvetro.joopic.net.SimpleControllerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosExhibiteFragment extends Fragment implements
		View.OnClickListener, Handler.Callback {
	private static final String TAG = "PhotosExhibiteFragment";
	private View view;
	private PopupWindow popupWindow;
	private PullToRefreshGridView pulltorefresh;
	private View contentView;
	private TextView tvBottomLeft;
	private TextView tvBottomCenter;
	private PopupWindow bottomPopMenu;
	/**
	 * Items picked for import. Tapping an image never adds one that is already local, and
	 * select-all strips local items with removeAll.
	 */
	private ArrayList<PhotoItem> selectImages = new ArrayList<PhotoItem>();
	/**
	 * Items whose file was found locally when loaded, plus those added by a finished import; the
	 * select-all check counts them as already done.
	 */
	private ArrayList<PhotoItem> localExistImages = new ArrayList<PhotoItem>();
	private ArrayList<PhotoItem> allImages = new ArrayList<PhotoItem>();
	/**
	 * Mirrors the adapter's select mode and is flipped by the title's right button.
	 */
	boolean selectMode;
	private GridView gvAlbum;
	private AlbumItemAdapter adapter;
	private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
	/**
	 * Size of the selection when the import started; handleMessage compares progress against it to
	 * close the progress popup.
	 */
	private int photo_count;
	private TextView tv_photos_imported;
	private TextView tvTitle;
	private ImageView ivLeftArraw;
	private TextView tvTitleRight;
	private String foldername;
	public static final int REQUEST_CODE = 0xff6;
	private ArrayList<Integer> deleted_images;
	private String directory;
	private List<PhotoItem> imageList;
	private PhotoBucket photoBucket;
	/**
	 * Shared holder of the current UI handler. The import thread looks it up before every post, so
	 * clearing it in onDestroyView stops further UI messages.
	 */
	private UserInfo userInfo = UserInfo.getmUserInfo();
	private Handler mhandler;
	private View popup_container;
	private TextView tvBottomRight;
	private TextView tv_title_left;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		photoBucket = new PhotoBucket();
		view = inflater.inflate(R.layout.photos_exhibite_page, container, false);
		Bundle arguments = getArguments();
		// The key matches PhotosInCameraFragment.FOLDER_PATH, which the folder list uses when it
		// opens this fragment.
		directory = arguments.getString("folderpath");
		foldername = arguments.getString("folder_name");
		initView(view);
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		userInfo.setmCurrentUiHandler(null);
		// The bottom menu is a separate window and is not part of the fragment's view, so it has
		// to be dismissed by hand when the view goes away.
		bottomPopMenu.dismiss();
	}

	private void initView(View view) {
		tv_title_left = (TextView) view.findViewById(R.id.tv_title_left);
		popup_container = view.findViewById(R.id.ll_popup);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ivLeftArraw = (ImageView) view
				.findViewById(R.id.iv_title_bar_left_arraw);
		tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
		// Inflated without a parent because it becomes the popup's content, not part of the
		// fragment layout.
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.album_import_bottom_tab_layout, null);
		tvBottomLeft = (TextView) contentView
				.findViewById(R.id.tv_bottom_left);
		tvBottomCenter = (TextView) contentView
				.findViewById(R.id.tv_bottom_center);
		tvBottomRight = (TextView) contentView
				.findViewById(R.id.tv_bottom_right);
		tvBottomRight.setVisibility(View.GONE);
		pulltorefresh = (PullToRefreshGridView) view
				.findViewById(R.id.pulltorefreshgv);
		gvAlbum = pulltorefresh.getRefreshableView();
		gvAlbum.setNumColumns(4);
		// Only pulling up at the end of the grid triggers a refresh, which loads the next page;
		// onPullDownToRefresh is empty.
		pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		tvTitle.setText(foldername);
		tvTitleRight.setText("选择");
		tvBottomLeft.setText("导入玖拍相册");
		bottomPopMenu = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		bottomPopMenu.setTouchable(true);
		// 弹出窗体不获取焦点
		bottomPopMenu.setFocusable(false);
		bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
		// Requests the first page with start 0 and count 40; the results are handled in
		// listener.onImageList.
		AppContext.controller.imageList(directory, rawview, start, count);
		AppContext.controller.setOnControllerListener(listener);
	}

	private void setListener() {
		pulltorefresh.setOnRefreshListener(listener2);
		ivLeftArraw.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvBottomLeft.setOnClickListener(this);
		gvAlbum.setOnItemClickListener(itemSelectListener);
		// The handler is bound to the looper of the thread creating the view, so messages from the
		// import thread run there. Storing it in UserInfo is how the worker finds it.
		mhandler = new Handler(Looper.myLooper(), this);
		userInfo.setmCurrentUiHandler(mhandler);
	}

	private PullToRefreshBase.OnRefreshListener2 listener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// The next page starts at the number of items already loaded. For example, after one
			// page of 40 the request uses start 40 and count 40.
			AppContext.controller.imageList(directory, rawview, photoBucket
					.getImageList().size(), count);
			adapter.setRefreshDatalist(true);
		}

	};
	private String rawview = "on";
	private int start = 0;
	private int count = 40;

	/**
	 * The position indexes photoBucket's list directly, the same list the adapter was built on.
	 */
	private class ItemSelectListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.i(TAG, "ItemSelectListener");
			PhotoItem photoItem = photoBucket.getImageList().get(position);
			if (selectMode) {
				// Images already stored locally cannot be selected; the user gets a toast instead.
				if (!photoItem.isLocalExist()) {
					photoItem.setSelected(!photoItem.isSelected());
					adapter.notifyDataSetChanged();
					if (photoItem.isSelected()) {
						if (!selectImages.contains(photoItem)) {
							selectImages.add(photoItem);
							// The popup is shown only when the selection grows from zero to one;
							// later additions just update the count text.
							if (selectImages.size() == 1) {
								popup_container.setVisibility(View.VISIBLE);
								bottomPopMenu.showAtLocation(popup_container,
										Gravity.BOTTOM, 0, 0);
							}
						}
					} else {
						if (selectImages.contains(photoItem)) {
							selectImages.remove(photoItem);
						}
					}
					if (selectImages.size() != 0) {
						tvBottomCenter.setText("已选" + selectImages.size() + "张");
					} else {
						// Deselecting the last item hides both the popup and its container.
						bottomPopMenu.dismiss();
						popup_container.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.shortToast("玖拍相册已有该照片");
				}
			} else {
				adapter.setRefreshDatalist(false);
				Intent intent = new Intent(getActivity(),
						AlbumViewPagerActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("directory", directory);
				List<PhotoItem> list = photoBucket.getImageList();
				for (PhotoItem item : list) {
					String imageid = item.getImageId();
					LogUtil.i(TAG, "imageid:" + imageid);
				}
				// The whole loaded list and the tapped position go to the viewer, so it can page
				// through every image starting at the tapped one.
				intent.putExtra("imagelist", (ArrayList<PhotoItem>) list);
				intent.putExtra("fromPartner", true);
				startActivityForResult(intent, REQUEST_CODE);
				bottomPopMenu.dismiss();
				popup_container.setVisibility(View.GONE);
			}
		}
	}

	private ControllerListener listener = new SimpleControllerListener() {

		@Override
		public void onImageList(boolean ok, String directory, int start,
				ArrayList<ImageBean> images) {
			for (ImageBean image : images) {
				PhotoItem imageItem = new PhotoItem();
				imageItem.setImageId(image.getName());
				LogUtil.i(TAG, "filename is:" + image.getName());
				imageItem.setDownloadUrl(image.getDownloadurl());
				imageItem.setImagePath(image.getThumburl());
				// Local presence is decided from the download URL, via checkFileExist.
				imageItem.setLocalExist(checkFileExist(image.getDownloadurl()));
				if (imageItem.isLocalExist()) {
					localExistImages.add(imageItem);
				}
				photoBucket.addItem(imageItem);
			}
			// The first response builds the adapter on the bucket's list; later pages only notify
			// it of changes.
			if (adapter == null) {
				imageList = photoBucket.getImageList();
				adapter = new AlbumItemAdapter(imageList, AppContext.context);
				adapter.setSourceFromNet(true);
				gvAlbum.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Ends the pull-up refresh indicator started by onPullUpToRefresh.
			pulltorefresh.onRefreshComplete();
		}
	};

	/**
	 * Builds the expected local file name by hashing the file name and size derived from the URL,
	 * then checks whether that file exists under the album directory.
	 */
	private boolean checkFileExist(String downloadurl) {
		String fileName = ImageUtil.getFileNameFromUrl(downloadurl);
		long fileSizeFromUrl = ImageUtil.getFileSizeFromUrl(downloadurl);
		String generateMD5Name = ImageUtil
				.generateMD5Name(fileName, fileSizeFromUrl);
		File file = new File(ImageUtil.JOOPIC_ALBUM_DIR_ORGI + generateMD5Name);
		return file.exists();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Select-all toggle. This view has this listener only while select mode is on.
		case R.id.tv_title_left:
			int visibility = popup_container.getVisibility();
			if (visibility != View.VISIBLE) {
				popup_container.setVisibility(View.VISIBLE);
				bottomPopMenu.showAtLocation(popup_container, Gravity.BOTTOM,
						0, 0);
			}
			LogUtil.i(
					TAG,
					"TOTAL:" + photoBucket.getImageList().size() + ";SELECTED:"
							+ selectImages.size() + ";EXISTED:"
							+ localExistImages.size());
			// Treats the grid as fully selected when selected plus local items account for every
			// item. For example, 40 total with 35 selected and 5 local gives 40 == 40, so the
			// selection is cleared.
			if (photoBucket.getImageList().size() == selectImages.size()
					+ localExistImages.size()) {
				for (PhotoItem item : photoBucket.getImageList()) {
					item.setSelected(false);
				}
				selectImages.clear();
				adapter.notifyDataSetChanged();
				tvBottomCenter.setText(ResourceUtil
						.getString(R.string.joopic_android_string_pickphoto));
			} else {
				// Otherwise it marks every unselected item, then removes the local ones from
				// selectImages so that only importable items are counted.
				for (PhotoItem item : photoBucket.getImageList()) {
					if (!item.isSelected()) {
						item.setSelected(true);
						if (!selectImages.contains(item)) {
							selectImages.add(item);
						}
					}
				}
				selectImages.removeAll(localExistImages);
				adapter.notifyDataSetChanged();
				if (selectImages.size() != 0) {
					tvBottomCenter.setText("已选" + selectImages.size() + "张");
				} else {
					tvBottomCenter.setText(ResourceUtil
							.getString(R.string.joopic_android_string_pickphoto));
				}
			}
			break;
		case R.id.iv_title_bar_left_arraw:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_title_right:
			adapter.setRefreshDatalist(false);
			// Reads the mode before it is flipped at the end of this case. When it was off, the
			// right text becomes cancel, select-all appears and the back arrow hides.
			selectMode = adapter.isSelectMode();
			tvTitleRight
					.setText(!selectMode ? ResourceUtil
							.getString(R.string.joopic_android_string_cancel)
							: ResourceUtil
									.getString(R.string.joopic_android_string_select));
			tv_title_left.setVisibility(selectMode ? View.GONE : View.VISIBLE);
			ivLeftArraw.setVisibility(selectMode ? View.VISIBLE : View.GONE);
			// Leaving select mode clears every selection and hides the bottom menu.
			if (selectMode) {
				for (PhotoItem item : selectImages) {
					item.setSelected(false);
				}
				adapter.notifyDataSetChanged();
				selectImages.clear();
				tv_title_left.setOnClickListener(null);
				bottomPopMenu.dismiss();
				popup_container.setVisibility(View.GONE);
			} else {
				tv_title_left.setText("全选");
				tv_title_left.setOnClickListener(this);
			}
			selectMode = !selectMode;
			adapter.setSelectMode(selectMode);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_bottom_left:
			// Snapshot of the selection size, used by handleMessage as the progress total.
			photo_count = selectImages.size();
			if (photo_count == 0) {
				ToastUtil.shortToast("请选择图片");
				return;
			}
			View inflate = View.inflate(getActivity(),
					R.layout.progressbar_photoincamera, null);
			tv_photos_imported = (TextView) inflate
					.findViewById(R.id.tv_photos_imported);
			tv_photos_imported.setText("0/" + photo_count);
			// A full-screen focusable popup covers the screen for the length of the import.
			popupWindow = new PopupWindow(inflate,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			Thread thread = new Thread(new Runnable() {
				// Starts at 1, so the first message reports 1 and the last reports photo_count.
				private int i = 1;

				public void run() {
					for (PhotoItem item : selectImages) {
						long fileSize = ImageUtil.getFileSizeFromUrl(item
								.getDownloadUrl());
						ImageUtil.saveToJoopic(item.getDownloadUrl(), fileSize);
						// Once marked local, a later tap on this item shows the toast instead of
						// selecting it.
						item.setLocalExist(true);
						Handler handler = userInfo.getmCurrentUiHandler();
						if (handler != null) {
							// 4081: one photo imported, arg1 is the running count
							Message obtainMessage = handler.obtainMessage();
							obtainMessage.what = 4081;
							obtainMessage.arg1 = i++;
							obtainMessage.sendToTarget();
						}
					}
					Handler handler = userInfo.getmCurrentUiHandler();
					if (handler != null) {
						// 4082: all selected photos imported
						Message obtainMessage = handler.obtainMessage();
						obtainMessage.what = 4082;
						obtainMessage.sendToTarget();
					}
				}
			});
			thread.start();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 4081) {
			tv_photos_imported.setText(msg.arg1 + "/" + photo_count);
			// For example, with photo_count 3 the messages carry 1, 2 and 3, and the third one
			// closes the progress popup.
			if (msg.arg1 == photo_count) {
				popupWindow.dismiss();
			}
			tvBottomCenter.setText(ResourceUtil
					.getString(R.string.joopic_android_string_has_imported)
					+ msg.arg1
					+ ResourceUtil
							.getString(R.string.joopic_android_string_piece));
		}
		if (msg.what == 4082) {
			for (PhotoItem item : selectImages) {
				item.setSelected(false);
				if (!localExistImages.contains(item)) {
					localExistImages.add(item);
				}
			}
			selectImages.clear();
			adapter.notifyDataSetChanged();
			tvBottomCenter.setText(ResourceUtil
					.getString(R.string.joopic_android_string_all_imported));
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Positions are removed one at a time in the order received, so each removal shifts
			// the later items. For example, [2, 5] removes original items 2 and 6.
			deleted_images = data.getIntegerArrayListExtra("deleted_images");
			if (deleted_images != null && !deleted_images.isEmpty()) {
				for (Integer integer : deleted_images) {
					// intValue() selects List.remove(int index) instead of remove(Object).
					imageList.remove(integer.intValue());
					LogUtil.i(TAG, integer + "");
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
