/*
 * Fills the CamBuddy config view from the device that DeviceManager holds as current: the version
 * name, the version code, whether a newer firmware file has been downloaded and verified, and the
 * device's AP SSID and password. init must run first, because getVersionName and getUpdated both
 * read the device field it sets. getUpdated also deletes firmware files older than the device's
 * version code while it scans. The remaining interface methods are empty, and initData returns
 * null.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Bundle;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.presenter.ICamBuddyConfigPresenter;
import com.selvetro.joopic.ui.view.ICamBuddyConfigView;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CamProConfigPresenter implements ICamBuddyConfigPresenter {
    private CBProDevice device;
    private ICamBuddyConfigView view;
    private MyLogger log = MyLogger.getLogger(CamProConfigPresenter.class.getSimpleName());

    public CamProConfigPresenter(ICamBuddyConfigView view) {
        this.view = view;
    }

    @Override
    public void init() {
        // The cast requires the current device to be a CBProDevice; any other type throws
        // ClassCastException here.
        device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
        log.e(".11111111111111111111111"+device);
        // With no current device the view is left unchanged and device stays null.
        if (null != device){
            view.setVersion(getVersionName(),
                    device.mCBProDeviceInfo.cambuddyVersionCode,
                    getUpdated());
            view.setWiFiName(device.mCBProDeviceInfo.cambuddyApSsid);
            view.setWiFiPwd(device.mCBProDeviceInfo.cambuddyApPwd);
        }
    }



    @Override
    public void enableSyncTime() {

    }

    @Override
    public void storeData(Bundle bundle) {

    }

    @Override
    public Bundle initData() {
        return null;
    }

    /**
     * Prefers the version name that UpdateManager records locally and falls back to the name the
     * device reports; the fallback reads device, so init must have set it.
     */
    public String getVersionName() {
        String name = UpdateManager.getLocalVerName(false);
        if (null == name) {
            name = device.mCBProDeviceInfo.cambuddyVersionName;
        }
        return name;
    }

    /**
     * Scans the second firmware directory for "joopic-firmware" .bin files and compares each
     * file's version code with the device's.
     */
    public boolean getUpdated() {
        File fPath = new File(UpdateManager.FIRMWARE_PATH_SECOND);
        File[] files = fPath.listFiles();
        boolean result = false;
        // listFiles returns null when the path is not a readable directory, so the result stays
        // false.
        if (null == files) {
            log.e("2222222222222222222222");
        } else {
            int curVerCode = device.mCBProDeviceInfo.cambuddyVersionCode;
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.contains("joopic-firmware") && fileName.contains(".bin")) {
                    // The version code is the text between the last '-' and the last '.', so
                    // "joopic-firmware-205.bin" gives 205.
                    int verCode = Integer.parseInt(fileName.substring(fileName.lastIndexOf('-') + 1, fileName.lastIndexOf('.')));
                    log.e("固件版本current version:" + curVerCode + ";固件version:" + verCode);
                    // Older files are deleted; a failed delete is only printed, and the scan goes
                    // on.
                    if (verCode < curVerCode) {
                        try {
                            FileUtils.forceDelete(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (verCode > curVerCode) {
                        // The verification call takes no file, so its answer does not depend on
                        // which newer file matched; a file equal to the current version is kept
                        // and leaves result unchanged.
                        if (UpdateManager.isFileVerified(false)) {
                            result = true;
                        } else {
                            log.e("下载的版本高于当前版本,但md5校验失败...");
                        }
                    }
                }
            }
        }
        return result;
    }
}
