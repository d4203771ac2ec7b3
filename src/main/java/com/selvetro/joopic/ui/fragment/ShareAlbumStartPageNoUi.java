/*
 * Chooses, when it is created, which fragment fills fragment_container2. With any shared album in
 * PhotoManager it shows ShareAlbumMainFragmentV2 and starts the download service; otherwise it
 * shows ShareAlbumStartPage.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.sharealbumv2.ShareAlbumMainFragmentV2;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;

public class ShareAlbumStartPageNoUi extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The replacement is queued before super.onCreate runs.
		checkLocalBind();
		super.onCreate(savedInstanceState);
	}

	private void checkLocalBind() {
		ArrayList<ShareAlbumBean> shareAlbumList = new ArrayList<ShareAlbumBean>();
		PhotoManager.getShareAlbums(shareAlbumList);
		FragmentManager mFragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		Fragment mFragment = null;
		if (shareAlbumList.size() > 0) {
			mFragment = new ShareAlbumMainFragmentV2();
			DownloadService.getDownloadManager();// 启动后台下载服务
		} else {
			mFragment = new ShareAlbumStartPage();
		}
		// Tagged with the fragment's simple class name. commitAllowingStateLoss lets the commit go
		// through even after state is saved, but then the change may be lost when state is
		// restored.
		mFragmentTransaction.replace(R.id.fragment_container2, mFragment,
				mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
	}
}
