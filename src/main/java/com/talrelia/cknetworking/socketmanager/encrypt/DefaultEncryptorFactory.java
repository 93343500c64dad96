package com.talrelia.cknetworking.socketmanager.encrypt;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the token and the seed (MD5 of both); no encryptor without a seed.
 */
public class DefaultEncryptorFactory implements IEncryptorFactory {

    @Override
    public IEncryptor createEncryptor(String token, String encryptSeed) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(encryptSeed)) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest((token + encryptSeed).getBytes(StandardCharsets.UTF_8));
            return new AesEncryptor(new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class AesEncryptor implements IEncryptor {
        private final SecretKeySpec key;

        AesEncryptor(SecretKeySpec key) {
            this.key = key;
        }

        private byte[] run(int mode, byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(mode, key);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return run(Cipher.ENCRYPT_MODE, data);
        }

        @Override
        public byte[] decrypt(byte[] data) {
            return run(Cipher.DECRYPT_MODE, data);
        }
    }
}
