/*
 * Turns the result of a UPnP GetProtocolInfo action into an empty message on the given Handler: 0
 * on failure, 1 on success. The source and sink protocol lists are not passed on, so the receiver
 * learns only whether the call worked. The Handler's thread decides where the follow-up runs.
 */
package com.selvetro.dlna.dmc;

import android.os.Handler;
import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;

public class GetProtocolInfoCallback extends GetProtocolInfo {
  private String TAG = "quillon";

  /**
   * Must be non-null, because both outcomes send a message through it.
   */
  private Handler handler;

  public GetProtocolInfoCallback(Service service,
                                 ControlPoint controlPoint, String path, Handler handler) {
    super(service, controlPoint);
    this.handler = handler;
  }

  @Override
  public void failure(ActionInvocation invocation, UpnpResponse operation,
                      String defaultMsg) {
    Log.i(TAG, "------protocol info call back failure !!!!");
    // Message 0 tells the receiver that the protocol query failed.
    handler.sendEmptyMessage(0);
  }

  @Override
  public void received(ActionInvocation invocation,
                       ProtocolInfos sourceProtocolInfos, ProtocolInfos sinkProtocolInfos) {
    Log.i(TAG, "------protocol info call back!!!!");
    // Message 1 signals success, and the received protocol infos are dropped.
    handler.sendEmptyMessage(1);
  }
}
