/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and turns the cipher bytes into a
 * string through ByteArrayUtil; decrypt reverses those steps. Both methods share the same defaults
 * and fallback rule, so text decrypts only with the key and IV that encrypted it.
 */
package com.alnovel.business.util

import com.cytavel.bundlelibrary.util.ByteArrayUtil
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding helper; cipher text is carried as a string encoded by [ByteArrayUtil].
 */
object AesCipher {

    private const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * Used as the key, and DEFAULT_IV as the IV, whenever a caller's value is not exactly 16
     * characters long.
     */
    private const val DEFAULT_KEY: String = "YOUR_AES_KEY_16B"

    private const val DEFAULT_IV: String = "F5rVCl1n7KOpD2v9"

    fun encrypt(plainText: String?, key: String = DEFAULT_KEY, iv: String = DEFAULT_IV): String? {
        // Null or empty input returns null without touching the cipher, the same result as a
        // failed encryption.
        if (plainText == null || plainText.isEmpty()) {
            return null
        }
        return try {
            // Keys and IVs that are not 16 characters long fall back to the defaults
            val keyData = if (key.length == 16) key else DEFAULT_KEY
            val ivData = if (iv.length == 16) iv else DEFAULT_IV
            val ivParameterSpec = IvParameterSpec(ivData.toByteArray(Charsets.UTF_8))
            val keySpec = SecretKeySpec(keyData.toByteArray(charset("utf-8")), "AES")
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec)
            val encrypted = cipher.doFinal(plainText.toByteArray(charset("utf-8")))
            // With PKCS5 padding the cipher array is the input byte count rounded up to the next
            // multiple of 16, so 5 bytes give 16 and 16 bytes give 32.
            ByteArrayUtil.encode(encrypted, 0, encrypted.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun decrypt(encryptedHex: String?, key: String = DEFAULT_KEY, iv: String = DEFAULT_IV): String? {
        if (encryptedHex == null || encryptedHex.isEmpty()) {
            return null
        }
        return try {
            // Keys and IVs that are not 16 characters long fall back to the defaults
            val keyData = if (key.length == 16) key else DEFAULT_KEY
            val ivData = if (iv.length == 16) iv else DEFAULT_IV
            val ivParameterSpec = IvParameterSpec(ivData.toByteArray(Charsets.UTF_8))
            val keySpec = SecretKeySpec(keyData.toByteArray(charset("utf-8")), "AES")
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
            // Bad padding, as from a wrong key or altered text, throws here, and the catch below
            // returns null.
            val decrypted = cipher.doFinal(ByteArrayUtil.decode(encryptedHex))
            String(decrypted, Charset.forName("utf-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
