package com.selvetro.dlna.dmr;

import android.content.Context;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

import java.net.URISyntaxException;
import java.net.URL;

/**
 * This phone's media renderer for DLNA sharing: the cling LocalDevice (type MediaRenderer) that
 * DlanManager registers, named after the user, so other Joopic phones can push photos to it.
 * The renderer's AVTransport service is not built here (the UPnP stack is a stand-in).
 */
public class ZxtMediaRenderer {

    private final LocalDevice mDevice;

    /**
     * @param numberOfPlayers number of player instances (AVTransport instance ids) the renderer
     *                        would offer
     */
    public ZxtMediaRenderer(int numberOfPlayers, Context context, String nickName, URL iconUrl) {
        UDN udn = UDN.uniqueSystemIdentifier("Joopic-MediaRenderer-" + nickName);
        mDevice = new LocalDevice(new DeviceIdentity(udn), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(nickName), icons(iconUrl), null);
    }

    /**
     * The user's head picture as the device icon, when there is one.
     */
    private static Icon[] icons(URL iconUrl) {
        if (iconUrl == null) {
            return new Icon[0];
        }
        try {
            return new Icon[]{new Icon("image/jpeg", 48, 48, 24, iconUrl.toURI())};
        } catch (URISyntaxException e) {
            return new Icon[0];
        }
    }

    public LocalDevice getDevice() {
        return mDevice;
    }
}
