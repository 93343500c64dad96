/*
 * Gets a per-device secret key from a server, keeps it encrypted in Prefs, and uses it to encrypt
 * outgoing requests and decrypt responses inside an OkHttp interceptor chain. requestSecret
 * returns the cached key when one exists; otherwise it posts the fingerprint, the key version and
 * an optional hello token to secretUrl through the same chain, then stores the answer.
 * scheduleRefreshIfNeeded repeats the fetch through the checker on a background task as expiry
 * nears. Two flags record server rejections from that background path. A companion instance field
 * holds the most recently built helper.
 */
package com.cytavel.networking.crypto.utils

import android.annotation.SuppressLint
import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Building a helper registers it as the shared instance, replacing any earlier one.
 */
@SuppressLint("StaticFieldLeak")
class UpdateSecretHelper(context: Application, private val secretUrl: String, private val requestCrypto: RequestCrypto) {
    companion object {

        const val secretDevTag = "secretdev"

        /**
         * codeKey and msgKey also form the body of the synthetic failure responses below.
         */
        const val codeKey = "code"
        const val msgKey = "msg"
        const val dataKey = "data"
        const val secretKeyKey = "key"
        /**
         * keyVersionKey and fingerprintHashKey serve both as JSON field names and as header names
         * in encryptRequest.
         */
        const val keyVersionKey = "key-version"
        const val fingerprintHashKey = "fingerprint-hash"
        const val helloTokenKey = "hello_token"
        const val fingerprintKey = "fingerprint"
        const val expiredKey = "expired"
        const val refreshKey = "refresh"

        /**
         * Measured in seconds, since expired is compared with currentTimeMillis / 1000.
         */
        const val renewThresholdSeconds = 43200 //12小时更新

        @SuppressLint("StaticFieldLeak")
        private var instance: UpdateSecretHelper? = null

        fun getInstance(): UpdateSecretHelper? {
            return instance
        }

        fun setInstance(instance: UpdateSecretHelper?) {
            this.instance = instance
        }

        val jsonMediaType: MediaType = MediaType.get("application/json; charset=UTF-8")

        /**
         * Background counterpart of requestSecret; a 611 or 612 outcome only sets a flag. Any
         * fetch exception other than the two caught ones propagates to the task.
         */
        private fun fetchAndStoreSecret(updateSecretHelper: UpdateSecretHelper) {
            val secretResp: String?
            try {
                secretResp = updateSecretHelper.updateChecker.fetchSecret()
            } catch (e: InvalidFingerprintByServerException) {
                updateSecretHelper.setFingerprintRejected(true)
                return
            } catch (e: UseStaticCryptoException) {
                updateSecretHelper.setStaticCryptoUsed(true)
                return
            }

            // An empty response, a non-zero code or any parse failure leaves the stored values
            // untouched.
            if (TextUtils.isEmpty(secretResp)) {
                return
            }
            try {
                val secretRespJson = JSONObject(secretResp)
                val code = secretRespJson.getInt(codeKey)
                if (code != 0) {
                    return
                }

                val secretResult = secretRespJson.getJSONObject(dataKey)
                val secretKey = secretResult.getString(secretKeyKey)
                val fingerprintHash = secretResult.getString(fingerprintHashKey)
                // Unlike requestSecret, this has no fallback, so a missing expired field abandons
                // the whole update.
                val expired = secretResult.getLong(expiredKey)
                val keyVersion = secretResult.getString(keyVersionKey)

                // The key is stored encrypted with requestCrypto, while the other values are
                // stored as received.
                updateSecretHelper.prefs.edit()
                        .putSecret(updateSecretHelper.requestCrypto.encrypt(secretKey))
                        .putFingerprintHash(fingerprintHash)
                        .putExpired(expired)
                        .putKeyVersion(keyVersion)
                        .apply()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private var updateChecker: com.cytavel.networking.crypto.utils.UpdateSecretChecker

    /**
     * Written from the background task and read elsewhere, so both flags are only touched through
     * synchronized accessors.
     */
    private var fingerprintRejected = false

    private var staticCryptoUsed = false

    private val prefs: Prefs = Prefs(context)

    private var fingerprint: Fingerprint

    init {
        instance = this
        // The fingerprint must be read first, because the checker is built from its string value.
        // The checker keeps that string, so a later setFingerprint does not reach it.
        this.fingerprint = DeviceFingerprint.getFingerprint(context)
        this.updateChecker = com.cytavel.networking.crypto.utils.UpdateSecretChecker(this.secretUrl, this.requestCrypto, this.fingerprint.getFingerprint(), this.prefs)
    }

    /**
     * Returns the plaintext key. The fetch path throws InvalidFingerprintException,
     * InvalidFingerprintByServerException, UseStaticCryptoException or InvalidSecretException
     * instead of returning.
     */
    fun requestSecret(chain: Interceptor.Chain): String {
        //判断是否有缓存的密钥
        val cacheSecret = this.prefs.getSecret()
        // Stored values are encrypted, so a cached key is decrypted before it is returned.
        if (!TextUtils.isEmpty(cacheSecret)) {
            return this.requestCrypto.decrypt(cacheSecret)
        }

        if (TextUtils.isEmpty(this.fingerprint.getFingerprint())) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }

        val fp = this.fingerprint.getFingerprint()
        val keyVersion = this.prefs.getKeyVersion()

        // The body looks like {"fingerprint":fp,"key-version":v}. With a valid server token, the
        // body is rebuilt with hello_token added.
        var json = JSONObject().put("fingerprint", fp).put("key-version", keyVersion).toString()

        //加入sessionToken计算
        if (ServerFingerprint.hasValidToken()) {
            json = JSONObject().put("fingerprint", fp).put("hello_token", ServerFingerprint.getToken()).put("key-version", keyVersion).toString()
        }

        //请求加密key
        val builder = Request.Builder().url(this.secretUrl)
        // The headers sign the plaintext JSON, while the posted body carries its encrypted form.
        for (entry in this.requestCrypto.signRequest(json).entries) {
            builder.header(entry.key, entry.value)
        }
        val secretRespResp = chain.proceed(builder.post(RequestBody.create(jsonMediaType, this.requestCrypto.encrypt(json))).build())
        // Only 611 and 612 are special. Any other status, including HTTP errors, goes on to body
        // parsing. The response is closed before throwing so its body is released.
        when (secretRespResp.code()) {
            611 -> {
                secretRespResp.close()
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            }
            612 -> {
                secretRespResp.close()
                throw UseStaticCryptoException("use static crypto by server")
            }
        }
        val secretResp: String
        try {
            secretResp = secretRespResp.body()!!.string()
            if (TextUtils.isEmpty(secretResp)) {
                throw InvalidSecretException("get invalid secret from server")
            }
        } catch (e: NullPointerException) {
            throw InvalidSecretException("get invalid secret from server")
        }

        // Decryption and JSON errors here are not wrapped and reach the caller unchanged; only the
        // block below maps failures to InvalidSecretException.
        val secretRespDecrypt = this.requestCrypto.decrypt(secretResp)
        val secretRespJson = JSONObject(secretRespDecrypt)
        val code = secretRespJson.getInt(codeKey)
        if (code != 0) {
            throw InvalidSecretException("get invalid secret from server")
        }

        try {
            val secretResult = secretRespJson.getJSONObject(dataKey)
            val secretKey = secretResult.getString(secretKeyKey)
            val fingerprintHash = secretResult.getString(fingerprintHashKey)
            val expired: Long
            // When expired is absent, the previously stored expiry is kept.
            if (secretResult.has(expiredKey)) {
                expired = secretResult.getLong(expiredKey)
            } else {
                expired = this.prefs.getExpired()
            }
            val keyVersionResp = secretResult.getString(keyVersionKey)

            //前段依然保存加密的key
            this.prefs.edit()
                    .putSecret(this.requestCrypto.encrypt(secretKey))
                    .putFingerprintHash(fingerprintHash)
                    .putExpired(expired)
                    .putKeyVersion(keyVersionResp)
                    .apply()

            return secretKey
        } catch (e: Exception) {
            throw InvalidSecretException("get invalid secret from server")
        }
    }

    /**
     * The request must carry a String tag holding the plaintext JSON; without one, the cast fails.
     * The result is always a POST with a rebuilt encrypted body, plus signing, fingerprint-hash
     * and key-version headers.
     */
    fun encryptRequest(request: Request, secret: String): Request {
        val json = request.tag(String::class.java) as String

        val encryptJsonData = EncryptUtils.encrypt(json, secret)

        val fingerprintHash = (this.prefs.getFingerprintHash())
        val keyVersion = this.prefs.getKeyVersion()

        val requestBuilder = request.newBuilder()
        for (entry in this.requestCrypto.signRequest(json).entries) {
            requestBuilder.header(entry.key, entry.value)
        }
        requestBuilder.header(fingerprintHashKey, fingerprintHash)
        requestBuilder.header(keyVersionKey, keyVersion)

        return requestBuilder.post(RequestBody.create(jsonMediaType, encryptJsonData)).build()
    }

    /**
     * Builds a local HTTP 200 response that never reaches the network, so callers can parse the
     * failure like a normal reply with code -10010.
     */
    fun buildFailureResponse(chain: Interceptor.Chain, e: Exception): Response {
        val req = chain.request()
        val start = System.currentTimeMillis()

        // Falls back to "unknow error" when the exception has no message.
        val message = if (TextUtils.isEmpty(e.message)) {
            "unknow error"
        } else {
            "" + e.message
        }

        val errorJson = JSONObject()
        errorJson.put(codeKey, -10010)
        errorJson.put(msgKey, message)

        // The inner_start_time header holds the build time in epoch milliseconds.
        return Response.Builder().protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", start.toString())
                .body(ResponseBody.create(jsonMediaType, errorJson.toString()))
                .request(req).message(message).code(200).build()
    }

    /**
     * Reads and consumes the whole body, then swaps in the decrypted one while keeping status and
     * headers. A null body throws.
     */
    fun decryptResponse(response: Response, secret: String): Response {
        val bodyData = response.body()!!.string()
        val originData = EncryptUtils.decrypt(bodyData, secret)
        val body = ResponseBody.create(jsonMediaType, originData)
        return response.newBuilder().body(body).build()
    }

    fun setFingerprint(fingerprint: Fingerprint) {
        this.fingerprint = fingerprint
    }

    fun setUpdateChecker(updateChecker: com.cytavel.networking.crypto.utils.UpdateSecretChecker) {
        this.updateChecker = updateChecker
    }

    @Synchronized
    fun setFingerprintRejected(fingerprintRejected: Boolean) {
        this.fingerprintRejected = fingerprintRejected
    }

    fun getFingerprint(): Fingerprint {
        return this.fingerprint
    }

    /**
     * Identical to buildFailureResponse except for code -10011, which lets callers tell secret
     * failures apart.
     */
    fun buildSecretFailureResponse(chain: Interceptor.Chain, e: Exception): Response {
        val req = chain.request()
        val start = System.currentTimeMillis()

        val message = if (TextUtils.isEmpty(e.message)) {
            "unknow error"
        } else {
            "" + e.message
        }

        val errorJson = JSONObject()
        errorJson.put(codeKey, -10011)
        errorJson.put(msgKey, message)

        return Response.Builder().protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", start.toString())
                .body(ResponseBody.create(jsonMediaType, errorJson.toString()))
                .request(req).message(message).code(200).build()
    }

    @Synchronized
    fun setStaticCryptoUsed(staticCryptoUsed: Boolean) {
        this.staticCryptoUsed = staticCryptoUsed
    }

    @Synchronized
    fun isFingerprintRejected(): Boolean {
        return this.fingerprintRejected
    }

    @Synchronized
    fun isStaticCryptoUsed(): Boolean {
        return this.staticCryptoUsed
    }

    fun getUpdateChecker(): com.cytavel.networking.crypto.utils.UpdateSecretChecker {
        return updateChecker
    }

    /**
     * For example, with expired = now + 40000 s, 40000 < 43200, so a refresh starts. Each call
     * below the threshold starts another task.
     */
    fun scheduleRefreshIfNeeded() {
        val expired = this.prefs.getExpired()
        if (expired - System.currentTimeMillis() / 1000 < renewThresholdSeconds) {
            AsyncTask.execute { fetchAndStoreSecret(this) }
        }
    }

    fun getPrefs(): Prefs {
        return this.prefs
    }

    /**
     * 移除本地秘钥
     */
    fun clearSecret() {
        // After this, requestSecret sees an empty cache and fetches a new key.
        this.prefs.setSecret("")
    }

}
