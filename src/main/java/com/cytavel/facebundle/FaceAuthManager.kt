/*
 * Starts a face-verification check from a JSON config, first showing a consent screen when the
 * agreement status asks for one. startFaceAuth throttles repeated starts and parses the config. It
 * takes the agreement from the init data or fetches it, then either dispatches straight to a
 * provider or opens FaceAuthAct. Opening FaceAuthAct arms a resume action that starts the provider
 * (after submitting the agreement for status 1), and a pause action that reports cancellation.
 * onResume and onPause run whichever action is pending and clear both. This singleton keeps
 * lastStartTime and the two pending actions in shared fields.
 */
package com.cytavel.facebundle

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alipay.face.api.ZIMFacade
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.api.repository.FaceAuthRepository
import com.cytavel.facebundle.business.aliyun.AliyunFaceAuth
import com.cytavel.facebundle.business.tencent.TencentFaceAuthManager
import com.cytavel.facebundle.business.volc.VolcFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.FaceVerifyLauncher
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.CommonInitData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterHelper
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FaceAuthManager {
    private const val TAG = "FaceAuth"
    /**
     * These are armed only while the consent screen is opening. The first onResume or onPause
     * consumes them, so only one of the two ever runs.
     */
    private var pauseAction: Runnable? = null
    private var resumeAction: Runnable? = null
    /**
     * Holds the wall-clock millis of the last accepted start. Only isThrottled reads or updates
     * it.
     */
    private var lastStartTime = 0L


    private fun startProvider(authRequestInfo: AuthRequestInfo, context: Context?, listener: FaceAuthProvider.AuthListener2) {
        // Dispatches on the provider string, where several names share one implementation. An
        // unknown or null provider fails the listener with code "-10001" instead of throwing.
        when (authRequestInfo.provider) {
            "ALI_ANT" -> AliyunFaceAuth.startAuth(context, authRequestInfo, listener)
            "VOLC_ENGINE", "HELLO_VOLC_ENGINE" -> VolcFaceAuthImpl.startAuth(context, authRequestInfo, listener)
            "HELLO_BIO_AUTH" -> FaceVerifyLauncher.startAuth(context, authRequestInfo, listener)
            "TENCENT", "HELLOTENCENT" -> TencentFaceAuthManager.startAuth(context, authRequestInfo, listener)
            else -> {
                listener.onAuthFail("-10001", "人脸识别方式(${authRequestInfo.provider})不存在")
                Log.d(TAG, "人脸识别方式不存在")
            }
        }
    }

    private fun setResumeAction(resumeAction: Runnable?) {
        this.resumeAction = resumeAction
    }

    private fun setPauseAction(pauseAction: Runnable?) {
        this.pauseAction = pauseAction
    }


    /**
     * This needs both the item list and the URL. The URL is the page FaceAuthAct shows.
     */
    private fun hasValidAgreement(agreementResp: AuthAgreementResp?): Boolean {
        return agreementResp?.authItems != null && agreementResp.url != null

    }

    /**
     * Only statuses 1 and 2 ask for consent, and a retry value of "1" skips the prompt. A null
     * response has a null status, so the result is false.
     */
    private fun needsAuthorization(agreementResp: AuthAgreementResp?, commonInitData: CommonInitData?): Boolean {
        if (agreementResp?.status != 1 && agreementResp?.status != 2) {
            return false
        } else {
            if (commonInitData?.retry == "1") {
                return false
            }
            return true
        }
    }


    /**
     * Returns true unless the top activity is the declared security-center activity or comes from
     * the two listed SDK UI packages. With no top activity, the name is empty and the result is
     * true.
     */
    private fun isNotInFaceUi(): Boolean {
        val activity = ActivityUtils.getTopActivity()
        val className = activity?.javaClass?.name ?: ""
        return className != SecurityCenterHelper.getDeclareActivityName() &&
                !className.contains("com.webank.facelight.ui") &&
                !className.contains("com.alibaba.security.biometrics")
    }

    /**
     * For example, a start 1000 ms after the last accepted one is rejected and leaves
     * lastStartTime unchanged. So the 3200 ms window counts from the last accepted start, not the
     * last click.
     */
    private fun isThrottled(): Boolean {
        val interval = 3200L
        if ((System.currentTimeMillis() - lastStartTime) < interval) {
            return true
        }
        lastStartTime = System.currentTimeMillis()
        return false
    }

    /**
     * Clearing pauseAction here means a later pause does not also report cancellation.
     */
    fun onResume() {
        resumeAction?.run()
        resumeAction = null
        pauseAction = null
    }

    /**
     * Clearing resumeAction means returning to the screen afterwards does not start the provider.
     */
    fun onPause() {
        pauseAction?.run()
        pauseAction = null
        resumeAction = null
    }


    /**
     * Sends the transaction id and agreement version, and shows a toast only on a successful reply
     * with status 1. Any thrown error is caught, so the caller still starts the provider.
     */
    private suspend fun submitAgreement(authRequestInfo: AuthRequestInfo, agreementResp:AuthAgreementResp?,config: FaceAuthConfig){
        try {
            val api = FaceAuthRepository.submitAgreement(SubmitAgreementRequest().let {
                it.transactionId = authRequestInfo.transactionId
                it.ver = agreementResp?.ver
                it
            })
            if (api.isSuccess == true&& api.data?.status == 1) {
                config.context?.let { HMUIToast.toast(it,"人脸验证授权成功")}
            }
        } catch (e: Throwable) {
        }
    }


    fun installSdk(context: Context) {
        try {
            // The application context is used, and any failure during install is caught and
            // ignored.
            ZIMFacade.install(context.applicationContext)
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns right after the synchronous checks. The agreement lookup and dispatch run in a
     * main-dispatcher coroutine, so the listener hears back later.
     */
    fun startFaceAuth(config: FaceAuthConfig, authListener: FaceAuthProvider.AuthListener2) {
        Logger2.log("xxxx FaceAuth start")
        if (isThrottled()) {
            authListener.onAuthFail(errMsg = "请勿频繁点击")
            return
        }
        Logger2.log("xxxx FaceAuth start json is ${config.data}")
        val authRequestInfo = JsonUtils2.fromJson(config.data, AuthRequestInfo::class.java)
        // A toast is shown here and the listener receives the failure.
        if (authRequestInfo == null || TextUtils.isEmpty(authRequestInfo.transactionId)) {
            config.context?.let {
                HMUIToast.toast(it, "transactionId为空")
            }
            authListener.onAuthFail(errMsg = "transactionId为空")
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            val commonInitData = authRequestInfo.requestData?.commonInitData
            var agreementResp = commonInitData?.authAgreementResponse
            // An agreement supplied in the init data is used as is. Otherwise it is fetched by
            // transaction id inside the coroutine.
            if (agreementResp != null) {
                Log.i("xxxx,retry is", commonInitData?.retry.toString())
            } else {
                AuthAgreementRequest().also {
                    it.transactionId = authRequestInfo.transactionId
                    val authAgreement = FaceAuthRepository.fetchAuthAgreement(it).data
                    agreementResp = authAgreement
                }
            }
            // Goes straight to the provider when there is no usable agreement, no consent is
            // needed, or a face UI is already on top. In that case, a security-center activity on
            // top is finished first.
            if (!hasValidAgreement(agreementResp) || !needsAuthorization(agreementResp, authRequestInfo.requestData?.commonInitData) || !isNotInFaceUi()) {
                val activity = ActivityUtils.getTopActivity()
                val className = activity?.javaClass?.name ?: ""
                if (className == SecurityCenterHelper.getDeclareActivityName()) {
                    activity?.finish()
                }
                startProvider(authRequestInfo, config.context, authListener)
                return@launch
            }
            val authType = agreementResp?.status
            if (authType != 1 && authType != 2) {
                startProvider(authRequestInfo, config.context, authListener)
                return@launch
            }
            // Status 1 submits the agreement and then starts the provider on resume. Status 2
            // starts the provider directly.
            if (authType==1){
                setResumeAction(Runnable {
                    Logger2.log("xxxx 去授权请求submitAuthAgreementService")
                    CoroutineScope(Dispatchers.Main).launch {
                        submitAgreement(authRequestInfo, agreementResp,config)
                        startProvider(authRequestInfo, config.context, authListener)
                    }
                })
            }else{
                setResumeAction(Runnable {  startProvider(authRequestInfo, config.context, authListener) })
            }
            // Pausing before any resume reports the check as cancelled.
            setPauseAction(Runnable { authListener.onAuthFail(errMsg = "取消人脸识别") })
            val agreementUrl = agreementResp?.url ?: return@launch
            val intent = Intent(config.context, FaceAuthAct::class.java).apply {
                putExtra("auth_type", if (authType == 1) "1" else "2")
                putExtra("details_url", agreementUrl)

                // Both extras use the key "image_url", so an image from the agreement response
                // replaces one from the init data.
                authRequestInfo.requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                    putExtra("image_url", it)
                }
                agreementResp?.faceAuthHeadPortraitImg?.let {
                    putExtra("image_url", it)
                }
            }
            // With a null context no screen opens, but the actions stay armed for the next
            // onResume or onPause.
            config.context?.startActivity(intent)
        }
    }

}
