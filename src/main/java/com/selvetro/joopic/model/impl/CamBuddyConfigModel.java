/*
 * Reads and writes settings for the paired device: the access point password, the firmware
 * version, the current Wi-Fi name and the sync time. Values come first from UpdateManager's local
 * records or the database, then from the controller info that CamBuddyManager holds. getUpdated
 * scans the firmware folder, deletes stale images and reports whether a newer, verified one is
 * present.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.DbPartnerParamsManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.db.beans.PartnerParams;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.model.ICamBuddyConfigModel;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CamBuddyConfigModel implements ICamBuddyConfigModel {


    private MyLogger log = MyLogger.getLogger(CamBuddyConfigModel.class.getSimpleName());

    @Override
    public String getApPassword() {
        // Stays null when there is no controller info or detail, so callers must handle a null
        // password.
        String pwd = null;
        ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
        if (bean != null) {
            ControllerInfoBean2.DetailBean detailBean = bean.getDetail();
            if (detailBean != null) {
                pwd = detailBean.getPasswd();
            }
        }

        return pwd;
    }

    @Override
    public String getVersionName() {
        String verName = null;
        // A local version name, when present, wins over the one reported in the controller info.
        String localName = UpdateManager.getLocalVerName(true);
        if (localName != null) {
            verName = localName;
        } else {
            ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
            if (bean != null) {
                ControllerInfoBean2.DetailBean detailBean = bean.getDetail();
                if (detailBean != null) {
                    verName = detailBean.getVername();
                }
            }
        }
        return verName;
    }

    @Override
    public int getVersionCode() {
        // -1 means unknown; it is returned when neither the local record nor the controller info
        // gives a code.
        int verCode = -1;

        int localCode = UpdateManager.getLocalVerCode(true);
        if (localCode != -1) {
            verCode = localCode;
        } else {
            ControllerInfoBean2 bean = CamBuddyManager.getControllerInfoBean();
            if (bean != null) {
                ControllerInfoBean2.DetailBean detailBean = bean.getDetail();
                if (detailBean != null) {
                    verCode = detailBean.getVercode();
                }
            }
        }
        return verCode;
    }

    @Override
    public String getWifiName() {
        WifiManager wifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
        String mCurrentWifi = wifiManager.getConnectionInfo().getSSID();
        // The SSID is stripped of its first and last characters, the quotes Android puts around
        // it, so "Home" in quotes becomes Home.
        mCurrentWifi = mCurrentWifi.substring(1, mCurrentWifi.length() - 1);
        boolean b = CamBuddyManager.checkCurrentWifi();
        // When CamBuddyManager says the phone is not on the expected network, an empty name is
        // returned instead of the real SSID.
        if (!b) {
            mCurrentWifi = "";
        }
        return mCurrentWifi;
    }

    @Override
    public void storeData(Bundle data) {
        // Bundle.getInt gives 0 when the key is missing, so 0 is stored in that case.
        int synctime = data.getInt("synctime");
        ContentValues cv = new ContentValues();
        cv.put("synctime", synctime);
        DbPartnerParamsManager.INSTANCE.update(cv);
    }

    @Override
    public Bundle getData() {
        // -1 is returned when the database has no partner params row.
        int synctime = -1;

        Bundle bundle = new Bundle();

        PartnerParams partnerParam = DbPartnerParamsManager.INSTANCE.get();
        if (partnerParam != null) {
            synctime = partnerParam.getSynctime();
        }
        bundle.putInt("synctime", synctime);
        return bundle;
    }

    @Override
    public boolean getUpdated(){
        boolean isFirmwareUpdating = false;

        File fPath = new File(UpdateManager.FIRMWARE_PATH);
        log.e(fPath.getAbsolutePath());
        File f[] = fPath.listFiles();
        if (f != null) {
            // With no saved connection record, the stored version is 0, so every firmware file
            // counts as newer.
            int localVer = 0;
            ConnectCamBean connectCamBean = DbConnectInfoManager.INSTANCE.get();
            if (connectCamBean != null) {
                localVer = connectCamBean.getVerCode();
            }

            for (File firmware : f) {
                String fileName = firmware.getName();
                if (fileName.contains("joopic-firmware") && fileName.contains(".bin")) {

                    // The version is the text between the last '-' and the last '.', for example
                    // joopic-firmware-215.bin gives 215; a non-numeric part throws
                    // NumberFormatException out of this method.
                    int ver = Integer.parseInt(fileName.substring(fileName.lastIndexOf('-') + 1, fileName.lastIndexOf('.')));
                    LogUtil.e("固件版本", "current version:" + localVer + ";固件version:" + ver);
                    // A file older than the stored version is deleted; one equal to it is left
                    // alone and does not set the result.
                    if (ver < localVer) {
                        try {
                            FileUtils.forceDelete(firmware);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (ver > localVer) {
                        // A newer file counts only if UpdateManager verifies it, so an unverified
                        // download leaves the result false.
                        if (UpdateManager.isFileVerified(true)) {
                            isFirmwareUpdating = true;
                        } else {
                            log.e("下载的版本高于当前版本,但md5校验失败...");
                        }
                    }
                }
            }

        }
        return isFirmwareUpdating;
    }
}
