package com.cytavel.facebundle.json

import android.util.Base64
import java.io.File
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the face video for upload: the clip is AES-encrypted with a fresh 16-character key,
 * and that key is RSA-encrypted with the server's public key (Base64 X.509). Results are Base64
 * without line breaks.
 */
object CryptoUtils {
    private const val KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    fun generateAesKey(): String =
        String(CharArray(16) { KEY_CHARS[random.nextInt(KEY_CHARS.length)] })

    /** Null when the file cannot be read. */
    fun readFileBytes(file: File): ByteArray? = try {
        file.readBytes()
    } catch (e: Exception) {
        null
    }

    fun encryptByAes(data: ByteArray, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }

    /** Null when there is no public key. */
    fun encryptByRsa(text: String, publicKey: String?): String? {
        if (publicKey.isNullOrEmpty()) return null
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
