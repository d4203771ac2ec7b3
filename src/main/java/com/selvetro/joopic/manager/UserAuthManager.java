/*
 * Derives a user class and locale flags from stored state. Any product binding in the database
 * makes the user a Joopic user, the registration type decides whether the account counts as
 * abroad, and the device locale answers the language checks. The login type defaults from isAbroad
 * when the class is first initialized and can be overridden through setLoinType.
 */
package com.selvetro.joopic.manager;

import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;

import java.util.List;

public class UserAuthManager {

    public enum AuthLevel {
        CommonUser, // 普通用户
        JoopicUser, // joopic用户
        DelegateUser // 代理商
    }

    /**
     * Any binding row gives JoopicUser, and none or a null list gives CommonUser; DelegateUser is
     * never returned here.
     */
    public static AuthLevel getUserAuthLevel() {
        AuthLevel user;
        List<ProductBindBean> all = DbProductBindManager.INSTANCE.getAll();
        boolean isJoopicUser = (all != null && all.size() > 0);
        if (isJoopicUser) {
            user = AuthLevel.JoopicUser;
        } else {
            user = AuthLevel.CommonUser;
        }
        return user;
    }

    public static boolean isAbroad() {
        boolean isEng = false;
        String localLanguage = ResourceUtil.getLocalLanguage();
        // Reads the registration type from the user-info singleton; null gives false, and only
        // email, facebook, twitter or google give true.
        String s = UserInfoManager.getmUserInfo().getmRegType();
        if (s == null) {
            Log.e("msg", "UserAuthManager.isAbroad s==null ........");
        } else {
            Log.e("regType", s);
            isEng = TextUtils.equals(s, "email")
                    || TextUtils.equals(s, "facebook")
                    || TextUtils.equals(s, "twitter")
                    || TextUtils.equals(s, "google");
        }
        return isEng;
    }

    /**
     * Same four-type check applied to the given value; null gives false.
     */
    public static boolean isAbroad(String regType) {
        boolean isEng = false;
        if (regType != null) {
            Log.e("regType", regType);
            isEng = TextUtils.equals(regType, "email")
                    || TextUtils.equals(regType, "facebook")
                    || TextUtils.equals(regType, "twitter")
                    || TextUtils.equals(regType, "google");
        }
        return isEng;
    }

    /**
     * 是否是繁体中文
     * @return
     */
    public static boolean isTraditionalChinese() {
        String localLanguage = ResourceUtil.getLocalLanguage();
        String localCountry = ResourceUtil.getLocalCountry();
        // True for Chinese outside mainland China, e.g. zh with TW or HK; false for zh with CN or
        // for any other language.
        boolean isZh = TextUtils.equals(localLanguage, "zh")
                && !TextUtils.equals(localCountry, "CN");
        return isZh;
    }

    /**
     * 是否是英文
     * @return
     */
    public static boolean isEnglish() {
        String localLanguage = ResourceUtil.getLocalLanguage();
        return TextUtils.equals(localLanguage, "en");
    }

    /**
     * LOGIN_TYPE_PHONE 569
     * LOGIN_TYPE_EMAIL 589
     */
    public static final int LOGIN_TYPE_PHONE = 569;
    public static final int LOGIN_TYPE_EMAIL = 589;
    /**
     * Evaluated once at class initialization from the registration type at that moment; afterwards
     * only setLoinType changes it.
     */
    private static int sLoinType = isAbroad() ? LOGIN_TYPE_EMAIL : LOGIN_TYPE_PHONE;

    public static int getLoinType() {
        return sLoinType;
    }

    public static void setLoinType(int loinType) {
        sLoinType = loinType;
    }
}
