/*
 * Contract that loads and stores settings as a Bundle and exposes the Wi-Fi name, AP password,
 * version code, version name and an updated flag.
 */
package com.selvetro.joopic.model;

import android.os.Bundle;

/**
 * <p>ICamBuddyConfigModel.java</p>
 * 相机设置Model
 */

public interface ICamBuddyConfigModel {

    public Bundle getData();

    public void storeData(Bundle bundle);

    public String getWifiName();

    public String getApPassword();

    public int getVersionCode();

    public String getVersionName();

    public boolean getUpdated();
}
