package com.selvetro.joopic.Util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks for sign-in, binding and album forms. Null or empty input never passes.
 */
public class ValidationUtil {

    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Account password: 6 to 16 letters, digits or ASCII symbols, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");
    /** SMS verification code: 4 to 6 digits. */
    private static final Pattern SMS = Pattern.compile("^\\d{4,6}$");
    /** Album password: 6 digits, the length the join-album screen waits for. */
    private static final Pattern ALBUM_PWD = Pattern.compile("^\\d{6}$");

    public static boolean validatePhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean validateEmail(String email) {
        return matches(EMAIL, email);
    }

    public static boolean validatePwd(String pwd) {
        return matches(PASSWORD, pwd);
    }

    public static boolean validateSms(String sms) {
        return matches(SMS, sms);
    }

    public static boolean validateAlbumPwd(String pwd) {
        return matches(ALBUM_PWD, pwd);
    }

    private static boolean matches(Pattern pattern, String input) {
        return !TextUtils.isEmpty(input) && pattern.matcher(input).matches();
    }
}
