/*
 * Computes the MD5 digest of the VALUE string's default-charset bytes and returns it as 32
 * lowercase hex characters, or null if MD5 is unavailable.
 */
package com.raldebex.apptivelearnplus.manager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppMackManager {
    private static String VALUE="YOUR_APP_SECRET";

    public static String AppMack(){

        MessageDigest digest =null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(VALUE.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder MD5Hash = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops a negative byte from sign-extending. A byte 0x0A gives
                // "a", which is padded below to "0a", so each byte adds exactly two characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                MD5Hash.append(h.substring(h.length() - 2));
            }
            return MD5Hash.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

}
