/*
 * Contract for reading the Wi-Fi password and submitting a new one.
 */
package com.selvetro.joopic.presenter;

public interface IWifiAlterPwdPresenter {
    String getWifiPwd();

    void alterWifiPwd(String pwd);
}
