/*
 * Runs a face-liveness check through the BytedFaceLiveManager SDK and reports the outcome to the
 * business server. The public startAuth first asks for camera permission. On grant, the private
 * startAuth fetches an STS token and keys on an IO coroutine. signAccessKey hands these to the
 * SDK, whose callback passes a device token to startFaceCert. The SDK's result reaches
 * onFaceCertResult, which clears the busy flag and calls reportServerResult to encrypt or
 * re-encode the captured media and post it; the stored listener then hears success or failure.
 * Context, listener, dialog and busy flag live in this singleton, so each new startAuth replaces
 * the previous caller's context and listener.
 */
package com.cytavel.facebundle.business.volc

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.model.CertConfig
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.R
import com.cytavel.facebundle.api.repository.FaceAuthRepository
import com.cytavel.facebundle.json.CryptoUtils
import com.cytavel.facebundle.json.toJson
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.permission.PermissionRequester
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * As a singleton, one set of fields is shared by all callers; the ErrorView loading methods act on
 * whatever context the last startAuth stored.
 */
object VolcFaceAuthImpl : ErrorView, FaceAuthProvider {

    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Set on every public startAuth call; showLoading casts it to Activity, and a non-Activity
     * context throws ClassCastException, which the catch there logs.
     */
    private var context: Context? = null
    var listener: FaceAuthProvider.AuthListener2? = null
    /**
     * Set true before the init request and cleared only when the init response fails or when the
     * SDK returns a result in onFaceCertResult.
     */
    private var inProgress: Boolean = false

    override fun startAuth(
        context: Context?,
        data: AuthRequestInfo,
        listener: FaceAuthProvider.AuthListener2
    ) {
        // Stored before the permission prompt so showLoading and the result callbacks can reach
        // them after the asynchronous grant.
        this@VolcFaceAuthImpl.context = context
        this.listener = listener
        // A null context skips the permission request entirely, so the listener is never called.
        context?.apply {
            PermissionRequester(this, object : PermissionRequester.PermissionCallback {
                override fun onGranted() {
                    // Resolves to the private two-argument overload, which starts the server init.
                    startAuth(this@apply, data)
                }

                override fun onCanceled() {
                    // Denial ends the flow here without touching inProgress.
                    this@VolcFaceAuthImpl.listener?.onAuthFail(
                        errMsg = getString(R.string.fb_camera_permission_denied)
                    )
                    trackEvent(
                        this@apply,
                        data,
                        AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL,
                        "permission deny!"
                    )
                }
            }).requestCameraPermission()
        }
    }


    override fun hideLoading() {
        // Dismisses and drops the dialog only when it is showing; a hidden dialog stays referenced
        // until the next showLoading replaces it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showLoading() {
        try {
            if (this.context != null && !(this.context as Activity).isFinishing) {
                loadingDialog = HMUILoadingDialog.Builder(this.context!!).create()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            ErrorLogger.log(e.message)
        }
    }

    private fun startAuth(context: Context, info: AuthRequestInfo) {
        // Repeated taps while a run is active return here without calling the listener.
        if (inProgress) {
            Log.i("xxxx,", "already in Service!No more clicks!")
            return
        }
        inProgress = true
        // Network work runs on Dispatchers.IO, so the listener callbacks further down can fire on
        // a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            //获取sts token等信息
            val response = FaceAuthRepository.initVolcAuthApp(
                AuthAppVolcInitRequest(
                    info.transactionId,
                    info.provider
                )
            )
            val volcRequestData = response.data
            // Both a non-null payload and isSuccess are needed; if either is missing, the run
            // fails with an empty error code and inProgress is cleared.
            if (volcRequestData != null && response.isSuccess) {
                signAccessKey(context, volcRequestData, info)
            } else {
                listener?.onAuthFail("", "非法请求:volcRequestData is null,")
                inProgress = false
            }
        }
    }

    private fun signAccessKey(
        context: Context,
        volcRequestData: AuthAppVolcInitResp,
        info: AuthRequestInfo
    ) {
        // The SDK signs the temporary credentials and returns a device token in the callback,
        // which starts the liveness capture.
        BytedFaceLiveManager.getInstance()
            .setSignAccessKeySecretAccessKey(
                context,
                volcRequestData.stsToken,
                volcRequestData.accessKey,
                volcRequestData.secretKey
            ) { devToken ->
                startFaceCert(volcRequestData, context, info, devToken)
            }
    }

    private fun startFaceCert(
        volcRequestData: AuthAppVolcInitResp,
        context: Context,
        info: AuthRequestInfo,
        devToken: String?
    ) {
        Log.i("xxxx,", "dev_token(设备稳定标识):$devToken")
        // Missing flags from the server default to false. refSource also picks the reqKey sent in
        // reportServerResult: true selects the source-verify key, while false or null selects the
        // no-source one.
        val silentCertConfig = CertConfig(
            volcRequestData.needVerify ?: false,
            volcRequestData.refSource ?: false
        )
        // bytedToken and clientConfig are null when the nested data object is absent and are
        // passed through unchanged.
        BytedFaceLiveManager.getInstance()
            .startFaceCert(
                context,
                silentCertConfig,
                volcRequestData.data?.bytedToken,
                volcRequestData.data?.clientConfig
            ) { errorCode: Int, errorMessage: String?, extra: JSONObject? ->
                onFaceCertResult(context, info, volcRequestData, errorCode, errorMessage, extra)
            }
    }

    private fun onFaceCertResult(
        context: Context,
        info: AuthRequestInfo,
        volcRequestData: AuthAppVolcInitResp,
        errorCode: Int,
        errorMessage: String?,
        extra: JSONObject?
    ) {
        Log.i("xxxx,VolcFaceAuthImpl/", "errorCode is " + errorCode)
        Log.i("xxxx,VolcFaceAuthImpl/", "errorMessage is $errorMessage")
        // Cleared as soon as the SDK returns and before the server report finishes, so a new run
        // may start while the report is still in flight.
        inProgress = false

        // Every SDK result, including error codes, is forwarded; success is decided by the server
        // response, not by errorCode.
        reportServerResult(
            context,
            info,
            volcRequestData,
            extra,
            errorCode,
            errorMessage
        )
    }

    //上报验证结果到业务服务端
    private fun reportServerResult(
        context: Context,
        info: AuthRequestInfo,
        volcRequestData: AuthAppVolcInitResp,
        extra: JSONObject?,
        errorCode: Int?,
        errorMessage: String?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            var userImageString: String? = null
            var userVideoString: String? = null
            var aes: String? = null
            // Media is read from extra.facelive_info.info. When facelive_info is missing, the
            // video, image and aes values all stay null.
            val faceLiveResultInfo = extra?.optJSONObject("facelive_info")
            val videoPublicKey = volcRequestData?.videoPublicKey
            if (faceLiveResultInfo != null) {
                userVideoString =
                    faceLiveResultInfo.optJSONObject("info")?.optString("video")
                userImageString =
                    faceLiveResultInfo.optJSONObject("info")?.optString("image")
                // With a public key, a fresh AES key encrypts the decoded video and image bytes,
                // and that key is itself RSA-encrypted with videoPublicKey and sent as aes.
                // optString returns an empty string for a missing field, so the null checks pass
                // and an empty array gets encrypted.
                if (!videoPublicKey.isNullOrEmpty()) {
                    val generateKey = CryptoUtils.generateAesKey()
                    aes = CryptoUtils.encryptByRsa(generateKey, videoPublicKey)
                    if (userVideoString != null) {
                        userVideoString = CryptoUtils.encryptByAes(
                            Base64.decode(userVideoString, Base64.NO_WRAP),
                            generateKey
                        )
                    }
                    if (userImageString != null) {
                        userImageString = CryptoUtils.encryptByAes(
                            Base64.decode(userImageString, Base64.NO_WRAP),
                            generateKey
                        )
                    }
                } else {
                    // Without a key, the media is only re-encoded: the NO_WRAP input is decoded
                    // and then encoded with DEFAULT flags, which wraps lines at 76 characters and
                    // ends with a newline.
                    if (!userVideoString.isNullOrEmpty()) {
                        userVideoString = String(
                            Base64.encode(
                                Base64.decode(userVideoString, Base64.NO_WRAP),
                                Base64.DEFAULT
                            )
                        )
                    }
                    if (!userImageString.isNullOrEmpty()) {
                        userImageString = String(
                            Base64.encode(
                                Base64.decode(userImageString, Base64.NO_WRAP),
                                Base64.DEFAULT
                            )
                        )
                    }
                }
            }

            //构造业务服务端认证参数
            val extInfo = AuthProcessExtInfo()

            //字节认证参数
            extInfo.reqKey =
                if (volcRequestData.refSource == true) "cert_pro_src_verify"
                else "cert_pro_no_src_verify"
            extInfo.bytedToken = volcRequestData.data?.bytedToken
            extInfo.userVideoString = userVideoString
            extInfo.userImageString = userImageString
            extInfo.aes = aes
            // optString gives an empty string when sdk_data or risk_info is absent, but the whole
            // expression is null when extra itself is null.
            extInfo.sdkData = extra?.optString("sdk_data")
            extInfo.riskInfo = extra?.optString("risk_info")

            // 构造请求参数
            val processRequest = AuthProcessRequest()
            processRequest.transactionId = info.transactionId
            // The raw SDK code and message go to the server as they are, for both passing and
            // failing captures.
            processRequest.code = errorCode
            processRequest.msg = errorMessage
            processRequest.extInfo = extInfo

            //服务端net请求
            val httpResult = FaceAuthRepository.fetchAuthProcess(processRequest)
            val authProcessResp: AuthProcessResp? = httpResult.data
            // Only authStatus 1 on a successful response counts as passing; any other status, a
            // null body or a failed call reaches onAuthFail.
            if (httpResult.isSuccess
                && authProcessResp != null && authProcessResp.authStatus == 1
            ) {
                //最后认证结果成功
                listener?.onAuthSuccess(null)
                trackEvent(
                    context,
                    info,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS
                )
            } else {
                // The listener receives the HTTP result code, while the tracking event records the
                // SDK errorCode.
                listener?.onAuthFail(httpResult.code.toString(), "认证失败请重试")
                trackEvent(
                    context,
                    info,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                    errorCode.toString()
                )
            }
        }
    }

    /**
     * Sends a tracking event whose additionValue is a JSON string of the run's method,
     * transaction, provider and current epoch millis. errorMsg defaults to empty for success
     * events.
     */
    private fun trackEvent(
        context: Context,
        info: AuthRequestInfo,
        page: AuthEvent,
        errorMsg: String = ""
    ) {
        AuthUbt.onEvent(
            context,
            page,
            Pair("additionType", "人脸识别"),
            Pair(
                "additionValue",
                hashMapOf(
                    "authMethod" to info.authMethod,
                    "transactionId" to info.transactionId,
                    "provider" to "VOLC_ENGINE",
                    "time" to System.currentTimeMillis().toString(),
                    "errorMsg" to errorMsg,
                ).toJson()
            )
        )
    }
}
