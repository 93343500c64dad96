/*
 * Runs one face-verification pass through WbCloudFaceVerifySdk and reports the outcome to a
 * caller's listener, to the server and to the event log. startAuth stores the context and listener
 * on this singleton and asks for camera permission. Once permission is granted it calls
 * startFaceVerify, which builds the SDK input bundle, logs in and starts the scan. A passed scan
 * goes to submitAuthResult, which posts the scan data on an IO coroutine behind a loading dialog
 * and decides success from the server's reply; a failed scan or login goes to submitErrorResult
 * instead. The inService flag stops a second pass from starting until the current one ends.
 */
package com.cytavel.facebundle.business.tencent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.R
import com.cytavel.facebundle.api.repository.FaceAuthRepository
import com.cytavel.facebundle.json.toJson
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.ResponseData
import com.cytavel.facebundle.model.TencentErrorInfo
import com.cytavel.facebundle.model.TencentRequestData
import com.cytavel.facebundle.model.TencentResponseData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.permission.PermissionRequester
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_FAILURE
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_START_FAILURE
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_SUCCESS
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.gateway.GatewayRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * A single shared instance, so listener, context, loadingDialog and inService are shared by every
 * caller, and each startAuth replaces the previous listener and context.
 */
object TencentFaceAuthManager : ErrorView, FaceAuthProvider {
    /**
     * Receives every outcome through safe calls, so a null listener drops results while server
     * posts and events still happen.
     */
    var listener: FaceAuthProvider.AuthListener2? = null
    /**
     * The context from the latest startAuth; showLoading reads it and needs it to be an Activity.
     */
    private var context: Context? = null

    /**
     * Set by showLoading and cleared by hideLoading, but only when the dialog is still showing.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Set just before SDK init and cleared in the scan callback, in onLoginFailed and in the init
     * catch block, so only one pass runs at a time.
     */
    private var inService: Boolean = false

    private fun startFaceVerify(context: Context, data: AuthRequestInfo) {
        val mode: FaceVerifyStatus.Mode = FaceVerifyStatus.Mode.GRADE
        // Returns with no listener call when the request has no tencentRequestData; this check
        // comes before the guard, so such a call never sets inService.
        val tencentRequestData = data.requestData?.tencentRequestData ?: return
        // A second tap while a pass is running is only logged and dropped.
        if (inService) {
            Log.i("xxxx,", "already in Service!No more clicks!")
            return
        }
        inService = true
        val bizBundle = Bundle()
        val env = GatewayRouter.getInstance().environment
        // Chosen by gateway environment: "fat" and "uat" get the first string and every other
        // value gets the second; it becomes the last InputData argument.
        val aliKey =
                if (env == "fat" || env == "uat") {
                    "UAIqjUBknqAklo0RgNJksw7bsGc5Rlkcd1/nhPJQyYdWlBCnSsXCPULb+nJ/blMLRfyDSk0Umu50jPvdbCPsjUa5krvFXwF5Ch4rv3iIt5RJXeVm2WplN/sPlGI2CWdbg6tnDGPT5oRjKLLN9FFry/sPdc1CiJDH9mH1TAyheMR1iys9HWrnOO8bqHofE0odDJbe8WwqHwaXnmLYOgfzNaT4O0wtBfbcaKu3CNcBmAb3sRZW/TiJx5OMrWzejddb5JHWNHeoLa1YHA8gM9jvUZt/T2BYI6I2wAmEPllqceI2k+ay/+vwwkbcJJ1ahVFwZVYS3al53t3IF4l9xjVjhg=="
                } else {
                    "N3IjxYKYb9mWjCR9FuSScWFijxvaImAGf1wGyHRxBBEy1kypgVUt2vZwo1Qysp2NDWHcHCuuY1AoskzrYOh73ZTGtmsbpz+z8xR4pk/lR7Qr45Q+zFxNY1Y172boeOJeSaF18aopPkobFYZKbAOt1U3bhhZ0cP9VjDXpPuSnMSR1iys9HWrnOO8bqHofE0odDJbe8WwqHwaXnmLYOgfzNaT4O0wtBfbcaKu3CNcBmAb3sRZW/TiJx5OMrWzejddb5JHWNHeoLa1YHA8gM9jvUZt/T2BYI6I2wAmEPllqceI2k+ay/+vwwkbcJJ1ahVFwZVYS3al53t3IF4l9xjVjhg=="
                }
        // Order number, app id, version, nonce, user id and sign come straight from the request in
        // that order, followed by the GRADE mode and aliKey.
        val msdkInfo = WbCloudFaceVerifySdk.InputData(
                tencentRequestData.orderNo, tencentRequestData.appId, tencentRequestData.version, tencentRequestData.nonce, tencentRequestData.userId, tencentRequestData.sign, mode, aliKey
        )
        bizBundle.putSerializable("inputData", msdkInfo)

        bizBundle.putBoolean("isSimpleMode", true)
        bizBundle.putString("colorMode", "white")
        // Maps videoMode to three flags: 0 gives no upload, 1 gives upload only, and 2 and 3 give
        // upload, return and encryption with the request's public key and IV; any other value adds
        // no video keys at all.
        when (tencentRequestData.videoMode) {
            0 -> {
                //不上传视频
                putVideoParams(bizBundle, tencentRequestData, false, false, false)
            }
            1 -> {
                //上传视频，不返回
                putVideoParams(bizBundle, tencentRequestData, true, false, false)
            }
            2, 3 -> {
                //上传视频，返回视频，视频加密
                putVideoParams(bizBundle, tencentRequestData, true, true, true)
            }
        }

        // The start event is logged before initSdk, so it fires even when init then throws and
        // FACE_AUTH_START_FAILURE follows.
        reportAuthEvent(context, data, FACE_AUTH_START_SUCCESS)

        try {
            val wbCloudVerifyLoginManager = WbCloudFaceVerifySdk.getInstance()
            wbCloudVerifyLoginManager.initSdk(context, bizBundle, object : WbCloudFaceVerifyLoginListener {
                override fun onLoginSuccess() {
                    val wbCloudFaceVerifySdk = WbCloudFaceVerifySdk.getInstance()
                    // The result callback clears inService first, so a new pass can start while
                    // this result is still being submitted; a null result ends here with no
                    // listener call or event.
                    wbCloudFaceVerifySdk.startWbFaceVerifySdk(context, fun(result: WbFaceVerifyResult?) {
                        inService = false
                        if (result != null) {
                            if (result.isSuccess) {
                                val simpleModeResult = result.simpleModeResult
                                val userImageString = simpleModeResult.userImageString ?: ""
                                // For videoMode 2 the key and identify string start empty; for
                                // example, mode 3 keeps both and also takes the video and its key.
                                var enAESKey = if (tencentRequestData.videoMode != 2) {
                                    simpleModeResult.encryptAESKey ?: ""
                                } else ""
                                var identify = if (tencentRequestData.videoMode != 2) {
                                    simpleModeResult.identifyStr ?: ""
                                } else ""
                                var userVideoString = ""
                                var userEncryptAESKey = ""
                                if (tencentRequestData.videoMode == 2 || tencentRequestData.videoMode == 3) {
                                    userVideoString = simpleModeResult.userVideoString ?: ""
                                    userEncryptAESKey = simpleModeResult.userEncryptKey ?: ""

                                    // Mode 2 falls back when no video came back: the video key is
                                    // dropped and the key and identify string are taken after all,
                                    // matching what modes 0 and 1 send.
                                    if (tencentRequestData.videoMode == 2 && userVideoString.isBlank()) {
                                        userEncryptAESKey = ""
                                        enAESKey = simpleModeResult.encryptAESKey ?: ""
                                        identify = simpleModeResult.identifyStr ?: ""
                                    }
                                }
                                // A passed scan does not reach the listener yet; it hears only
                                // after submitAuthResult gets the server's answer, while
                                // FACE_AUTH_SUCCESS is logged right away.
                                submitAuthResult(context, enAESKey, identify, userImageString, data, tencentRequestData.uploadImage, userVideoString, userEncryptAESKey)
                                reportAuthEvent(context, data, FACE_AUTH_SUCCESS)
                            } else {
                                listener?.onAuthFail(result.error.code, result.error.desc)
                                submitErrorResult(result.error, data.transactionId)
                                // Code "41000" is logged as FACE_AUTH_USER_CANCEL and every other
                                // code as FACE_AUTH_FAILURE; the listener is told before the
                                // server post is launched.
                                reportAuthEvent(context, data, if (result.error.code == "41000") FACE_AUTH_USER_CANCEL else FACE_AUTH_FAILURE, result.error.code)
                            }
                        }
                    })
                }

                // A login failure goes to the server, the event log and the listener.
                override fun onLoginFailed(error: WbFaceError?) {
                    inService = false
                    // With a null error the code is empty and the description falls back to
                    // error.toString(), which yields the text "null".
                    listener?.onAuthFail(error?.code ?: "", error?.desc ?: error.toString())
                    Log.i("xxxx,dddd/", "getAuthCallbackInfoWithException/onLoginFailed is " + Gson().toJson(error))
                    submitErrorResult(error, data.transactionId)
                    reportAuthEvent(context, data, FACE_AUTH_FAILURE, error.toString())
                }
            })
        } catch (e: Exception) {
            // Any exception from initSdk ends the pass: the flag is cleared, the error is logged
            // and the listener is told with an empty code.
            inService = false
            ErrorLogger.logError("weBank: " + e.message)
            listener?.onAuthFail("", e.message ?: e.toString())
            reportAuthEvent(context, data, FACE_AUTH_START_FAILURE, e.toString())
        }
    }

    /**
     * Only encryptVideo adds the key and IV entries; when it is false those keys are absent from
     * the bundle rather than set to null.
     */
    private fun putVideoParams(bundle: Bundle, data: TencentRequestData, videoUpload: Boolean, returnVideo: Boolean, encryptVideo: Boolean) {
        bundle.putBoolean("videoUpload", videoUpload)
        bundle.putBoolean("returnVideo", returnVideo)
        if (encryptVideo) {
            bundle.putString("userPublicKey", data.videoPublicKey)
            bundle.putString("userAESIv", data.videoEncryptIV)
        }
    }

    /**
     * Each event carries a JSON payload with the method, the transaction id, a fixed provider, the
     * current time in milliseconds as text, and additionVal under errorMsg, which is empty unless
     * a caller passes a reason.
     */
    private fun reportAuthEvent(ctx: Context, requestData: AuthRequestInfo, event: AuthEvent, additionVal: String? = "") {
        AuthUbt.onEvent(
                ctx,
                event,
                "additionType" to "人脸识别",
                "additionValue" to HashMap<String, Any?>().apply {
                    put("authMethod", requestData.authMethod)
                    put("transactionId", requestData.transactionId)
                    put("provider", "TENCENT")
                    put("time", System.currentTimeMillis().toString())
                    put("errorMsg", additionVal)
                }.toJson()
        )
    }

    /**
     * A dialog that exists but is no longer showing stays in loadingDialog until the next
     * showLoading replaces it.
     */
    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showLoading() {
        try {
            val context = this.context
            // The cast throws for a non-Activity context; the catch below only logs it, so no
            // dialog appears and the flow goes on.
            if (context != null && !(context as Activity).isFinishing) {
                loadingDialog = HMUILoadingDialog.Builder(context).create()
                // The user can dismiss the dialog, but that does not stop the server request
                // running behind it.
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e.message)
        }
    }

    override fun startAuth(context: Context?, authRequestData: AuthRequestInfo, listener: FaceAuthProvider.AuthListener2) {
        this.context = context
        this.listener = listener

        // With a null context nothing happens: no permission request and no listener call.
        context?.apply {
            PermissionRequester(context = this, permissionCallback = object : PermissionRequester.PermissionCallback {
                override fun onGranted() {
                    // this@apply is the non-null context, so startFaceVerify receives it rather
                    // than the nullable parameter.
                    startFaceVerify(this@apply, authRequestData)
                }

                override fun onCanceled() {
                    // Denial is reported with only a message string and logged as a user cancel
                    // with the reason "permission deny!"; nothing is sent to the server.
                    TencentFaceAuthManager.listener?.onAuthFail(errMsg = this@apply.getString(R.string.auth_camera_permission_denied))
                    reportAuthEvent(ctx = this@apply, requestData = authRequestData, event = FACE_AUTH_USER_CANCEL, additionVal = "permission deny!")
                }
            }).requestCameraPermission()
        }
    }

    /**
     * Runs detached in a new IO scope, so nothing waits for it or reads its result; a null error
     * posts a request whose error fields are all null.
     */
    private fun submitErrorResult(error: WbFaceError?, transactionId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = AuthCallbackRequest().apply {
                this.responseData = ResponseData().apply {
                    tencentResponseData = TencentResponseData().apply {
                        this.error = TencentErrorInfo().apply {
                            this.domain = error?.domain
                            this.code = error?.code
                            this.desc = error?.desc
                            this.reason = error?.reason
                        }
                    }
                }
                this.transactionId = transactionId
            }
            FaceAuthRepository.fetchAuthCallback(responseData)
        }
    }

    private fun submitAuthResult(context: Context, enAESKey: String?, identify: String?, userImage: String?, authRequestData: AuthRequestInfo,
                                 uploadImage: Boolean, userVideoString: String?, userEncryptKey: String?) {
        // showLoading runs on the calling thread before the IO coroutine starts, and both result
        // branches hide the dialog again.
        showLoading()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val requestData = AuthCallbackRequest().apply {
                    this.responseData = ResponseData().apply {
                        this.tencentResponseData = TencentResponseData().apply {
                            this.encryptAESKey = enAESKey
                            this.identifyStr = identify
                            this.userVideoString = userVideoString
                            this.userEncryptAESKey = userEncryptKey
                            // The image is sent only when the request's uploadImage is true;
                            // otherwise userImageString stays unset.
                            if (uploadImage) {
                                this.userImageString = userImage
                            }
                        }
                    }
                    this.transactionId = authRequestData.transactionId
                }

                // Any failure here, HttpException included, skips straight to the outer catch.
                val authCallbackInfo = FaceAuthRepository.fetchAuthCallbackOrThrow(requestData)
                Log.i("xxxx,dddd/", "getAuthCallbackInfoWithException is " + Gson().toJson(authCallbackInfo))
                Log.i("xxxx,dddd/", "getAuthCallbackInfoWithException is " + Gson().toJson(authCallbackInfo.data.authStatus))
                withContext(Dispatchers.Main) {
                    try {
                        hideLoading()

                        // If the Activity is finishing, the dialog is hidden but neither the
                        // listener nor the event log hears of the result.
                        if ((context as Activity).isFinishing) {
                            return@withContext
                        }

                        when {
                            // Both the success flag and authStatus 1 are needed; for example, a
                            // successful reply with authStatus 0 goes to onAuthFail with the
                            // reply's code and msg.
                            authCallbackInfo.isSuccess && authCallbackInfo.data.authStatus == 1 -> {
                                // 请求成功，认证成功
                                listener?.onAuthSuccess(null)
                                reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_SUCCESS)
                            }
                            else -> {
                                // 请求失败
                                listener?.onAuthFail(authCallbackInfo.code.toString(), authCallbackInfo.msg)
                                reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_FAILURE, authCallbackInfo.code.toString())
                            }
                        }
                    } catch (ce: Exception) {
                        // Exceptions here, such as a throwing listener or a failed cast, are only
                        // logged as a server failure; the listener is not called again.
                        reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_FAILURE, ce.toString())
                    }
                }
            } catch (e: Exception) {
                val msg = e.message
                withContext(Dispatchers.Main) {
                    // 请求异常
                    hideLoading()
                    // An HttpException supplies its HTTP status as the fail code; any other
                    // exception gives an empty code.
                    val failCode = if (e is HttpException) e.code().toString() else ""
                    listener?.onAuthFail(failCode, msg ?: e.toString())
                }
                // The event is logged back on the IO thread after the main-thread block returns.
                // An HTTP error logs its code and message; any other exception logs its message,
                // or its string form if the message is null or empty.
                if (e is HttpException) {
                    val code = e.code()
                    reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_FAILURE, "code is $code, msg is $msg")
                } else {
                    if (msg != null && msg.isNotEmpty()) {
                        reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_FAILURE, msg)
                    } else {
                        reportAuthEvent(context, authRequestData, FACE_AUTH_SERVER_FAILURE, e.toString())
                    }
                }
            }
        }
    }
}
