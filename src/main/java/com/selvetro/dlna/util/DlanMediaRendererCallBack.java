package com.selvetro.dlna.util;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import java.util.ArrayList;

/**
 * Receiver side of DLNA sharing (set with DlanManager.setDlanMediaRendererCallBack): another
 * phone pushed photos to this phone's renderer.
 */
public interface DlanMediaRendererCallBack {

    /**
     * @param urls        the pushed URI followed by the other files listed in its metadata
     * @param metaData    the raw metadata sent with the URI
     */
    void onAVTransportURI(UnsignedIntegerFourBytes instanceId, ArrayList<String> urls, String metaData);
}
