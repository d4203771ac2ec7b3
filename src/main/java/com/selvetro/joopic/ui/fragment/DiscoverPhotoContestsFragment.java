/*
 * Shows a one-column, pull-to-refresh list of galleries, chosen by mDiscoverType: photo contests,
 * nearby live activities, or the galleries one user created. setDiscoverType and
 * setmGetPersonalCreatedAlbumsResult must be called before the view is created, because initView
 * reads them to pick the title and to fill the user list at once. Each onStart, pull-down and tap
 * on the refresh text calls getdataFromService, which sends the request for the current type.
 * Replies are posted to the UI thread, where they end the refresh animation and replace the
 * adapter's data. Tapping a row opens that gallery through DiscoverUtils.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryAlbumResult;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalCreatedAlbumsResult;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.adapter.DiscoverPhotoContestsAdapter;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

/**
 * Serves as the adapter's row-click listener and as the refresh layout's delegate; pull-down
 * refresh is enabled and load-more always declines.
 */
public class DiscoverPhotoContestsFragment extends Fragment  implements DiscoverPhotoContestsAdapter.DiscoverAdapterItemLinsener,BGARefreshLayout.BGARefreshLayoutDelegate {


    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;
    /**
     * Shown when a contest or activity reply fails or has no galleries; hidden again when data
     * arrives or refresh is tapped.
     */
    @Bind(R.id.ll_network_no_available)
    View mViewNetworkNotAvailable;
    @Bind(R.id.tv_refresh)
    View mTvRefresh;
    private DiscoverPhotoContestsAdapter mAdapter;
    private String mUserId;
    private UserInfoManager mUserInfoManager;
    /**
     * Supplies the latitude and longitude sent with the contest and activity requests.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * For the user type this both seeds the list in initView and supplies the user id that
     * getdataFromService refetches by; while it is null that type shows nothing and sends no
     * request.
     */
    private GetPersonalCreatedAlbumsResult mGetPersonalCreatedAlbumsResult;
    /**
     * Defaults to the contest type, so a fragment that never gets setDiscoverType lists photo
     * contests.
     */
    public int mDiscoverType = DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST;
    /**
     * Shared reply handler for the contest and activity requests.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {

            // A detached fragment has no activity, so the reply is dropped.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // unbind nulls the views after onDestroyView, so a reply that lands once
                        // the view is gone returns here instead of touching destroyed widgets.
                        if (mRefreshShareMain == null) {
                            return;
                        }
                        mRefreshShareMain.endRefreshing();
                        // Only a sub-category album result is handled; a null result or any other
                        // type ends the refresh without changing the list or the panel.
                        if (result != null && GetDiscoverSubCategoryAlbumResult.class.isInstance(result)) {
                            // All three checks must pass to show data: non-null data, return code
                            // 0 and at least one gallery. For example, a successful reply with
                            // zero galleries takes the else branch and shows the no-network panel.
                            if (((GetDiscoverSubCategoryAlbumResult) result).getData() != null &&
                                    result.getRetCode() == 0 &&
                                    ((GetDiscoverSubCategoryAlbumResult) result).getData().getGalleryCount() > 0) {
                                mViewNetworkNotAvailable.setVisibility(View.GONE);
                                mAdapter.setDatas(((GetDiscoverSubCategoryAlbumResult) result).getData().getGalleryList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mViewNetworkNotAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

        }
    };

    @SuppressWarnings("unused")
    public void setDiscoverType(int type){
        mDiscoverType = type;
    }

    @SuppressWarnings("unused")
    public void setmGetPersonalCreatedAlbumsResult(GetPersonalCreatedAlbumsResult result){
        mGetPersonalCreatedAlbumsResult = result;
    }
    private GridLayoutManager gridLayoutManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before initView, which dereferences them straight away.
        View contentView = View.inflate(AppContext.context, R.layout.discover_photo_contests_page, null);
        ButterKnife.bind(this, contentView);
        mUserInfoManager = UserInfoManager.getmUserInfo();
        initView();
        return contentView;
    }

    private void initView() {
        // The user type keeps this title; the two checks below set the text for the contest and
        // activity types.
        tvTitle.setText(R.string.joopic_string_discover_photo_contests);
        tvTitleRight.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);

        Log.d("ljx" , "type;" + mDiscoverType);
        if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST) {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_discover_photo_contests));
        }
        if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_LIVE_ACTIVITY) {
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_discover_campaigns_nearby));
        }

        // From here on, pull-down gestures call onBGARefreshLayoutBeginRefreshing.
        mRefreshShareMain.setDelegate(this);


        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);

        mRefreshShareMain.setPullDownRefreshEnable(true);
        // A span count of 1 places one item per row, so the grid behaves as a vertical list.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new DiscoverPhotoContestsAdapter(getActivity());
        mAdapter.setDAItemItemLinsener(this);
        mRecyclerView.setAdapter(mAdapter);



        // For the user type, the host activity's own back arrow pops this fragment instead of
        // closing the activity, the same as onClick does.
        if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_USERS_PHOTO_CONTEST) {
            if (BaseTitleFragmentActivity.class.isInstance(getActivity())) {
                ((BaseTitleFragmentActivity) getActivity()).setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
                    @Override
                    public void onLeftArrawClick() {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            //直接为adapter设置数据.
            if (mGetPersonalCreatedAlbumsResult != null && mGetPersonalCreatedAlbumsResult.getData() != null) {
                mAdapter.setDatas(mGetPersonalCreatedAlbumsResult.getData().getGalleryList());
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Chooses the request by type. The user type refetches that user's galleries with its own
     * handler, which never shows the no-network panel. The activity and contest types send the
     * stored coordinates and reply to mHttpResultListener.
     */
    private void getdataFromService() {

        if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_USERS_PHOTO_CONTEST) {
            if(mGetPersonalCreatedAlbumsResult != null) {
                CommentClientController.getUserCreatedAlbums(mGetPersonalCreatedAlbumsResult.getUserId(), new CommentClientController.HttpResultListener() {
                    @Override
                    public void onHttpResult(final HttpRequestBaseResult result) {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRefreshShareMain == null) {
                                        return;
                                    }
                                    mRefreshShareMain.endRefreshing();
                                    if (result != null && GetPersonalCreatedAlbumsResult.class.isInstance(result)) {
                                        // Any reply that carries data replaces the list with its
                                        // gallery list, with no return-code or count check.
                                        if (((GetPersonalCreatedAlbumsResult) result).getData() != null) {
                                            mAdapter.setDatas(((GetPersonalCreatedAlbumsResult) result).getData().getGalleryList());
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }else if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_LIVE_ACTIVITY) {
            DiscoverClientController.getDiscoverLiveActivitiesData(userInfo.getLatitude(), userInfo.getLongitude(), mHttpResultListener);
        }else {
            DiscoverClientController.getDiscoverPhotoContestsData(userInfo.getLatitude(), userInfo.getLongitude(), mHttpResultListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads its data.
        getdataFromService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // The user type sits on the fragment back stack, so back pops it; every other type
                // finishes the whole activity.
                if(mDiscoverType == DiscoverFragment.DISCOVER_TYPE_USERS_PHOTO_CONTEST) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_refresh:
                // Hides the panel and starts the refresh animation before refetching;
                // endRefreshing in the reply stops it.
                mViewNetworkNotAvailable.setVisibility(View.GONE);
                mRefreshShareMain.beginRefreshing();
                getdataFromService();
                break;
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onRWExternalNeverAskAgain() {
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onItemClik(GetShareAlbumProfileResultData da) {
        Log.d("ljx"," DiscoverPhotoContestsFragment onItemClik .... ");

        DiscoverUtils.gotoDiscoverGallery(da, getActivity());

    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getdataFromService();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
