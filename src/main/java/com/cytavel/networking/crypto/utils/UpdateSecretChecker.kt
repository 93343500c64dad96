/*
 * Fetches a fresh secret from secretUrl with a blocking HttpURLConnection POST, using the same
 * request, status and decryption flow as SecretChecker.fetchSecret. When ServerFingerprint reports
 * a valid token, that token is sent both as the hello_token header and inside the JSON payload.
 * RequestCrypto signs the payload into headers and encrypts the body. Statuses 611 and 612 surface
 * as InvalidFingerprintByServerException and UseStaticCryptoException; every other failure is
 * printed and swallowed.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class UpdateSecretChecker(
    val secretUrl: String,
    val crypto: RequestCrypto,
    val fingerprint: String,
    val prefs: Prefs
) {
    /**
     * Returns the decrypted reply, or an empty string when nothing was read, the read threw, or
     * decryption failed.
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
            // 设置token
            if(ServerFingerprint.hasValidToken()){
                conn.setRequestProperty("hello_token", ServerFingerprint.getToken())
            }
            // This payload has no token; it is replaced below when a valid token exists.
            var reqJson:String=JSONObject()
                .put("fingerprint", fingerprint)
                .put("refresh", true)
                .put("key-version", prefs.getKeyVersion())
                .toString()
            if(ServerFingerprint.hasValidToken()){
                reqJson=JSONObject()
                    .put("fingerprint", fingerprint)
                    .put("hello_token", ServerFingerprint.getToken())
                    .put("refresh", true)
                    .put("key-version", prefs.getKeyVersion())
                    .toString()
            }
            // Signing runs only after the payload is final, so the signature covers the
            // token-bearing JSON that is actually encrypted and sent.
            val signHeaders = crypto.signRequest(reqJson)
            for ((key, value) in signHeaders) {
                conn.setRequestProperty(key, value)
            }
            //设置请求的数据为二进制数据
            val out = DataOutputStream(conn.outputStream)
            out.writeBytes(crypto.encrypt(reqJson))
            out.flush()
            out.close()
            // These codes are tested before touching inputStream, which throws for them, so the
            // server's signal would otherwise be lost in the catch.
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
                    // Every line gets a trailing '\r'; for example, "ab" then "cd" gives
                    // "ab\rcd\r".
                    result.append('\r')
                }
                close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Only the two server signals are rethrown, each as a new instance with a fixed
            // message; the connection is still disconnected in finally.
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
