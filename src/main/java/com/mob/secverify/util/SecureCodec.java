/*
 * Builds an encrypted envelope for a string. A random 16-byte key is encrypted by RsaCipher with
 * the fixed modulus and exponent below. The string's UTF-8 bytes are encrypted by DataCipher under
 * that same key. Each block is written as a 4-byte big-endian length followed by its bytes, and
 * the whole is Base64-encoded with no line wraps. decrypt reads that framing back and recovers the
 * payload with a key the caller supplies, so that key must be the one kept from encryptWithKey.
 */
package com.mob.secverify.util;

import android.util.Base64;

import com.mob.core.utils.DataCipher;
import com.mob.core.utils.RsaCipher;
import com.mob.secverify.pure.core.ope.ctcc.hex.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 加密传输获取到的参数
 */
public class SecureCodec {

    /**
     * Shared SecureRandom that supplies the key material for generateSeed.
     */
    private static Random random = new SecureRandom();
    private static RsaCipher cipherHelper = new RsaCipher(1024);

    public static String encrypt(String paramsString) throws Throwable {
        // A fresh key on every call gives a different output for the same input. The key is not
        // returned, so only encryptWithKey lets the caller decrypt later.
        byte[] seed = generateSeed();
        return encryptPayload(seed, paramsString);
    }

    /**
     * Produces exactly 16 bytes: two random longs, each written as 8 big-endian bytes.
     */
    public static byte[] generateSeed() throws Throwable {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        long r1 = random.nextLong();
        long r2 = random.nextLong();
        dos.writeLong(r1);
        dos.writeLong(r2);
        dos.flush();
        dos.close();
        return baos.toByteArray();
    }

    public static String[] encryptWithKey(byte[] k, String paramsString) throws Throwable {
        // Returns {hex of k, envelope}. Element 0 is what a caller keeps in order to decode the
        // reply with decrypt.
        return new String[]{HexUtils.toHex(k), encryptPayload(k, paramsString)};
    }

    private static String encryptPayload(byte[] k, String paramsStr) throws Throwable {

        byte[] paramStrBytes = paramsStr.getBytes("utf-8");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Block 1 is the key encrypted with the fixed modulus and exponent, preceded by its
        // length.
        byte[] keyBytes = cipherHelper.encrypt(k, modulus, exponent);
        dos.writeInt(keyBytes.length);
        dos.write(keyBytes);
        // Block 2 is the payload encrypted under the raw key k, preceded by its length.
        keyBytes = DataCipher.encrypt(k, paramStrBytes);
        dos.writeInt(keyBytes.length);
        dos.write(keyBytes);
        dos.flush();
        dos.close();

        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reads (length, encrypted key, length, data) frames until the input runs out. The encrypted
     * key block is skipped, and only the data block is decrypted, with k. When there are several
     * frames, only the last frame's text is kept. Any error, including bad Base64, a truncated
     * frame or a wrong key, ends parsing and returns the last text decoded, or "".
     */
    public static String decrypt(byte[] k, String data) {
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            byte[] encryptK, encryptData, temp;
            int size;
            while (dis.available() > 0) {
                size = dis.readInt();
                encryptK = new byte[size];
                dis.readFully(encryptK, 0, size);

                size = dis.readInt();
                encryptData = new byte[size];
                dis.readFully(encryptData, 0, size);

                temp = DataCipher.decrypt(k, encryptData);
                // Decoded with the platform default charset, while encryption uses UTF-8.
                result = new String(temp);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    private static BigInteger modulus = new BigInteger("d008219b14c84872559aaf9e69d1348175289c186912da64b2393bab376bb0d6b471220cb29cbc9875b148b593eb9d7c4c359549a1aff22f6de9d18d22f0b6cb",
            16);
    private static BigInteger exponent = new BigInteger("1f228b2b8fbb7317674db20bab1d4b0f0ddb3e1f3a93177f1821c026ffd7c6b782be720a308ab69bf6c631c3c0c4d68bf9d92ddaaf712a032d591ba1c296df13332a23e37b281e5fd9b93ab016dd3efc5de45e264ed692ac63ac40013f507cd272b7aeeb85be9fe2f31f11b8c55d904b5331932c70c7cf3f2b05cb802f6b89a7",
            16);

}
