package com.cytavel.library.encrypt;

import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request payload crypto: AES/CBC with the key and IV kept in the app's assets
 * ({@link #KEY_ASSET}: 16 key bytes then 16 IV bytes), Base64 text out; requests are signed with
 * HmacSHA256 over the plaintext and a timestamp. The key is read on first use, so building one
 * without the asset only fails when it is used.
 */
public class RequestCrypto {

    public static final String KEY_ASSET = "request_crypto.key";

    private static final String TAG = "RequestCrypto";

    private final AssetManager assets;
    private final boolean logEnabled;
    private byte[] keyMaterial;

    public RequestCrypto(AssetManager assets, boolean logEnabled) {
        this.assets = assets;
        this.logEnabled = logEnabled;
    }

    private synchronized byte[] key() throws IOException {
        if (keyMaterial == null) {
            try (InputStream in = assets.open(KEY_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[64];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                byte[] bytes = out.toByteArray();
                if (bytes.length < 32) {
                    throw new IOException(KEY_ASSET + " holds " + bytes.length + " bytes, 32 needed");
                }
                keyMaterial = bytes;
            }
        }
        return keyMaterial;
    }

    private Cipher cipher(int mode) throws Exception {
        byte[] k = key();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
        return cipher;
    }

    public String encrypt(String plaintext) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        if (logEnabled) {
            Log.d(TAG, "encrypt " + plaintext);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String ciphertext) throws Exception {
        byte[] in = Base64.decode(ciphertext.trim(), Base64.DEFAULT);
        String plaintext = new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        if (logEnabled) {
            Log.d(TAG, "decrypt " + plaintext);
        }
        return plaintext;
    }

    public Map<String, String> signRequest(String plaintext) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key(), 0, 16, "HmacSHA256"));
        byte[] digest = mac.doFinal((timestamp + plaintext).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("sign", hex.toString());
        return headers;
    }
}
