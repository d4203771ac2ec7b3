/*
 * Shows the shared-album start page with its create and scan buttons, and replaces it with
 * ShareAlbumMainFragmentV2 once PhotoManager reports any shared album. checkData makes that switch
 * only while tab 1 is current and MainActivity is on top. It runs on resume, on a change to tab 1,
 * and on an ACTION_UPDATE broadcast. Two receivers and a tab listener are registered while the
 * view is built and are removed in onDestroyView. The scan button goes through
 * ShareAlbumStartPagePermissionsDispatcher, so ScanActivity opens only once the camera permission
 * is held.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.ShareAlbumMainFragmentV2;
import com.selvetro.joopic.sharealbumv2.createsharealbum.CreateShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ScanActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ShareAlbumStartPage extends Fragment implements View.OnClickListener {
	/**
	 * Opens the album named by a "com.selvetro.joopic.galleryid" broadcast. A missing or 0
	 * GalleryId, or an album PhotoManager does not know, is ignored.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long galleryId = intent.getLongExtra("GalleryId", 0);
			ShareAlbumBean shareAlbum = null;

			if (galleryId != 0) {
				shareAlbum = PhotoManager.getShareAlbum(galleryId);

				if (shareAlbum == null) {
					Log.d("msg", " ShareAlbumStartPage exception..........shareAlbum == null  return;   ");
					return;
				}
				Intent intent2 = new Intent(getActivity(),
						ShareAlbumActivity.class);
				DownloadService.sAlbumList.add(shareAlbum);
				intent2.putExtra("galleryId", shareAlbum.getAlbumID());
				getActivity().startActivity(intent2);
			}
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on ACTION_UPDATE and only while MainActivity is the top activity, so
			// broadcasts that arrive while another screen is on top do nothing.
			if (intent != null && TextUtils.equals(intent.getAction(),ACTION_UPDATE)
					&& PageJumpManager.isActivityTop(MainActivity.class.getSimpleName())) {
				checkData();
			}
		}
	}

	private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
	private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
	private ImageView ivTitleBarLeftArraw;
	private View tvCreateF2F;
	private TextView tvTitle;
	private TextView tvTitleRight;
	private ImageView ivTitleRight;
	private IntentFilter filter;
	private UpdateReceiver mReceiver;
	private MyReceiver myReceiver;

	/**
	 * Broadcast action that makes this page check again for shared albums.
	 */
	public static final String ACTION_UPDATE = "com.selvetro.joopic.ui.fragment.ShareAlbumStartPage.UPDATE";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_album_startpage, container,
				false);
		// Set before initView and initListener run, and read later by checkData.
		mUserInfoManager = UserInfoManager.getmUserInfo();
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		ivTitleBarLeftArraw = (ImageView) view
				.findViewById(R.id.iv_title_bar_left_arraw);
		tvCreateF2F = view.findViewById(R.id.tv_create_f2f);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
		tvTitle.setText(ResourceUtil
				.getString(R.string.joopic_string_tab_shared));
		tvTitleRight.setText("");
		ivTitleBarLeftArraw.setImageResource(R.drawable.selector_add);

		ivTitleRight = (ImageView) view.findViewById(R.id.iv_title_right);
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setImageResource(R.drawable.selector_scan);
		ivTitleRight.setOnClickListener(this);

		// Registered on the activity here and unregistered in onDestroyView, so it receives
		// broadcasts only while this view exists.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.selvetro.joopic.galleryid");
		getActivity().registerReceiver(myReceiver, filter);
	}

	private void initListener() {
		ivTitleBarLeftArraw.setOnClickListener(this);
		tvCreateF2F.setOnClickListener(this);
		filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE);
		mReceiver = new UpdateReceiver();
		// Also registered on the activity's context. The tab listener set next requires the host
		// to be a MainActivity, or the cast throws ClassCastException.
		getActivity().registerReceiver(mReceiver, filter);
		((MainActivity) getActivity())
				.setOnTabChangeListener(mTabChangeListener);
	}

	UserInfoManager mUserInfoManager;

	@Override
	public void onResume() {
		// Checks for albums before super.onResume, so a switch can be requested as soon as the
		// page returns.
		checkData();
		super.onResume();
		// Tab 1 is the tab whose selection triggers checkData; while it is current, the tab bar is
		// shown again.
		if(userInfo.getmCurrentTabIndex() == 1) {
			BaseFragmentNoTab.showTabHost(getActivity());
		}
	}

	@Override
	public void onDestroyView() {
		// Removes both receivers and the tab listener that were added when the view was built.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
		((MainActivity) getActivity())
				.rmOnTabChangeListener(mTabChangeListener);

		getActivity().unregisterReceiver(myReceiver);
	}

	private MainActivity.OnTabChangeListener mTabChangeListener = new MainActivity.OnTabChangeListener() {
		@Override
		public void onTabChange(int newTab) {
			if(newTab == 1) {
				checkData();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Scanning goes through the dispatcher, which asks for the camera permission first when it
        // is not held.
        case R.id.iv_title_right:
            // 进入扫描二维码界面
            ShareAlbumStartPagePermissionsDispatcher.startScanActivityWithCheck(this);
        	break;
            // The add arrow and the create button both open CreateShareAlbumActivity.
            case R.id.iv_title_bar_left_arraw:
            	toCreateShareAlbumPage();
        	   break;
            case R.id.tv_create_f2f:
            	toCreateShareAlbumPage();
            	break;

            default:
            break;
		}
	}
	private void toCreateShareAlbumPage(){
		Intent intent = new Intent(getActivity(),CreateShareAlbumActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Called by the dispatcher only once the camera permission is held.
	 */
	@NeedsPermission(value = {
			Manifest.permission.CAMERA})
	void startScanActivity() {
		Intent intent1 = new Intent(getActivity(), ScanActivity.class);
		startActivity(intent1);
	}

	/**
	 * Denial and never-ask-again both do nothing, so the user stays on this page.
	 */
	@OnPermissionDenied(value = {Manifest.permission.CAMERA})
	void onRWExternalDenied() {

	}

	@OnNeverAskAgain(value = {Manifest.permission.CAMERA})
	void onRWExternalNeverAskAgain() {

	}

	/**
	 * Forwards the result so the dispatcher can match its request code and then start the scan or
	 * report the denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ShareAlbumStartPagePermissionsDispatcher.onRequestPermissionsResult(this,
				requestCode, grantResults);
	}

	private void checkData() {
		ArrayList<ShareAlbumBean> shareAlbumList = new ArrayList<ShareAlbumBean>();
		// getShareAlbums fills the list passed in rather than returning one.
		PhotoManager.getShareAlbums(shareAlbumList);
		if (shareAlbumList.size() > 0) {
			// The download service starts as soon as any album exists, even if the page does not
			// switch.
			DownloadService.getDownloadManager();// 启动后台下载服务
			// Switches only while tab 1 is current and MainActivity is on top. A resume or
			// broadcast while the page is in the background only starts the service.
			if (mUserInfoManager.getmCurrentTabIndex() == 1 && PageJumpManager.isActivityTop(MainActivity.class.getSimpleName())) {
				userInfo.nextPage(getFragmentManager(), new ShareAlbumMainFragmentV2());
			}
		}
	}
}
