/*
 * Shows the folders of camera photos as a list. onCreateView inflates the layout, binds views,
 * wires the title bar and list, then builds the presenter and an adapter over the presenter's
 * folder list and opens a loading dialog. The presenter answers through refreshListDisplay, which
 * reveals the dividers, closes the dialog and redraws the list. Tapping a folder stores its path,
 * name and count in DownloadManager and replaces the root layout with CameraPhotosFragment.
 * onDestroyView stops the presenter and closes the dialog before unbinding the views.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.presenter.ICameraDirectoryBrowsePresenter;
import com.selvetro.joopic.presenter.impl.CameraDirectoryBrowsePresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.PhotoFolderAdapter;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.view.ICameraDirectoryBrowseView;

public class CameraDirectoryBrowseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ICameraDirectoryBrowseView {
    public static final String FOLDER_PATH = "folderpath";

    @Bind(R.id.divider_1)
    View mDivider1;
    @Bind(R.id.divider_2)
    View mDivider2;
    @Bind(R.id.iv_titlebar_pic2)
    ImageView mIvTitlebarPic2;
    private PhotoFolderAdapter adapter;
    private ICameraDirectoryBrowsePresenter presenter;

    public CameraDirectoryBrowseFragment() {
    }

    public void initFragment() {
        // The presenter must be initialised first because the adapter is built from
        // presenter.getFolderList().
        presenter = new CameraDirectoryBrowsePresenter(this);
        presenter.init();
        adapter = new PhotoFolderAdapter(presenter.getFolderList());
        mLvPhotoFolders.setAdapter(adapter);
        showLoading();

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.photosincamera_page, null);
        // Binding must come before initTitleBar, initView and initFragment, because all three use
        // the bound fields.
        ButterKnife.bind(this, view);
        initTitleBar();
        initView();
        initFragment();
        return view;
    }

    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    @Bind(R.id.lv_photo_folders)
    ListView mLvPhotoFolders;

    private void initView() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        mLvPhotoFolders.setOnItemClickListener(this);
    }


    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;

    public void initTitleBar() {
        mTitlebarLeftarrow.setOnClickListener(this);
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_camera_photos));

        mIvTitlebarPic2.setVisibility(View.VISIBLE);
        mIvTitlebarPic2.setImageResource(R.drawable.selector_refresh);
        mIvTitlebarPic2.setOnClickListener(this);
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titlebar_leftarrow:
                getActivity().finish();
                break;

            case R.id.iv_titlebar_pic2:
                // The reload is requested and the loading dialog reopened; refreshListDisplay or
                // onDestroyView closes it.
                refreshFolder();
                showLoading();
                break;
        }
    }

    private void refreshFolder() {
        presenter.refreshList();
    }
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // The tapped folder's details go into DownloadManager's static setters rather than into
        // arguments of the new fragment.
        FolderBean folderBean = (FolderBean) parent.getAdapter().getItem(position);
       DownloadManager.setFolderPath(folderBean.getPath());
        DownloadManager.setFolderName(folderBean.getName());
        DownloadManager.setFolderCount(folderBean.getCount());

        CameraPhotosFragment fragment = new CameraPhotosFragment();
        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state, at the price of that change not being kept in the saved state.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_fragment_right_in,R.anim.anim_fragment_left_out,R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out)
                .replace(R.id.root_layout, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        // The presenter is stopped and the dialog closed before the views are unbound, while the
        // bound fields are still set.
        presenter.onDestroy();
        hideLoading();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void showLoading() {
     WaitingDialog.openWaitingDlg(getActivity(),15);
    }

    public void hideLoading() {
        WaitingDialog.closeWaitingDlg();
    }

    @Override
    public void refreshListDisplay() {
        // The dividers stay hidden until the presenter first reports data through this callback.
        mDivider1.setVisibility(View.VISIBLE);
        mDivider2.setVisibility(View.VISIBLE);
        hideLoading();
        adapter.notifyDataSetChanged();
    }
}
