/*
 * Fetches a fresh secret from secretUrl with a blocking HttpURLConnection POST. The JSON payload
 * carries the fingerprint, a refresh flag and the key version from prefs. RequestCrypto signs that
 * payload into request headers, the body is sent encrypted, and the same RequestCrypto decrypts
 * the reply text. Only status 611 and 612 escape, as InvalidFingerprintByServerException and
 * UseStaticCryptoException; every other failure is printed and swallowed.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

internal class SecretChecker(
    val secretUrl: String,
    val crypto: RequestCrypto,
    val fingerprint: String,
    val prefs: Prefs
) {
    /**
     * Returns the decrypted reply, or an empty string when nothing was read or decryption fails;
     * reading inputStream throws for status codes of 400 and up, so those replies also end as an
     * empty string.
     */
    fun fetchSecret(): String? {
        val result = StringBuilder()
        var conn: HttpURLConnection? = null
        try {
            val url = URL(secretUrl)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            //设置连接超时时间和读取超时时间
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            //设置是否使用缓存
            conn.useCaches = false
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("Accept", "application/json")

            val reqJson = JSONObject()
                .put("fingerprint", fingerprint)
                .put("refresh", true)
                .put("key-version", prefs.getKeyVersion())
                .toString()

            // The signature is made over the plaintext JSON while the body carries its encrypted
            // form, so both must come from the same reqJson string.
            val signHeaders = crypto.signRequest(reqJson)
            for ((key, value) in signHeaders) {
                conn.setRequestProperty(key, value)
            }

            //设置请求的数据为二进制数据
            val out = DataOutputStream(conn.outputStream)
            out.writeBytes(crypto.encrypt(reqJson))
            out.flush()
            out.close()
            // These codes are tested before the body is read, because inputStream would throw for
            // them and the catch below would hide them.
            when (conn.responseCode) {
                611 -> {
                    throw InvalidFingerprintByServerException("invalid fingerprint by server")
                }
                612 -> {
                    throw UseStaticCryptoException("use static crypto by server")
                }
            }
            BufferedReader(InputStreamReader(conn.inputStream)).run {
                while (true) {
                    val line = readLine() ?: break
                    result.append(line)
                    // Each line is followed by '\r', so lines "ab" and "cd" become "ab\rcd\r"
                    // before decryption.
                    result.append('\r')
                }
                close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Only these two types are rethrown, each as a new instance; the finally block still
            // disconnects the connection.
            when (e) {
                is InvalidFingerprintByServerException -> {
                    throw  InvalidFingerprintByServerException("invalid fingerprint by server")
                }
                is UseStaticCryptoException -> {
                    throw  UseStaticCryptoException("use static crypto by server")
                }
            }
        } finally {
            conn?.disconnect()
        }
        return if (!TextUtils.isEmpty(result)) {
            try {
                crypto.decrypt(result.toString())
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        } else result.toString()
    }
}
