/*
 * Setters for a Wi-Fi name and password, and a version given as display text, an int and a force
 * flag.
 */
package com.selvetro.joopic.ui.view;

public interface ICamBuddyConfigView {
  void setWiFiName(String name);

  void setWiFiPwd(String pwd);

  void setVersion(String version, int iversion ,boolean force);

}
