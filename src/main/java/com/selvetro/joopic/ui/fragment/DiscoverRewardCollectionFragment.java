/*
 * Shows rewardable collections in a single-column pull-to-refresh list, split into personal and
 * business albums that two check boxes choose between. A pull-down, a resume with either list
 * empty, or a tap on the retry view asks DiscoverClientController for data. The result listener
 * then moves to the UI thread, rebuilds both lists and hands the checked one to
 * DiscoverPhotoContestsAdapter. The two lists and the adapter are shared by that listener, the
 * check boxes and onResume. The fragment also launches a camera-gated QR scan and handles activity
 * results that open a join screen, a login confirmation or a shared album.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryAlbumResult;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.activity.ConfirmScanLoginActivity;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.adapter.DiscoverPhotoContestsAdapter;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions dispatcher in this package calls startScanActivity and the two camera handlers
 * directly, so they must stay non-private.
 */
@RuntimePermissions
public class DiscoverRewardCollectionFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate,DiscoverPhotoContestsAdapter.DiscoverAdapterItemLinsener {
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
    @Bind(R.id.select_container)
    View selectView;
    @Bind(R.id.btn_business)
    CheckBox businessCheck;
    @Bind(R.id.btn_personal)
    CheckBox personalCheck;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_share_main)
    BGARefreshLayout mRefreshShareMain;

    @Bind(R.id.ll_network_no_available)
    View mViewNetworkNotAvailable;
    @Bind(R.id.tv_refresh)
    View mTvRefresh;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds albums whose gallery type equals the personal reward type; it is rebuilt on each
     * successful fetch.
     */
    private List<GetShareAlbumProfileResultData> mPreralList=new ArrayList<>();
    /**
     * Holds every album of any other gallery type and is shown when the business box is checked.
     */
    private List<GetShareAlbumProfileResultData> mBusniesList=new ArrayList<>();

    private DiscoverPhotoContestsAdapter mAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(AppContext.context, R.layout.discover_reward_collection_page, null);
        // Binding must happen before initView, because initView dereferences the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {

        tvTitle.setText(R.string.joopic_string_discover_rewardable_collections);
        // The title bar is shared with other screens, so the right-hand controls this screen does
        // not use are hidden.
        tvTitleRight.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);


        // bgarefreshlayout
        mRefreshShareMain.setDelegate(this);
        // 设置下拉刷新和加载更多的风格
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        mRefreshShareMain.setPullDownRefreshEnable(true);
        // A span count of 1 makes the grid a single vertical column.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new DiscoverPhotoContestsAdapter(getActivity());
        // Item taps come back to onItemClik.
        mAdapter.setDAItemItemLinsener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getdataFromService() {
        // The refresh header is shown here and hidden by the result listener when the response
        // arrives.
        mRefreshShareMain.beginRefreshing();
        DiscoverClientController.getDiscoverRewardCollectionsData(mHttpResultListener);
    }

    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {
            // The result may arrive off the main thread, so all view work is posted to the UI
            // thread. If the fragment is detached, getActivity is null and the result is dropped.
            if(getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroyView, unbind has nulled the views, so a late response
                        // stops here.
                        if (mRefreshShareMain == null) {
                            return;
                        }
                        // Refreshing ends for every response, success or failure, so the header
                        // does not stay spinning.
                        mRefreshShareMain.endRefreshing();
                        // Success requires all of these: a non-null result of the sub-category
                        // album type, non-null data, return code 0 and at least one gallery. A
                        // successful call with a gallery count of 0 therefore shows the no-network
                        // view.
                        if (null != result && GetDiscoverSubCategoryAlbumResult.class.isInstance(result)
                                && null != ((GetDiscoverSubCategoryAlbumResult) result).getData()
                                && result.getRetCode() == 0
                                && ((GetDiscoverSubCategoryAlbumResult) result).getData().getGalleryCount() > 0) {
                                // Both lists are cleared before the split, so a refresh replaces
                                // their contents rather than appending. For example, 3 albums with
                                // 1 of the personal reward type give lists of 1 and 2.
                                mPreralList.clear();
                                mBusniesList.clear();
                                for (GetShareAlbumProfileResultData albumProfileResultData:((GetDiscoverSubCategoryAlbumResult) result).getData().getGalleryList()){
                                    if(DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD==albumProfileResultData.getGalleryType()){
                                        mPreralList.add(albumProfileResultData);
                                    }else {
                                        mBusniesList.add(albumProfileResultData);
                                    }
                                }
                                // Shows the list matching the current check state; while the
                                // business box is unchecked, the personal list is shown.
                                if(businessCheck.isChecked()){
                                    mAdapter.setDatas(mBusniesList);
                                }else {
                                    mAdapter.setDatas(mPreralList);
                                }
                                mViewNetworkNotAvailable.setVisibility(View.GONE);
                            } else {
                                // A failed, empty or unexpected result shows the no-network view,
                                // and the adapter keeps whatever data it had.
                                mViewNetworkNotAvailable.setVisibility(View.VISIBLE);
                            }

                        }
                });
            }
        }
    };
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches again when either list is empty. If the server returns only personal albums, the
        // business list stays empty and every resume refetches.
        if(mPreralList.size()<=0 || mBusniesList.size()<=0){
            getdataFromService();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields are null and any pending result listener returns early.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_personal, R.id.iv_title_bar_left_arraw, R.id.btn_business,R.id.tv_refresh})
    public void onClick(View view) {
        // These ids match the four debounced listeners attached in the view binder.
        switch (view.getId()) {
            case R.id.btn_personal:
                setPersonalCheck(true);
                break;
            case R.id.iv_title_bar_left_arraw:
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_business:
                setPersonalCheck(false);
                break;
            case R.id.tv_refresh:
                // A retry hides the no-network view and refetches; a new failure shows the view
                // again.
                mRefreshShareMain.beginRefreshing();
                mViewNetworkNotAvailable.setVisibility(View.GONE);
                getdataFromService();
                break;
        }
    }

    private void setPersonalCheck(boolean pCheck) {
        // The two boxes are kept mutually exclusive: one is checked and the other cleared, and the
        // adapter gets the list matching the checked one.
        businessCheck.setChecked(!pCheck);
        personalCheck.setChecked(pCheck );
        if(pCheck){
            mAdapter.setDatas(mPreralList);
        }else {
            mAdapter.setDatas(mBusniesList);
        }
    }
    /*******************************************start扫描登陆*******************************************************/
    @NeedsPermission({Manifest.permission.CAMERA})
    void startScanActivity(){
        // Creating the integrator for this fragment routes the scan result to this fragment's
        // onActivityResult under IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        // sCustomMatchRule is a static field, so the rule stays set for later scans until some
        // caller changes it.
        SelvetroCustomScanQrCodeActivity.sCustomMatchRule=SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM;
        integrator.setCaptureActivity(SelvetroCustomScanQrCodeActivity.class);
        integrator.initiateScan();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    void onRWExternalDenied() {}
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void onRWExternalNeverAskAgain() {}
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**********************************************start      get scan result********************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results arrive with IntentIntegrator.REQUEST_CODE; every other request code is
        // handled by the gallery branch below.
        if(IntentIntegrator.REQUEST_CODE==requestCode) {
            // A result code of 513 returns before parsing and also skips the super call at the
            // end.
            if (resultCode == 513) {
                return;
            }
            final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            MyLog.i("dev_a","        scan result onactivityresutl:"+scanResult.getContents());
            if ( scanResult != null ) {
                // handle scan result
                if (TextUtils.equals(scanResult.getFormatName(),SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM)) {
                    if(!TextUtils.isEmpty(scanResult.getContents())){
                        Intent intent = new Intent(getActivity(),JoinShareAlbumActivity.class);
                        intent.putExtra("galleryId",Long.valueOf( scanResult.getContents()) );
                        startActivity(intent);
                    }
                }else if(TextUtils.equals(scanResult.getFormatName(),"https://account.example/qrcode")){
                    if(!TextUtils.isEmpty(scanResult.getContents())){
                        Intent intent = new Intent(getActivity(),ConfirmScanLoginActivity.class);
                        intent.putExtra("code_string",  scanResult.getContents());
                        getActivity().startActivity(intent);
                    }
                }
            }
        }else  {
            // Reads the "GalleryId" extra and falls back to 0 when it is absent.
            long galleryId=data.getLongExtra("GalleryId",0);
            LogUtil.e("dev_b","回调一下"+requestCode+"---"+259+(requestCode == 259));
            // A galleryId of 0 (the default when the extra is absent) or one PhotoManager does not
            // know opens nothing. The album is added to DownloadService.sAlbumList before
            // ShareAlbumActivity starts.
            ShareAlbumBean shareAlbum = galleryId != 0 ? PhotoManager.getShareAlbum(galleryId) : null;
            if(shareAlbum!=null){
                Intent shareAlbumIntent = new Intent(getActivity(), ShareAlbumActivity.class);
                DownloadService.sAlbumList.add(shareAlbum);
                shareAlbumIntent.putExtra("galleryId", shareAlbum.getAlbumID());
                shareAlbumIntent.putExtra("from_where","share_discover");
                startActivity(shareAlbumIntent);
            }
        }
        // The superclass sees every result except the early return for code 513.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemClik(GetShareAlbumProfileResultData da) {
        // List item taps are passed on, with the host activity, to DiscoverUtils for navigation.
        DiscoverUtils.gotoDiscoverGallery(da,getActivity());
    }

    /*******************************************start BGARefreshLayout 下拉刷新*******************************************************/
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down runs the same fetch as a resume or a retry.
        getdataFromService();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the whole list comes from the single fetch.
        return false;
    }
}
