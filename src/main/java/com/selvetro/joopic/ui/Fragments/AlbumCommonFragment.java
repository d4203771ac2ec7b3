/*
 * Shows the photos of a PhotoBucket, passed in the arguments under "imagelist", in a grid with a
 * footer, and switches between a browse mode and a select mode. In browse mode a tap opens
 * AlbumPagerActivity for a result. In select mode a tap toggles the photo, and a bottom popup
 * offers share and delete; delete asks for confirmation in a second popup. The selectImages list,
 * each PhotoItem's selected flag and the adapter's select mode are kept in step by onClick and the
 * two item listeners, which are swapped on the grid as the mode changes. Entering select mode
 * hands UserInfoManager a back-press handler through pauseBackup, and every way of leaving select
 * mode calls pauseBackup(false, null).
 */
package com.selvetro.joopic.UI.Fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCommonFragment extends BaseFragmentNoTab implements View.OnClickListener {

	private GridViewWithHeaderAndFooter ablumsItemGridview;
	private View           root_layout;
	/**
	 * bootomPopMenu holds the share and delete actions during select mode; deletePopupMenu is the
	 * delete confirmation.
	 */
	private PopupWindow    deletePopupMenu, bootomPopMenu;
	private ImageView      ivTitleBarBackArraw;
	private TextView       tvTitleLeft, tvTitle, tvTitleRight, tvDelete, tvCancel;
	private LinearLayout   ll_share, ll_delete;

	private AlbumItemAdapter  adapter;
	private PhotoBucket  photoBucket;
	/**
	 * delete_dialog's height sets how far down the confirmation popup is placed.
	 */
	private View delete_dialog,llEmptyAlbum,tvImportAblum;

	/**
	 * Holds the selected items; contains checks keep each item in it at most once, and it matches
	 * the items whose selected flag is set.
	 */
	private ArrayList<PhotoItem> selectImages;

	/**
	 * Only one of these is on the grid at a time: itemShowListener for browsing, itemSeletListener
	 * for select mode.
	 */
	private AdapterView.OnItemClickListener itemSeletListener, itemShowListener;
	
	UserInfoManager  userInfo = UserInfoManager.getmUserInfo();
	private MyLogger                log;
	/**
	 * Matches the pager activity's result in onActivityResult.
	 */
	public static final int REQUEST_CODE = 4080;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.album_common_fragment_layout, container, false);
		// initView must run before setListener, which uses the views and listeners that initView
		// assigns.
		initView(inflater, rootview);
		setListener();
		return rootview;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup belongs to the activity's window, so it is dismissed here to keep it from
		// staying on screen after this view is gone.
		bootomPopMenu.dismiss();
	}

	private void initView(LayoutInflater inflater, final View rootView) {
		itemSeletListener = new ItemSelectListener();
		itemShowListener = new ItemShowListener();
		selectImages = new ArrayList<PhotoItem>();
		log = MyLogger.getLogger(getClass().getSimpleName());
		root_layout = rootView.findViewById(R.id.root_layout);
		delete_dialog = rootView.findViewById(R.id.delete_dialog);
		ablumsItemGridview = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.album_item_gridv);
		// Stops the grid from stretching when scrolled past its ends.
		ablumsItemGridview.setOverScrollMode(View.OVER_SCROLL_NEVER);//防止拉伸超过本身
		View footerview = inflater.inflate(R.layout.album_block_layout, null);
		// The footer adds cells after the last photo, which is why the item listeners check the
		// position against the list size.
		ablumsItemGridview.addFooterView(footerview);
		ivTitleBarBackArraw = (ImageView) rootView.findViewById(R.id.iv_title_bar_left_arraw);
		tvTitleRight = (TextView) rootView.findViewById(R.id.tv_title_right);
		tvTitleLeft = (TextView) rootView.findViewById(R.id.tv_title_left);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		
		llEmptyAlbum = rootView.findViewById(R.id.ll_empty_album);
		tvImportAblum = rootView.findViewById(R.id.tv_import);

		tvTitleLeft.setText(R.string.joopic_android_string_select_all);

		tvTitle.setText(R.string.joopic_android_string_recent_import);

		tvTitleRight.setText(R.string.joopic_android_string_select);

		photoBucket = (PhotoBucket) getArguments().getSerializable("imagelist");
		// This assert runs only when assertions are enabled; otherwise a missing bucket fails at
		// the next line with a NullPointerException.
		assert(photoBucket != null);
		adapter = new AlbumItemAdapter(photoBucket.getImageList(), getActivity());
		adapter.setSelectMode(false);
		ablumsItemGridview.setAdapter(adapter);
		
		// With no photos, the empty placeholder shows and the select button is hidden, so select
		// mode cannot be entered.
		if(photoBucket.getCount() == 0){
			llEmptyAlbum.setVisibility(View.VISIBLE);
			tvTitleRight.setVisibility(View.GONE);
		}

		View popview = LayoutInflater.from(getActivity()).inflate(R.layout.album_common_bottom_tab_layout, null);
		ll_share = (LinearLayout) popview.findViewById(R.id.ll_share);
		ll_delete = (LinearLayout) popview.findViewById(R.id.ll_delete);
		bootomPopMenu = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bootomPopMenu.setTouchable(true);
		// The constructor's focusable true is overridden, so this popup does not take focus and
		// touches outside it reach the views below.
		bootomPopMenu.setFocusable(false);

		View deletePopView = LayoutInflater.from(getActivity()).inflate(R.layout.album_delete_dialog, null);
		tvDelete = (TextView) deletePopView.findViewById(R.id.tv_delete_pic);
		tvCancel = (TextView) deletePopView.findViewById(R.id.tv_cancel);
		deletePopupMenu = new PopupWindow(deletePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		deletePopupMenu.setTouchable(true);
		deletePopupMenu.setFocusable(true);
	}

	private void setListener() {
		ivTitleBarBackArraw.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvImportAblum.setOnClickListener(this);
		tvTitleLeft.setOnClickListener(this);
		// The grid starts in browse mode.
		ablumsItemGridview.setOnItemClickListener(itemShowListener);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ll_share:{
				// Sharing with nothing selected does nothing and leaves the popup open.
				if(selectImages.size() == 0){
					return;
				}
				shareSelectedPhotos();
					// After the share is launched the selection is cleared, but select mode and
					// the bottom popup stay on.
					for(PhotoItem item : photoBucket.getImageList()){
						item.setSelected(false);
					}
						
					adapter.notifyDataSetChanged();
					selectImages.clear();
					
					tvTitleLeft.setText("全选");
			}
			break;
			case R.id.ll_delete: {
				if(selectImages.size() == 0){
					return;
				}
					deletePopupMenu.setAnimationStyle(R.style.popwin_anim_style);
					log.e("this is a test:" + ll_share.getHeight());
					// Placed at the top of the activity's main_tabs view, shifted down by the root
					// height minus the dialog height: with a root of 1200 px and a dialog of 300
					// px, the offset is 900.
					deletePopupMenu.showAtLocation(getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
							Gravity.TOP, 0, root_layout.getHeight() - delete_dialog.getHeight()); 
			}
			break;
			case R.id.tv_delete_pic: {
				// Each selected item is removed from the bucket if it is there, and its file is
				// deleted by path in either case.
				for(PhotoItem item : selectImages) {
					if(photoBucket.getImageList().contains(item)){
						photoBucket.getImageList().remove(item);
					}
					ImageUtil.deleteJoopicPictures(item.getImagePath());
				}
				adapter.notifyDataSetChanged();
				selectImages.clear();
				// Only when the bucket becomes empty is browse mode restored; otherwise select
				// mode stays on with nothing selected.
				if(photoBucket.getImageList().size() == 0){
					llEmptyAlbum.setVisibility(View.VISIBLE);
					tvTitleRight.setVisibility(View.GONE);
					ivTitleBarBackArraw.setVisibility(View.VISIBLE);
					tvTitleLeft.setVisibility(View.GONE);
					ablumsItemGridview.setOnItemClickListener(itemShowListener);
					userInfo.pauseBackup(false, null);
					bootomPopMenu.dismiss();
				}
				deletePopupMenu.dismiss();
			}
			break;
			case R.id.tv_cancel: {
					deletePopupMenu.dismiss();
			}
			break;
			case R.id.tv_import: {
				// The current page is popped before the import fragment is pushed, so the import
				// page replaces this one.
				userInfo.popStackedPage(getActivity(), getFragmentManager());
				userInfo.nextStackedPage(getFragmentManager(), new AlbumsImportFragment());
			}
			break;
			case R.id.tv_title_left: {
				if(adapter.isSelectMode()){
					// Equal sizes count as "all selected", so the tap clears everything. With 5
					// photos and 3 selected, the else branch selects the other 2, giving 5
					// entries.
					if(photoBucket.getImageList().size() == selectImages.size()){
						for(PhotoItem item : photoBucket.getImageList()){
							item.setSelected(false);
						}
						selectImages.clear();
						adapter.notifyDataSetChanged();
						tvTitleLeft.setText("全选");
					}else{
						for(PhotoItem item : photoBucket.getImageList()){
							if(!item.isSelected()){
								item.setSelected(true);
								if(!selectImages.contains(item)){
									selectImages.add(item);
								}
							}
						}
						tvTitleLeft.setText("取消全选");
						adapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case R.id.iv_title_bar_left_arraw: {
				getFragmentManager().popBackStack();
			}
				break;
			case R.id.tv_title_right://取消或选择
			{
				// Flips select mode; both branches below read the new mode.
				boolean mode = adapter.isSelectMode();
				adapter.setSelectMode(!mode);

				if (adapter.isSelectMode()) {
					tvTitleRight.setText("取消");
					tvTitleLeft.setVisibility(View.VISIBLE);
					ivTitleBarBackArraw.setVisibility(View.GONE);
					ablumsItemGridview.setOnItemClickListener(itemSeletListener);
					// Pressing back while selecting runs the same reset as the else branch, and
					// also dismisses the bottom popup.
					userInfo.pauseBackup(true, new UserInfoManager.OnBackPressedListener() {
						@Override
						public void onBackPressed() {
							adapter.setSelectMode(false);
							tvTitleRight.setText("选择");
							ivTitleBarBackArraw.setVisibility(View.VISIBLE);
							tvTitleLeft.setVisibility(View.GONE);
							ablumsItemGridview.setOnItemClickListener(itemShowListener);
							bootomPopMenu.dismiss();
							userInfo.pauseBackup(false, null);
							tvTitleLeft.setText("全选");
							for (PhotoItem item : photoBucket.getImageList()) {
								item.setSelected(false);
							}
							selectImages.clear();
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					tvTitleRight.setText("选择");
					ivTitleBarBackArraw.setVisibility(View.VISIBLE);
					tvTitleLeft.setVisibility(View.GONE);
					tvTitleLeft.setText("全选");
					ablumsItemGridview.setOnItemClickListener(itemShowListener);
					userInfo.pauseBackup(false, null);
					List<PhotoItem> photoItems = photoBucket.getImageList();
					for (PhotoItem item : photoItems) {
						item.setSelected(false);
					}
					selectImages.clear();
				}

				adapter.notifyDataSetChanged();

				// Toggles the bottom popup together with the mode. Its offset is the root height
				// minus the value ResourceUtil.dp2px returns for 50.
				if (bootomPopMenu.isShowing()) {
					bootomPopMenu.dismiss();
				} else {
					bootomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
					bootomPopMenu.showAtLocation(getActivity().getWindow().getDecorView().findViewById(R.id.main_tabs),
							Gravity.TOP, 0, root_layout.getHeight()  - (int)ResourceUtil.dp2px(50)); 
				}
			}
				break;

			default:
				break;
		}
		
	}

	/**
	 * Wraps an ACTION_SEND_MULTIPLE intent in the "intent" extra of AlbumShareDialog instead of
	 * starting the share directly.
	 */
	private void shareSelectedPhotos() {
		ArrayList<Uri> myList = new ArrayList<Uri>();
		for (PhotoItem item : selectImages) {
			String str = item.getImagePath();
			// Keeps only the file name after the last '/' and puts it under JOOPIC_ALBUM_DIR_PIC,
			// so "/a/b/x.jpg" becomes that folder plus "x.jpg". A path with no '/' gives index -1
			// + 1 = 0 and keeps the whole string.
			String strPath = ImageUtil.JOOPIC_ALBUM_DIR_PIC + str.substring(str.lastIndexOf('/') + 1);
			myList.add(Uri.fromFile(new File(strPath)));
		}
	
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_android_string_share));
		intent.putExtra(Intent.EXTRA_TEXT, "分享我的图片");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent intent1 = new Intent(getActivity(), AlbumShareDialog.class);
		intent1.putExtra("intent", intent);
		intent1.putExtra("shareFriends", true);
		startActivity(intent1);
		getActivity().overridePendingTransition(R.anim.anim_dialog_enter, R.anim.anim_dialog_exit);
	}

	/**
	 * 
	 * 点击列表项时，进入AlbumPagerActivity
	 * 
	 */
	private class ItemShowListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int location, long id) {
			// Positions at or past the list size are footer cells and are ignored.
			List<PhotoItem> image = photoBucket.getImageList();
			if (location < image.size()) {
				PhotoItem photoItem = image.get(location);
				Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
				intent.putExtra("photoitem", photoItem);
				intent.putExtra("position", location);
				// The pager gets the whole list through AlbumPagerModel's static setter, and gets
				// the tapped item and its index through extras.
				AlbumPagerModel.setPhotoList(image);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}

	/**
	 * 
	 * 选择列表项，对列表项做反向选定处理
	 * 
	 */
	private class ItemSelectListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int location, long id) {
			List<PhotoItem> imglist = photoBucket.getImageList();
			if (location < imglist.size()) {
				// Flips the tapped photo's flag, then adds it to or removes it from selectImages
				// to match.
				PhotoItem photoItem = photoBucket.getImageList().get(location);
				photoItem.setSelected(!photoItem.isSelected());
				adapter.notifyDataSetChanged();
				if (photoItem.isSelected()) {
					if(!selectImages.contains(photoItem)){
						selectImages.add(photoItem);
					}
				} else if (selectImages.contains(photoItem)) {
					selectImages.remove(photoItem);
				}
				
				// With 4 photos, selecting the fourth while 3 are selected gives 4 == 4, so the
				// label turns to the clear-all text.
				if(photoBucket.getImageList().size() == selectImages.size()){
					tvTitleLeft.setText("取消全选");
				}else{
					tvTitleLeft.setText("全选");
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with data causes a rebuild; a fresh adapter in browse mode redraws the
		// bucket, which the pager may have changed.
		if (REQUEST_CODE == requestCode && null != data) {
			log.e( "reset adapter!!!!!!");
			adapter = new AlbumItemAdapter(photoBucket.getImageList(), getActivity());
			adapter.setSelectMode(false);
			ablumsItemGridview.setAdapter(adapter);
			
			// Shows the empty placeholder again if the bucket is now empty.
			if(photoBucket.getCount() == 0){
				llEmptyAlbum.setVisibility(View.VISIBLE);
				tvTitleRight.setVisibility(View.GONE);
			}
		}

	}
}
