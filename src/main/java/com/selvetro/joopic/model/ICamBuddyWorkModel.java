/*
 * Contract that returns the current StateBean2 and reports the result of a hardware version check
 * as a boolean.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.ui.bean.controller.StateBean2;

/**
 * <p>ICamBuddyWorkModel.java</p>
 * 边拍工作Model
 */

public interface ICamBuddyWorkModel {

    public StateBean2 getState();

    public boolean checkHardwareVersion();
}
