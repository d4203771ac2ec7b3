package com.selvetro.joopic.manager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;

import java.util.Locale;

public class LanguageManager {

    public static final int LANG_ENG = 0;
    public static final int LANG_CHS = 1;
    public static final int LANG_CHT = 2;
    public static final int LANG_CHH = 3;
    private static int curLanguage;
    private static LanguageManager manager = new LanguageManager();
    private static MyLogger log = MyLogger.getLogger(LanguageManager.class.getSimpleName());

    private LanguageManager() {

    }

    public static LanguageManager getInstance() {
        return manager;
    }

    /**
     * Locale text such as "zh_CN" gives CHS. Any other "zh" locale, such as "zh_TW", gives CHT.
     * Other languages stay English.
     */
    public void init() {
        curLanguage = LANG_ENG;
        Resources res = AppContext.context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = Locale.getDefault();
        Locale custom = getCustomLocale();
        if (custom != null) conf.locale = custom;
        res.updateConfiguration(conf, dm);
        String language = conf.locale.toString();
        if (language.startsWith("en")) {
            curLanguage = LANG_ENG;
        } else if (language.startsWith("zh")) {
            curLanguage = LANG_CHT;
            if (language.startsWith("zh_CN")) {
                curLanguage = LANG_CHS;
            }
        }
    }

    public static int getCurrentLang() {
        return curLanguage;
    }

    /**
     * Keys of the language chosen in the app (SwitchLanguageFragment); UMengBaseActivity.getResources
     * reads the same keys. An empty language code means "follow the system".
     */
    public static final String KEY_LANGUAGE_CODE = "joopic.custom.language.code";
    public static final String KEY_COUNTRY_CODE = "joopic.custom.country.code";

    /**
     * The language chosen in the app, or null when the app follows the system language.
     */
    public static Locale getCustomLocale() {
        String languageCode = PreferencesUtil.getString(KEY_LANGUAGE_CODE);
        if (languageCode == null || languageCode.length() == 0) {
            return null;
        }
        return new Locale(languageCode, PreferencesUtil.getString(KEY_COUNTRY_CODE));
    }

    /**
     * Stores the chosen language (null = follow the system) and applies it to the app's resources.
     */
    public void setCustomLocale(Locale locale) {
        PreferencesUtil.putString(KEY_LANGUAGE_CODE, locale == null ? "" : locale.getLanguage());
        PreferencesUtil.putString(KEY_COUNTRY_CODE, locale == null ? "" : locale.getCountry());
        log.i("language set to " + locale);
        init();
    }

}
