/*
 * Charger, controller and camera battery levels, held in public fields.
 */
package com.selvetro.joopic.net;

public class BatteryInfoBean
{
	/**
	 * 充电器电量
	 */
	public int charge;

	/**
	 * 控制器电量
	 */
	public float controller;

	/**
	 * 相机电量
	 */
	public float camera;
}
