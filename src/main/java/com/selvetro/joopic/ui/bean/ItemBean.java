package com.selvetro.joopic.ui.bean;

/**
 * 僵尸相机模块
 */
public class ItemBean {
    /**
     * The flag fields hold 0 or 1 as noted beside each; unset flags default to 0.
     */
    public int isCamOrPro;  //0  相机   1    配件
    public String tvcamname; //专业相机
    public String tvcameraname; //僵尸相机
    public String tvimportdescribe;//相机商品名称  如:第一代
    public int isNetWork;   //0 无网络，不可连接   1 有网络，可连接
    public int off_line;   //0 表示在线 ， 1 表示离线
    public String tvimportstate;
}
