/*
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly:crashreport), whose service this build does
 * not reach: it keeps the app id it was started with and installs no handler of its own, so a crash goes
 * on to the app's CrashHandler and the platform's default handler as without the SDK.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static volatile String sAppId;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }
}
