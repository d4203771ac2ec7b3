/*
 * Shows the shared-album screen: a title bar with a create button and a QR-scan button, a
 * horizontal strip of three category tabs, and a container whose fragment is replaced when a tab
 * is tapped. onCreate builds the category list and adapter once per instance. onCreateView binds
 * views, sets up the title bar and shows the first category. onResume attaches the layout manager.
 * The scan button goes through the permission dispatcher, which calls startScanActivity once
 * camera permission is held. The scan result comes back in onActivityResult and is routed by its
 * format name to the join-album screen or the scan-login confirmation screen. The categories'
 * selected flags are the state shared by initView and the tab adapter.
 */
package com.selvetro.joopic.sharealbumv2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.createsharealbum.CreateShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ConfirmScanLoginActivity;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.fragment.ShareAlbumMainFragment;

import java.util.ArrayList;
import java.util.Iterator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ShareAlbumMainFragmentV2 extends Fragment {
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.iv_titlebar_pic1)
    ImageView mTitlebarRight; //右侧图片
    @Bind(R.id.title_bar)
    RelativeLayout mTitlebar;
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;

    @Bind(R.id.rv_tab)
    RecyclerView mRvTab;

    /**
     * Created once in onCreate and kept across view recreation. Tab clicks call
     * notifyDataSetChanged on it to redraw the highlight.
     */
    private MyAdapter mAdapter;

    /**
     * List order sets tab order. Index 0 is selected first in initView and gets the left-edge
     * background.
     */
    private ArrayList<ShareAlbumCategory> mShareAlbumCategoryList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entries are added in order joined, attended, browsed. Tab position maps to category
        // through this order, and the click handler switches on the category field, not on
        // position.
        mShareAlbumCategoryList.add(new ShareAlbumCategory(ResourceUtil.getString(R.string.joopic_string_share_album_category_joined), ShareAlbumCategory.CATEGORY_JOINED));
        mShareAlbumCategoryList.add(new ShareAlbumCategory(ResourceUtil.getString(R.string.joopic_string_share_album_category_attended), ShareAlbumCategory.CATEGORY_ATTENDED));
        mShareAlbumCategoryList.add(new ShareAlbumCategory(ResourceUtil.getString(R.string.joopic_string_share_album_category_browsed), ShareAlbumCategory.CATEGORY_BROWSED));
        mAdapter = new MyAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLog.i("ljp", "      v2 oncreateview~!!!!!!!!");
        // Inflated with no parent. The fragment manager attaches the returned view.
        View v = View.inflate(AppContext.context, R.layout.share_album_main_fragment_v2_layout, null);
        // Binding must come before initTitleBar and initView, because both use the bound fields.
        ButterKnife.bind(this, v);
        initTitleBar();
        initView();
        return v;
    }

    private void initTitleBar() {
        mTitlebarLeftarrow.setImageResource(R.drawable.selector_add);

        mTitlebarTitle.setText(R.string.joopic_string_tab_shared);

        mTitlebarRight.setImageResource(R.drawable.selector_scan);
        mTitlebarRight.setVisibility(View.VISIBLE);

        // 增加状态栏的高度
        int statusHeight = ResourceUtil.getStatusBarHeight();
        // A status bar height of -1 is treated as unknown and replaced by 25dp converted to
        // pixels.
        if (statusHeight == -1) {
            statusHeight = ResourceUtil.dp2px(25);
        }
        // The cast requires the title bar's parent to be a LinearLayout. Any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitlebar.getLayoutParams();
        // The top margin equal to the status bar height pushes the title bar below the status bar.
        lp.setMargins(0, statusHeight, 0, 0);

        // The params are set back on the view so the new margin takes effect.
        mTitlebar.setLayoutParams(lp);
    }

    private void initView() {
        // Shows the joined-albums fragment first, matching the selection of index 0 below.
        ShareAlbumMainFragment frg = new ShareAlbumMainFragment();
        switchToFragment(frg);
        // The list outlives the view, so flags from an earlier tab choice are cleared each time
        // the view is rebuilt. This keeps exactly one tab selected.
        for (ShareAlbumCategory shareAlbumCategory : mShareAlbumCategoryList) {
            shareAlbumCategory.selected = false;
        }
        mShareAlbumCategoryList.get(0).selected = true;

        // Items are not laid out until onResume supplies a layout manager.
        mRvTab.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new horizontal manager is created on every resume and replaces the previous one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTab.setLayoutManager(linearLayoutManager);
    }


    @OnClick({R.id.titlebar_leftarrow, R.id.iv_titlebar_pic1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow: // 创建
                Intent intent = new Intent(getActivity(), CreateShareAlbumActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_titlebar_pic1: // 扫码
                // Goes through the dispatcher rather than calling startScanActivity directly, so
                // the camera permission is checked or requested first.
                ShareAlbumMainFragmentV2PermissionsDispatcher.startScanActivityWithCheck(ShareAlbumMainFragmentV2.this);
                break;
            default:
                break;
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanActivity() {
        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // instead of the activity's.
        IntentIntegrator ii = IntentIntegrator.forSupportFragment(this);
        //自定义二维码扫描页面;
        SelvetroCustomScanQrCodeActivity.sCustomMatchRule = "https://photos.example/gallery?g=";
        ii.setCaptureActivity(SelvetroCustomScanQrCodeActivity.class);
        ii.initiateScan();
    }

    /**
     * Denial is accepted silently: no scan starts and the screen stays as it is.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onRWExternalDenied() {
        // 用户拒绝了权限请求
    }

    /**
     * Nothing happens here either, so after "don't ask again" the scan button has no visible
     * effect.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onRWExternalNeverAskAgain() {
        // 用户拒绝了权限申请，并选择了不再提示
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to the dispatcher, which picks between scanning and the two denial
        // callbacks. Without this call a granted request would never start the scan.
        ShareAlbumMainFragmentV2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Uses the activity's fragment manager, not the child manager, and tags the fragment with its
     * simple class name. commitAllowingStateLoss does not throw once state is saved, but the
     * change can then be lost on restore.
     */
    private void switchToFragment(final Fragment targetFragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, targetFragment, targetFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * 获取二维码扫描的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (IntentIntegrator.REQUEST_CODE == requestCode) {
            // A result code of 513 returns at once. The result is not parsed and
            // super.onActivityResult is not called.
            if (resultCode == 513) {
                return;
            }
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            // processing the result
            if (scanResult != null) {
                MyLog.i("ljp", "        scan result onactivityresutl:" + scanResult.getContents());
                // 扫码分享结果
                if (TextUtils.equals(scanResult.getFormatName(), "https://photos.example/gallery?g=")) {
                    if (!TextUtils.isEmpty(scanResult.getContents())) {
                        Intent galleryIntent = new Intent(getActivity(), JoinShareAlbumActivity.class);
                        // The contents must parse as a long; otherwise Long.valueOf throws
                        // NumberFormatException and the scan result is ignored.
                        try {
                            // Contents "12345" are put as the Long extra galleryId 12345. Contents
                            // "abc" open nothing.
                            galleryIntent.putExtra("galleryId", Long.valueOf(scanResult.getContents()));
                            startActivity(galleryIntent);
                        } catch (NumberFormatException e) {
                            MyLog.i("ljp", "        scan result is not a gallery id");
                        }
                    }
                }
                // 移动页面扫码登录结果
                else if (TextUtils.equals(scanResult.getFormatName(), SelvetroCustomScanQrCodeActivity.MATCH_QRCODE_LOGIN)) {
                    if (!TextUtils.isEmpty(scanResult.getContents())) {
                        Intent confirmLoginIntent = new Intent(getActivity(), ConfirmScanLoginActivity.class);
                        confirmLoginIntent.putExtra("code_string", scanResult.getContents());
                        getActivity().startActivity(confirmLoginIntent);
                    }
                }
            }
        }

        // Reached for every other request code and after each handled scan, except the 513 early
        // return.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 设置RecyclerView相关属性
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * The activity passed in onCreate, used only to inflate tab items.
         */
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.share_album_main_fragment_tab_item_layout, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The background depends on position. With three categories, position 0 gets the left
            // shape, 2 the right shape and 1 the middle shape. A single-item list would get only
            // the left shape.
            holder.tvTitle.setText(mShareAlbumCategoryList.get(position).name);
            if (position == 0) {
                holder.tvTitle.setBackgroundResource(R.drawable.square_left_botton_selector);
            } else if (position == mShareAlbumCategoryList.size() - 1) {
                holder.tvTitle.setBackgroundResource(R.drawable.square_buttom_right_shape);
            } else {
                holder.tvTitle.setBackgroundResource(R.drawable.square_buttom_mid_shape);
            }
            // The selected state drives the drawable selector, so only the flagged tab shows as
            // highlighted.
            holder.tvTitle.setSelected(mShareAlbumCategoryList.get(position).selected);
            // The listener captures this bind's position. That stays valid because the category
            // list never changes after onCreate.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All flags are cleared before one is set, which keeps a single selected tab.
                    for (ShareAlbumCategory shareAlbumCategory : mShareAlbumCategoryList) {
                        shareAlbumCategory.selected = false;
                    }
                    mShareAlbumCategoryList.get(position).selected = true;
                    mAdapter.notifyDataSetChanged();
                    // 当item点击时，让rv显示对应的界面，切换fragment
                    Fragment frg = null;
                    // The fragment is chosen by category code, not by position. Any unknown code
                    // falls back to the joined-albums fragment.
                    switch (mShareAlbumCategoryList.get(position).category) {
                        case ShareAlbumCategory.CATEGORY_JOINED:
                            frg = new ShareAlbumMainFragment();
                            break;
                        case ShareAlbumCategory.CATEGORY_ATTENDED:
                            frg = new ShareAlbumAttenedListFragment();
                            break;
                        case ShareAlbumCategory.CATEGORY_BROWSED:
                            frg = new ShareAlbumBrowsedListFragment();
                            break;
                        default:
                            frg = new ShareAlbumMainFragment();
                            break;
                    }
                    // A fresh fragment replaces the container even when the already selected tab
                    // is tapped again.
                    switchToFragment(frg);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShareAlbumCategoryList.size();
        }
    }

    /**
     * Keeps the tab's title view found once per item, so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * One tab entry. The category code picks the fragment, name is the label, and selected marks
     * the highlighted tab.
     */
    class ShareAlbumCategory {

        static final int CATEGORY_JOINED = 1;
        static final int CATEGORY_ATTENDED = 2;
        static final int CATEGORY_BROWSED = 3;

        int category;
        String name;
        /**
         * Starts false. initView and each tab click set exactly one entry to true.
         */
        boolean selected;

        ShareAlbumCategory(String name, int category) {
            this.category = category;
            this.name = name;
        }
    }
}
