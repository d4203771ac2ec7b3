/*
 * Declares the camera actions common to controllers: live view, tap focus, focus-ring and trim
 * steps, zoom, shooting, bulb exposure and video. Focus and zoom take a point together with frame
 * dimensions, and the step and zoom directions come as Focus and Zoom constants.
 */
package com.selvetro.joopic.cbpro.cmds;

import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.Zoom;

public interface DeviceActionCtrlr {
    void startLiveView();
    void stopLiveView();
    void focus(int focusX, int focusY, int frameWidth, int frameHeight);
    void focusRing(Focus direction);
    void trimFocus(Focus direction);
    void focusFrame(int frameIndex, int shownX, int shownY, int shownWidth);
    void zoom(Zoom type,int  inShownX,int  inShownY,int shownWidth,int  shownHeight);
    void shoot(CmdStatus mode);
    void enableBulbShoot(CmdStatus mode, int bulbTime);
    void disableBulbShoot();
    void enableVideo();
    void disableVideo();
}
