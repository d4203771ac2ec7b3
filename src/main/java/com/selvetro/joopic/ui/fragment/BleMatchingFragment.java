/*
 * Drives a screen that scans for Bluetooth LE devices, lets the user pick one and shows progress
 * as BleMatchingPresenter connects to it. onCreateView binds the views, builds three dialogs and
 * wires the title bar, then creates the presenter and starts a scan behind the
 * ACCESS_FINE_LOCATION check in BleMatchingFragmentPermissionsDispatcher. The presenter reports
 * back through the IBleMatchingView callbacks, which update the status texts, the wave animation
 * and the device list; the failure and success dialogs appear only while the current tab index is
 * 2. A chosen list row is mapped back to a BluetoothDevice by name and handed to the presenter.
 * After a success the Wi-Fi settings screen is opened, and its return pops this fragment off the
 * back stack.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.BleMatchingPresenter;
import com.selvetro.joopic.ui.view.IBleMatchingView;
import com.selvetro.joopic.ui.widget.CustomDialogView;
import com.selvetro.joopic.ui.widget.WaveRings;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 配对
 */
@RuntimePermissions
public class BleMatchingFragment extends Fragment implements View.OnClickListener, IBleMatchingView, AdapterView.OnItemClickListener {
    /**
     * Request code sent with the Wi-Fi settings intent in matchsuccessListener.
     */
    public static final int REQUEST_CODE = 4085;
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
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    private View mDeViceView;
    private ListView mDeviceList;
    /**
     * Last list given to showBLEDevices; onItemClick searches it by name, so it must be set before
     * a row can be clicked.
     */
    private ArrayList<BluetoothDevice> mDevices;
    private LayoutInflater layoutInflater;
    private Dialog mNodeivceDialog;
    private Dialog mMatchSuccessDialog;
    private BleMatchingPresenter mPresenter;
    private CustomDialogView mMatchSuccessView;
    /**
     * Set when the user leaves tab index 2, so onTabChange knows to show the device list again on
     * return.
     */
    private boolean mToOtherPage = false;
    private Dialog mNetworkDialog;
    private UserInfoManager mUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = View.inflate(AppContext.context, R.layout.matching_page, null);
        // Binding comes first because every later step reads bound fields. initDeviceView must run
        // before initData, which sets the adapter on mDeviceList, and initView builds the dialogs
        // that later callbacks show.
        ButterKnife.bind(this, contentView);
        layoutInflater = LayoutInflater.from(getActivity());
        initView();
        initDeviceView(contentView);
        initTitleBar();
        initData();
        return contentView;
    }

    private void initDeviceView(View contentView) {
        mDeViceView = contentView.findViewById(R.id.devices);
        mDeviceList = (ListView) contentView.findViewById(R.id.listview_ble);
        mDeviceList.setOnItemClickListener(this);
    }

    private void initData() {
        mUserInfo = UserInfoManager.getmUserInfo();
        // The adapter starts from the presenter's current list. The scan itself starts only
        // through the permission check, which calls scanDevices at once if the permission is held,
        // or later if the user grants it.
        mPresenter = new BleMatchingPresenter(this, getActivity());
        mLvAdapter = new MyAdapter(mPresenter.getList());
        mDeviceList.setAdapter(mLvAdapter);
        BleMatchingFragmentPermissionsDispatcher.scanDevicesWithCheck(this);

    }

    /**
     * Called by the dispatcher only once ACCESS_FINE_LOCATION is held.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void scanDevices() {
        mPresenter.searchDevice();
    }

    /**
     * Without the permission the device list is hidden and the location dialog is shown; its
     * button leaves this screen by popping the back stack.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onAccessFineLocationDenied() {
        mDeViceView.setVisibility(View.GONE);
        CommonUtils.showLocationDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission is requested from the fragment, so its answer arrives here; the
        // dispatcher matches the request code before calling scanDevices or
        // onAccessFineLocationDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BleMatchingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void initView() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        initDialog();
    }

    public void initTitleBar() {
         mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair));
         mTitlebarLeftarrow.setOnClickListener(this);
         // The rescan button stays hidden until matchFail shows it; isScanning hides it again.
         mTvTitlebarRight.setVisibility(View.GONE);
         mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_rescan));
         mTvTitlebarRight.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the views are unbound and nulled.
        mPresenter.onDestroy();
        ButterKnife.unbind(this);

    }

    @Override
    public void onTabChange(int index) {
        // Index 2 is the tab this screen treats as its own, the same value the callbacks check
        // before showing a dialog. Leaving it hides the device list. Coming back shows the list
        // only if it was hidden by leaving: going 2 → 0 → 2 shows it again, while a repeated 2
        // changes nothing.
        if (index == 2) {
            if (mToOtherPage) {
                mDeViceView.setVisibility(View.VISIBLE);
                mToOtherPage = false;
            }
        } else {
            mDeViceView.setVisibility(View.GONE);
            mToOtherPage = true;
        }
    }

    private View.OnClickListener networkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNetworkDialog.dismiss();
        }
    };


    /**
     * Closing the success dialog opens the Wi-Fi settings; when that activity returns,
     * onActivityResult takes over.
     */
    private View.OnClickListener matchsuccessListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMatchSuccessDialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                // Rescan shows the wave container again, which matchSuccess hides, and goes
                // through the permission check once more.
                mRlWaveringContainer.setVisibility(View.VISIBLE);
                BleMatchingFragmentPermissionsDispatcher.scanDevicesWithCheck(this);
                break;
            // initDialog wires the no-device dialog's button to this listener; a click on a view
            // with this id closes that dialog.
            case R.id.tv_dialog_btn:
                mNodeivceDialog.dismiss();
                break;
        }
    }

    @Override
    public void isScanning() {
        // While a scan runs, the rescan button and the find-device icon are hidden, so no new scan
        // can be started until matchFail shows the button.
        mWaveRings.startAnim();
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_search_cambuddy));
        mIvFindDevice.setVisibility(View.GONE);
        mTvTip1.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setVisibility(View.GONE);
    }

    @Override
    public void connectToBLE(String deviceName) {
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_found_and_connectiong));
    }


    @Override
    public void onConnectToBLESuccess() {
    }

    @Override
    public void onConnectToBLEFailure() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pair_state_talk_to_device_failed));
        matchFail();
        // The dialog appears only while the current tab index is 2. The texts and the rescan
        // button are updated either way, so a user on another tab sees the failed state on return.
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mNodeivceDialog.show();
        }
    }

    @Override
    public void connectToServer() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server));
    }

    @Override
    public void onConnectToServerSuccess() {

    }

    @Override
    public void onConnectToServerFailure() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server_failed_tips_title));
        matchFail();
        // Server failure uses its own dialog with the network tips text; the two Bluetooth
        // failures share the no-device dialog.
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mNetworkDialog.show();
        }
    }

    @Override
    public void matchSuccess(String ssid) {
        mRlWaveringContainer.setVisibility(View.GONE);
        mIvMatchingMatchsuccess.setVisibility(View.VISIBLE);
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluethooth_pair_success_title));
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluethooth_pair_success_desc));
        // The ssid is formatted into the success dialog's subtitle on every match, since
        // initDialog sets only its title and button.
        mMatchSuccessView.setSubTitle(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluethooth_pair_success_tips), ssid));
        if (mUserInfo.getmCurrentTabIndex() == 2) {
            mMatchSuccessDialog.show();
        }
    }

    @Override
    public void noDeviceFound() {
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_connecting_to_cambuddy_failed));
        matchFail();
        if (mUserInfo.getmCurrentTabIndex() == 2) {
           mNodeivceDialog.show();
        }
    }

    @Override
    public void showBLEDevices(ArrayList<BluetoothDevice> devices) {
        // The list is kept by reference for onItemClick; setData rebuilds the rows from it, one
        // row per distinct name.
        mDevices = devices;
        mDeViceView.setVisibility(View.VISIBLE);
        mLvAdapter.setData(mDevices);
        mLvAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideDevicesDialog() {
        mDeViceView.setVisibility(View.GONE);
    }

    /**
     * Shared end state for every failure: the status text is set, the wave animation stops, and
     * the tip and the rescan button are shown.
     */
    private void matchFail() {
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server_failed_tips_title));
        mWaveRings.stopAnim();
        mTvTip1.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetAdapter() {
        // Only this field is dropped; the ListView keeps the adapter set in initData.
        mLvAdapter = null;
    }

    @Override
    public void deviceFound(String name) {
        mTvTip1.setVisibility(View.GONE);
        mTvInstruction.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_device_name) + ":" + name);
        mIvFindDevice.setVisibility(View.VISIBLE);
        mTvMatchingStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_found_and_connectiong));
    }

    private void initDialog() {
        // The three dialogs are built once per view, and their contents stay fixed except the
        // success subtitle. The no-device button goes to onClick; the other two buttons go to
        // matchsuccessListener and networkListener.
        CustomDialogView noDeviceDialog = new CustomDialogView(getActivity(), true);
        noDeviceDialog.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server_failed_tips_title));
        noDeviceDialog.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair_failed));
        noDeviceDialog.setTextOnebtn(ResourceUtil.getString(R.string.joopic_string_common_confirm));
        TextView oneBtn = noDeviceDialog.getOneBtn();
        oneBtn.setOnClickListener(this);
        mNodeivceDialog = new Dialog(getActivity(), R.style.DialogTheme);
        mNodeivceDialog.setContentView(noDeviceDialog);

        mMatchSuccessView = new CustomDialogView(getActivity(), true);
        mMatchSuccessView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluethooth_pair_success_title));
        mMatchSuccessView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_string_common_confirm));
        TextView oneBtn1 = mMatchSuccessView.getOneBtn();
        oneBtn1.setOnClickListener(matchsuccessListener);
        mMatchSuccessDialog = new Dialog(getActivity(), R.style.DialogTheme);
        mMatchSuccessDialog.setContentView(mMatchSuccessView);

        CustomDialogView netWorkView = new CustomDialogView(getActivity(), true);
        netWorkView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server_failed_tips_title));
        netWorkView.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_verify_cambuddy_by_server_failed_tips_content));
        netWorkView.setTextOnebtn(ResourceUtil.getString(R.string.joopic_string_common_confirm));
        TextView oneBtn2 = netWorkView.getOneBtn();
        oneBtn2.setOnClickListener(networkListener);
        mNetworkDialog = new Dialog(getActivity(), R.style.DialogTheme);
        mNetworkDialog.setContentView(netWorkView);
    }

    /**
     * The row's name is looked up in mDevices, taking the first device with that name; the
     * adapter's getItem gives nothing usable. The list is hidden before the GATT connection
     * starts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDeViceView.setVisibility(View.GONE);
        // Positions index the de-duplicated names, not mDevices. For mDevices [A "cam", B "cam", C
        // "tv"] the rows are ["cam", "tv"], so position 1 gives "tv" and resolves to C.
        String rowName = mLvAdapter.mDeviceNames.get(position);
        BluetoothDevice bluetoothDevice = null;
        for (BluetoothDevice device : mDevices) {
            if (TextUtils.equals(rowName, device.getName())) {
                bluetoothDevice = device;
                break;
            }
        }
        mPresenter.connectToGatt(bluetoothDevice);
        deviceFound(bluetoothDevice.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result delivered to this fragment, such as the return from the Wi-Fi
        // settings opened after a match.
        FragmentManager fragmentManager = MainActivity.getActivity().getSupportFragmentManager();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named after this class
        // is popped too. With a single entry, the container is then refilled with
        // CamBuddyMainFragment, committed allowing state loss so that it doesn't throw if state
        // was already saved. Otherwise the CamBuddyFragment entry is popped as well.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack(BleMatchingFragment.class.getSimpleName(), 1);
            fragmentManager.beginTransaction().replace(R.id.fragment_container3, new CamBuddyMainFragment()).commitAllowingStateLoss();
        } else {
            fragmentManager.popBackStack(BleMatchingFragment.class.getSimpleName(), 1);
            fragmentManager.popBackStack(CamBuddyFragment.class.getSimpleName(), 1);
        }

    }

    /**
     * Holds one row per distinct device name, in the order each name is first seen: names [cam,
     * tv, cam] give rows [cam, tv]. A null name counts as a name and appears once.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String> mDeviceNames = new ArrayList<>();

        public MyAdapter(ArrayList<BluetoothDevice> devicenames) {
            if (mDeviceNames != null) {
                for (int i =0;i<devicenames.size();i++){
                    String name = devicenames.get(i).getName();
                    if (!mDeviceNames.contains(name)) {
                        mDeviceNames.add(name);
                    }
                }
            }
        }

        /**
         * Replaces all rows with the distinct names of devicenames; callers must call
         * notifyDataSetChanged afterwards, as showBLEDevices does.
         */
        public void setData(ArrayList<BluetoothDevice> devicenames) {
            if (mDeviceNames != null) {
                mDeviceNames.clear();
                for (int i =0;i<devicenames.size();i++){
                    String name = devicenames.get(i).getName();
                    if (!mDeviceNames.contains(name)) {
                        mDeviceNames.add(name);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mDeviceNames.size();
        }

        /**
         * Gives no item and id 0, so callers look devices up in mDevices by the row's name.
         */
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
            Holder holder;
            // Rows are recycled: a row is inflated only when convertView is null, and the Holder
            // kept in its tag saves the findViewById on reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.blue_pair_device_item, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            holder.name.setText(mDeviceNames.get(position));
            return convertView;
        }
    }

    /**
     * Created in initData and filled by showBLEDevices; onItemClick reads its name list directly.
     */
    private MyAdapter mLvAdapter;

    /**
     * Per-row view cache, stored by getView as the row's tag.
     */
    class Holder {
        TextView name;
        ImageView icon;
    }

}
