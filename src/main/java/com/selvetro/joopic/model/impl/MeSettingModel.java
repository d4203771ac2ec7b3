/*
 * Reads and writes the current user's settings row in the user-config table, keyed by the user id
 * from UserInfoManager, and creates defaults on the first read. The firmware-update methods go
 * through UpdateManager. getDownloadProgress looks up an unfinished download of the latest
 * firmware in the hardware-update table.
 */
package com.selvetro.joopic.model.impl;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbHardwareUpdateManager;
import com.selvetro.joopic.db.DbUserConfigManager;
import com.selvetro.joopic.db.beans.HardwareUpdateBean;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IMeSettingModel;

import java.util.List;

public class MeSettingModel implements IMeSettingModel {
    private MyLogger mLogger = MyLogger.getLogger(MeSettingModel.class.getSimpleName());

    @Override
    public UserConfigBean getUserConfig() {
        String user_id = UserInfoManager.getmUserInfo().getmUserId();

        List<UserConfigBean> userConfigBeans = DbUserConfigManager.INSTANCE.get("user_id=?", new String[]{user_id});
        UserConfigBean userConfigBean;
        // Only the first matching row is used if several exist.
        if (userConfigBeans != null && userConfigBeans.size() > 0) {
            userConfigBean = userConfigBeans.get(0);
        } else {
            // With no row yet, it builds defaults (add location and use mobile on, save to system
            // and save original off), persists them with replace and returns them, so later calls
            // find the stored row.
            userConfigBean = new UserConfigBean();
            userConfigBean.setUserId(user_id);
            userConfigBean.setAddLocation(1);
            userConfigBean.setUseMobile(1);
            userConfigBean.setSaveToSystem(0);
            userConfigBean.setSaveOriginal(0);
            DbUserConfigManager.INSTANCE.replace(userConfigBean);
        }
        return userConfigBean;
    }

    @Override
    public void updateDatabase(String columnName, int data) {
        String user_id = UserInfoManager.getmUserInfo().getmUserId();
        List<UserConfigBean> userConfigBeans = DbUserConfigManager.INSTANCE.get("user_id=?", new String[]{user_id});
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, data);
        // With an existing row the single column is updated; otherwise a new row is inserted with
        // user_id added.
        if (userConfigBeans != null && userConfigBeans.size() > 0) {
            DbUserConfigManager.INSTANCE.update(contentValues);
        } else {
            contentValues.put("user_id", user_id);
            DbUserConfigManager.INSTANCE.insert(contentValues);
        }
    }

    @Override
    public Bundle getLatestCambuddy() {
        return UpdateManager.getLatestCambuddy();
    }

    @Override
    public int getDownloadProgress() {
        Bundle bundle = getLatestCambuddy();
        // getLatestCambuddy must return a non-null bundle here; an empty or missing name skips the
        // lookup.
        String cambuddyname = bundle.getString("cambuddyname");
        if (!TextUtils.isEmpty(cambuddyname)) {
            // Whether the name contains that text selects which latest URL is looked up.
            String latestUrl = UpdateManager.getLatestUrl(cambuddyname.contains("CamBuddy"));
            // Selection arguments are strings, so 0 is passed as "0"; only unfinished downloads of
            // that URL match.
            List<HardwareUpdateBean> hardwareUpdateBeans = DbHardwareUpdateManager.INSTANCE.get("download_finished=? and download_url=?", new String[]{String.valueOf(0), latestUrl});
            if (hardwareUpdateBeans != null && hardwareUpdateBeans.size() > 0) {
                HardwareUpdateBean hardwareUpdateBean = hardwareUpdateBeans.get(0);
                int downloadProgress = hardwareUpdateBean.getDownloadProgress();
                mLogger.e("拿到的固件下载进度:" + downloadProgress);
                return downloadProgress;
            }
        }
        // -1 means there was no name or no matching unfinished download.
        return -1;
    }

    @Override
    public void download(boolean restore) {
        UpdateManager.downloadFile(restore);
    }
}
