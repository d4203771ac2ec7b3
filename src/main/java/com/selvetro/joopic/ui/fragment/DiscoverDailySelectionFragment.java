/*
 * Shows a four-column grid of discover photos in one of three modes, daily selection, nearby
 * photos or monthly selection, chosen by a type that must be set before the view is created.
 * onCreateView binds the views, sets up the pull-to-refresh layout, titles and adapter in
 * initView, then starts a fetch. Every fetch, whether from creation, pull-down or the retry
 * button, goes through getdataFromService to a DiscoverClientController endpoint chosen by the
 * type. Results arrive on mHttpResultListener, which moves to the UI thread, stops the refresh
 * indicator and hands the photo list to the adapter. Tapping a photo opens a pager on the whole
 * list, and the right title button opens a bottom sheet with three import sources.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryPhotoResult;
import com.selvetro.joopic.ui.activity.DiscoverSelectPicActivity;
import com.selvetro.joopic.ui.activity.DiscoverSelectPicFromCloundActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.adapter.DiscoverDailySelectionAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;

import java.util.List;

import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

/**
 * desc: 发现栏目--每日精选 (也用作附近照片、月度精选)
 */
public class DiscoverDailySelectionFragment extends BaseFragmentNoTab implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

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
    @Bind(R.id.divide_line)
    View mDivider;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    @Bind(R.id.discover_daily_selection_recview)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_container)
    BGARefreshLayout mRefresh;
    @Bind(R.id.ll_network_no_available)
    View mViewNetworkNotAvailable;
    @Bind(R.id.tv_refresh)
    View mTvRefresh;

    /**
     * Read only in initView and getdataFromService, which both run from onCreateView, so
     * setDiscoverType takes effect only if called before the view is created.
     */
    private int mDiscoverType = DiscoverFragment.DISCOVER_TYPE_DAILY_SELECTION;

    /**
     * Captured once at construction; the nearby fetch reads latitude and longitude from it each
     * time a request starts.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * The callback may run off the main thread, so UI work is posted with runOnUiThread; a null
     * result, a result of another type, or one arriving while the fragment has no activity is
     * ignored.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {
            if (null != result && GetDiscoverSubCategoryPhotoResult.class.isInstance(result) && null != getActivity()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response can arrive after onDestroyView, when unbind has nulled the
                        // views; returning here keeps refreshUI from touching them.
                        if (null == mRefresh) {
                            return;
                        }
                        mRefresh.endRefreshing();
                        refreshUI((GetDiscoverSubCategoryPhotoResult) result);
                    }
                });
            }
        }
    };
    private DiscoverDailySelectionAdapter mAdapter;
    /**
     * Passes the tapped position and the adapter's full list, so the pager can page through every
     * photo shown in the grid.
     */
    private DiscoverDailySelectionAdapter.OnItemClickListener mOnItemClickListener = new DiscoverDailySelectionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, List<PhotoItem> datas) {
            PhotoItem item = datas.get(position);
            Intent intent = new Intent(getActivity(), ShareAlbumPagerActivity.class);
            intent.putExtra("photoitem", item);
            intent.putExtra("position", position);
            intent.putExtra("from_where", "share_discover");
            // The whole list goes through AlbumPagerModel's static setter, while the Intent
            // carries only the tapped item, its position and a source tag.
            AlbumPagerModel.setPhotoList(datas);
            // Started on the host activity, so the REQUEST_CODE_PAGER_ACTIVITY result is delivered
            // to that activity rather than to this fragment.
            getActivity().startActivityForResult(intent, Macro.REQUEST_CODE_PAGER_ACTIVITY);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discocer_daily_selection_fragment_layout, container, false);
        // Binding must come first because initView and getdataFromService dereference the bound
        // fields.
        ButterKnife.bind(this, view);
        initView();
        getdataFromService();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expected values are the DiscoverFragment type constants; any other value fetches daily data
     * and leaves the titles as the layout sets them.
     */
    public void setDiscoverType (int type){
        mDiscoverType = type;
    }

    private void getdataFromService() {
        // Shows the refresh indicator; only the result listener stops it, through endRefreshing.
        mRefresh.beginRefreshing();
        // Nearby sends the user's coordinates, monthly has its own endpoint, and every other type,
        // including the default, falls to the daily request.
        if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_PHOTOS_NEARBY){
            DiscoverClientController.getDiscoverNearbyPhotoesData(userInfo.getLatitude(), userInfo.getLongitude(), mHttpResultListener);
        }else if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_MONTHLY_SELECTION){
            DiscoverClientController.getDiscoverMonthlySelectionData(mHttpResultListener);
        }else {
            DiscoverClientController.getDiscoverDailySelectionData(mHttpResultListener);
        }
    }

    private void refreshUI(GetDiscoverSubCategoryPhotoResult result) {
        // Only a non-empty list replaces the adapter's data; a null data block or a count of 0
        // leaves the photos already shown, so an empty refresh does not clear the grid.
        if (null != result.getData() && result.getData().getObjectCount() > 0){
            // The list replaces the old one rather than being appended, and notifyDataSetChanged
            // redraws every cell.
            mAdapter.setData(result.getData().getObjectList());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        Log.i("ljx"," DiscoverDailySelectionFragment initView...");
         // Making this fragment the delegate routes pull-down gestures to
         // onBGARefreshLayoutBeginRefreshing.
         mRefresh.setDelegate(this);
         RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
         mRefresh.setRefreshViewHolder(refreshViewHolder);
         mRefresh.setPullDownRefreshEnable(true);

         // Four columns per row, with SpacesItemDecoration(2) adding the gaps between cells.
         mRecyclerView.setLayoutManager( new GridLayoutManager(getActivity(), 4));
         mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));

         if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_DAILY_SELECTION){
             tvTitleRight.setText(getResources().getString(R.string.joopic_string_discover_list_me));
             tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_discover_daily_selection));
         }else if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_PHOTOS_NEARBY){
             tvTitleRight.setText("");
             tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_discover_photos_nearby));
         }else if (mDiscoverType == DiscoverFragment.DISCOVER_TYPE_MONTHLY_SELECTION){
             tvTitleRight.setText(getResources().getString(R.string.joopic_string_discover_list_me));
             tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_discover_monthly_selection));
         }

         // The adapter starts empty and is filled only by refreshUI.
         mAdapter = new DiscoverDailySelectionAdapter();
         mAdapter.setItemClickListener(mOnItemClickListener);
         mRecyclerView.setAdapter(mAdapter);

         // These settings hold in every mode: import and more icons hidden, right title shown.
         ivMore.setVisibility(View.GONE);
         ivImport.setVisibility(View.GONE);
         tvTitleRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, every bound field is null, which the result listener checks through
        // mRefresh.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_title_left, R.id.tv_title, R.id.iv_title_bar_left_arraw, R.id.tv_title_right, R.id.tv_refresh})
    @Override
    public void onClick(View view) {
        // The right title opens the import sheet, the arrow finishes the host activity, and retry
        // hides the no-network view and fetches again.
        switch (view.getId()) {
            case R.id.tv_title_right:
                initImportDialog();
                break;
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            case R.id.tv_refresh:
                mRefresh.beginRefreshing();
                mViewNetworkNotAvailable.setVisibility(View.GONE);
                getdataFromService();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A pull-down runs the same fetch as the first load, for whichever mode is set.
        getdataFromService();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false reports that no load-more has started, so new data comes only from a
        // pull-down refresh.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
    }
    /*-------------------------------------------------底部弹出菜单方法--------------------------------------------------------------------*/
    private SelvetroAnimationDialog importDialog;

    /**
     * Each call builds a new dialog and stores it in importDialog, so the click listener always
     * dismisses the most recent one. The window is stretched to full width, anchored to the bottom
     * and given zero decor padding so it reaches the screen edges.
     */
    private void initImportDialog() {
        importDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        importDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) view.findViewById(R.id.btn_clound);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn3.setVisibility(View.VISIBLE);
        btn3.setText(R.string.joopic_string_discover_select_from_cloud);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        Window win = importDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btn3.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);
        importDialog.setAnimationView(view);
        importDialog.setContentView(view);
        // These calls override the earlier setCanceledOnTouchOutside(false), so a tap outside or
        // Back dismisses the sheet.
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setCancelable(true);
        importDialog.show();
    }

    /**
     * 底部对话框点击事件
     */
    View.OnClickListener importDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    importDialog.dismiss();
                    break;
                case R.id.btn_1:    //从joopic photo 导入
                    Intent intent = new Intent(getActivity(), DiscoverSelectPicActivity.class);
                    intent.putExtra("setImportSource", Macro.ALBUM_JOOPIC);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                case R.id.btn_2:    //从手机相册导入
                    Intent intent1 = new Intent(getActivity(), DiscoverSelectPicActivity.class);
                    intent1.putExtra("setImportSource", Macro.ALBUM_SYSTEM);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
                case R.id.btn_clound:
                    Intent intent2 = new Intent(getActivity(), DiscoverSelectPicFromCloundActivity.class);
                    intent2.putExtra("setImportSource", Macro.ALBUM_CLOUND);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    importDialog.dismiss();
                    break;
            }
        }
    };
}
