/*
 * Hosts the firmware update screen for the current device and keeps the display on during it. For
 * a CBProDevice, initData also works out the firmware version to offer. A CBPro device in SLAVE
 * mode first gets a device-selection fragment, while all other devices go straight to the update
 * fragment. Back is honored only when the back stack has at most one entry.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.ui.fragment.CamBuddyUpdateFragment;
import com.selvetro.joopic.ui.fragment.CambuddyUpdateSelectDeviceFragment;

import java.io.File;

public class CambuddyUpdateActivity extends BaseTitleFragmentActivity {

    /**
     * Set in initData only when the current device is a CBProDevice, and stays 0 otherwise.
     */
    public int mNewVersionCode;

    @Override
    protected void initData() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        if (CBProDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
            mNewVersionCode = getNewVersionCode();
        }
    }

    /**
     * Starts from the device's reported version and returns the first firmware file found with a
     * higher one; for example, device version 10 with files for 12 and 15 listed in that order
     * gives 12.
     */
    public static int getNewVersionCode() {
        File fPath = new File(UpdateManager.FIRMWARE_PATH_SECOND);
        File[] files = fPath.listFiles();

        // The cast is unchecked, so callers must make sure the current device is a CBProDevice.
        int newVersionCode = ((CBProDevice) DeviceManager.getInstance().getmCurrentDevice()).mCBProDeviceInfo.cambuddyVersionCode;

        // no firmware directory yet
        if (files == null) {
            return newVersionCode;
        }

        for (File file : files) {
            String fileName = file.getName();
            if (fileName.contains(("joopic-firmware")) && fileName.contains(".bin")) {
                // The version is the text between the last '-' and the last '.', so
                // joopic-firmware-27.bin gives 27; a non-numeric part throws
                // NumberFormatException.
                int verCode = Integer.parseInt(fileName.substring(fileName.lastIndexOf('-') + 1, fileName.lastIndexOf('.')));
                if (verCode > newVersionCode) {
                    newVersionCode = verCode;
                    break;
                }
            }
        }
        return newVersionCode;
    }

    @Override
    protected void initView() {
        super.initView();
        Class<CBProDevice> c = CBProDevice.class;
        Device instance = DeviceManager.getInstance().getmCurrentDevice();
        Fragment fragment;
        if (c.isInstance(instance) && ((CBProDevice) instance).mCBProDeviceInfo.cbProWorkMode == CBProWorkMode.SLAVE) {
            fragment = new CambuddyUpdateSelectDeviceFragment();
        } else {
            fragment = new CamBuddyUpdateFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        mLogger.e("onbackpress--->" + count);
        // With one entry or none, back behaves normally; a deeper stack swallows the press and
        // only logs it.
        if (count <= 1) {
            super.onBackPressed();
        } else {
            mLogger.e("onbackpress--->do nothing...");
        }
    }
}
