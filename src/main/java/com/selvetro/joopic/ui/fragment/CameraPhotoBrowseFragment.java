/*
 * Shows a four-column grid of photos held by a CameraPhotoBrowsePresenter. Tapping a photo either
 * opens it in AlbumPagerActivity or, in select mode, toggles it into selectImages so the chosen
 * photos can be handed to the presenter to save into a local album. The adapter is built from
 * presenter.getPhotoList(), and item clicks index that same list by grid position. A bottom
 * PopupWindow holds the import button: it appears when select mode starts or the first photo is
 * picked, and is dismissed when the selection empties or select mode ends. The presenter reports
 * back through refreshList, setFolderName and the waiting-dialog callbacks.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.presenter.ICameraPhotoBrowsePresenter;
import com.selvetro.joopic.presenter.impl.CameraPhotoBrowsePresenter;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.view.ICameraPhotoBrowseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for its presenter, the click listener for the title bar and popup buttons, and
 * the pull listener for the grid.
 */
public class CameraPhotoBrowseFragment extends Fragment implements View.OnClickListener,
        ICameraPhotoBrowseView, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Sent with the pager launch; onActivityResult does not compare it and refreshes for any
     * result.
     */
    public static final int REQUEST_CODE = 4086;

    private View rootLayout;

    private TextView tv_title_left;
    private TextView tv_title_right;
    private TextView tv_title;
    private ImageView iv_left_arraw;

    private PullToRefreshGridView pulltorefresh;
    private GridView gvAlbum;

    private TextView tv_bottom_left;

    private PopupWindow bottomPopMenu;
    private AlbumItemAdapter adapter;

    /**
     * Mirrors the selected flag of each PhotoItem. Items are added only when they change from
     * unselected to selected, so in the shown paths the list holds no duplicates.
     */
    private ArrayList<PhotoItem> selectImages = new ArrayList<PhotoItem>();

    private ICameraPhotoBrowsePresenter presenter;

    private UserInfoManager userInfo;

    public CameraPhotoBrowseFragment() {
        userInfo = UserInfoManager.getmUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photos_exhibite_page, container, false);
        // Order matters: initListener uses tv_bottom_left, created in initPopMenu, and the views
        // and presenter created in initView.
        initView(v);
        initPopMenu();
        initListener();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup was shown anchored on rootLayout, which is torn down with this view, so it is
        // dismissed here.
        presenter.onDestroy();
        bottomPopMenu.dismiss();
    }

    private void initView(View v) {
        rootLayout = v.findViewById(R.id.root_layout);
        tv_title_left = (TextView) v.findViewById(R.id.tv_title_left);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        iv_left_arraw = (ImageView) v.findViewById(R.id.iv_title_bar_left_arraw);
        tv_title_right = (TextView) v.findViewById(R.id.tv_title_right);
        pulltorefresh = (PullToRefreshGridView) v.findViewById(R.id.pulltorefreshgv);
        // The pull-to-refresh widget wraps the real GridView, which receives the adapter, column
        // count and item listener.
        gvAlbum = pulltorefresh.getRefreshableView();
        gvAlbum.setNumColumns(4);
        // Only pulling up from the end triggers a refresh, which reaches onPullUpToRefresh;
        // onPullDownToRefresh is left empty.
        pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_title_right.setText("选择");

        presenter = new CameraPhotoBrowsePresenter(this);
        // The presenter must be initialised with the fragment arguments before getPhotoList is
        // read for the adapter.
        presenter.init(getArguments());
        adapter = new AlbumItemAdapter(presenter.getPhotoList(), AppContext.context, 2);
        adapter.setPhotoSource(3); // thumbnails from the camera (PhotoItem.getPhotoNet)
        gvAlbum.setAdapter(adapter);

    }

    private void initPopMenu() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.album_import_bottom_tab_layout, null);
        tv_bottom_left = (TextView) contentView.findViewById(R.id.tv_bottom_left);
        View tv_bottom_center = contentView.findViewById(R.id.tv_bottom_center);
        tv_bottom_center.setVisibility(View.INVISIBLE);
        View tv_bottom_right = contentView.findViewById(R.id.tv_bottom_right);
        tv_bottom_right.setVisibility(View.GONE);

        tv_bottom_left.setText("导入玖拍相册");

        // The constructor's focusable argument is overridden by setFocusable(false) below.
        bottomPopMenu = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                true);

        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);// 设为false，这样用户在其他地方按back键不会导致pw消失

        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
    }

    private void initListener() {
        pulltorefresh.setOnRefreshListener(this);
        iv_left_arraw.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_bottom_left.setOnClickListener(this);
        tv_title_left.setOnClickListener(this);
        gvAlbum.setOnItemClickListener(itemSelectListener);
    }

    private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();

    /**
     * In select mode a tap toggles the photo's selection; otherwise it opens the full-screen pager
     * at that photo.
     */
    private class ItemSelectListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoItem item = presenter.getPhotoList().get(position);
            if (adapter.isSelectMode()) {
                boolean isSelect = item.isSelected();
                if (isSelect) {
                    item.setSelected(false);
                    selectImages.remove(item);
                    if (selectImages.size() == 0) {// remove后就没有选中的图片了
                        bottomPopMenu.dismiss();
                    }
                } else {
                    // The popup is shown only when the selection goes from empty to one photo, so
                    // an already visible popup is not shown again.
                    if (selectImages.size() == 0) {
                        // Gravity.TOP with a y offset of the root height minus dp2px(50) places
                        // the popup's top that far down. For example, a root height of 1000 and a
                        // dp2px result of 150 give y = 850.
                        bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0,
                                rootLayout.getHeight() - ResourceUtil.dp2px(50));
                    }
                    item.setSelected(true);
                    selectImages.add(item);
                }
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getActivity(), AlbumPagerActivity.class);
                intent.putExtra("position", position);// position是点击该图片的坐标
                intent.putExtra("directory", presenter.getDirectory());
                // The photo list reaches the pager through AlbumPagerModel rather than as an
                // intent extra.
                AlbumPagerModel.setPhotoList(presenter.getPhotoList());
                intent.putExtra("fromPartner", true);
                startActivityForResult(intent, REQUEST_CODE);
                bottomPopMenu.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            // selectState is the mode before the toggle. Entering select mode shows the cancel
            // label, reveals the select-all button and hides the back arrow. Leaving select mode
            // does the reverse.
            case R.id.tv_title_right:
                // change select mode
                boolean selectState = adapter.isSelectMode();

                // 设置是否显示选择框
                String str = !selectState ? ResourceUtil
                        .getString(R.string.joopic_android_string_cancel) : ResourceUtil
                                .getString(R.string.joopic_android_string_select);
                tv_title_right.setText(str);
                tv_title_left.setVisibility(selectState ? View.GONE : View.VISIBLE);

                iv_left_arraw.setVisibility(selectState ? View.VISIBLE : View.GONE);
                if (selectState) {
                    // 取消全选状态
                    for (PhotoItem item : selectImages) {
                        item.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectImages.clear();
                    bottomPopMenu.dismiss();
                } else {
                    tv_title_left.setText("全选");
                    // The popup is shown when select mode starts, even with nothing chosen. Its
                    // button then answers an empty selection with a toast.
                    bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0,
                            rootLayout.getHeight() - ResourceUtil.dp2px(50));
                }

                // Flips the adapter's mode to the opposite of selectState.
                adapter.setSelectMode(selectState ? false : true);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_bottom_left:
                if (selectImages.size() == 0) {
                    ToastUtil.shortToast("请选择图片");
                } else {
                    presenter.savePhotosToLocalAlbum(selectImages);
                }
                break;

            case R.id.tv_title_left:
                // 全选
                List<PhotoItem> photos = presenter.getPhotoList();
                // Select-all toggles. When every photo is already selected, all are deselected.
                // Otherwise only unselected photos are added, so 3 of 10 selected becomes 10 of
                // 10, and pressing again clears them all. The size comparison assumes selectImages
                // holds only photos from this list, without duplicates.
                if (photos.size() == selectImages.size()) {// 全部取消选择
                    for (PhotoItem item : photos) {
                        item.setSelected(false);
                    }
                    selectImages.clear();
                    adapter.notifyDataSetChanged();
                    if (bottomPopMenu.isShowing()) {
                        bottomPopMenu.dismiss();
                    }
                } else {
                    for (PhotoItem item : photos) {
                        if (!item.isSelected()) {
                            item.setSelected(true);
                            selectImages.add(item);
                        }
                    }
                    bottomPopMenu.showAtLocation(rootLayout, Gravity.TOP, 0,
                            rootLayout.getHeight() - ResourceUtil.dp2px(50));
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // do nothing;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The presenter fetches the next page; its refreshList callback then ends the pull
        // indicator.
        presenter.loadMorePhotos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the grid whatever requestCode or resultCode the returning activity sent.
        refreshList();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // Ends the pull-up animation. It is also called when no pull is in progress, for example
        // after returning from the pager.
        pulltorefresh.onRefreshComplete();

    }

    @Override
    public void setFolderName(String folderName) {
        tv_title.setText(folderName);

    }

    @Override
    public void showWaitingDlg() {
        // WaitingDialog is opened, updated and closed through its static methods. The presenter
        // drives it through these three callbacks.
        WaitingDialog.openWaitingDlg(getActivity());
    }

    @Override
    public void setWaitingProcess(int current, int total) {
        // Forwards progress as current out of total to the open waiting dialog.
        WaitingDialog.setProcess(current, total);
    }

    @Override
    public void closeWaitingDlg() {
        WaitingDialog.closeWaitingDlg();
    }
}
