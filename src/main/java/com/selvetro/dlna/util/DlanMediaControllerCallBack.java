package com.selvetro.dlna.util;

import com.selvetro.dlna.dmp.DeviceItem;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

/**
 * Sender side of DLNA sharing (set with DlanManager.setDlanMediaControllerCallBack): renderers
 * coming and going, and the result of pushing a URI to one.
 */
public interface DlanMediaControllerCallBack {

    boolean onMRAdded(DeviceItem item);

    boolean onMRRemoved(DeviceItem item);

    /**
     * result is false when SetAVTransportURI failed; operation and defaultMsg then tell why.
     */
    void OnSetAVTransportURIResult(boolean result, ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
