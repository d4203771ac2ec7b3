package com.selvetro.joopic.Util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a device's public key, used when binding a CamBuddy. The key is the text the server
 * keeps for the bound product: a Base64 X.509 (SubjectPublicKeyInfo) key, with or without PEM
 * header lines. encode encrypts with RSA/ECB/PKCS1Padding; verifySignature checks a Base64
 * SHA1withRSA signature made by the device over the given text.
 */
public class RSAUtils {

    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA1withRSA";

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        String body = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(body, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * The encrypted UTF-8 bytes of data, or null if the key or the cipher fails.
     */
    public static byte[] encode(String publicKey, String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            return cipher.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only if signature (Base64) is a valid signature of data's UTF-8 bytes under the key.
     */
    public static boolean verifySignature(String publicKey, String data, String signature) {
        try {
            Signature verifier = Signature.getInstance(SIGNATURE);
            verifier.initVerify(getPublicKey(publicKey));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
