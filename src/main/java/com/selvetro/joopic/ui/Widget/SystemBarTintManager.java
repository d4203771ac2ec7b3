package com.selvetro.joopic.UI.Widget;

import android.app.Activity;

/**
 * The name the older screens import; the work is done by ui.widget.SystemBarTintManager.
 */
public class SystemBarTintManager extends com.selvetro.joopic.ui.widget.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
