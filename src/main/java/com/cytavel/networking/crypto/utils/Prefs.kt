package com.cytavel.networking.crypto.utils

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.devicefingerprint.DeviceFingerprint

/**
 * Stored request secret (kept encrypted), its key version, fingerprint hash and expiry in epoch
 * seconds.
 */
class Prefs(private val context: Context) {

    private val sp: SharedPreferences =
        context.getSharedPreferences("networking_crypto_secret", Context.MODE_PRIVATE)

    fun getSecret(): String = sp.getString(SECRET, "") ?: ""

    fun setSecret(secret: String) = sp.edit().putString(SECRET, secret).apply()

    fun getKeyVersion(): String = sp.getString(KEY_VERSION, "") ?: ""

    fun getFingerprintHash(): String = sp.getString(FINGERPRINT_HASH, "") ?: ""

    fun getDeviceFingerprint(): String = DeviceFingerprint.getFingerprint(context).getFingerprint()

    fun getExpired(): Long = sp.getLong(EXPIRED, 0L)

    fun edit(): Editor = Editor(sp.edit())

    class Editor(private val editor: SharedPreferences.Editor) {
        fun putSecret(secret: String) = apply { editor.putString(SECRET, secret) }
        fun putFingerprintHash(hash: String) = apply { editor.putString(FINGERPRINT_HASH, hash) }
        fun putExpired(expired: Long) = apply { editor.putLong(EXPIRED, expired) }
        fun putKeyVersion(version: String) = apply { editor.putString(KEY_VERSION, version) }
        fun apply() = editor.apply()
    }

    private companion object {
        const val SECRET = "secret"
        const val KEY_VERSION = "key_version"
        const val FINGERPRINT_HASH = "fingerprint_hash"
        const val EXPIRED = "expired"
    }
}
