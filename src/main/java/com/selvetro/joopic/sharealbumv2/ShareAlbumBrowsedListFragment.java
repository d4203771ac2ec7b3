/*
 * Shows the recently viewed shared albums in a three-column grid with pull-to-refresh. onCreate
 * fills mAlbumList and builds the adapter over that same list. onCreateView binds the views and
 * attaches the adapter. A refresh reloads on a worker thread and changes the list's contents in
 * place, so the adapter sees the new data. A tap opens the album's photo screen, or the discover
 * gallery when the album has no photos; opening also clears the album's red tag in memory and
 * through PhotoManager.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.adapter.ShareAlbumMainRecyclerViewAdapter;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;

public class ShareAlbumBrowsedListFragment extends ShareAlbumBaseFragment {

	@Bind(R.id.recycler_view) RecyclerView mRecyclerView;
	@Bind(R.id.refresh_share_main) BGARefreshLayout mRefreshShareMain;
	
	private ShareAlbumMainRecyclerViewAdapter mAdapter;
	private GridLayoutManager gridLayoutManager;
	/**
	 * The adapter holds this list by reference, so the code only clears and refills it and never
	 * reassigns it; a new list object would leave the adapter showing the old one.
	 */
	private ArrayList<ShareAlbumBean> mAlbumList = new ArrayList<ShareAlbumBean>();
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mAlbumList.clear();
		// Runs synchronously on the calling thread, unlike the refresh path, so the grid has data
		// the first time it is shown.
		PhotoManager.getRecentlyViewsShareAlbums( mAlbumList);
		mAdapter = new ShareAlbumMainRecyclerViewAdapter(mAlbumList,this);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(AppContext.context, R.layout.share_album_browsed_list_fragment_layout, null);
		// Binding must come before initView, which uses both bound fields.
		ButterKnife.bind(this, view);
		initView();
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}


	private void initView() {
		mRefreshShareMain.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
		mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
		mRefreshShareMain.setPullDownRefreshEnable(true);
		
		// Three columns per row, scrolling vertically.
		gridLayoutManager = new GridLayoutManager(getContext(), 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return, so changes made to the shared list items while another screen was
		// open, such as a cleared red tag, become visible.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		ShareAlbumBean item = mAlbumList.get(position);
		
		// 相册里有照片的跳转到相册页面
		// 相册里没有照片的跳转到探索页面
		if (item.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(), ShareAlbumActivity.class);
			// The bean is added to DownloadService's static list before the activity starts; the
			// album id also travels as the galleryId extra.
			DownloadService.sAlbumList.add(item);
			intent.putExtra("galleryId", item.getAlbumID());
			startActivity(intent);

			// 点击进入照片相册设置是否需要显示红点取决与红点状态
			if (item.getRedTag() == 1) {
				item.setRedTag(0);

				// Persists the value 0 for this album id along with the in-memory change above.
				PhotoManager.updateShareAlbum(item.getAlbumID(), 0);
			}
		} else {// 相册里无照片
			DiscoverUtils.gotoDiscoverGallery( item, getActivity());
		}
		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The reload runs off the UI thread. The list refill and onSyncResult are posted back to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loads into a separate list, so the shared mAlbumList is changed only inside the
				// UI-thread runnable.
				final ArrayList<ShareAlbumBean> loaded = new ArrayList<ShareAlbumBean>();
				PhotoManager.getRecentlyViewsShareAlbums(loaded);
				// If the fragment has been detached by now, nothing is posted, so the reload is
				// dropped and endRefreshing is not called.
				if(getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAlbumList.clear();
							mAlbumList.addAll(loaded);
							onSyncResult();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onSyncResult() {
		// Stops the pull-down indicator, then redraws the grid from the list's current contents.
		mRefreshShareMain.endRefreshing();
		mAdapter.notifyDataSetChanged();

	}

}
