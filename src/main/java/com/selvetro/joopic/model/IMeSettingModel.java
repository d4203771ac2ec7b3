/*
 * Contract for settings: it reads a UserConfigBean, gets the latest cambuddy data as a Bundle,
 * starts a download with optional auto-install and reports its progress, and updates the database.
 */
package com.selvetro.joopic.model;

import android.os.Bundle;

import com.selvetro.joopic.db.beans.UserConfigBean;

/**
 * <p>
 * IMeSettingModel.java</p>
 * <p>
 * 设置Model
 */

public interface IMeSettingModel
{

	public UserConfigBean getUserConfig();

	public Bundle getLatestCambuddy();

	public void download(boolean autoInstall);

	public int getDownloadProgress();

	public void updateDatabase(String createSQL, int index);

}
