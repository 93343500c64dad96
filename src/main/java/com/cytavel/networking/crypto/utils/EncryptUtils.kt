package com.cytavel.networking.crypto.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5) with a key made from the server-issued secret (first 16 bytes of its
 * SHA-256), Base64 text.
 */
object EncryptUtils {

    private fun cipher(mode: Int, secret: String): Cipher {
        val key = MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8)).copyOf(16)
        return Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES")) }
    }

    @JvmStatic
    fun encrypt(plaintext: String, secret: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, secret).doFinal(plaintext.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    @JvmStatic
    fun decrypt(ciphertext: String, secret: String): String =
        String(cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(ciphertext.trim(), Base64.DEFAULT)), Charsets.UTF_8)
}
