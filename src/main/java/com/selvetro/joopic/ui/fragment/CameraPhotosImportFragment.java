/*
 * Shows the progress of importing photos from the camera. A four-column grid is backed by the
 * DownloadManager task list, with a progress bar and a "done/total" label. The presenter created
 * in onCreateView pushes updates through notifyItemChanged and setProgress(int). The fragment
 * registers as the activity's foreground page so back presses reach it. leavePage swaps in the
 * photo-list fragment. Views must be bound before initData runs, because initData writes to the
 * progress bar.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.presenter.impl.CameraPhotosImportPresenter;
import com.selvetro.joopic.ui.activity.CameraPhotosActivity;
import com.selvetro.joopic.ui.adapter.CameraPhotosImportAdapter;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.ICameraPhotosImportView;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class CameraPhotosImportFragment  extends Fragment implements ICameraPhotosImportView, View.OnClickListener, CameraPhotosActivity.OnBackPressListener {
    /**
     * Status codes passed to notifyItemChanged. Only END also updates the overall count.
     */
    public static final int DOWNLOAD_START = 1;
    public static final int DOWNLOAD_END = 2;
    @Bind(R.id.pb_downloadpic)
    ProgressBar mPbDownloadpic;
    @Bind(R.id.tv_import_progress)
    TextView mTvImportProgress;
    @Bind(R.id.recycler_photos_import)
    RecyclerView mRecyclerPhotosImport;
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.tv_titlebar_left)
    TextView mTvTitlebarLeft;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    private MyLogger mLogger = MyLogger.getLogger(this.getClass().getSimpleName());

    /**
     * Filled from DownloadManager.getAllTasks in initData. The adapter is given this list.
     */
    private ArrayList<MyPhotoItem> mItems = new ArrayList<>();
    private CameraPhotosImportAdapter mAdapter;
    private CameraPhotosImportPresenter mPresenter;
    /**
     * Read from the "downloadRaw" argument, defaulting to false. It must be set before initView
     * passes it to the adapter.
     */
    private boolean downloadRaw = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = View.inflate(AppContext.context, R.layout.camera_photos_import_fragment_layout, null);
        ButterKnife.bind(this, content);

        // initData must come before initView: it reads downloadRaw, which initView hands to the
        // adapter.
        initData();
        initTitleBar();
        initView();

        CommonUtils.keepScreenOn(getActivity().getWindow(), true); // 保持屏幕常亮

        mPresenter = new CameraPhotosImportPresenter(this);
        mPresenter.init();
        return content;
    }

    public void initTitleBar() {

        StateBean2 stateBean = CamBuddyManager.getStateBean();
        // Stays an empty string when there is no state or detail, so the title is blank.
        String model = "";
        if (stateBean != null) {
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail != null) {
                model = detail.getModel();
            }
        }

        mTitlebarTitle.setText(model);
        mTitlebarLeftarrow.setOnClickListener(this);
    }

    private void initView() {

        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        mRecyclerPhotosImport.setLayoutManager(new GridLayoutManager(AppContext.context, 4));
        mRecyclerPhotosImport.addItemDecoration(new SpacesItemDecoration(1));
        mRecyclerPhotosImport.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // With no item animator, the frequent single-item updates redraw without a change
        // animation.
        mRecyclerPhotosImport.setItemAnimator(null);

        mAdapter = new CameraPhotosImportAdapter(mItems);
        mAdapter.setDownloadRaw(downloadRaw);

        mRecyclerPhotosImport.setAdapter(mAdapter);
        ((CameraPhotosActivity) getActivity()).setForeground(this);
    }

    private void initData() {
        mItems.clear();
        mItems.addAll(DownloadManager.getAllTasks());
        // The bar's maximum is the total task count. setProgress below fills in the current count.
        mPbDownloadpic.setMax(DownloadManager.getTotalCount());

        Bundle bundle = getArguments();
        if (bundle != null) {
            downloadRaw = bundle.getBoolean("downloadRaw", false);
        }
        setProgress();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the views are unbound, so it stops sending updates to
        // them.
        mPresenter.onDestroyView();
        ((CameraPhotosActivity) getActivity()).setForeground(null);
        ButterKnife.unbind(this);
    }


    @Override
    public void notifyItemChanged(int position, int resultStatus) {
        switch (resultStatus) {
            case DOWNLOAD_START:
                // Only the upper bound is checked. With 10 items, position 10 is ignored.
                if (position <= mItems.size() - 1) {
                    mAdapter.notifyItemChanged(position);
                }
                break;
            case DOWNLOAD_END:
                if (position <= mItems.size() - 1) {
                    mAdapter.notifyItemChanged(position);
                    setProgress();
                }
                break;
            default:
                mLogger.e("unknown download status......");
                break;
        }
    }

    private void setProgress() {

        // The views are null after unbind, and the presenter may report after that.
        if (mPbDownloadpic != null && mTvImportProgress != null) {
            int progress = DownloadManager.getDownloadCount();
            int max = DownloadManager.getTotalCount();
            mPbDownloadpic.setProgress(progress);
            // For example, 3 finished out of 10 reads "3/10".
            mTvImportProgress.setText(progress + "/" + max);

        }
    }

    @Override
    public void setProgress(int position) {
        // Progress within a single item is left to the adapter.
        mAdapter.setProgress(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                // Both the back arrow and the back key close this activity and the other camera
                // pages.
                getActivity().finish();
                PageJumpManager.finishCameraRelatedPages();
                break;
            default:
                break;
        }
    }

    @Override
    public void leavePage() {
        // Reuses a fragment already registered under the class's simple name, or creates one. The
        // same name is used as the tag.
        Fragment photosFragment = getFragmentManager().findFragmentByTag(CameraPhotosFragment.class.getSimpleName());
        if (photosFragment == null) {
            photosFragment = new CameraPhotosFragment();
        }
        // commitAllowingStateLoss lets the swap go through even after the activity's state is
        // saved.
        getFragmentManager().beginTransaction().replace(R.id.root_layout, photosFragment,photosFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        PageJumpManager.finishCameraRelatedPages();
        // Returning true marks the back press as handled.
        return true;
    }

    @Override
    public boolean consumeBack() {
        return true;
    }
}
