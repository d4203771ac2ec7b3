/*
 * Runs a Bluetooth LE device scan through BleScanPresenter and shows the results on a two-page
 * pager: page 0 lists unmatched devices and page 1 lists matched ones. The presenter reports back
 * through scanning, onDeviceDiscovered, onRefreshList and onBleScanStop, which update mMatchedList
 * and mUnMatchedList in place. Those lists are shared by reference with the per-page RecAdapters.
 * A select mode, switched by the title bar's right button, lets the user tick devices into
 * mSelectedList. Unmatched devices go to BleMatchFragment through checkWifi and toBleMatchPage,
 * which read the field list, so that field must be set first. Matched devices open
 * WorkmodeActivityWithCloud. Scanning starts only once Bluetooth is on and location permission is
 * granted through the PermissionsDispatcher helper.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.workmodewithcloud.WorkmodeActivityWithCloud;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.presenter.impl.BleScanPresenter;
import com.selvetro.joopic.ui.activity.BleDiscoverActivity;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.view.IBleScanView;
import com.selvetro.joopic.ui.widget.BleRefreshViewHolder;
import com.selvetro.joopic.ui.widget.MDGridRvDividerDecoration;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.MyRecyclerView;
import com.selvetro.joopic.ui.widget.NoScallViewPager;
import com.selvetro.joopic.ui.widget.SelectButton;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 功能：发现joobot
 */
@RuntimePermissions
public class BleScanFragment extends Fragment implements IBleScanView,
        SelectButton.OnSelectListener, ViewPager.OnPageChangeListener,
        BleDiscoverActivity.OnBackPressListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Bundle key for the parcelable device list handed to BleMatchFragment; toChangeWorkModePage
     * uses the same text as a literal extra key.
     */
    public static final String BLE_LIST = "ble_list";

    private MyLogger logger = MyLogger.getLogger(BleScanFragment.class
            .getSimpleName());
    /**
     * mBles, mNoBle and mScanning are the three screen states; scanning, onNoDevice and
     * onDeviceDiscovered each make one visible and hide the other two.
     */
    @Bind(R.id.bles)
    View mBles;
    @Bind(R.id.no_ble)
    View mNoBle;
    @Bind(R.id.scanning)
    View mScanning;
    @Bind(R.id.select_all)
    ImageView mSelectAll;
    @Bind(R.id.tv_select)
    TextView mTvSelect;
    @Bind(R.id.tv_work)
    TextView mTvWork;
    /**
     * Visible only while select mode is on, as set at the end of handleSelectMode.
     */
    @Bind(R.id.placeholder)
    View mPlaceholder;
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;
    @Bind(R.id.waveRings)
    ImageView mWaveRings;
    @Bind(R.id.tv_rescan)
    TextView mTvRescan;
    @Bind(R.id.refresh)
    BGARefreshLayout mRefresh;
    @Bind(R.id.select_btn)
    SelectButton mSelectButton;
    @Bind(R.id.vp)
    NoScallViewPager mVp;
    @Bind(R.id.iv_titlebar_pic2)
    ImageView mIvHelp;

    /**
     * Both lists are handed by reference to the adapters in VpAdapter.instantiateItem, so they are
     * always changed in place with clear and addAll rather than reassigned; a new list object
     * would not reach the adapters.
     */
    private ArrayList<BleScanResult> mMatchedList = new ArrayList<>();
    private ArrayList<BleScanResult> mUnMatchedList = new ArrayList<>();
    /**
     * Devices ticked on the current page, filled by row checkbox clicks and handleSelectAll, and
     * emptied when select mode ends or a refresh begins.
     */
    private ArrayList<BleScanResult> mSelectedList = new ArrayList<>();
    private RecAdapter mMatchedAdapter;
    private RecAdapter mUnMatchedAdapter;
    /**
     * Shadowed inside RecAdapter by its own field of the same name; this one is the fragment-wide
     * mode that handleSelectMode flips.
     */
    private boolean mSelectMode = false;
    private BleScanPresenter mPresenter;
    private Animation mRotateAnimation;
    private Bitmap mBitmap;
    /**
     * Created on the first showWifiAlertDialog call and reused afterward.
     */
    private Dialog mMatchFailForWifiDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ble_scan_fragment, container, false);
        // Views must be bound before initTitleBar, initData and initView, since all of them touch
        // bound fields.
        ButterKnife.bind(this, view);
        initTitleBar();
        // initData comes before initView, so mPresenter exists before initRefresh registers this
        // fragment as the refresh delegate, whose callback calls mPresenter.
        initData();
        initView();
        return view;
    }

    private void initView() {
        initRefresh();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves width and height, and RGB_565 uses 2 bytes per pixel instead of 4;
        // a 1000x1000 image becomes 500x500 at about 0.5 MB instead of about 4 MB in ARGB_8888.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ble_scan, options);

        mWaveRings.setImageBitmap(mBitmap);
        mSelectButton.setListener(this);
        mVp.setScanScroll(false);
        mVp.setAdapter(new VpAdapter());
        // With only two pages, a limit of 2 keeps both pages built, so both RecAdapters are
        // created and neither page is destroyed when switching.
        mVp.setOffscreenPageLimit(2);
        mVp.addOnPageChangeListener(this);
        // This one animation instance is restarted by scanning and stopped by onNoDevice,
        // onDeviceDiscovered and onDestroyView.
        mRotateAnimation = AnimationUtils.loadAnimation(AppContext.context,
                R.anim.anim_rotate_ble_scanning);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        mWaveRings.startAnimation(mRotateAnimation);
        ((BleDiscoverActivity) getActivity()).setListener(this);
        // The help icon's image is set here; its visibility is switched by scanning and
        // onNoDevice.
        mIvHelp.setImageResource(R.drawable.album_more_gray);

    }

    private void initRefresh() {
        mRefresh.setDelegate(this);
        BleRefreshViewHolder refreshViewHolder = new BleRefreshViewHolder(AppContext.context, false);
        mRefresh.setRefreshViewHolder(refreshViewHolder);

        // Tapping the refresh header opens the match-more dialog instead of acting on the list.
        refreshViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openMatchMoreDialog(getActivity());
            }
        });
        mRefresh.setPullDownRefreshEnable(true);
        mRefresh.beginRefreshing();
    }

    private void initData() {
        mPresenter = new BleScanPresenter(this);
        // When Bluetooth is off, no scan starts here; it starts later from onActivityResult after
        // the user accepts the enable request from showOpenBleDialog.
        mPresenter.isUserFirstIn();

        boolean open = BleManager2.isBlueToothOpen();
        if (open) {
            // The dispatcher calls scanDevices only when ACCESS_FINE_LOCATION is granted, requests
            // it otherwise, and routes a denial to onAccessFineLocationDenied.
            BleScanFragmentPermissionsDispatcher.scanDevicesWithCheck(this);
        } else {
            showOpenBleDialog();
        }
    }

    private void initTitleBar() {
        CommonUtils.initTitleBarHeight(mTitlebar);
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_find_cambuddy_pro));
    }

    @Override
    public void onDestroyView() {
        logger.e("onDestroyView");


        // The lists are emptied so that a rebuilt view does not start from stale scan results; the
        // same list objects stay in use.
        mMatchedList.clear();
        mUnMatchedList.clear();
        mSelectedList.clear();

        super.onDestroyView();
        mPresenter.onDestroyView();
        // handleSelectMode does nothing while either adapter is null, so mSelectMode is also reset
        // directly on the next line.
        handleSelectMode(true);
        mSelectMode = false;
        ((BleDiscoverActivity) getActivity()).setListener(null);
        mWaveRings.clearAnimation();
        // unbind nulls every bound view field, so all view work such as clearAnimation must come
        // before it; late presenter callbacks rely on onDeviceDiscovered's null check.
        ButterKnife.unbind(this);

        // The bitmap is recycled only after the view teardown above, so the ImageView no longer
        // draws it.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();

        }
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.tv_titlebar_right,
            R.id.ll_know_more, R.id.tv_rescan, R.id.select_all, R.id.tv_work,R.id.iv_titlebar_pic2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_pic2:
                CommonUtils.openBleMatchDialog(getActivity());
                break;
            case R.id.titlebar_leftarrow:
                // With fewer than two fragments in this manager, this screen is the only one, so
                // the activity is finished; the back stack is popped in either case.
                List<Fragment> fragments = getFragmentManager().getFragments();
                if(fragments==null||fragments.size()<2){
                    getActivity().finish();
                }
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                // handleSelectMode takes the current mode and switches to its opposite, so this
                // button alternates between entering and leaving select mode.
                handleSelectMode(mSelectMode);
                break;
            case R.id.ll_know_more:
                CommonUtils.openBleMatchDialog(getActivity());
                break;
            case R.id.tv_rescan:
                // The scanning screen is shown right after the permission-gated request, whether
                // or not the scan actually starts.
                BleScanFragmentPermissionsDispatcher.scanDevicesWithCheck(this);

                scanning();
                break;
            case R.id.select_all:
                handleSelectAll();
                break;
            case R.id.tv_work:

                // Only non-empty selections act. The copy detaches the passed list from
                // mSelectedList, which later mode changes clear. On page 0 the field list is set
                // before checkWifi because the pairing path reads it there, possibly later from
                // the Wi-Fi dialog.
                int item = mVp.getCurrentItem();
                if (mSelectedList.size() != 0) {
                    ArrayList<BleScanResult> list = new ArrayList<>();
                    list.addAll(mSelectedList);
                    switch (item) {
                        case 0:
                            this.list = list;
                            checkWifi();
                            break;
                        case 1:
                            toChangeWorkModePage(list);
                            break;
                    }
                }
                break;
        }
    }

    private void openBluetooth() {
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // onActivityResult checks for this same request code.
        getActivity().startActivityForResult(enable, BleManager2.REQUEST_CODE_FOR_BLE);
    }

    /**
     * Two passes run: the first decides whether every item on the current page is already
     * selected, and the second sets all items to the opposite. For example, with 3 devices of
     * which 2 are ticked, isAllSelected is false, so all 3 are ticked and mSelectedList holds all
     * three; a second tap clears them. An empty page counts as all selected and just clears
     * mSelectedList.
     */
    private void handleSelectAll() {
        int item = mVp.getCurrentItem();
        boolean isAllSelected = true;
        switch (item) {
            case 0:
                for (int i = 0; i < mUnMatchedList.size(); i++) {
                    BleScanResult bean = mUnMatchedList.get(i);
                    if (!bean.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
                for (int i = 0; i < mUnMatchedList.size(); i++) {
                    BleScanResult bean = mUnMatchedList.get(i);
                    bean.setSelected(!isAllSelected);
                }
                mUnMatchedAdapter.notifyDataSetChanged();
                if (isAllSelected) {
                    // mSelectedList is rebuilt from the page list rather than updated item by
                    // item, so it matches the page exactly after the toggle.
                    mSelectedList.clear();
                } else {
                    mSelectedList.clear();
                    mSelectedList.addAll(mUnMatchedList);
                }
                break;
            case 1:
                for (int i = 0; i < mMatchedList.size(); i++) {
                    BleScanResult bean = mMatchedList.get(i);
                    logger.e("isSelected--->" + bean.isSelected() + ";" + bean.getName());
                    if (!bean.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
                for (int i = 0; i < mMatchedList.size(); i++) {
                    BleScanResult bean = mMatchedList.get(i);
                    bean.setSelected(!isAllSelected);
                }
                mMatchedAdapter.notifyDataSetChanged();
                if (isAllSelected) {
                    mSelectedList.clear();
                } else {
                    mSelectedList.clear();
                    mSelectedList.addAll(mMatchedList);
                }
                break;
        }
        // The label and icon announce the next action: after selecting everything they offer
        // "deselect all" with the golden icon, and after clearing they offer "select all" with the
        // gray icon.
        mTvSelect.setText(isAllSelected ? ResourceUtil.getString(R.string.joopic_string_common_select_all) : ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
        mSelectAll.setImageResource(isAllSelected ? R.drawable.click_gray_bottom : R.drawable.click_golden);
    }

    @Override
    public void showGuideDialog() {
        CommonUtils.openBleMatchDialog(getActivity());
    }

    @Override
    public void showOpenBleDialog() {
        // Cancel leaves this screen by popping the back stack; confirm opens the system request to
        // enable Bluetooth.
        new MDialogBuilder().setBtnType(1)
                .setTitleVisible(false)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_turn_on_bluethooth_tips))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBluetooth();
            }
        }).build(getActivity()).show();
    }

    /**
     * Called when the user declines to enable Bluetooth; it leaves the screen as it is.
     */
    @Override
    public void showRefuseOpenBlePage() {
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void scanDevices() {
        mPresenter.scanDevices();
    }

    @Override
    @Deprecated
    public void showOpenLocationDialog() {
        new MDialogBuilder().setBtnType(1)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_ble_no_location_permission_title))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_ble_no_location_permission_content))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested directly with this fragment's own request code; the
                // result arrives in onRequestPermissionsResult.
                String[] PERMISSIONS_STORAGE = {Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE_PERMISSION_FINE_LOCATION);
            }
        }).build(getActivity()).show();
    }

    @Override
    public void showRefuseLocationPage() {
        // Shown when location permission is denied; the dialog's button leaves this screen.
        CommonUtils.showLocationDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * 开始扫描
     */
    @Override
    public void scanning() {


        mNoBle.setVisibility(View.GONE);
        // The help icon is hidden while scanning and shown again only by onNoDevice.
        mIvHelp.setVisibility(View.GONE);
        mBles.setVisibility(View.GONE);
        mScanning.setVisibility(View.VISIBLE);
        mWaveRings.startAnimation(mRotateAnimation);
    }

    @Override
    public void onBleScanStop() {
        // The stop callback can arrive off the main thread, so all view work is posted to the UI
        // thread.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.e("no device found after 30 seconds ......");
                mRefresh.endRefreshing();
                // The empty state is shown only when neither list received a device; otherwise the
                // found devices stay on screen.
                if (mMatchedList.size() == 0 && mUnMatchedList.size() == 0) {
                    onNoDevice();
                }
            }
        });
    }

    private void onNoDevice() {
        mWaveRings.clearAnimation();
        mScanning.setVisibility(View.GONE);
        mBles.setVisibility(View.GONE);
        mNoBle.setVisibility(View.VISIBLE);
        mIvHelp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceDiscovered(final BleScanResult bean) {
        // After onDestroyView, unbind has nulled the views, so a late discovery callback is
        // ignored here instead of touching null views.
        if (mWaveRings != null) {
            mWaveRings.clearAnimation();
            mScanning.setVisibility(View.GONE);
            mBles.setVisibility(View.VISIBLE);
            mNoBle.setVisibility(View.GONE);
            mTvTitlebarRight.setVisibility(View.VISIBLE);
            mTvTitlebarRight.setText(mSelectMode ? ResourceUtil.getString(R.string.joopic_string_common_cancel) :
                    ResourceUtil.getString(R.string.joopic_string_common_select));
            if (bean.isMatched()) {
                // Duplicate reports are dropped with contains, which depends on BleScanResult's
                // equality.
                if(!mMatchedList.contains(bean)){
                    mMatchedList.add(bean);
                    MyLog.i("dev","    onDeviceDiscovered:"+bean.getHwInfoBean().toString());
                }

                if (mMatchedAdapter != null) {
                    // Passing the shared list keeps the adapter's reference unchanged; the call
                    // also refreshes the select-all label and icon.
                    mMatchedAdapter.myNotifyDataSetChanged(mMatchedList);
                } else {
                    logger.e("mMatchedAdapter==null");
                }

            } else {

                if (!mUnMatchedList.contains(bean)) {
                    mUnMatchedList.add(bean);
                }
                if (mUnMatchedAdapter != null) {
                    mUnMatchedAdapter.myNotifyDataSetChanged(mUnMatchedList);
                } else {
                    logger.e("mUnMatchedAdapter==null");
                }
            }
            // checkList may move the pager to the page that now has devices.
            checkList();

        }
    }

    /**
     * 过滤已绑定、未绑定设备
     *
     * @param list
     */
    @Override
    public void onRefreshList(ArrayList<BleScanResult> list) {
        // The full list is split by isMatched, and each stored list is replaced only when its
        // contents differ. For example, stored [A,B] and new [B,A] have the same size and contain
        // each other, so nothing is redrawn; new [A,C] replaces it. Replacement keeps the same
        // list object, so the adapters see the change.
        ArrayList<BleScanResult> matchList = new ArrayList<>();
        ArrayList<BleScanResult> unMatchList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BleScanResult bean = list.get(i);
            if (bean.isMatched()) {
                matchList.add(bean);
            } else {
                unMatchList.add(bean);
            }
        }
        if (!(matchList.size() == mMatchedList.size() && matchList.containsAll(mMatchedList))) {
            this.mMatchedList.clear();
            mMatchedList.addAll(matchList);
            if (mMatchedAdapter != null) {
                mMatchedAdapter.myNotifyDataSetChanged(mMatchedList);
            }
        }
        if (!(unMatchList.size() == mUnMatchedList.size() && unMatchList.containsAll(mUnMatchedList))) {
            this.mUnMatchedList.clear();
            mUnMatchedList.addAll(unMatchList);
            if (mUnMatchedAdapter != null) {
                mUnMatchedAdapter.myNotifyDataSetChanged(mUnMatchedList);
            }
        }
        checkList();
    }

    /**
     * When both lists have devices, the page switch is shown and the pager follows its selected
     * tab. Otherwise the switch is hidden and the pager jumps to the only non-empty page: 1 for
     * matched, 0 for unmatched. When both are empty, the page is left unchanged.
     */
    private void checkList() {
        int matched = mMatchedList.size();
        int unMatched = mUnMatchedList.size();
        if (matched > 0 && unMatched > 0) {
            mSelectButton.setVisibility(View.VISIBLE);
            mVp.setCurrentItem(mSelectButton.getSelectedPosition());
        } else {
            mSelectButton.setVisibility(View.GONE);
            if (matched > 0) {
                mVp.setCurrentItem(1);
            }
            if (unMatched > 0) {
                mVp.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth enable request is handled: acceptance starts the permission-gated
        // scan and refusal goes to showRefuseOpenBlePage.
        if (requestCode == BleManager2.REQUEST_CODE_FOR_BLE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    BleScanFragmentPermissionsDispatcher.scanDevicesWithCheck(this);
                    break;
                case Activity.RESULT_CANCELED:
                    showRefuseOpenBlePage();
                    break;
            }
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onAccessFineLocationDenied() {
        showRefuseLocationPage();
    }

    private static final int REQUEST_CODE_PERMISSION_FINE_LOCATION = 111;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results must be forwarded so the dispatcher can call scanDevices or
        // onAccessFineLocationDenied.
        BleScanFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onSelect(boolean isLeftClick) {
        // Passing true always ends select mode on the current page before switching; the left tab
        // maps to page 0 (unmatched) and the right tab to page 1 (matched), with no scroll
        // animation.
        handleSelectMode(true);
        if (isLeftClick) {
            mVp.setCurrentItem(0, false);
        } else {
            mVp.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When the pager lands on a page during select mode, the mode is turned off and the page
        // just left drops its checkboxes: landing on page 0 resets the matched adapter, and
        // landing on page 1 resets the unmatched adapter.
        switch (position) {
            case 0:
                if (mSelectMode) {
                    mSelectMode = false;
                    mMatchedAdapter.setSelected(false);
                }
                break;
            case 1:
                if (mSelectMode) {
                    mSelectMode = false;
                    mUnMatchedAdapter.setSelected(false);
                }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The argument is the current mode, and the new mode is its inverse; for example, calling it
     * with false turns checkboxes on. It does nothing until both adapters exist. Leaving the mode
     * clears the ticks on the current page and empties mSelectedList. The work button text follows
     * the page: pair for unmatched and set mode for matched.
     */
    private void handleSelectMode(boolean isCurrentMode) {
        if (mMatchedAdapter != null && mUnMatchedAdapter != null) {
            mSelectMode = !isCurrentMode;
            mTvTitlebarRight.setText(mSelectMode ? ResourceUtil.getString(R.string.joopic_string_common_cancel) :
                    ResourceUtil.getString(R.string.joopic_string_common_select));
            int item = mVp.getCurrentItem();
            switch (item) {
                case 0:
                    if (!mSelectMode) {
                        for (int i = 0; i < mUnMatchedList.size(); i++) {
                            BleScanResult bean = mUnMatchedList.get(i);
                            bean.setSelected(false);
                        }
                        mSelectedList.clear();
                    }
                    mUnMatchedAdapter.setSelected(mSelectMode);
                    mTvWork.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair));
                    break;
                case 1:
                    if (!mSelectMode) {
                        for (int i = 0; i < mMatchedList.size(); i++) {
                            BleScanResult bean = mMatchedList.get(i);
                            bean.setSelected(false);
                        }
                        mSelectedList.clear();
                    }
                    mMatchedAdapter.setSelected(mSelectMode);
                    mTvWork.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_setmode));
                    break;
            }
            mPlaceholder.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            if (mSelectMode) {
                // Entering select mode always starts from nothing ticked, so the control resets to
                // "select all" with the gray icon.
                mSelectAll.setImageResource(R.drawable.click_gray_bottom);
                mTvSelect.setText(ResourceUtil.getString(R.string.joopic_string_common_select_all));
            }
        }
    }

    /**
     * The pager has two fixed pages, each a RecyclerView over one shared list. Each instantiation
     * creates a new RecAdapter and stores it in the matching field, so the fragment always
     * notifies the adapter currently on screen. mView tracks the page the pager reports as
     * primary.
     */
    private class VpAdapter extends PagerAdapter {
        private View mView;

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = getActivity()
                    .getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.ble_list_layout,
                    container, false);
            MyRecyclerView recyclerView = (MyRecyclerView) view
                    .findViewById(R.id.recycler);
            boolean isUnMatch = position == 0;
            RecAdapter adapter = new RecAdapter(
                    isUnMatch ? mUnMatchedList : mMatchedList, !isUnMatch);
            recyclerView.setLayoutManager(new LinearLayoutManager(container
                    .getContext()));
            recyclerView.addItemDecoration(new MDGridRvDividerDecoration(
                    getActivity(), 0, 0));
            recyclerView.setAdapter(adapter);
            if (isUnMatch) {
                mUnMatchedAdapter = adapter;
            } else if (position == 1) {
                mMatchedAdapter = adapter;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            mView = (View) object;
        }

        public View getView() {
            return mView;
        }
    }

    /**
     * Holds a reference to the fragment's list rather than a copy. Its own mSelectMode chooses,
     * for every row, between the action button and the checkbox.
     */
    private class RecAdapter extends
            RecyclerView.Adapter<RecAdapter.Holder> {
        private ArrayList<BleScanResult> mResults = new ArrayList<>();
        private boolean mSelectMode = false;
        private boolean matched;

        public class Holder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            private BleScanResult mBean;
            public ImageView mPic;
            public TextView mName;
            public TextView mButton;
            public ImageView mSelect;
            /**
             * This flag decides both the button label and which path the button click takes.
             */
            private boolean matched;

            public Holder(View itemView, boolean matched) {
                super(itemView);
                this.matched = matched;
                mPic = (ImageView) itemView.findViewById(R.id.iv_cambuddy);
                mName = (TextView) itemView.findViewById(R.id.tv_name);
                mButton = (TextView) itemView.findViewById(R.id.tv_button);
                mButton.setOnClickListener(this);
                mSelect = (ImageView) itemView.findViewById(R.id.select);
                mSelect.setOnClickListener(this);
                if (matched) {
                    mButton.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_setmode));
                } else {
                    mButton.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair));
                }
            }

            @Override
            public void onClick(View v) {
                // The row button acts on that one device only. The checkbox toggles the device's
                // flag and keeps mSelectedList in step. Passing null to myNotifyDataSetChanged
                // keeps the current list and just redraws and updates the select-all control.
                switch (v.getId()) {
                    case R.id.tv_button:

                        ArrayList<BleScanResult> list = new ArrayList<>();
                        list.add(mBean);
                        if (matched) { // 直接进入工作页
                            MyLog.i("dev","   toChangeWorkModePage:"+mBean.getHwInfoBean().toString());
                            toChangeWorkModePage(list);
                        } else { // 进入配对页

                            // toBleMatchPage reads the fragment's list field, possibly later from
                            // the Wi-Fi dialog, so it is set before checkWifi.
                            BleScanFragment.this.list = list;
                            checkWifi();

                        }
                        break;

                    case R.id.select:
                        mBean.setSelected(!mBean.isSelected());
                        if (mBean.isSelected()) {
                            mSelectedList.add(mBean);
                        } else {
                            // remove deletes the first element equal to mBean, so it also depends
                            // on BleScanResult's equality.
                            mSelectedList.remove(mBean);
                        }
                        myNotifyDataSetChanged(null);
                        break;
                }
            }

            public void setBean(BleScanResult bean){
                mBean = bean;
            }
        }

        /**
         * @param results 设备列表
         * @param matched 是否为已绑定列表
         */
        public RecAdapter(ArrayList<BleScanResult> results, boolean matched) {
            mResults = results;
            this.matched = matched;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ble_result_item_unmatched, parent, false);
            return new Holder(view, matched);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {

            // The list is shared and can shrink between the count query and binding, so positions
            // past its end are skipped.
            if (mResults != null && mResults.size() >= position + 1) {
                BleScanResult bean = mResults.get(position);
                holder.setBean(bean);
                holder.mPic.setImageResource(bean.isSecondGeneration() ? R.drawable.cambuddy_second :
                        R.drawable.cambuddy_first);
                holder.mName.setText(bean.getName());

                // In select mode the checkbox replaces the action button, and its image shows the
                // device's selected flag.
                if (mSelectMode) {
                    holder.mSelect.setVisibility(View.VISIBLE);
                    holder.mButton.setVisibility(View.GONE);
                    if (bean.isSelected()) {
                        holder.mSelect.setImageResource(R.drawable.click_golden);
                    } else {
                        holder.mSelect.setImageResource(R.drawable.click_gray);
                    }
                } else {
                    holder.mSelect.setVisibility(View.GONE);
                    holder.mButton.setVisibility(View.VISIBLE);
                }


            } else {
                logger.e("mResults != null && mResults.size() >= position + 1");
            }
        }

        @Override
        public int getItemCount() {
            return mResults != null ? mResults.size() : 0;
        }

        /**
         * Only the row layout changes here; the items' selected flags are left as they are.
         */
        public void setSelected(boolean selected) {
            mSelectMode = selected;
            notifyDataSetChanged();
        }

        /**
         * A null or empty list returns false. For example, with 2 of 3 devices selected the loop
         * returns false at the unselected one, and with 3 of 3 it returns true.
         */
        public boolean isAllSelected() {
            if (mResults != null && mResults.size() > 0) {
                for (int i = 0; i < mResults.size(); i++) {
                    BleScanResult bean = mResults.get(i);
                    if (!bean.isSelected()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }



        /**
         * A null argument keeps the current list. The fragment's select-all label and icon are set
         * from this adapter's items; an empty list reads as not all selected, so it shows "select
         * all" with the gray icon.
         */
        public void myNotifyDataSetChanged(ArrayList<BleScanResult> results) {
            if (results != null) {
                this.mResults = results;
            }
            super.notifyDataSetChanged();
            mTvSelect.setText(!isAllSelected() ? ResourceUtil.getString(R.string.joopic_string_common_select_all) :
                    ResourceUtil.getString(R.string.joopic_string_common_deselect_all));
            mSelectAll.setImageResource(!isAllSelected() ? R.drawable.click_gray_bottom : R.drawable.click_golden);
        }
    }

    public void showWifiAlertDialog() {
        if (mMatchFailForWifiDialog == null) {
            // The dialog cannot be dismissed by back or an outside touch. The left button has no
            // listener, and the right button continues to pairing.
            mMatchFailForWifiDialog = new MDialogBuilder()
                    .setTitleVisible(false)
                    .setSubTitle(ResourceUtil.getString(
                            R.string.joopic_string_cambuddy_pair_need_network_tips))
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(
                            R.string.joopic_string_common_cancel), null)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setBtnRight(ResourceUtil.getString(
                            R.string.joopic_string_cambuddy_rume_pair), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBleMatchPage();
                        }
                    }).build(getActivity());
        }
        // Checking isShowing keeps repeated taps from stacking the same dialog.
        if (!mMatchFailForWifiDialog.isShowing()) {
            mMatchFailForWifiDialog.show();
        }
    }

    /**
     * The devices waiting to be paired, written by the work button and the row buttons just before
     * checkWifi, and read by toBleMatchPage.
     */
    ArrayList<BleScanResult> list;

    /**
     * 去配对前一步,判断是否处于joobot wifi
     */
    private void checkWifi() {
        // When CamBuddyManager reports the current Wi-Fi as a camera network, the user is warned
        // first and pairing waits for the dialog's confirm button.
        if (CamBuddyManager.isCurrentWifiCamBuddy()) {
            showWifiAlertDialog();
        } else {
            toBleMatchPage();
        }
    }

    /**
     * 去配对页
     */
    private void toBleMatchPage() {
        // The scan and the refresh header are stopped before this screen is replaced.
        mPresenter.stopScan();
        mRefresh.endRefreshing();
        BleMatchFragment fragment = new BleMatchFragment();
        Bundle bundle = new Bundle();
        // The loop only logs each device's search result.
        for (int i = 0; i < list.size(); i++) {
                SearchResult result = list.get(i).getSearchResult();
                Log.e("ble",""+result);
            }
        // The list is passed as a parcelable list under BLE_LIST, so BleScanResult must be
        // Parcelable.
        bundle.putParcelableArrayList(BLE_LIST, list);
        fragment.setArguments(bundle);
        String tag = fragment.getClass().getSimpleName();
        // setCustomAnimations applies only to operations added after it, so it comes before
        // replace. The tag is the class's simple name, and the back stack entry lets back return
        // here. commitAllowingStateLoss also works after state is saved, such as from a late
        // dialog click.
        getFragmentManager().beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    private void toChangeWorkModePage(ArrayList<BleScanResult> list) {

        // The presenter's view teardown runs before stopScan; this fragment stays in place behind
        // the new activity.
        mPresenter.onDestroyView();

        mPresenter.stopScan();
        mRefresh.endRefreshing();
        for(BleScanResult bean:list){
            MyLog.i("dev","   toChangeWorkModePage:"+bean.getName()+"   "+bean.getWorkMode()+"   "+bean.getStatus()+"   "+bean.getAddress());
        }
        Intent intent = new Intent(getActivity(), WorkmodeActivityWithCloud.class);
        // The extra key is the same text as BLE_LIST.
        intent.putParcelableArrayListExtra("ble_list",list);
        startActivity(intent);
    }



    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press to leave select mode; false lets the activity
        // handle it normally.
        if (mSelectMode) {
            handleSelectMode(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The rescan request comes first, and then every list is emptied so old results do not mix
        // with new ones.
        mPresenter.rescanDevices();

        mUnMatchedList.clear();
        mMatchedList.clear();
        mSelectedList.clear();
        // The adapters exist only after the pager builds its pages; once they do, checkList hides
        // the page switch because both lists are now empty.
        if (mMatchedAdapter != null && mUnMatchedAdapter != null) {
            mMatchedAdapter.notifyDataSetChanged();
            mUnMatchedAdapter.notifyDataSetChanged();
            checkList();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more for this layout.
        return false;
    }
}
