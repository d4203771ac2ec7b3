/*
 * Settings view for version text, download states given by progress or version code, and switches
 * read from a UserConfigBean.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.db.beans.UserConfigBean;

public interface IMeSettingView {

  void setHarwareVersion(String version);

  void setLatestCambuddy(String version);

  void pauseDownload(int progress);

  void isDownloading(int progress);

  void toDownload(String url, String versionCode);

  void finishDownload(String versionCode);

  @Deprecated
  void evaluateTime(int time);

  void setSwitches(UserConfigBean userConfigBean);
}
