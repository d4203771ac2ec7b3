package com.selvetro.joopic.net;

/**
 * Controller reply delivered through ControllerListener.onControllerInfo.
 */
public class ControllerInfoBean
{
	/**
	 * 成功
	 */
	public boolean ok;

	/**
	 * Ap名称
	 */
	public String apssid;

	/**
	 * AP密码
	 */
	public String passwd;

	/**
	 * 版本名字
	 */
	public String vername;

	/**
	 * 版本代码
	 */
	public int vercode;

	/**
	 * 序列号
	 */
	public String sn;
}
