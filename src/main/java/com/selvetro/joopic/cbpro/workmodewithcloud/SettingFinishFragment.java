package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;

/**
 * 工作模式设置完成页
 * Last page of the work-mode setup: says how to reach the device in the mode just set. "Finish"
 * sends "close" over BLE so the device leaves Bluetooth mode, then closes the discovery page,
 * broadcasts that the work-mode setting is complete and finishes the activity. Back returns to
 * the previous page to change the setting.
 */
public class SettingFinishFragment extends WorkmodeBaseFragment implements View.OnClickListener {

    /**
     * The same action the old WorkmodeActivity broadcast; SelectCamBuddyFragment listens for it.
     */
    public static final String ACTION_COMPLETED_WORK_MODE_SETTING = "com.selvetro.action_completed_work_mode_setting";
    private static final int MSG_BLUETOOTH_CLOSED = WorkmodeActivityWithCloud.MSG_SET_BLUETOOTH_CLOSED;
    /**
     * The page closes after this long even if the device never answers "close".
     */
    private static final int CLOSE_TIME_OUT = 5 * 1000;

    private TextView mTvPrompt;
    private boolean mClosing = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BLUETOOTH_CLOSED:
                    // The reply and the time-out both land here; only the first one ends the page.
                    removeMessages(MSG_BLUETOOTH_CLOSED);
                    completeSetting();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.setting_finish_fragment_layout, null);
        mTvPrompt = (TextView) contentView.findViewById(R.id.tv_finish_prompt);
        contentView.findViewById(R.id.tv_finish).setOnClickListener(this);
        mTvPrompt.setText(getPrompt());
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_finish_setting));
        mActivity.setTitleRightBtnVisiable(View.GONE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                if (!mClosing) {
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                closeBluetooth();
                break;
        }
    }

    /**
     * Tells the user how to connect to the device in the mode that was set.
     */
    private String getPrompt() {
        BleScanResult device = mActivity.getCurrentBlueThoothDevice();
        String deviceName = device == null || device.getName() == null ? "" : device.getName();
        WifiBean wifi = mActivity.getCurrentSelecteWifi();
        String ssid = wifi == null || wifi.ssid == null ? "" : wifi.ssid;
        CBProWorkMode workMode = mActivity.getWorkMode();
        if (workMode == null) {
            workMode = CBProWorkMode.CLOUD;
        }
        switch (workMode) {
            case SINGLE:
                return getString(R.string.joopic_string_workmode_finish_single_tips, deviceName);
            case SLAVE:
            case MASTER:
                return getString(R.string.joopic_string_workmode_finish_group_tips, deviceName, ssid);
            default:
                return getString(R.string.joopic_string_workmode_finish_cloud_tips, deviceName, ssid);
        }
    }

    /**
     * Sends "close" to the current device; the page ends on its reply or after CLOSE_TIME_OUT.
     */
    private void closeBluetooth() {
        if (mClosing) {
            return;
        }
        mClosing = true;
        BleScanResult device = mActivity.getCurrentBlueThoothDevice();
        if (device == null) {
            completeSetting();
            return;
        }
        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_cambuddy_finish_setting), CLOSE_TIME_OUT);
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("close");
        MyLog.i("ljp", "    complete workmode set  close bluetooth:" + device.getName());
        mBleManager.connect(device.getAddress(), device.getName(), cmdBean);
        mHandler.sendEmptyMessageDelayed(MSG_BLUETOOTH_CLOSED, CLOSE_TIME_OUT);
    }

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        // Any status above 100 ends the "close" exchange, whether it succeeded or not.
        if (mClosing && "close".equals(bean.getCurrentCmd()) && bean.getCurrentStatus() > BleConnectBean2.DIVIDER) {
            mHandler.sendEmptyMessage(MSG_BLUETOOTH_CLOSED);
        }
    }

    /**
     * Closes the discovery page and this activity, and tells the pages listening that the work
     * mode has been set.
     */
    private void completeSetting() {
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        PageJumpManager.finishActivity("BleDiscoverActivity");
        Intent intent = new Intent();
        intent.setAction(ACTION_COMPLETED_WORK_MODE_SETTING);
        mActivity.sendBroadcast(intent);
        mActivity.finish();
    }
}
