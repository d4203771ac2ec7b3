package com.selvetro.joopic.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, used to check a shared album's password against the hash the server sends.
 */
public class MD5Utils {

    /**
     * Upper-case hex MD5 of the UTF-8 bytes, e.g. "E10ADC3949BA59ABBE56E057F20F883E" for
     * "123456". Null if the digest is unavailable.
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            return CommonUtils.bytesToHexString(bytes).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
