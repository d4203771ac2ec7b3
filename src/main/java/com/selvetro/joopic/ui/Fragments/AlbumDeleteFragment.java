/*
 * Shows the photos of the PhotoBucket passed under "imagelist" in a grid and lets the user recover
 * them or delete them for good through ImageUtil. A title-bar toggle switches the grid between
 * view mode and select mode. In view mode a tap opens AlbumPicViewDelActivity. In select mode taps
 * gather items into selectImages, and a bottom popup offers recover and delete. Delete goes
 * through a second confirmation popup. With nothing selected, recover restores the whole bucket at
 * once and delete selects every item before asking.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.activity.AlbumPicViewDelActivity;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumDeleteFragment extends BaseFragmentNoTab implements View.OnClickListener {
	private View rootLayout;
	private GridView gvAlbum;
	private AlbumItemAdapter adapter;
	/**
	 * Selected items, kept in step with each item's selected flag; every action that consumes it
	 * clears it afterwards.
	 */
	private ArrayList<PhotoItem> selectImages;
	private PopupWindow bottomPopMenu;
	private PopupWindow deletePopMenu;

	private View deleteDialog;
	private ImageView ivLeftArrow;
	private TextView tvTitleRight;
	private PhotoBucket photoBucket;
	private TextView tvBottomDelete, tvBottomRecover;
	private TextView tvDelete, tvRecover;
	private LinearLayout llRecover;
	private LinearLayout llDelete;
	/**
	 * True only when delete was pressed with nothing selected, so cancel knows the selection was
	 * made by the code and must be undone.
	 */
	private boolean deleteAllPending;
	/**
	 * Matched in onActivityResult to recognise the return from the viewer.
	 */
	public static final int REQUEST_CODE = 4081;
	private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.album_delete_fragment_layout, container, false);
		initView(v);
		setListener();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup lives in its own window outside the fragment's view tree, so it is closed
		// explicitly here.
		bottomPopMenu.dismiss();
	}

	private void initView(View v) {
		selectImages = new ArrayList<PhotoItem>();
		rootLayout = v.findViewById(R.id.root_layout);
		deleteDialog = v.findViewById(R.id.delete_dialog);
		gvAlbum = (GridView) v.findViewById(R.id.album_item_gridv);
		gvAlbum.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		ivLeftArrow = (ImageView) v.findViewById(R.id.iv_title_bar_left_arraw);

		tvTitleRight = (TextView) v.findViewById(R.id.tv_title_right);

		((TextView) v.findViewById(R.id.tv_title)).setText("\u6700\u8fd1\u5220\u9664");

		tvTitleRight.setText("\u9009\u62e9");

		// A missing argument or missing "imagelist" entry fails here or on the next line with a
		// NullPointerException.
		photoBucket = (PhotoBucket) getArguments().getSerializable("imagelist");
		// With an empty bucket there is nothing to select, so the select toggle is hidden.
		if (photoBucket.getImageList().size() == 0) {
			tvTitleRight.setVisibility(View.GONE);
		}
		adapter = new AlbumItemAdapter(photoBucket.getImageList(), getActivity());
		adapter.setSelectMode(false);
		adapter.setShowBottomNumber(true);
		gvAlbum.setAdapter(adapter);

		View bottomLayout = LayoutInflater.from(getActivity()).inflate(R.layout.album_delete_bottom_tab_layout, null);
		llRecover = (LinearLayout) bottomLayout.findViewById(R.id.ll_recover);
		tvBottomRecover = (TextView) bottomLayout.findViewById(R.id.tv_bottom_recover);
		llDelete = (LinearLayout) bottomLayout.findViewById(R.id.ll_delete);
		tvBottomDelete = (TextView) bottomLayout.findViewById(R.id.tv_bottom_delete);
		// Not focusable, so the grid underneath keeps taking taps while the bar is showing.
		bottomPopMenu = new PopupWindow(bottomLayout, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		bottomPopMenu.setTouchable(true);
		bottomPopMenu.setFocusable(false);

		View deleteLayout = LayoutInflater.from(getActivity()).inflate(R.layout.album_delete_dialog, null);
		TextView tv_dlg_msg = ((TextView) deleteLayout.findViewById(R.id.tv_dlg_msg));
		tv_dlg_msg.setText("\u5220\u9664\u540e\uff0c\u6240\u7167\u7247\u7684\u5c06\u65e0\u6cd5\u56de\u590d\u3002");
		tvDelete = (TextView) deleteLayout.findViewById(R.id.tv_delete_pic);
		tvRecover = (TextView) deleteLayout.findViewById(R.id.tv_cancel);
		deletePopMenu = new PopupWindow(deleteLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		deletePopMenu.setTouchable(true);
		// Focusable, unlike the bottom bar, so the confirmation takes input while it is up.
		deletePopMenu.setFocusable(true);
	}

	/**
	 * Both listeners are built once and swapped on the grid by the title toggle.
	 */
	private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
	private AdapterView.OnItemClickListener itemShowListener = new ItemShowListener();

	private void setListener() {
		ivLeftArrow.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		llRecover.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		tvRecover.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		// The grid starts in view mode, matching the adapter's select mode set to false above.
		gvAlbum.setOnItemClickListener(itemShowListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_delete:
			// nothing selected: delete everything
			deleteAllPending = selectImages.size() == 0;
			// Selects every item so the confirm loop in tv_delete_pic covers the whole bucket;
			// with 5 unselected items, selectImages ends with all 5.
			if (deleteAllPending) {
				for (PhotoItem item : photoBucket.getImageList()) {
					item.setSelected(true);
					selectImages.add(item);
				}
			}
			// Still empty only when the bucket itself is empty, in which case no confirmation is
			// shown.
			if (selectImages.size() == 0) {
				return;
			}
			adapter.notifyDataSetChanged();
			deletePopMenu.setAnimationStyle(R.style.popwin_anim_style);
			// The y offset puts the dialog's bottom at the root's bottom; for a root of 1200px and
			// a dialog of 300px, y is 900.
			deletePopMenu.showAtLocation(getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
					Gravity.TOP, 0, rootLayout.getHeight() - deleteDialog.getHeight());
			break;

		case R.id.ll_recover:
			// 恢复所有照片
			if (selectImages.size() == 0) {
				// Recover-all path: each file is restored, then the list and the selection are
				// emptied.
				for (PhotoItem item : photoBucket.getImageList()) {
					ImageUtil.recoverJoopicPicturesFromDelDir(item.getImagePath());
				}
				photoBucket.getImageList().clear();
				selectImages.clear();
				tvBottomDelete.setText("\u5168\u90e8\u5220\u9664");
				tvBottomRecover.setText("\u5168\u90e8\u6062\u590d");
				adapter.notifyDataSetChanged();
				return;
			}
			// 恢复选择照片
			for (PhotoItem item : selectImages) {
				// Removes from the bucket while iterating selectImages, which is a separate list,
				// so the loop itself is unaffected.
				if (photoBucket.getImageList().contains(item)) {
					photoBucket.getImageList().remove(item);
				}
				ImageUtil.recoverJoopicPicturesFromDelDir(item.getImagePath());
			}
			adapter.notifyDataSetChanged();
			// Cleared only after the loop, because the loop iterates selectImages.
			selectImages.clear();
			// An empty selection uses the same labels ItemSelectListener shows for none selected.
			tvBottomDelete.setText("\u5168\u90e8\u5220\u9664");
			tvBottomRecover.setText("\u5168\u90e8\u6062\u590d");
			break;
		case R.id.tv_delete_pic:
			// Confirmed delete: in the delete-all case this loop empties the whole bucket.
			for (PhotoItem item : selectImages) {
				if (photoBucket.getImageList().contains(item)) {
					photoBucket.getImageList().remove(item);
				}
				ImageUtil.deleteJoopicPicturesFromDelDir(item.getImagePath());
			}
			adapter.notifyDataSetChanged();
			selectImages.clear();

			tvBottomDelete.setText("\u5168\u90e8\u5220\u9664");
			tvBottomRecover.setText("\u5168\u90e8\u6062\u590d");
			deletePopMenu.dismiss();
			break;
		case R.id.tv_cancel:
			// Only a selection made by delete-all is rolled back; a selection the user made by
			// hand survives cancel.
			if (deleteAllPending) {
				for (PhotoItem item : selectImages) {
					item.setSelected(false);
				}
				selectImages.clear();
				adapter.notifyDataSetChanged();
			}
			deletePopMenu.dismiss();
			break;
		case R.id.iv_title_bar_left_arraw:
			getFragmentManager().popBackStack();
			break;

		case R.id.tv_title_right:
			// Leaving select mode clears every item's flag and selectImages, so the next entry
			// starts with nothing selected.
			adapter.setSelectMode(!adapter.isSelectMode());
			if (adapter.isSelectMode()) {
				tvTitleRight.setText("\u53d6\u6d88");
				gvAlbum.setOnItemClickListener(itemSelectListener);
			} else {
				tvTitleRight.setText("\u9009\u62e9");
				gvAlbum.setOnItemClickListener(itemShowListener);
				List<PhotoItem> photos = photoBucket.getImageList();
				for (PhotoItem item : photos) {
					item.setSelected(false);
				}
				selectImages.clear();
			}
			adapter.notifyDataSetChanged();
			// The bar is toggled along with the mode, so it is expected to show exactly while
			// select mode is on.
			if (bottomPopMenu.isShowing()) {
				bottomPopMenu.dismiss();
			} else {
				bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
				// Places the bar 50dp above the root's bottom; for a root of 1200px where 50dp is
				// 100px, y is 1100.
				bottomPopMenu.showAtLocation(getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
						Gravity.TOP, 0, rootLayout.getHeight() - (int) ResourceUtil.dp2px(50));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles the tapped item's flag and mirrors it in selectImages; the contains checks keep the
	 * list free of duplicates.
	 */
	private class ItemSelectListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PhotoItem item = photoBucket.getImageList().get(position);
			item.setSelected(!item.isSelected());
			adapter.notifyDataSetChanged();
			if (item.isSelected()) {
				if (!selectImages.contains(item))
					selectImages.add(item);
			} else {
				if (selectImages.contains(item))
					selectImages.remove(item);
			}
			// Both "all" labels show when none or every item is selected, and the plain labels
			// otherwise; with 10 items, 3 selected gives the plain labels and 10 gives the "all"
			// ones.
			if (selectImages.size() == 0 || selectImages.size() == photoBucket.getImageList().size()) {
				tvBottomDelete.setText("\u5168\u90e8\u5220\u9664");
				tvBottomRecover.setText("\u5168\u90e8\u6062\u590d");
			} else {
				tvBottomDelete.setText("\u5220\u9664");
				tvBottomRecover.setText("\u6062\u590d");
			}
		}
	}

	/**
	 * Opens the viewer on the file with the same name under ImageUtil.JOOPIC_ALBUM_DEL_DIR_ORGI.
	 */
	private class ItemShowListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PhotoItem item = photoBucket.getImageList().get(position);
			Intent intent = new Intent(getActivity(), AlbumPicViewDelActivity.class);
			// For "/a/b/x.jpg" the name is "x.jpg"; a path without '/' gives -1 here and keeps the
			// whole path.
			int index = item.getImagePath().lastIndexOf('/');
			String path = item.getImagePath().substring(index + 1);
			intent.putExtra("photoitem", ImageUtil.JOOPIC_ALBUM_DEL_DIR_ORGI + path);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code rebuilds the list from ImageUtil.getSelvetroAlbumDeletePics and drops
		// the selection, so the grid matches the delete folder's current contents.
		if (REQUEST_CODE == requestCode) {
			photoBucket.imageList.clear();
			selectImages.clear();
			ImageUtil.getSelvetroAlbumDeletePics(photoBucket.imageList);
			adapter.notifyDataSetChanged();
		}
	}
}
