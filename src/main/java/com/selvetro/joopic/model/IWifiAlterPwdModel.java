/*
 * Contract that updates the Wi-Fi password and reads the current one back.
 */
package com.selvetro.joopic.model;

public interface IWifiAlterPwdModel
{

	public void updateWifiPwd(String pwd);

	public String getWifiPwd();
}
