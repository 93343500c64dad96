/*
 * Runs face verification through the Alipay ZIM SDK behind the FaceAuthProvider interface.
 * startAuth collects device meta info and asks the backend through FaceAuthRepository for a
 * certifyId. It then hands that id to ZIMFacade.verify, and launchAuthProcess posts the SDK's
 * response back to the backend, whose authStatus decides whether the listener hears success or
 * failure. Each stage records a user-behaviour event through trackAuthEvent. Being a singleton
 * object, it shares the cached metaInfo, the last context and the loading dialog across every
 * call, so a later startAuth replaces the context that showLoading uses.
 */
package com.cytavel.facebundle.business.aliyun

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.api.repository.FaceAuthRepository
import com.cytavel.facebundle.json.toJson
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lint warning is suppressed because this object keeps Android UI state in static fields; the
 * context itself is held only through a WeakReference.
 */
@SuppressLint("StaticFieldLeak")
object AliyunFaceAuth : ErrorView, FaceAuthProvider {
    /**
     * Set by showLoading and cleared by hideLoading only while it is showing, so a dialog
     * dismissed some other way keeps its reference until the next showLoading overwrites it.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    private var contextRef: WeakReference<Context?>? = null
    /**
     * Fetched from the SDK on the first startAuth and reused afterwards, since nothing in this
     * object resets it.
     */
    private var metaInfo :String? = null

    override fun startAuth(context: Context?, data: AuthRequestInfo, listener: FaceAuthProvider.AuthListener2) {
        contextRef = WeakReference(context)

        // A null context ends the call here without the listener being told anything.
        context?.let { ctx ->
            // 协程访问网络接口
            CoroutineScope(Dispatchers.Main).launch {
                if(metaInfo==null) {
                    metaInfo = ZIMFacade.getMetaInfos(ctx)
                }
                val result = FaceAuthRepository.initAntAuthApp(
                    AuthAppAntInitRequest(
                        transactionId = data.transactionId,
                        metaInfo = metaInfo,
                    )
                )
                if (result.isSuccess) {
                    // If init succeeds but returns no certifyId, neither the SDK nor the listener
                    // is invoked.
                    result.data?.certifyId?.let { certifyId ->
                        trackAuthEvent(ctx, data, AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS)
                        //调起sdk
                        val zimFacade = ZIMFacadeBuilder.create(ctx)

                        // The SDK's response is not interpreted here; launchAuthProcess sends it
                        // to the backend, and the backend's answer decides the outcome.
                        zimFacade.verify(
                            certifyId, true, null
                        ) { response ->
                            launchAuthProcess(response, listener, ctx, data)
                            true
                        }
                    }
                } else {
                    // A failed init passes its result code both as the event's errorMsg and to the
                    // listener; for example, code 500 gives errorMsg "500" and a message naming
                    // the init interface.
                    trackAuthEvent(ctx, data, AuthPageUbtLogValues.FACE_AUTH_FAILURE, result.code.toString())
                    listener.onAuthFail(result.code.toString(),"bio.auth.appAnt.init接口初始化失败:${result.code}")
                }
            }
        }
    }

    override fun showLoading() {
        try {
            contextRef?.get()?.let {
                // A non-Activity context makes this cast throw ClassCastException, which is caught
                // below and only logged, so no dialog appears.
                if (!(it as Activity).isFinishing) {
                    loadingDialog = HMUILoadingDialog.Builder(it).create()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e.message)
        }
    }

    override fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    private fun launchAuthProcess(
        response: ZIMResponse,
        listener: FaceAuthProvider.AuthListener2,
        context: Context,
        data: AuthRequestInfo
    ) {
        // Runs on Main, so listener callbacks reach the caller on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val request = AuthProcessRequest().apply {
                transactionId = data.transactionId
                code = response.code
                msg = response.msg
            }
            val result = FaceAuthRepository.fetchAuthProcess(request)
            if (result.isSuccess) {
                // 是否通过人脸校验
                val success = result.data?.authStatus == 1
                if (success) {
                    listener.onAuthSuccess(null)
                    trackAuthEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS)
                } else {
                    listener.onAuthFail(result.code.toString(),"认证失败请重试")
                    // In both failure branches the listener receives the backend result code,
                    // while the tracking event records the SDK's response code.
                    trackAuthEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, response.code.toString())
                }
            } else {
                listener.onAuthFail(result.code.toString(),"认证失败请重试")
                trackAuthEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, response.code.toString())
            }
        }
    }


    //用户行为埋点
    private fun trackAuthEvent(context: Context, data: AuthRequestInfo, event: AuthEvent, errorMsg: String = "") =
        AuthUbt.onEvent(
            context, event,
            "additionType" to "人脸识别",
            "additionValue" to HashMap<String, Any?>().apply {
                // The fields are gathered into a map and serialized to JSON as additionValue;
                // errorMsg stays an empty string for success events.
                put("authMethod", data.authMethod)
                put("transactionId", data.transactionId)
                put("provider", "ALIYUN")
                put("time", System.currentTimeMillis().toString())
                put("errorMsg", errorMsg)
            }.toJson())


}
