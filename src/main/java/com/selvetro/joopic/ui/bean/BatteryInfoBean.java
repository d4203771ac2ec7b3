/*
 * Plain holder for controller and camera battery levels and a charge value.
 */
package com.selvetro.joopic.ui.bean;

public class BatteryInfoBean {
    //遥控器电池电量
    public float controller;

    public float camera;
    public int charge;

}
