/*
 * Event object carrying one Bundle; getBundle returns the same Bundle passed in.
 */
package com.selvetro.joopic.events;

import android.os.Bundle;

public class PingCamBuddyEvent {
    private Bundle mBundle;

    public PingCamBuddyEvent(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
