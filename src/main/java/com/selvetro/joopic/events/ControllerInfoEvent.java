/*
 * Event object carrying one ControllerInfoBean2, fixed at construction with no setter and read
 * through getBean.
 */
package com.selvetro.joopic.events;

import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;

public class ControllerInfoEvent {
    private ControllerInfoBean2 mBean;

    public ControllerInfoEvent(ControllerInfoBean2 bean) {
        mBean = bean;
    }

    public ControllerInfoBean2 getBean() {
        return mBean;
    }
}
