/*
 * Drives the device-pairing screen. It starts a device search through a MatchingPresenter and
 * answers the presenter's callbacks by changing the status texts, the wave animation and the
 * visible icons. getFragmentContentView inflates the layout, binds the views, and builds the
 * dialogs and the device popup before it starts the search, because the callbacks use all of
 * these. Failures share matchFail and show a dialog only when the user's current tab index is 2.
 * Picking a device from the popup list connects to it, and confirming success opens the system
 * Wi-Fi settings; returning from them pops this screen off the back stack.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.MatchingPresenter;
import com.selvetro.joopic.ui.view.IMatchingView;
import com.selvetro.joopic.ui.widget.CustomDialogView;
import com.selvetro.joopic.ui.widget.WaveRings;

import java.util.ArrayList;

/**
 * Description:配对Fragment
 */


public class MatchingFragment extends BaseFragment implements View.OnClickListener, IMatchingView, AdapterView.OnItemClickListener {
    @Bind(R.id.tv_matching_status)
    TextView mTvMatchingStatus;
    @Bind(R.id.tv_instruction)
    TextView mTvInstruction;
    @Bind(R.id.iv_matching_matchsuccess)
    ImageView mIvMatchingMatchsuccess;
    @Bind(R.id.iv_find_device)
    ImageView mIvFindDevice;
    @Bind(R.id.waveRings)
    WaveRings mWaveRings;
    @Bind(R.id.rl_wavering_container)
    RelativeLayout mRlWaveringContainer;
    @Bind(R.id.tv_tip1)
    TextView mTvTip1;
    @Bind(R.id.scrollView_match)
    ScrollView mScrollViewMatch;
    /**
     * Read for the current tab index, which decides whether result dialogs pop up.
     */
    private UserInfoManager mUserInfo;
    private MatchingPresenter mPresenter;
    /**
     * Root of the inflated layout, and also the anchor for the device popup.
     */
    private View mContentView;
    public static final int REQUEST_CODE = 0xff5;
    /**
     * Shared by the no-device case and the Bluetooth connection failure case.
     */
    private AlertDialog mNodeivceDialog;
    private AlertDialog mMatchSuccessDialog;
    private CustomDialogView mMatchSuccessView;
    private AlertDialog mNetworkDialog;
    private AlertDialog mUnloggedDialog;
    private PopupWindow mDeviceDialog;
    private ListView mDeviceList;
    /**
     * Null until the first device list of a scan arrives. showBLEDevices treats null as the sign
     * that it must open the popup, and resetAdapter sets it back to null.
     */
    private MyAdapter mLvAdapter;
    /**
     * Holds the devices in the same order as the names shown in the popup, because onItemClick
     * indexes it by list position.
     */
    private ArrayList<BluetoothDevice> mDevices;

    @Override
    public View getFragmentContentView() {
        mContentView = View.inflate(AppContext.context, R.layout.matching_page, null);
        // Bound fields are null before this call, so initView must follow it. initData comes last
        // so that the presenter's search only starts once every view and dialog the callbacks
        // touch exists.
        ButterKnife.bind(this, mContentView);
        initView();
        initData();
        return mContentView;
    }

    private void initData() {
        mUserInfo = UserInfoManager.getmUserInfo();
        mPresenter = new MatchingPresenter(this);
        mPresenter.searchDevice();
    }

    private void initView() {
        initDialog();
        mScrollViewMatch.fullScroll(ScrollView.FOCUS_DOWN);
        // mDeviceList exists only after initDialog above has run, so this order is required.
        mDeviceList.setOnItemClickListener(this);
    }

    @Override
    public void initTitleBar() {
        mStateContainer.setVisibility(View.GONE);
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_android_string_match_title));
        mTitlebarLeftarrow.setOnClickListener(this);
        mTvTitlebarRight.setVisibility(View.GONE);
        // The rescan action starts hidden; matchFail reveals it and isScanning hides it again.
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_android_string_match_rescan));
        mTvTitlebarRight.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter resets its state and any open device popup is dismissed before unbinding
        // clears the view fields.
        mPresenter.restoreParams();
        if (mDeviceDialog.isShowing()) {
            mDeviceDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }


    @Override
    public void onClick(View v) {
        // Serves the title bar and the two buttons of the unlogged dialog. A click whose id
        // matches neither case does nothing.
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                mManager.leavePage(MatchingFragment.this);
                break;
            case R.id.tv_titlebar_right:
                // Rescan restarts the same search that runs on first load.
                mPresenter.searchDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void isScanning() {
        mWaveRings.startAnim();
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_android_string_match_scanning));
        mIvFindDevice.setVisibility(View.GONE);
        mTvTip1.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setVisibility(View.GONE);
    }

    @Override
    public void connectToBLE(String deviceName) {
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_android_string_match_connectingtopartner));
    }

    @Override
    public void onConnectToBLESuccess() {

    }


    @Override
    public void onConnectToBLEFailure() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_android_string_matching_ble_error));
        matchFail();
        // Index 2 gates the popup dialog. On any other tab only the on-page texts change.
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mNodeivceDialog.show();
        }
    }

    @Override
    public void connectToServer() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_connectingtoserver));
    }


    @Override
    public void onConnectToServerSuccess() {

    }

    @Override
    public void onConnectToServerFailure() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_android_string_matching_net_error));
        matchFail();
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mNetworkDialog.show();
        }
    }

    @Override
    public void matchSuccess(String ssid) {
        mRlWaveringContainer.setVisibility(View.GONE);
        mIvMatchingMatchsuccess.setVisibility(View.VISIBLE);
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_android_string_match_success));
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_success_begin_use));
        // The subtitle wraps the network name in double quotes between two resource strings. For
        // example, the ssid Cam gives tip one, then "Cam" in quotes, then tip two. The subtitle is
        // set even when the dialog is not shown.
        mMatchSuccessView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_match_success_tip_1) + "\"" + ssid + "\"" + ResourceUtil.getString(R.string.joopic_android_string_match_success_tip_2));
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mMatchSuccessDialog.show();
        }
    }

    @Override
    public void noDeviceFound() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_android_string_match_nodevicefound));
        matchFail();
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mNodeivceDialog.show();
        }
    }

    @Override
    public void showBLEDevices(ArrayList<String> deviceNames, ArrayList<BluetoothDevice> devices) {
        mDevices = devices;
        if (mLvAdapter == null) {
            // This is the first batch of a scan: the popup opens centered, 200 pixels above the
            // middle, and the adapter is built around this names list.
            mDeviceDialog.showAtLocation(mContentView, Gravity.CENTER, 0, -200);

            mLvAdapter = new MyAdapter(deviceNames);
            mDeviceList.setAdapter(mLvAdapter);
            LogUtil.i(TAG, "scan--->" + System.currentTimeMillis());
        } else {
            // Later batches only refresh the list. The adapter still reads the names list it was
            // built with, so new names appear only if they were added to that same list object,
            // while mDevices is replaced on each call.
            mLvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideDevicesDialog() {
        mDeviceDialog.dismiss();
    }


    /**
     * Common failure display for the no-device, Bluetooth and server errors. It stops the rings
     * and offers a rescan through the title bar.
     */
    private void matchFail() {
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        mWaveRings.stopAnim();
        mTvTip1.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetAdapter() {
        // Makes the next showBLEDevices call open the popup again with a fresh adapter.
        mLvAdapter = null;
    }

    @Override
    public void deviceFound(String ssid) {
        mTvTip1.setVisibility(View.GONE);
        // The device-name resource is a format pattern that receives the network name.
        mTvInstruction.setText(String.format(ResourceUtil.getString(R.string.joopic_android_string_match_device_name), ssid));
        mIvFindDevice.setVisibility(View.VISIBLE);
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_android_string_match_devicefound));
    }

    /**
     * Builds every dialog once per content view. The success dialog's subtitle is filled in later
     * by matchSuccess because it depends on the network name.
     */
    private void initDialog() {
        CustomDialogView noDeviceView = new CustomDialogView(getActivity(), true);
        noDeviceView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        noDeviceView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_match_fail_tip));
        noDeviceView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));
        TextView noDeviceOneBtn = noDeviceView.getOneBtn();
        // This button dismisses the failure dialog.
        noDeviceOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNodeivceDialog.dismiss();
            }
        });
        mNodeivceDialog = new AlertDialog.Builder(getActivity()).setView(noDeviceView).create();


        mMatchSuccessView = new CustomDialogView(getActivity(), true);
        mMatchSuccessView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_success));
        mMatchSuccessView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));

        TextView matchSuccessOneBtn = mMatchSuccessView.getOneBtn();
        matchSuccessOneBtn.setOnClickListener(matchsuccessListener);
        mMatchSuccessDialog = new AlertDialog.Builder(getActivity()).setView(mMatchSuccessView).create();

        CustomDialogView netWorkView = new CustomDialogView(getActivity(), true);
        netWorkView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_match_fail));
        netWorkView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_match_fail_fornet));
        netWorkView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_confirm));

        TextView networkOneBtn = netWorkView.getOneBtn();
        networkOneBtn.setOnClickListener(networkListener);
        mNetworkDialog = new AlertDialog.Builder(getActivity()).setView(netWorkView).create();


        // Unlike the other dialogs, this one uses its left and right buttons, and both are routed
        // to this fragment's onClick.
        CustomDialogView unloggedView = new CustomDialogView(getActivity(), false);
        unloggedView.setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_tip));
        unloggedView.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_match_match_user_unloggedin));
        TextView leftBtn = unloggedView.getLeftBtn();
        TextView rightBtn = unloggedView.getRightBtn();
        leftBtn.setText(R.string.joopic_android_string_login);
        leftBtn.setOnClickListener(this);
        rightBtn.setText(R.string.joopic_android_string_submit);
        rightBtn.setOnClickListener(this);
        mUnloggedDialog = new AlertDialog.Builder(getActivity()).setView(unloggedView).create();

        View devicesView = View.inflate(AppContext.context, R.layout.ble_devices, null);
        mDeviceList = (ListView) devicesView.findViewById(R.id.listview_ble);

        // The popup is 600 pixels wide and as tall as its list content.
        mDeviceDialog = new PopupWindow(devicesView, 600, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeviceList.setOnItemClickListener(this);
    }

    /**
     * Lists device names as plain white centered text. getItem and getItemId go unused, since
     * onItemClick maps the position straight into mDevices.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String> mDeviceNames;

        public MyAdapter(ArrayList<String> devicenames) {
            this.mDeviceNames = devicenames;
        }

        @Override
        public int getCount() {
            return mDeviceNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made for each row, and convertView is not reused.
            TextView textView = new TextView(getActivity());
            textView.setText(mDeviceNames.get(position));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(20, 0, 0, 20);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.WHITE);
            return textView;
        }
    }

    private View.OnClickListener matchsuccessListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMatchSuccessDialog.dismiss();
            // Opens the system Wi-Fi settings; returning from them lands in onActivityResult.
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    private View.OnClickListener networkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNetworkDialog.dismiss();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scanning stops and the popup closes before the connection starts. The position must be
        // valid in mDevices, which holds only if the names and devices line up.
        mPresenter.scanLeDevice(false);
        mDeviceDialog.dismiss();
        BluetoothDevice bluetoothDevice = mDevices.get(position);
        mPresenter.connectToGatt(bluetoothDevice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result, since neither code is checked. With one back-stack entry, the entry
        // named after this class and everything above it are popped, and the container is replaced
        // with CamBuddyMainFragment. With more entries, the entries for this class and then for
        // CamBuddyFragment are popped inclusively, returning to whatever lay below them.
        FragmentManager fragmentManager = MainActivity.getActivity().getSupportFragmentManager();
        LogUtil.i(TAG, "fragmentManager.getBackStackEntryCount()--->" + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack(MatchingFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // commitAllowingStateLoss lets the transaction go through even if the activity's state
            // was saved while the settings screen was in front.
            fragmentManager.beginTransaction().replace(R.id.fragment_container3, new CamBuddyMainFragment()).commitAllowingStateLoss();
        } else {
            fragmentManager.popBackStack(MatchingFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStack(CamBuddyFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

}
