package com.selvetro.joopic.shortcutHelper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Collects the device and app facts sent to the vendor's statistics and update services.
 */
public class UDCollectorManager {

    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The version name of an installed package, or "" if it is not installed.
     */
    public String getAppVision(String packageName) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The default locale as language_COUNTRY, e.g. "zh_CN" or "en_US".
     */
    public static String getLocaleInfoString() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
