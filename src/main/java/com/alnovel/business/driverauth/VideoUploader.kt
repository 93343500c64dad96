/*
 * Uploads a local file to an OSS bucket as a suspend call, using one lazily built OSS client whose
 * credential provider fetches temporary federation tokens from AuthApi. uploadFile2OSS builds
 * metadata and a put request, starts the asynchronous put, and resumes the coroutine from the SDK
 * callback with the ETag on success or an empty string on failure. Token state lives in
 * object-level fields, so every provider instance created here shares one cache.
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
import com.alnovel.business.repo.api.AuthApi
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoUploader {
  private const val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
  private const val bucketName = "kepler-notcar"

  //过期时间
  private const val expirationMillis = 3 * 30 * 24 * 60 * 60 * 1000L

  //超时时间
  private const val timeoutMillis = 15 * 1000

  //最大并发数
  private const val maxConcurrentRequests = 5

  //请求失败重试次数
  private const val maxErrorRetry = 2

  /**
   * Built on first use, so the app context and credential provider are created at the first
   * upload; both timeouts are 15 000 ms, at most 5 requests run together and a failed request is
   * retried up to 2 times.
   */
  private val ossClient: OSS by lazy {
    val conf = ClientConfiguration().apply {
      connectionTimeout = timeoutMillis
      socketTimeout = timeoutMillis
      maxConcurrentRequest = maxConcurrentRequests
      maxErrorRetry = VideoUploader.maxErrorRetry
    }
    OSSClient(Utils.getApp(), endpoint, createCredentialProvider(), conf)
  }

  /**
   * Minimum age, in elapsedRealtime milliseconds, before a new token is requested; calls within 10
   * s of the last successful fetch get cachedToken.
   */
  private val tokenRefreshThreshold = 10 * 1000L

  /**
   * Set only when a fetch succeeds, so a failed fetch is retried on the next call; starting at 0
   * means the first call fetches unless the device has been up for 10 s or less.
   */
  private var tokenFetchTime = 0L

  private var cachedToken: OSSFederationToken? = null

  private fun createCredentialProvider(): OSSFederationCredentialProvider =
    object : OSSFederationCredentialProvider() {
      override fun getFederationToken(): OSSFederationToken? {
        val currentTime = SystemClock.elapsedRealtime()
        // Example: last fetch at 100 000 ms and now 105 000 ms gives 5 000, which is not above 10
        // 000, so the cache is returned.
        if ((currentTime - tokenFetchTime) > tokenRefreshThreshold) {
          val response = AuthApi.fetchOssToken()

          // A null response, an unsuccessful one or null data all leave the token unchanged and
          // fall through to the cache.
          val tokenResult = response?.takeIf { it.isSuccess }?.data

          tokenResult?.let {
            tokenFetchTime = currentTime
            Logger.i("get token from server expiration=" + it.expiration)
            // The server expiration is divided by 1000, so a millisecond value is passed on as
            // seconds.
            OSSFederationToken(
              it.accessKeyId,
              it.accessKeySecret,
              it.securityToken,
              it.expiration / 1000L
            ).also {
              cachedToken = it
              // Returns from getFederationToken directly, skipping the cache path below.
              return it
            }
          }
        }
        Logger.i("get token from cache expiration =" + cachedToken?.expiration)
        // Null if no fetch has succeeded yet.
        return cachedToken
      }
    }

  /**
   * Suspends until the SDK calls back; the result is the ETag, or an empty string when the upload
   * failed, so callers check for an empty result rather than catch an exception.
   */
  suspend fun uploadFile2OSS(
    filePath: String,
    ossPath: String
  ) = suspendCancellableCoroutine<String> { co ->
    val metaData = ObjectMetadata().apply {
      try {
        // If hashing the file throws, the MD5 is left unset and the upload still runs.
        contentMD5 = BinaryUtil.calculateBase64Md5(filePath)
      } catch (ex: Throwable) {
      }
      // Wall-clock expiry of 3 × 30 days, that is 90 days or 7 776 000 000 ms, after the request
      // is built.
      expirationTime = Date(System.currentTimeMillis() + expirationMillis)
    }
    val callBack =
      object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
          Logger.d("uploadFile2OSS  Success name=$filePath ossPath=$ossPath")
          val eTag = (result.eTag)
          co.resume(eTag)
        }

        override fun onFailure(
          request: PutObjectRequest,
          clientException: ClientException?,
          serviceException: ServiceException?
        ) {
          serviceException?.let {
            Logger.w("uploadFile2OSS name=$filePath errorMsg = ${it.message}")
            // Only server-side errors swap in a new provider; it reads the same shared
            // tokenFetchTime and cachedToken, so it refetches only once the 10 s window has
            // passed.
            ossClient.updateCredentialProvider(createCredentialProvider())
          }
          // Client-side errors end here too, with the same empty string.
          co.resume("")
          Logger.w("uploadFile2OSS name=$filePath Exception")
        }
      }

    val put = PutObjectRequest(bucketName, ossPath, filePath, metaData)

    val task = ossClient.asyncPutObject(put, callBack)

    // Cancelling the coroutine cancels the running OSS task.
    co.invokeOnCancellation {
      task.cancel()
    }
  }
}
