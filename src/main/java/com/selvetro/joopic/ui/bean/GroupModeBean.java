/*
 * Holds network group mode settings as private strings: SSID, security, password, mode, channel
 * and command.
 */
package com.selvetro.joopic.ui.bean;

/**
 * 文件说明:组网模式设置参数
 * 
 *
 */
 
public class GroupModeBean {
    private String ssid;

    private String security;

    private String password;

    private String mode;

    private String channel;

    private String cmd;

}
