/*
 * Event object wrapping one StateBean2 set in the constructor and read back through getStateBean.
 */
package com.selvetro.joopic.events;

import com.selvetro.joopic.ui.bean.controller.StateBean2;

public class StateEvent {
    private StateBean2 mStateBean;

    public StateEvent(StateBean2 stateBean) {
        mStateBean = stateBean;
    }

    public StateBean2 getStateBean() {
        return mStateBean;
    }
}
