/*
 * Receives discovery progress, with socket status changes as a raw int and discovered services as
 * NsdInfo results.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.DiscoverSocket;
import com.selvetro.joopic.ui.bean.NsdInfo;

public interface CustomDiscoverStateListener {
    void onSocketStateChanged(DiscoverSocket discoverSocket, int status);

    void onDiscoverResult(NsdInfo nsdInfo);
}
