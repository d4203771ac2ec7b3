/*
 * Adds one callback that receives a ControllerStateResult.Detail on controller updates.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;

public interface ICameraModulePlus {
    void onCameraControllerUpdates(ControllerStateResult.Detail mDetail);
}
