/*
 * Every read and write goes through getPreferences to the same file, so a value written by one
 * caller is read by any other, whichever Context each passes. Writes use apply, which updates the
 * in-memory copy at once and saves to disk in the background, so a later get in the same process
 * already sees the new value. A key must be read with the type it was written with, or
 * SharedPreferences throws ClassCastException. The methods accept any key, not just the constants
 * below.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvetro.joopic.AppContext;

/**
 * App settings kept in one SharedPreferences file. The overloads without a Context use
 * AppContext.context. Missing values read as false, 0 or "".
 */
public class PreferencesUtil {

    /**
     * Changing this name opens a new, empty file, so every stored setting would then read as its
     * default.
     */
    private static final String PREFERENCE_FILE = "joopic_preferences";

    /**
     * Each string value is the key actually stored. Changing a value leaves earlier data under the
     * old key, while renaming the constant does not.
     */
    public static final String PREFERENCE_SYNC_PARAM = "preference_sync_param";
    public static final String PREFERENCE_SYNC_SHOOT = "preference_sync_shoot";
    public static final String PREFERENCE_KEY_AUTO_DELETE_AFTER_UPLOAD = "preference_key_auto_delete_after_upload";
    public static final String PREFERENCE_KEY_WEBVIEW_FONT_SISE_INT = "preference_key_webview_font_size_int";
    public static final String PREFERENCE_KEY_WALLET_AMOUNT = "preference_key_wallet_amount";
    public static final String PREFERENCE_KEY_WALLET_PASSWORD_STATE = "preference_key_wallet_password_state";
    public static final String PREFERENCE_KEY_CLOUD_STORAGE_TOTAL_SPACE = "preference_key_cloud_storage_total_space";
    public static final String PREFERENCE_KEY_CLOUD_STORAGE_USED_SPACE = "preference_key_cloud_storage_used_space";
    public static final String PREFERENCE_KEY_CLOUD_STORAGE_FREE_SPACE = "preference_key_cloud_storage_free_space";
    public static final String PREFERENCE_KEY_LAST_SHOW_UPGRADE_SOFTWARE_DIALOG_TIME = "preference_key_last_show_upgrade_software_dialog_time";
    public static final String PREFERENCE_KEY_LAST_SHOW_UPGRADE_HARDWARE_DIALOG_TIME = "preference_key_last_show_upgrade_hardware_dialog_time";
    public static final String PREFERENCE_KEY_ACTIVATED_GIFT_SPACE_DEVICE = "preference_key_activated_gift_space_device";
    public static final String PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CAMBUDDY = "preference_key_activate_gift_condition_cn_cambuddy";
    public static final String PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CBPRO = "preference_key_activate_gift_condition_cn_cbpro";
    public static final String PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CBPRO6 = "preference_key_activate_gift_condition_cn_cbpro6";
    public static final String PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_INT_CBPRO = "preference_key_activate_gift_condition_int_cbpro";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_TOKEN = "preference_key_google_play_token";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA = "preference_key_google_play_purchase_data";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE = "preference_key_google_play_data_signature";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_PURCHASE_DATA2 = "preference_key_google_play_purchase_data2";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_DATA_SIGNATURE2 = "preference_key_google_play_data_signature2";
    public static final String PREFERENCE_KEY_GOOGLE_PLAY_DATA_AlBUM_ID = "preference_key_google_play_data_album_id";

    private static SharedPreferences getPreferences(Context context) {
        // Going through the application context maps every Context to the same file and keeps no
        // activity referenced.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns nothing, so a failed disk write is not reported to the caller.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // Needs AppContext.context to be set. A missing key gives 0, the same as a stored 0.
        return getInt(AppContext.context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences(AppContext.context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key and a stored empty string both give "", so callers cannot tell them apart.
        return getString(AppContext.context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // With a null defValue, a missing key returns null.
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // A null value removes the key, after which getString(key) gives "".
        getPreferences(AppContext.context).edit().putString(key, value).apply();
    }
}
