/*
 * Converts between byte arrays and hexadecimal text: toHex writes two uppercase digits per byte,
 * and fromHex reads pairs of digits back into bytes.
 */
package com.mob.secverify.pure.core.ope.ctcc.hex;

public class HexUtils {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Null and empty input both give "". The 0x0f mask undoes sign extension: byte -1 shifted
     * right stays -1, and the mask turns it into 15, so the byte is written as FF.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * Null gives null, and a trailing odd digit is dropped. Pair values of 128 to 255 wrap to
     * negatives, so FF gives -1.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }

        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[chars.length / 2];

        for (int i = 0; i < bytes.length; i++) {
            int intValue = (Character.digit(chars[i * 2], 16) << 4) | Character.digit(chars[i * 2 + 1], 16);

            if (intValue > 127) {
                intValue = intValue - 256;
            }

            bytes[i] = (byte) intValue;
        }

        return bytes;
    }
}
