/*
 * Shows the firmware write as an mm:ss countdown driven by CambuddyUpdatingPresenter, and replaces
 * itself with CambuddyUpdateFinishFragment when the countdown reaches zero or when the current
 * cloud device reports state 2. The presenter reports back through the ICambuddyUpdatingView
 * methods. updateTime and updateFailed post their UI work to the main thread, so they can be
 * called from any thread. initBle turns Bluetooth on and then asks for fine location through the
 * generated permissions dispatcher before the MCU update runs. onDestroyView hands teardown to the
 * presenter and unregisters the listener before unbinding the views.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.model.impl.BleScanModel;
import com.selvetro.joopic.presenter.impl.CambuddyUpdatingPresenter;
import com.selvetro.joopic.ui.view.ICambuddyUpdatingView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CambuddyUpdatingFragment extends CambuddyUpdateBaseFragment implements ICambuddyUpdatingView, CloudDeviceListener.CloudConnectStateChangeListener {

    private CambuddyUpdatingPresenter mPresenter;
    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    @Bind(R.id.tv_update_time)
    TextView mTvUpdateTime;
    /**
     * Set only for a cloud device; a connection change with any other id does not move to the
     * finish page.
     */
    private String mCurrentDeviceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(AppContext.context, R.layout.updating_fragment_layout, null);
        ButterKnife.bind(this, view);
        // Runs after bind so the countdown text view exists when timing starts.
        initData();
        return view;
    }

    private void initData() {
        initTitleBar();
        mPresenter = new CambuddyUpdatingPresenter(this);
        mPresenter.getTime(0);
        mPresenter.startTiming();
        // Only a cloud device registers for connection changes. Any other device reaches the
        // finish page only when the countdown hits zero. A cloud device flashes the firmware it
        // downloaded itself, so only the others get it from the phone.
        if (DeviceManager.getInstance().getmCurrentDevice() != null && CloudDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
            DeviceManager.getInstance().addCloudConnectStateChangeListener(this);
            mCurrentDeviceId = DeviceManager.getInstance().getmCurrentDevice().mId;
        } else {
            mPresenter.update();
        }
    }

    public void initTitleBar() {
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_is_update_firmware_writing_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestryoView();
        DeviceManager.getInstance().removeCloudConnectStateChangeListener(this);
        // setTime checks mTvUpdateTime for null, so a tick that arrives after unbinding is
        // ignored.
        ButterKnife.unbind(this);
    }

    @Override
    public void init(int seconds) {
        setTime(seconds);
    }

    @Override
    public void updateTime(final int seconds) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTime(seconds);
                if (seconds == 0) {
                    mLogger.e("界面跳转....");
                    toNextPage();
                }
            }
        });
    }

    private void setTime(int seconds) {
        // For example, 125 seconds gives 2 and 5, which display as 02:05; 6000 seconds displays as
        // 100:00.
        int minute = seconds / 60;
        int second = seconds % 60;
        String min;
        String sec;
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = String.valueOf(minute);
        }
        if (second < 10) {
            sec = "0" + second;
        } else {
            sec = String.valueOf(second);
        }
        if (mTvUpdateTime != null) {
            mTvUpdateTime.setText(min + ":" + sec);
        }
    }

    private void toNextPage() {
        CambuddyUpdateFinishFragment finishFragment = new CambuddyUpdateFinishFragment();
        // Not added to the back stack, so Back cannot return to the countdown.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, finishFragment, finishFragment.getClass()
                .getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void initBle() {
        BleScanModel model = new BleScanModel();
        if (!model.isBleOpen()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        // The generated dispatcher calls doMcuUpdate once the permission is granted, or
        // onAccessFineLocationDenied if it is refused.
        CambuddyUpdatingFragmentPermissionsDispatcher.doMcuUpdateWithCheck(this);
    }

    @Override
    public void updateNotifyMsg(String message) {

    }

    /**
     * Limits the error dialog to one per fragment instance; a second failure sees 1 and does
     * nothing.
     */
    int updateFailFlag = 0;

    @Override
    public void updateFailed() {
        if (updateFailFlag == 0) {
            updateFailFlag++;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MDialogBuilder()
                            .setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_update_firmware_error))
                            .setSubTitleVisible(false)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK closes the whole activity and leaves the update flow.
                                    getActivity().finish();
                                }

                            })
                            .setCanceledOnTouchOutside(false)
                            .build(getActivity()).show();
                }
            });
        }
    }

    @Override
    public void updateFinished() {

    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void doMcuUpdate() {
        mPresenter.doMcuUpdate();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onAccessFineLocationDenied() {
        // A refusal is only logged, and the MCU update does not start.
        mLogger.e("用户拒绝打开位置权限，无法进行mcu升级！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which routes it to doMcuUpdate or to the denial
        // handler.
        CambuddyUpdatingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCloudConnectStateChanged(Device who, int newState) {
        if (CloudDevice.class.isInstance(who)) {
            CloudDeviceInfo currentDeviceInfo = (CloudDeviceInfo) ((CloudDevice) who).mDeviceInfo;
            // The new state is recorded for any cloud device, but only the tracked id at state 2
            // moves on to the finish page.
            currentDeviceInfo.connectionState = newState;
            if (newState == 2 && TextUtils.equals(mCurrentDeviceId, who.mId)) {
                // Unregistering first means a repeated state-2 event cannot push the finish page a
                // second time.
                DeviceManager.getInstance().removeCloudConnectStateChangeListener(this);
                toNextPage();
            }
        }
    }
}
