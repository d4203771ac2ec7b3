/*
 * Shows the permission settings of one album member, taken from the static member field that
 * AlbumuserListFragment fills through setAlbumMemberBean before swapping this fragment in.
 * onCreateView binds the views and configures the list, onStart hands the member to the adapter,
 * and the back arrow swaps a fresh AlbumuserListFragment back into AlbumUserListActivity.
 * Pull-down refresh is turned off and the refresh and item-click callbacks do nothing, so the
 * screen shows only what the member bean already holds.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.AlbumUserListActivity;
import com.selvetro.joopic.ui.adapter.AlbumUserPermessionListAdapter;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

public class AlbumuserPermissionListFragment extends Fragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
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
    private AlbumUserPermessionListAdapter mAdapter;
    public static final int REQUEST_CODE = 0x0FF2;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;
    private GridLayoutManager gridLayoutManager;
    /**
     * Static and set from outside, so it stays set after this fragment is replaced; a null value
     * is passed to the adapter as it is.
     */
    private static ShareMemberBean member;
    private UserInfoManager mUserInfoManager;

    public static void setAlbumMemberBean(ShareMemberBean member) {
        AlbumuserPermissionListFragment.member = member;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as the member list screen, so both screens share the header bar
        // and list ids bound here.
        View contentView = View.inflate(AppContext.context, R.layout.discover_photo_contests_page, null);
        ButterKnife.bind(this, contentView);
        initView();
        mUserInfoManager = UserInfoManager.getmUserInfo();
        return contentView;
    }


    private void initView() {
        tvTitle.setText(R.string.joopic_string_common_permission_config);
        tvTitleRight.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);

        // Assumes a LinearLayout parent; the top margin is 45dp converted to pixels for the device
        // density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, PixelUtil.dip2px(getContext(), 45), 0, 0);
        mRefreshShareMain.setDelegate(this);

        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        // Pull-down refresh is disabled here, unlike on the member list; the delegate is still
        // set, but its refresh callback is empty.
        mRefreshShareMain.setPullDownRefreshEnable(false);
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the adapter on the first start; later starts push the current static member
        // into it and attach it to a recreated list view.
        initAlbums();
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
                // Back returns to the member list inside the same activity instead of finishing
                // it.
                goPrePage();
                break;
            default:
                break;
        }
    }

    /**
     * A new list fragment is created each time. It reads the still-set static album bean, rebuilds
     * its adapter and fetches members again on resume. Nothing happens if the host is not an
     * AlbumUserListActivity.
     */
    private void goPrePage() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof AlbumUserListActivity) {
            Fragment fragment = new AlbumuserListFragment();
            ((AlbumUserListActivity) activity).replaceFragment(fragment, AlbumuserListFragment.class.getSimpleName());
        }
    }


    /**
     * Does nothing while the views are unbound, because mRecyclerView is then null.
     */
    private void initAlbums() {
        if (mRecyclerView != null) {
            if (mAdapter == null) {
                mAdapter = new AlbumUserPermessionListAdapter(member, this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setMember(member);
                if (mRecyclerView.getAdapter() != mAdapter) {
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }


    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return true;
    }

}
