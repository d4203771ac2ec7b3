package com.selvetro.joopic.Util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.selvetro.joopic.AppContext;

import java.util.Locale;

/**
 * Static access to the app's resources, screen metrics, locale and version, read through the
 * application context kept in AppContext.context. It must not be used before AppContext.onCreate.
 */
public class ResourceUtil {

    private static Resources getResources() {
        return AppContext.context.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static float getDimen(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * dp to px with the screen density, rounded, e.g. 50 dp on a 3.0 density screen gives 150.
     */
    public static int dp2px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * sp to px with the scaled (font) density, rounded.
     */
    public static int sp2px(int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public static int getWindowWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Height of the system status bar in px, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The device's own locale. A language chosen inside the app changes the app's configuration
     * only, so from 7.0 the system configuration is read instead of the app's.
     */
    public static Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Language code of the device locale, e.g. "zh" or "en".
     */
    public static String getLocalLanguage() {
        return getLocale().getLanguage();
    }

    /**
     * Country code of the device locale, e.g. "CN", "TW", or "" when the locale has none.
     */
    public static String getLocalCountry() {
        return getLocale().getCountry();
    }

    /**
     * Value for the Accept-Language header, e.g. "zh-CN", or just "en" when there is no country.
     */
    public static String getLocalLanguageForHttp() {
        String country = getLocalCountry();
        if (TextUtils.isEmpty(country)) {
            return getLocalLanguage();
        }
        return getLocalLanguage() + "-" + country;
    }

    /**
     * Index 0 is the version code as text, index 1 the version name. Null if the package info
     * cannot be read.
     */
    public static String[] getVersionCode() {
        try {
            PackageManager pm = AppContext.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(AppContext.context.getPackageName(), 0);
            return new String[]{String.valueOf(info.versionCode), info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
