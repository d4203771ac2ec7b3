/*
 * Device state snapshot: status and model strings plus data and detail maps.
 */
package com.selvetro.joopic.net;

import java.util.HashMap;

public class StateBean
{
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 类型
	 */
	public String model;
	/**
	 * 信息
	 */
	public HashMap<String, Object> data;

	/**
	 * 详情
	 */
	public HashMap<String, Object> detail;
}
