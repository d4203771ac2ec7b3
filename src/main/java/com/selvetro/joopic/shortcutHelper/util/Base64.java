package com.selvetro.joopic.shortcutHelper.util;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) between bytes and text, for the
 * vendor interface's encrypted parameters.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and other whitespace in the text are ignored.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
