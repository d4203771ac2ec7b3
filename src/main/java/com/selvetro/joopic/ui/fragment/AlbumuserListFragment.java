/*
 * Shows the members of a shared album in a pull-to-refresh list and opens the permission screen
 * for a tapped member. The album comes from the static albumBean, which setAlbumBean must fill
 * before the fragment starts, because onStart builds the adapter from its member list and onResume
 * asks the server for fresh members. The server callback ends the refresh spinner through mHandler
 * and rebuilds memberList in place, giving the album manager every permission and moving the
 * user-id-0 entry to the end. It then stores the list back on albumBean and reruns initAlbums on
 * the UI thread. A tap hands the chosen member to AlbumuserPermissionListFragment through its
 * static setter and asks the hosting AlbumUserListActivity to swap fragments.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.PixelUtil;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.bean.GetGalleryMembersResult;
import com.selvetro.joopic.discover2.bean.GetGallerymemberProfile;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.activity.AlbumUserListActivity;
import com.selvetro.joopic.ui.adapter.AlbumUserListAdapter;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.ArrayList;

public class AlbumuserListFragment extends Fragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    private AlbumUserListAdapter mAdapter;
    public static final int REQUEST_CODE = 0x0FF2;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;
    private GridLayoutManager gridLayoutManager;

    /**
     * Ends the pull-down refresh animation for any message it gets. The member fetch sends one on
     * every response, whether it succeeded or not, and the null check covers a response that
     * arrives after onDestroyView has unbound the views.
     */
    static class MyWeakRefrenceHandler extends WeakHandlerTemplate<AlbumuserListFragment> {
        public MyWeakRefrenceHandler(AlbumuserListFragment context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlbumuserListFragment obj = getObject();
            if (obj.mRefreshShareMain != null) {
                obj.mRefreshShareMain.endRefreshing();
            }
        }
    }

    private Handler mHandler = new MyWeakRefrenceHandler(this);
    /**
     * Holds whatever albumBean.getMemberList returned when the adapter was first built. The server
     * callback clears and refills this same object rather than assigning a new list.
     */
    ArrayList<ShareMemberBean> memberList;
    /**
     * Static, so every instance shares it and it survives fragment replacement; the back
     * navigation in AlbumuserPermissionListFragment creates a new instance that relies on it still
     * being set.
     */
    private static ShareAlbumBean albumBean;

    public static void setAlbumBean(ShareAlbumBean albumBean) {
        AlbumuserListFragment.albumBean = albumBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout.discover_photo_contests_page, null);
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }


    private void initView() {
        tvTitle.setText(R.string.joopic_string_common_permission_config);
        tvTitleRight.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);

        // The cast assumes the recycler view sits in a LinearLayout, and the top margin pushes the
        // list down by 45dp converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, PixelUtil.dip2px(getContext(), 45), 0, 0);
        mRefreshShareMain.setDelegate(this);

        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        mRefreshShareMain.setPullDownRefreshEnable(true);
        // A vertical grid with one span lays the members out as a single column.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the adapter already exists with the cached members when
        // the server fetch begins.
        initAlbums();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMembersFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.iv_title_bar_left_arraw)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // The back arrow finishes the whole hosting activity rather than swapping
                // fragments.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * The first call builds the adapter. Later calls, including the one after each fetch, push
     * memberList into the existing adapter and reattach it if the recycler view was recreated by a
     * new onCreateView. Nothing happens while the views are unbound.
     */
    private void initAlbums() {
        if (mRecyclerView != null) {
            if (mAdapter == null) {
                memberList = albumBean.getMemberList();
                mAdapter = new AlbumUserListAdapter(memberList, this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setDatas(memberList);
                if (mRecyclerView.getAdapter() != mAdapter) {
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Log.d("ljx", " position:" + position);
        ShareMemberBean member = null;
        // Position -1 selects the last entry, which after a fetch is the user-id-0 member when
        // there is one. A position at or beyond the member count leaves member null, and the tap
        // is ignored.
        if (position == -1) {
            member = memberList.get(memberList.size() - 1);
        } else if (position < albumBean.getMemberList().size()) {
            member = memberList.get(position);
        }
        if (member != null) {
            if (TextUtils.equals(albumBean.getAlbumManagerId(), member.getUserId())) {
                return;//跳过相册管理者
            }
            // The member must be stored before the new fragment is created, because that
            // fragment's onStart reads this static value.
            AlbumuserPermissionListFragment.setAlbumMemberBean(member);
            Activity activity = getActivity();
            // Outside AlbumUserListActivity the member is still stored, but the screen does not
            // change.
            if (activity != null && activity instanceof AlbumUserListActivity) {
                Fragment fragment = new AlbumuserPermissionListFragment();
                ((AlbumUserListActivity) activity).replaceFragment(fragment, AlbumuserPermissionListFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getMembersFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }


    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return true;
    }

    /**
     * The UI update is deferred through runOnUiThread, so the adapter is touched on the main
     * thread whatever thread delivers the result.
     */
    private void getMembersFromServer() {
        CommentClientController.getShareAlbumMembers(albumBean.getAlbumID(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult httpRequestBaseResult) {
                // This message is sent before any check, so the spinner stops even when the
                // request fails or returns a non-zero code.
                mHandler.sendEmptyMessage(0);
                if (httpRequestBaseResult instanceof GetGalleryMembersResult) {
                    if (httpRequestBaseResult.getRetCode() == 0) {
                        GetGalleryMembersResult re = (GetGalleryMembersResult) httpRequestBaseResult;
                        ArrayList<GetGallerymemberProfile> profiles = re.getData().getMemberList();
                        memberList.clear();
                        ShareMemberBean anonymousMember = null;//匿名的永远放在后面
                        // Example: for profiles with user ids 5 (the manager), 0 and 7, the loop
                        // adds 5 with all seven permissions set to 1, holds 0 aside, and adds 7
                        // with its own flags. The step after the loop then appends 0, giving the
                        // order 5, 7, 0.
                        for (int i = 0; i < profiles.size(); i++) {
                            GetGallerymemberProfile memberProfile = profiles.get(i);
                            ShareMemberBean bean = new ShareMemberBean();
                            bean.setGalleryId(memberProfile.getGalleryId());
                            bean.setNickname(memberProfile.getNickname());
                            bean.setUserId(String.valueOf(memberProfile.getUserId()));
                            bean.setAvator(memberProfile.getAvator());

                            // The manager check runs first, so if the manager id were "0", that
                            // entry would keep its position and get full permissions.
                            if (TextUtils.equals(albumBean.getAlbumManagerId(), String.valueOf(memberProfile.getUserId()))) {
                                bean.setUpload(1);
                                bean.setRemove(1);
                                bean.setDownloadOriginal(1);
                                bean.setMarkAsSelected(1);
                                bean.setEditDesc(1);
                                bean.setReviewComment(1);
                                bean.setEditPrice(1);
                            } else {
                                // A later profile with user id 0 replaces an earlier one, so at
                                // most one such entry is appended.
                                if (memberProfile.getUserId() == 0) {
                                    bean.setUpload(memberProfile.getUpload());
                                    bean.setRemove(memberProfile.getRemove());
                                    bean.setDownloadOriginal(memberProfile.getDownloadOriginal());
                                    bean.setEditDesc(memberProfile.getEditDesc());
                                    bean.setEditPrice(memberProfile.getEditPrice());
                                    bean.setMarkAsSelected(memberProfile.getMarkAsSelected());
                                    bean.setReviewComment(memberProfile.getReviewComment());
                                    anonymousMember = bean;
                                    continue;
                                } else {
                                    bean.setUpload(memberProfile.getUpload());
                                    bean.setRemove(memberProfile.getRemove());
                                    bean.setDownloadOriginal(memberProfile.getDownloadOriginal());
                                    bean.setEditDesc(memberProfile.getEditDesc());
                                    bean.setEditPrice(memberProfile.getEditPrice());
                                    bean.setMarkAsSelected(memberProfile.getMarkAsSelected());
                                    bean.setReviewComment(memberProfile.getReviewComment());

                                }

                            }
                            memberList.add(bean);
                        }
                        if (anonymousMember != null) {
                            memberList.add(anonymousMember);
                        }
                        albumBean.setMemberList(memberList);
                        // getActivity is null once the fragment is detached; in that case the list
                        // is refilled but the adapter is not updated.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initAlbums();
                                }
                            });
                        }

                    }
                }
            }
        });
    }

}
