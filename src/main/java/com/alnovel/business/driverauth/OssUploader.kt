/*
 * Uploads a local file to a fixed OSS bucket as a suspend call, using short-lived federation
 * credentials. The OSS client is built lazily on the first upload. Its credential provider asks
 * the repository for a token at most once per ten seconds and otherwise returns the token it
 * cached last. The throttle time and the cached token live on the object, so every provider made
 * here shares them, including replacements installed after a service error. uploadFile returns the
 * ETag, or an empty string on failure.
 */
package com.alnovel.business.driverauth

import android.os.SystemClock
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.component.logger.Logger
import com.alnovel.business.repo.repository.DriverRepository
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object OssUploader {

    private const val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val bucketName = "kepler-notcar"

    // 90天后过期
    private const val expirationMillis = 3 * 30 * 24 * 60 * 60 * 1000L
    /**
     * Milliseconds, applied to both the connection and the socket timeout.
     */
    private const val timeoutMillis = 15 * 1000
    private const val maxConcurrentRequests = 5
    private const val maxErrorRetry = 2

    // token刷新间隔限制，10秒内只允许向服务器请求一次
    private const val tokenRefreshIntervalMillis = 10 * 1000L

    /**
     * Measured on the elapsedRealtime clock and set only when a fetch succeeds, so a failed fetch
     * leaves it unchanged and the next call tries the server again.
     */
    private var lastTokenRefreshTime: Long = 0

    /**
     * Null until the first successful fetch; returned as-is whenever a refresh is throttled or
     * fails, so the SDK can receive null.
     */
    private var cachedToken: OSSFederationToken? = null

    private val ossClient: OSS by lazy {
        val conf = ClientConfiguration().apply {
            connectionTimeout = timeoutMillis
            socketTimeout = timeoutMillis
            maxConcurrentRequest = maxConcurrentRequests
            maxErrorRetry = this@OssUploader.maxErrorRetry
        }
        OSSClient(Utils.getApp(), endpoint, createCredentialProvider(), conf)
    }

    private fun createCredentialProvider() = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {

            // 距上次刷新超过间隔时才向服务器请求新的token
            val currentTime = SystemClock.elapsedRealtime()
            // Starting from 0, the first call fetches once the device has been up more than ten
            // seconds; a call 4 s after a successful fetch uses the cache.
            val tokenIntervalExceedTimeout = currentTime - lastTokenRefreshTime > tokenRefreshIntervalMillis
            if (tokenIntervalExceedTimeout) {
                // Counts only a response with isSuccess set and non-null data; anything else falls
                // through to the cached token.
                DriverRepository.getOssToken()?.takeIf { it.isSuccess }?.data?.let { token ->
                    lastTokenRefreshTime = currentTime
                    Logger.i("get token from server expiration=${token.expiration}")
                    // The server expiration is divided by 1000 before the SDK token is built.
                    return OSSFederationToken(
                        token.accessKeyId,
                        token.accessKeySecret,
                        token.securityToken,
                        token.expiration / 1000
                    ).apply {
                        this@OssUploader.cachedToken = this
                    }
                }
            }

            // 如果获取不到新的token，则返回缓存的token
            Logger.i("get token from cache expiration =${cachedToken?.expiration}")
            return this@OssUploader.cachedToken
        }
    }

    suspend fun uploadFile(filePath: String, objectKey: String) = suspendCancellableCoroutine<String> { continuation ->

        val metadata = ObjectMetadata()
        // If computing the MD5 throws, the upload still proceeds, just without contentMD5 set.
        try {
            val base64Md5 = BinaryUtil.calculateBase64Md5(filePath)
            metadata.contentMD5 = base64Md5
        } catch (e: Throwable) {
            // 计算MD5失败时不设置
        }

        //设置文件过期时间
        metadata.expirationTime = Date(System.currentTimeMillis() + expirationMillis)

        val putRequest = PutObjectRequest(bucketName, objectKey, filePath, metadata)

        val uploadFileTask = ossClient.asyncPutObject(
            putRequest,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                override fun onSuccess(request: PutObjectRequest, putObjectResult: PutObjectResult) {
                    Logger.d("uploadFile2OSS  Success name=$filePath ossPath=$objectKey")
                    // Resumes with the ETag the service returned for the stored object.
                    continuation.resume(putObjectResult.eTag)
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientExcepion: ClientException?,
                    e: ServiceException?
                ) {
                    // Only a service error swaps in a new provider; because the throttle is
                    // shared, a swap within ten seconds of a fetch still serves the cached token.
                    e?.let {
                        Logger.w("uploadFile2OSS name=$filePath errorMsg = ${it.message}")
                        ossClient.updateCredentialProvider(createCredentialProvider())
                    }
                    // Client and service failures both resume with an empty string rather than
                    // throwing, so callers must check for "".
                    continuation.resume("")
                    Logger.w("uploadFile2OSS name=$filePath Exception")
                }
            })

        // Cancelling the waiting coroutine also cancels the SDK upload task.
        continuation.invokeOnCancellation { uploadFileTask.cancel() }
    }
}
