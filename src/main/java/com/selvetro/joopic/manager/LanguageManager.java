package com.selvetro.joopic.manager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;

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

}
