package com.selvetro.joopic.net;

/**
 * Bind reply delivered through ControllerListener.onBind.
 */
public class BindBean
{
	/**
	 * 成功
	 */
	public boolean ok;

	/**
	 * 相机控制器软件包名
	 */
	public String uuid;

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

	/**
	 * 校验串
	 */
	public String signature;
}
