/*
 * Builds the firmware update details shown to the user. The constructor first finds the firmware
 * .txt and .bin files and the latest hardware record for the current network. It then parses the
 * .txt file as JSON. Each getter prefers the hardware record, falls back to the JSON, and returns
 * "error" or 0 when neither is present.
 */
package com.selvetro.joopic.model.impl;

import android.text.TextUtils;

import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.model.ICamBuddyUpdateModel;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CamBuddyUpdateModel implements ICamBuddyUpdateModel {

    private MyJSONObject json;
    private File fileDoc;
    private File fileBin;
    private LatestHardwareBean mLatestHardwareBean;

    public CamBuddyUpdateModel() {
        // This must run before the read below, because it sets fileDoc; with no Wi-Fi name it
        // returns early and all three sources stay null.
        getFirmWareInfo();
        try {
            String substring = FileUtils.readFileToString(fileDoc);
            JSONTokener jsonParser = new JSONTokener(substring);
            json = new MyJSONObject((JSONObject) jsonParser.nextValue());

        } catch (IOException | JSONException | NullPointerException e) {

            e.printStackTrace();
        }

    }

    @Override
    public String getVersionName() {
        Class<CBProDevice> CBProDeviceClass = CBProDevice.class;
        String localVerName = "";

        Device device = DeviceManager.getInstance().getmCurrentDevice();
        //如果为cbbuddy
        if (CBProDeviceClass.isInstance(device)) {
            localVerName = ((CBProDevice) device).mCBProDeviceInfo.cambuddyVersionName + "-" + ((CBProDevice) device).mCBProDeviceInfo.cambuddyVersionCode;
        } else if (CloudDevice.class.isInstance(device)) {
            //若为云设备
            localVerName = ((CloudDeviceInfo) device.mDeviceInfo).vername + "-" + ((CloudDeviceInfo) device.mDeviceInfo).vercode;
        }

        String name = "";
        if (mLatestHardwareBean != null) {
            // The text reads local, then an arrow, then target, for example local 1.2-12 and
            // target 1.3 code 13 give "1.2-12 --> 1.3-13".
            name = localVerName + " --> " + mLatestHardwareBean.getVerName() + "-" + mLatestHardwareBean.getVerCode();
        } else if (json != null) {
            String verNameN = json.getString("VerNameN");
            int verCodeN = json.getInt("VerCodeN");

            // A VerCodeN of 0 means the newer field is absent, so the plain VersionCode is used.
            if (verCodeN == 0) {
                verCodeN = json.getInt("VersionCode");
            }

            // The literal text "null" is treated like a missing value before falling back to
            // VersionName.
            if (verNameN == null || TextUtils.equals(verNameN, "null")) {

                verNameN = json.getString("VersionName");
            }
            name = localVerName + " --> " + verNameN + "-" + verCodeN;
        } else {
            name = "error";
        }

        return name;
    }

    @Override
    public long getReleaseDate() {
        long time = 0;

        if (mLatestHardwareBean != null) {
            time = mLatestHardwareBean.getReleaseTime();
        } else {
            if (json != null) {
                time = json.getLong("ActivatedTimeN");
                // 0 from ActivatedTimeN falls back to ActivatedTime; the method returns 0 when
                // neither source exists.
                if (time == 0) {
                    time = json.getLong("ActivatedTime");
                }
            }
        }

        return time;
    }

    @Override
    public long getFirmwareSize() {
        long length = 0;
        // 0 is returned when no .bin file was found.
        if (fileBin != null) {
            length = FileUtils.sizeOf(fileBin);
        }
        return length;
    }

    @Override
    public String getUpdateInfo() {
        String info = "";

        if (mLatestHardwareBean != null) {
            info = mLatestHardwareBean.getVerDesc();
        } else if (json != null) {
            info = json.getString("VerDescN");
            // As with the version name, null or the text "null" falls back to VersionDesc.
            if (info == null || TextUtils.equals(info, "null")) {
                info = json.getString("VersionDesc");
            }
        } else {
            info = "error";
        }
        return info;
    }

    /**
     * 获取固件信息
     */
    private void getFirmWareInfo() {

        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (TextUtils.isEmpty(currentWifi)) {
            return;
        }

        // A Wi-Fi name containing CamBuddy selects the first firmware folder and the first
        // hardware record; any other name selects the second.
        boolean isFirst = currentWifi.contains("CamBuddy");

        String path = "";
        if (isFirst) {
            path = UpdateManager.FIRMWARE_PATH;
        } else {
            path = UpdateManager.FIRMWARE_PATH_SECOND;
        }

        File fPath = new File(path);
        File f[] = fPath.listFiles();
        if (f != null) {

            // If several files match, the last one listed wins, because each match overwrites the
            // field.
            for (File firmware : f) {
                String fileName = firmware.getName();
                if (fileName.contains("joopic-firmware") && fileName.contains(".txt")) {
                    fileDoc = firmware;
                }

                if (fileName.contains("joopic-firmware") && fileName.contains(".bin")) {
                    fileBin = firmware;
                }
            }

            // The hardware record is fetched only when the folder could be listed; a missing
            // folder leaves it null.
            mLatestHardwareBean = UpdateManager.getLatestHardwareInfo(isFirst);
        }
    }

}
