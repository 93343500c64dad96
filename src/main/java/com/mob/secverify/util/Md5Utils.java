/*
 * Computes the MD5 digest of a string and returns it as a 32-character lowercase hex string, or an
 * empty string on any failure.
 */
package com.mob.secverify.util;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String str) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset. A null str throws inside the try,
            // so the method returns "".
            md.update(str.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -3 becomes 253 ("fd"). Values below 16 get a leading
                // zero, so 10 becomes "0a" and every byte gives two characters.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();

        } catch (Throwable ignored) {
        }
        return "";
    }
}
