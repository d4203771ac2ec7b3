/*
 * Shows the followed share albums in a three-column grid and opens an album when one is tapped.
 * Albums are loaded from PhotoManager into mAlbumList, which the adapter holds from onCreate on,
 * so every reload clears and refills that same list instead of replacing it. A pull-down refresh
 * runs the base class sync, and onSyncResult ends the refresh and reloads the list.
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
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.adapter.ShareAlbumMainRecyclerViewAdapter;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;

public class ShareAlbumAttenedListFragment extends ShareAlbumBaseFragment {

    @Bind(R.id.recycler_view)
    RecyclerView                      mRecyclerView;
    private ArrayList<ShareAlbumBean> mAlbumList = new ArrayList<>();
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;
    private ShareAlbumMainRecyclerViewAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbumList.clear();
        // The adapter is created before onCreateView and is handed this fragment, whose class
        // implements the click callbacks below.
        mAdapter = new ShareAlbumMainRecyclerViewAdapter(mAlbumList, this);
    }

    @Override
    public void onStart() {
        MyLog.i("ljp", "   onstart  getalbumlist!!!!");
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout
                .share_album_attened_list_fragment_layout, null);
        // Binding must come before initView, which uses both bound views.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        mRefreshShareMain.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        mRefreshShareMain.setPullDownRefreshEnable(true);
        // Three columns; the vertical orientation makes the grid scroll downward.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAlbumList.clear();
        PhotoManager.getShareAlbums(mAlbumList, 2);//已关注的
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid each time the fragment resumes, for example to drop a red tag that was
        // cleared when an album was opened.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mAlbumList directly, so it must match the adapter's order.
        final ShareAlbumBean bean = mAlbumList.get(position);
        // Load the album profile first when the owner id is missing or too short
        if (bean.getAlbumOwnerId() == null || bean.getAlbumOwnerId().length() < 10) {
            CommentClientController.getShareAlbumProfile(bean.getAlbumID(), new CommentClientController
                    .GetShareAlbumProfileListener() {
                @Override
                public void onGetShareAlbumProfileResult(final ShareAlbumBean shareAlbumBean) {
                    // Once the fragment is detached, getActivity() returns null and the album is
                    // not opened.
                    if (shareAlbumBean != null && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getoShareAlbumActivity(shareAlbumBean);
                            }
                        });
                    }
                }
            });
        } else {
            getoShareAlbumActivity(bean);
        }
    }

    /**
     * Adds the album to DownloadService.sAlbumList before opening it by gallery id. A red tag of 1
     * is then cleared both on the bean and through PhotoManager, so the badge stays off after the
     * next reload.
     */
    private void getoShareAlbumActivity(ShareAlbumBean bean) {
        Intent intent = new Intent(getActivity(), ShareAlbumActivity.class);
        DownloadService.sAlbumList.add(bean);
        intent.putExtra("galleryId", bean.getAlbumID());
        startActivity(intent);
        if (bean.getRedTag() == 1) {
            bean.setRedTag(0);
            PhotoManager.updateShareAlbum(bean.getAlbumID(), 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Called by the base class handler after a sync finishes; it reloads from PhotoManager so the
     * grid shows the synced data.
     */
    @Override
    public void onSyncResult() {
        mRefreshShareMain.endRefreshing();
        mAlbumList.clear();
        PhotoManager.getShareAlbums(mAlbumList, 2);//已关注的
        mAdapter.notifyDataSetChanged();
    }
}
