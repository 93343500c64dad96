/*
 * Runs a face-authentication flow for one transaction. It gets device meta info, asks the backend
 * for a certify id, passes that id to the ZIM facade's verify, reports the verify outcome back to
 * the backend and turns the backend's verdict into a listener result. The singleton shares state
 * across calls: metaInfo is cached between starts, contextRef is written by start and read by
 * showLoading, and loadingDialog is created by showLoading and cleared by hideLoading. Each stage
 * also sends a tracking event through sendEvent.
 */
package com.cytavel.facebundle.business.aliyun

import android.app.Activity
import android.content.Context
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.util.toJson
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 阿里云认证实现
 */
object AliYunFaceAuthImpl : LoadingView, IFaceAuth {
    /**
     * metaInfo
     */
    private var metaInfo: String? = null


    /**
     * 加载页面
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * 引用
     */
    private var contextRef: WeakReference<Context?>? = null

    /**
     * 启动认证
     * @param context 上下文
     * @param data 认证请求的数据
     * @param listener 回调的结果
     */
    override fun start(context: Context?, data: AuthRequestInfo, listener: OnAuthListener) {
        // The reference is replaced before the null check, so a null context also clears the one
        // showLoading would use.
        contextRef = WeakReference(context)
        // If the context is null, nothing is launched and the listener is not called.
        context?.let { ctx ->
            CoroutineScope(Dispatchers.d()).launch {
                // The meta info is fetched once and reused by later starts. If the fetch yields
                // null, the next start tries again.
                if (metaInfo == null) {
                    metaInfo = ZIMFacade.getMetaInfos(ctx)
                }
                val initResultInfo =
                    AuthRepo.bioAuthAppAntInitApi(
                        AuthAppAntInitRequest(
                            transactionId = data.transactionId,
                            metaInfo = metaInfo
                        )
                    )
                if (initResultInfo.isSuccess) {
                    initResultInfo.data?.certifyId?.let { certifyId ->
                        sendEvent(ctx, data, AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS)
                        // The verify callback hands the SDK response to onVerifyResult, which
                        // starts the server report and returns at once.
                        ZIMFacadeBuilder.create(ctx).verify(certifyId, true, null) { result ->
                            return@verify onVerifyResult(
                                listener,
                                ctx,
                                data,
                                result
                            )
                        }

                    }
                } else {
                    // The backend init code is sent as the event's errorMsg.
                    sendEvent(
                        ctx,
                        data,
                        AuthPageUbtLogValues.FACE_AUTH_FAILURE,
                        initResultInfo.code.toString()
                    )
                    // The listener receives the init code both as its code argument and inside the
                    // message.
                    listener.result(
                        initResultInfo.code.toString(),
                        "bio.auth.appAnt.init接口初始化失败:" + initResultInfo.code
                    )
                }
            }
        }
    }

    /**
     * 认证请求人脸的结果
     * @param response 认证请求得到的信息
     * @param listener 认证状态回调
     * @param data 认证请求的数据
     */
    private fun handlerZIMResponse(
        response: ZIMResponse,
        listener: OnAuthListener,
        context: Context,
        data: AuthRequestInfo
    ) {
        // A separate coroutine lets the verify callback return without waiting for the network
        // call.
        CoroutineScope(Dispatchers.d()).launch {
            val authProcessResultInfo =
                AuthRepo.bioAuthProcessApi(
                    AuthProcessRequest().apply {
                        transactionId = data.transactionId
                        code = response.code
                        msg = response.msg
                    }
                )
            if (authProcessResultInfo.isSuccess) {
                // Only authStatus 1 counts as a pass. A null body or any other status takes the
                // failure branch.
                if (authProcessResultInfo.data?.authStatus == 1) {
                    // A null first argument is the success signal to the listener.
                    listener.result(null)
                    sendEvent(
                        context,
                        data,
                        AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS
                    )
                } else {
                    // The listener gets the server result code, while the event logs the SDK's
                    // response code.
                    listener.result(
                        authProcessResultInfo.code.toString(),
                        "认证失败请重试"
                    )
                    sendEvent(
                        context,
                        data,
                        AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                        response.code.toString()
                    )
                }
            } else {
                // A failed process request is reported to the listener the same way as a denied
                // authentication.
                listener.result(
                    authProcessResultInfo.code.toString(),
                    "认证失败请重试"
                )
                sendEvent(
                    context,
                    data,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                    response.code.toString()
                )
            }
        }

    }

    /**
     * 人脸认证结果回调处理
     */
    private fun onVerifyResult(
        listener: OnAuthListener,
        context: Context,
        authData: AuthRequestInfo,
        result: ZIMResponse
    ): Boolean {
        handlerZIMResponse(result, listener, context, authData)
        // The true result goes back to the verify callback as its return value.
        return true
    }

    /**
     * 发送埋点事件
     */
    private fun sendEvent(ctx: Context, authData: AuthRequestInfo, event: AuthEvent, code: String? = "") {
        // The code parameter defaults to an empty string, so success events carry an empty
        // errorMsg. The map is serialized to JSON under additionValue.
        AuthUbt.onEvent(
            ctx, event, "additionType" to "人脸识别",
            "additionValue" to HashMap<String, String?>().apply {
                put("authMethod", authData.authMethod)
                put("transactionId", authData.transactionId)
                put("provider", "ALIYUN")
                // The timestamp is taken when the event is sent, not when verification happened.
                put("time", System.currentTimeMillis().toString())
                put("errorMsg", code)
            }.toJson()
        )
    }

    override fun hideLoading() {
        // The dialog is dismissed and released only while it is showing. A built dialog that is
        // not showing keeps its reference.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showLoading() {
        try {
            contextRef?.get()?.let {
                // The cast assumes the stored context is an Activity. Any other context throws
                // here, and the exception is caught and logged below.
                if (!(it as Activity).isFinishing) {
                    // Each call builds a new dialog and overwrites the reference to any earlier
                    // one.
                    loadingDialog = HMUILoadingDialog.Builder(it).create()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            // Errors only reach the log, so callers see no loading dialog and no exception.
            HiLogger.e(e.message)
        }
    }
}
