/*
 * Hosts the operating-mode setup flow. initView sets the title and a "next" right button, then
 * places a WorkmodeMainFragment into fragment_container. initData takes the BLE device list passed
 * in the launching intent and picks its first entry as the current device. The rest of the class
 * is shared state that fragments read and write through plain getters and setters: the AP list and
 * group info results, the chosen WiFi, the work mode, the cloud parameters, and whether setting
 * the current device succeeded.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetApsListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.bean.BleScanResult;

import java.util.ArrayList;

public class WorkmodeActivityWithCloud extends BaseTitleFragmentActivity {
    /**
     * Thirty seconds, expressed in milliseconds.
     */
    public static final int DIALOG_OUT_TIME                 = 30 * 1000;

    /**
     * Message codes; each constant has a distinct value, so a receiver can tell them apart in a
     * switch.
     */
    public static final int MSG_GET_APS_COMPLETED           = 0xffa0;
    public static final int MSG_REGET_APS                   = 0xffa1;
    public static final int MSG_GET_GROUPINFO_COMPLETED     = 0xffa2;
    public static final int MSG_INPUT_PWD_RESULT            = 0xffa4;
    public static final int MSG_SET_WORK_MODE_COMPLETE      = 0xffa5;
    public static final int MSG_SET_BLUETOOTH_CLOSED        = 0xffa6;
    public static final int MSG_MODIFY_WIFI_PWD_COMPLETE    = 0xffa7;

    public static final int PWD_MIN_LENGTH=8;
    private BlueGetApsListResult mBlueGetApsListResult;
    private BlueGetGroupInfoResult mBlueGetGroupInfoResult;

    private ArrayList<BleScanResult> mBlueToothDeviceList;
    private BleScanResult mCurrentBlueThoothDevice;
    private WifiBean mCurrentSelecteWifi;

    private CBProWorkMode mWorkMode;
    private CloudModeParamsBean mCloudModeParamsBean;

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Left empty; the title and right button are set in initView instead.
     */
    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_cbpro_setting_operating_mode));

        WorkmodeMainFragment workmodeMainFragment=new WorkmodeMainFragment();
        // The fragment is tagged with its simple class name so it can be found again by tag.
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // but the transaction may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,workmodeMainFragment,workmodeMainFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
    @Override
    protected void initData() {
        // Null when the intent carries no "ble_list" extra.
        mBlueToothDeviceList=getIntent().getParcelableArrayListExtra("ble_list");
        // On a missing or empty list, the current device stays null, so callers of
        // getCurrentBlueThoothDevice must handle null.
        if (mBlueToothDeviceList != null&&mBlueToothDeviceList.size()>0) {
            mCurrentBlueThoothDevice=mBlueToothDeviceList.get(0);
        }
    }

    /**
     * Returns the list from the intent itself, or null when none was passed.
     */
    public ArrayList<BleScanResult> getBlueToothDeviceList() {
        return mBlueToothDeviceList;
    }

    public BleScanResult getCurrentBlueThoothDevice() {
        return mCurrentBlueThoothDevice;
    }

    /**
     * Lets a fragment switch the current device away from the first list entry chosen in initData.
     */
    public void setCurrentBlueThoothDevice(BleScanResult mCurrentBlueThoothDevice) {
        this.mCurrentBlueThoothDevice = mCurrentBlueThoothDevice;
    }

    public CBProWorkMode getWorkMode() {
        return mWorkMode;
    }

    public void setWorkMode(CBProWorkMode mWorkMode) {
        this.mWorkMode = mWorkMode;
    }

    public CloudModeParamsBean getCloudModeParamsBean() {
        return mCloudModeParamsBean;
    }

    public void setCloudModeParamsBean(CloudModeParamsBean mCloudModeParamsBean) {
        this.mCloudModeParamsBean = mCloudModeParamsBean;
    }

    public BlueGetGroupInfoResult getBlueGetGroupInfoResult() {
        return mBlueGetGroupInfoResult;
    }

    public void setBlueGetGroupInfoResult(BlueGetGroupInfoResult mBlueGetGroupInfoResult) {
        this.mBlueGetGroupInfoResult = mBlueGetGroupInfoResult;
    }

    public WifiBean getCurrentSelecteWifi() {
        return mCurrentSelecteWifi;
    }

    public void setCurrentSelecteWifi(WifiBean mCurrentSelecteWifi) {
        this.mCurrentSelecteWifi = mCurrentSelecteWifi;
    }

    /**
     * Starts false and changes only through the setter below.
     */
    private boolean mCurrentBlueToothDeviceSettedSuccess=false;

    public boolean isCurrentBlueToothDeviceSettedSuccess() {
        return mCurrentBlueToothDeviceSettedSuccess;
    }

    public void setCurrentBlueToothDeviceSettedSuccess(boolean currentBlueToothDeviceSettedSuccess) {
        this.mCurrentBlueToothDeviceSettedSuccess = currentBlueToothDeviceSettedSuccess;
    }

    public BlueGetApsListResult getBlueGetApsListResult() {
        return mBlueGetApsListResult;
    }

    public void setBlueGetApsListResult(BlueGetApsListResult blueGetApsListResult) {
        this.mBlueGetApsListResult = blueGetApsListResult;
    }
}
