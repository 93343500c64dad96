package com.hello.skrecharge.business.common.oss

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.hello.skrecharge.business.common.model.entity.SKOssPolicyUserData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * 用服务端下发的 OSS policy 以表单直传（PostObject）上传文件，成功时回调文件地址。
 */
object OssUploader {

    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * [base64File] is the file content in Base64. The object key is the policy's key (a folder
     * prefix) followed by [fileName]; the callback runs on the main thread.
     */
    fun upload(
        policy: SKOssPolicyUserData,
        base64File: String?,
        fileName: String,
        mimeType: String,
        callback: (Result<String>) -> Unit
    ) {
        val host = policy.host
        if (host.isNullOrEmpty() || base64File.isNullOrEmpty()) {
            callback(Result.failure(IllegalArgumentException("no upload host or file")))
            return
        }
        val bytes = try {
            Base64.decode(base64File, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            callback(Result.failure(e))
            return
        }
        val objectKey = policy.key.orEmpty() + fileName
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("key", objectKey)
            .addFormDataPart("policy", policy.policy.orEmpty())
            .addFormDataPart("OSSAccessKeyId", policy.ossAccessKeyId.orEmpty())
            .addFormDataPart("signature", policy.signature.orEmpty())
            .addFormDataPart("success_action_status", "200")
        policy.callback?.takeIf { it.isNotEmpty() }?.let { form.addFormDataPart("callback", it) }
        policy.securityToken?.takeIf { it.isNotEmpty() }?.let { form.addFormDataPart("x-oss-security-token", it) }
        form.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mimeType), bytes))

        val request = Request.Builder().url(host).post(form.build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(Result.failure(e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val ok = response.isSuccessful
                response.close()
                val result = if (ok) Result.success(host.trimEnd('/') + "/" + objectKey)
                else Result.failure(IOException("upload failed: HTTP " + response.code()))
                mainHandler.post { callback(result) }
            }
        })
    }
}
