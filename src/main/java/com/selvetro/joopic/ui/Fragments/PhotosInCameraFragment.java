/*
 * Lists the photo folders returned by the shared controller and opens PhotosExhibiteFragment for
 * the tapped folder. initView registers the listener and calls folders(). onFolders names each
 * folder after the last segment of its path, fills the list and hides the progress bar. The
 * refresh button hides the list, shows the progress bar and calls folders() again. The listener is
 * removed in onDestroyView.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.adapter.PhotoFolderAdapter;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.FolderBean;
import com.selvetro.joopic.net.SimpleControllerListener;

import java.util.ArrayList;

public class PhotosInCameraFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_photo_folders;
	private View ll_container;
	private ProgressBar pb_photosincamera;
	private PhotoFolderAdapter adapter;
	/**
	 * Argument key for the folder path; PhotosExhibiteFragment reads the same "folderpath" string.
	 */
	public static final String FOLDER_PATH = "folderpath";

	@Override
	protected void initTitlebar() {
		leftarrow.setOnClickListener(this);
		title_text.setText(ResourceUtil
				.getString(R.string.joopic_android_string_photosincamera));
		iv_titlebar_pic2.setVisibility(View.VISIBLE);
		iv_titlebar_pic2.setImageResource(R.drawable.selector_refresh);
		iv_titlebar_pic2.setOnClickListener(this);
	}

	@Override
	protected View initView() {
		state_container.setVisibility(View.GONE);
		View view = View.inflate(getActivity(), R.layout.photosincamera_page,
				null);
		ll_container = view.findViewById(R.id.ll_photoincamera_container);
		pb_photosincamera = (ProgressBar) view
				.findViewById(R.id.pb_photosincamera);
		lv_photo_folders = (ListView) view.findViewById(R.id.lv_photo_folders);
		lv_photo_folders.setOnItemClickListener(this);
		// The listener is registered before the request, so the response reaches onFolders.
		controller.setOnControllerListener(listener);
		controller.folders();
		return view;
	}

	private ControllerListener listener = new SimpleControllerListener() {
		@Override
		public void onFolders(boolean ok, ArrayList<FolderBean> folderList) {
			ll_container.setVisibility(View.VISIBLE);
			for (FolderBean folderBean : folderList) {
				// The name is the last path segment; "/a/DCIM/Camera/" gives "Camera" because
				// split drops trailing empty strings.
				String[] split = folderBean.getPath().split("/");
				String foldername = split[split.length - 1];
				folderBean.setName(foldername);
				LogUtil.i(TAG, "foldername:" + foldername + ";folderpath:"
						+ folderBean.getPath());
			}
			// A fresh adapter is built for each response, so a refresh replaces the whole list.
			adapter = new PhotoFolderAdapter(folderList);
			lv_photo_folders.setAdapter(adapter);
			pb_photosincamera.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftarrow:
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.iv_titlebar_pic2:
			refreshFolder();
			break;
		default:
			break;
		}
	}

	private void refreshFolder() {

		// INVISIBLE keeps the list's layout space while the progress bar shows.
		ll_container.setVisibility(View.INVISIBLE);
		pb_photosincamera.setVisibility(View.VISIBLE);

		controller.folders();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FolderBean item = (FolderBean) parent.getAdapter().getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString(PhotosInCameraFragment.FOLDER_PATH, item.getPath());
		// The name is a String, so PhotosExhibiteFragment can read it back with getString.
		bundle.putSerializable("folder_name", item.getName());
		PhotosExhibiteFragment photosInCameraFragment = new PhotosExhibiteFragment();
		photosInCameraFragment.setArguments(bundle);
		((MainActivity) getActivity()).toNextPage(this,
				photosInCameraFragment, photosInCameraFragment.getClass()
						.getSimpleName());
	}

	@Override
	public void onDestroyView() {
		// Detaches the listener so folder results no longer reach this fragment's destroyed views.
		controller.rmOnControllerListener(listener);
		super.onDestroyView();

	}

}
