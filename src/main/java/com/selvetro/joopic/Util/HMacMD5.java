package com.selvetro.joopic.Util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5, used to hash wallet and account passwords before they are sent.
 */
public class HMacMD5 {

    /**
     * Lower-case hex HMAC-MD5 of data under the key's bytes. Null if the MAC is unavailable.
     */
    public static String hmacMD5(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacMD5"));
            return CommonUtils.bytesToHexString(mac.doFinal(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
