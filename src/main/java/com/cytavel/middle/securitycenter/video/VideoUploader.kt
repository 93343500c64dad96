/*
 * Uploads files to Alibaba OSS and asks the server to check the upload until it answers with a
 * pass or reject code. The OSS client is built once, on the first upload, with a credential
 * provider that fetches a temporary token through SecurityNetApi and reuses it until it expires.
 * uploadFile2OSS suspends until the SDK callback runs and returns the ETag, or an empty string on
 * failure. getResultStatus first sends status "1", then "2", and calls the ICarCheckResult once it
 * reads a pass or reject.
 */
package com.cytavel.middle.securitycenter.video

import android.util.Log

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
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.publicbundle.logger.Logger

import java.util.Date

import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 视频上传类
 */
object VideoUploader {
    private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val BUCKET_NAME = "kepler-notcar"
    /**
     * 90 days, which is 7,776,000,000 ms, added to the current time as the object's expiration.
     */
    private const val EXPIRATION_MS = 90 * 24 * 60 * 60 * 1000L
    private const val TIMEOUT_MS = 15 * 1000
    private const val POLL_MAX_TIMES = 5
    private const val RETRY_TIMES = 2
    private const val RETRY_INTERVAL_MS = 10000L

    /**
     * Built on first use, so the first upload also triggers the first token fetch.
     */
    private val ossClientLazy: OSS by lazy {
        OSSClient(Utils.getApp(), OSS_ENDPOINT, createCredentialProvider())
    }

    private fun createCredentialProvider(): OSSFederationCredentialProvider =
            object : OSSFederationCredentialProvider() {
                // Reads the field on each request, so a later token is used without rebuilding the
                // client; a missing or expired one is fetched again (the SDK calls this off the
                // main thread).
                override fun getFederationToken(): OSSFederationToken? {
                    if (this@VideoUploader.federationToken == null || System.currentTimeMillis() >= tokenExpireTime) {
                        SecurityNetApi.fetchVideoOssToken()?.data?.let {
                            // The SDK token gets the expiration divided by 1000, while
                            // tokenExpireTime keeps the raw value to compare with
                            // currentTimeMillis.
                            this@VideoUploader.federationToken = OSSFederationToken(it.accessKeyId, it.accessKeySecret, it.securityToken, it.expiration / 1000)
                            tokenExpireTime = it.expiration
                        }
                    }
                    return this@VideoUploader.federationToken
                }
            }

    //OSSFederationToken
    private var federationToken: OSSFederationToken? = null
    /**
     * Zero makes the provider fetch a token on its next call; the failure path below resets it to
     * zero.
     */
    private var tokenExpireTime: Long = 0


    suspend fun getResultStatus(imagePath: String, ossPath: String, requestId: String, status: String, callback: ICarCheckResult) {
        getResultStatus(imagePath, ossPath, requestId, status, callback, 0)
    }

    /**
     * pollTimes counts the delayed re-polls; with a maximum of 5, the last one is sent at
     * pollTimes 4, after about 15 s of delays in total.
     */
    private suspend fun getResultStatus(imagePath: String, ossPath: String, requestId: String, status: String, callback: ICarCheckResult, pollTimes: Int) {
        val startTime = System.currentTimeMillis()
        val response = SecurityNetApi.checkCar(CarCheckRequest(imagePath, ossPath, requestId, status))
        Log.i("xxxx,", "getResultStatus cost = ${System.currentTimeMillis() - startTime}")
        val resultData = response.data
        Log.i("xxxx,", "resultData.code =${resultData?.code}")
        // A "1002" answer to status "1" resends at once with status "2" and the same count,
        // without delay.
        if (status == "1" && resultData?.code == "1002") {
            getResultStatus(imagePath, ossPath, requestId, "2", callback, pollTimes)
        } else if (resultData?.result == true || resultData?.code == "1001") {
            callback.onPassed()
        } else if (resultData?.code == "2001" || resultData?.code == "2002") {
            callback.onRejected(resultData.code!!)
        } else if ((resultData == null || resultData?.code == "1002") && pollTimes < POLL_MAX_TIMES) {
            delay(3000)
            getResultStatus(imagePath, ossPath, requestId, "2", callback, pollTimes + 1)
        }
    }


    /********************************************上传文件到OSS***********************************************/


    suspend fun uploadFile2OSS(name: String, ossPath: String) = suspendCancellableCoroutine<String> {
        // Holds the MD5 and expiration time sent with the object; a failing MD5 step is ignored
        // and the object is still sent.
        val metadata = ObjectMetadata().apply {
            // 设置内容MD5
            kotlin.runCatching {
                contentMD5 = BinaryUtil.calculateBase64Md5(name)
            }

            // 设置过期时间
            val expires = System.currentTimeMillis() + EXPIRATION_MS
            expirationTime = Date(expires)
        }
        val objectRequest = PutObjectRequest(BUCKET_NAME, ossPath, name, metadata)
        val task = ossClientLazy.asyncPutObject(objectRequest, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                Logger.info("xxxx,uploadFile2OSS  Success name=$name ossPath=$ossPath")
                it.resume(result.eTag)
            }

            override fun onFailure(request: PutObjectRequest, e: ClientException?, e1: ServiceException?) {
                // Only a service error drops the token and installs a new provider, so the next
                // upload fetches fresh credentials; a client error just returns empty.
                if (e1 != null) {
                    Logger.error("xxxx,uploadFile2OSS name=$name errorMsg = ${e1.message}")
                    tokenExpireTime = 0
                    ossClientLazy.updateCredentialProvider(createCredentialProvider())
                }
                it.resume("")
                Logger.error("uploadFile2OSS name=$name Exception")


            }
        })
        // Cancelling the calling coroutine also cancels the SDK upload task.
        it.invokeOnCancellation { task.cancel() }
    }

}
