/*
 * Event object wrapping one BindBean2 given at construction, returned unchanged by getBindBean.
 */
package com.selvetro.joopic.events;

import com.selvetro.joopic.ui.bean.controller.BindBean2;

public class BindEvent {
    private BindBean2 mBindBean;

    public BindEvent(BindBean2 bean) {
        mBindBean = bean;
    }

    public BindBean2 getBindBean() {
        return mBindBean;
    }
}
