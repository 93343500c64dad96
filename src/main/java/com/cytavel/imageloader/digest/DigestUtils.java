/*
 * Computes MD5 and SHA-1 digests of byte arrays and files and renders them as lowercase hex or
 * Base64 text. The MD5 variants all start from md5 or md5File, which give the raw 16-byte digest,
 * and differ only in the encoder applied afterwards. The file variants propagate IOException,
 * except sha1HexFile, which returns null on any failure.
 */
package com.cytavel.imageloader.digest;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public DigestUtils() {
    }

    public static String encodeBase64(byte[] buf) {
        // Base64.DEFAULT ends with a newline that trim drops; a 16-byte MD5 gives
        // 24 characters, too short for an inner line break.
        return new String(Base64.encode(buf, Base64.DEFAULT)).trim();
    }

    public static byte[] decodeBase64(String buf) {
        return Base64.decode(buf, Base64.DEFAULT);
    }

    /**
     * Streams the file through the digest in 10240-byte chunks, so file size does not bound
     * memory; a missing or unreadable file surfaces as IOException from the open or a read.
     */
    public static byte[] md5File(String file) throws IOException {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[10240];
            FileInputStream fis = new FileInputStream(new File(file));

            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    fis.close();
                    return e.digest();
                }

                e.update(buffer, 0, len);
            }
        } catch (NoSuchAlgorithmException ex) {
            // The checked lookup failure is rethrown unchecked, so callers declare only
            // IOException.
            throw new RuntimeException("MD5 algorithm not found.");
        }
    }

    public static byte[] md5(byte[] src) {
        MessageDigest e;
        try {
            e = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("MD5 algorithm not found.");
        }

        e.update(src);
        return e.digest();
    }

    public static String md5HexFile(String file) throws IOException {
        return toHex(md5File(file));
    }

    public static String md5Hex(byte[] src) {
        return toHex(md5(src));
    }

    public static String md5Base64File(String file) throws IOException {
        return encodeBase64(md5File(file));
    }

    public static String md5Base64(byte[] src) {
        return encodeBase64(md5(src));
    }

    /**
     * Returns 40 lowercase hex characters for the file's SHA-1 digest, or null if opening, reading
     * or hashing throws; the stream is closed in finally on both paths.
     */
    public static String sha1HexFile(String path) {
        InputStream fis = null;

        String result;
        try {
            fis = new FileInputStream(path);
            byte[] e = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");

            // len starts at 0 only to enter the loop; a read of 0 bytes is skipped and -1 ends it.
            for (int len = 0; len != -1; ) {
                len = fis.read(e);
                if (len > 0) {
                    digest.update(e, 0, len);
                }
            }

            byte[] bytes = digest.digest();
            return toLowerHex(bytes);
        } catch (Exception ex) {
            result = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception closeEx) {
                // Ignored
            }

        }

        return result;
    }

    public static String toHex(byte[] src) {
        // A null array yields an empty string rather than an exception.
        if(src == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < src.length; ++i) {
                // %02x pads each byte to two lowercase digits, so a byte of 10 gives 0a and -1
                // gives ff.
                sb.append(String.format("%02x", new Object[]{Byte.valueOf(src[i])}));
            }

            return sb.toString();
        }
    }

    private static String toLowerHex(byte[] src) {
        String result = "";

        for(int i = 0; i < src.length; ++i) {
            // Masking gives 0..255 and OR-ing 256 forces three hex digits, so substring(1) keeps a
            // zero-padded pair: byte 10 gives 266, then 10a, then 0a; byte -1 gives 511, then 1ff,
            // then ff.
            result = result + Integer.toString(256 | src[i] & 255, 16).substring(1);
        }

        result = result.toLowerCase();
        return result;
    }
}
