// Stand-in for the Tencent QQ open SDK (open_sdk jar, not on Maven Central):
// keeps the application context given to Tencent.createInstance and answers its package name.
package com.tencent.open.utils;

import android.content.Context;

public final class Global {
    private static Context sContext;

    private Global() {
    }

    public static void setContext(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext != null ? sContext.getPackageName() : "";
    }
}
