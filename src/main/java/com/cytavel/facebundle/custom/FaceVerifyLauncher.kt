/*
 * Launches the face verification activities and turns their results into calls on a
 * FaceAuthProvider.AuthListener2. The first startAuth opens HelloFaceVerifyAct. After
 * HelloFaceVerifyActP has been opened once, later startAuth calls go to startNewProcessImmediately
 * instead, which also passes a serialized AuthProcessRequest and the gateway environment tag. Both
 * paths use RouteLauncher with request code 1 and a callback that reads the success flag, code and
 * message from the returned intent. startVerifyForResult opens HelloFaceVerifyActP through
 * startActivityForResult, so the calling activity receives that result. The most recent launching
 * context is kept weakly, and showLoading uses it to host the dialog that hideLoading dismisses.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.custom.help.HLRouterCallback
import com.cytavel.facebundle.custom.help.RouteLauncher
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.gateway.GatewayRouter
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.io.Serializable
import java.lang.ref.WeakReference

object FaceVerifyLauncher : ErrorView, FaceAuthProvider {

    /** 全局上下文弱引用 */
    private var contextRef: WeakReference<Context>? = null
    /** 加载弹窗实例 */
    private var loadingDialog: HMUILoadingDialog? = null
    /** 用户人脸流程被直接拉起过 */
    private var processStarted = false

    /**
     * 开始人脸认证流程
     *
     * @param context           上下文
     * @param data              认证参数 [AuthRequestInfo]
     * @param listener          结果回调 [FaceAuthProvider.AuthListener2]
     */
    override fun startAuth(context: Context?, data: AuthRequestInfo, listener: FaceAuthProvider.AuthListener2) {
        // With a null context, the method returns without starting anything and never calls the
        // listener.
        context ?: return
        if (processStarted) {
            startNewProcessImmediately(context, data, listener)
            return
        }
        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyAct::class.java)
        intent.putExtra("request_transactionId", data.transactionId)
        // Casting to Serializable? keeps null as null, but a non-null extInfo that is not
        // Serializable throws ClassCastException here.
        intent.putExtra("face_verify_ext", data.requestData?.helloBioAuthInitData?.extInfo as Serializable?)
        intent.putExtra("rsa_public_key", data.requestData?.helloBioAuthInitData?.videoPublicKey)
        // The chain falls back to defaultAuthType (7) when requestData, the init data or authType
        // is null.
        intent.putExtra("face_verify_type", data.requestData?.helloBioAuthInitData?.authType
            ?: FaceVerifyConstants.defaultAuthType)
        // The context must be an Activity. Any other Context throws ClassCastException before the
        // launch.
        val routeLauncher = RouteLauncher(context as Activity)
        // Uses request code 1, not FaceVerifyConstants.activityRequestCode (8).
        // RouterCallbackAdapter delivers the outcome.
        routeLauncher.start(intent, 1, RouterCallbackAdapter(listener))
    }

    /**
     * 直接启动人脸验证流程
     */
    private fun startNewProcessImmediately(
        context: Context?,
        info: AuthRequestInfo,
        listener: FaceAuthProvider.AuthListener2
    ) {
        context ?: return
        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", info.transactionId)
        intent.putExtra("face_verify_ext", info.requestData?.helloBioAuthInitData?.extInfo as Serializable?)
        // A default-constructed AuthProcessRequest is serialized to JSON and passed to the
        // activity as the base_net_json extra.
        val baseNetJson = JsonUtils2.toJson(AuthProcessRequest())
        Log.i("xxxx,", "startNewProcess requestJson is "+baseNetJson)
        intent.putExtra("base_net_json", baseNetJson)
        intent.putExtra("rsa_public_key", info.requestData?.helloBioAuthInitData?.videoPublicKey)
        intent.putExtra("face_verify_type", info.requestData?.helloBioAuthInitData?.authType
            ?: FaceVerifyConstants.defaultAuthType)
        // Passes the environment currently selected in GatewayRouter to the activity.
        intent.putExtra("env_tag", GatewayRouter.getInstance().getEnvironment())
        val routeLauncher = RouteLauncher(context as Activity)
        routeLauncher.start(intent, 1, ImmediateProcessCallback(listener))
        // Set only after the launch call, so an exception thrown while building or starting the
        // intent leaves the flag unchanged.
        processStarted = true
    }

    /**
     * Builds the same HelloFaceVerifyActP intent from explicit arguments. The result comes back
     * through the caller's onActivityResult with activityRequestCode (8), not through a listener.
     */
    fun startVerifyForResult(context: Context?,
                             transactionId: String?,
                             rsaPublicKey: String?,
                             info: HelloBioAuthExtInfo?,
                             authType: Int?) {
        context ?: return
        // Without a transactionId or public key, nothing is launched and the flag stays unchanged.
        if (transactionId == null || rsaPublicKey == null) return
        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", transactionId)
        intent.putExtra("face_verify_ext", info as Serializable?)
        val baseNetJson = JsonUtils2.toJson(AuthProcessRequest())
        Log.i("xxxx,", "startNewProcess requestJson is "+baseNetJson)

        intent.putExtra("base_net_json", baseNetJson)
        intent.putExtra("rsa_public_key", rsaPublicKey)
        intent.putExtra("face_verify_type", authType ?: FaceVerifyConstants.defaultAuthType)
        // A null authType falls back to the default of 7, the same as the other two launch paths.
        intent.putExtra("env_tag", GatewayRouter.getInstance().getEnvironment())
        (context as Activity).startActivityForResult(intent, FaceVerifyConstants.activityRequestCode)
        // After this launch, the next startAuth call goes to startNewProcessImmediately.
        processStarted = true
    }
    /**
     * 隐藏加载弹窗
     */
    override fun hideLoading() {
        // The dialog is dismissed and released only while it is showing. A dialog the user
        // cancelled stays referenced until the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * 显示加载弹窗
     */
    override fun showLoading() {
        try {
            // No dialog is shown when the context has been collected or the activity is finishing,
            // so the dialog never attaches to a dying window.
            contextRef?.get()?.takeIf { !(it as Activity).isFinishing }?.let {
                loadingDialog = HMUILoadingDialog.Builder(it).create().apply {
                    // Both back-press and outside-touch dismissal are allowed, so the dialog can
                    // close without hideLoading being called.
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                    show()
                }
            }
        } catch (e: Exception) {
            // Failures such as a non-Activity context or a window error are logged and otherwise
            // ignored.
            ErrorLogger.log(e.message)
        }
    }

    /**
     * 自定义 [HLRouterCallback] 子类，用于对人脸认证流程返回结果做预处理
     */
    private class RouterCallbackAdapter(private val listener: FaceAuthProvider.AuthListener2):
        HLRouterCallback {
        override fun onStart() {
        }

        /**
         * The route result code is not consulted. The outcome comes only from the intent extras.
         */
        override fun onResult(code: Int, intent: Intent?) {
            val succeed = intent?.getBooleanExtra(FaceVerifyConstants.verifySucceedKey, false)
            // With no intent, the safe call yields null and the code becomes "null". With an
            // intent but no code extra, it becomes "-1".
            val code = intent?.getIntExtra(FaceVerifyConstants.resultCodeKey, -1).toString()
            val message = intent?.getStringExtra(FaceVerifyConstants.resultMessageKey)
            Log.i("xxxx,", "HLRouterCallback succeed is "+succeed)
            Log.i("xxxx,", "HLRouterCallback code is "+code)
            Log.i("xxxx,", "HLRouterCallback message is "+message)
            // A null succeed (no intent) or an explicit false both go to onAuthFail.
            if (succeed == true) {
                listener.onAuthSuccess()
            } else {
                listener.onAuthFail(code, message)
            }
        }

        override fun onEnd() {
        }
    }

    /**
     * Maps the result in the same way as RouterCallbackAdapter, but serves the immediate-process
     * launch and logs under different text.
     */
    private class ImmediateProcessCallback(private val listener: FaceAuthProvider.AuthListener2):
        HLRouterCallback {
        override fun onStart() {
        }

        override fun onResult(code: Int, intent: Intent?) {
            val succeed = intent?.getBooleanExtra(FaceVerifyConstants.verifySucceedKey, false)
            val code = intent?.getIntExtra(FaceVerifyConstants.resultCodeKey, -1).toString()
            val message = intent?.getStringExtra(FaceVerifyConstants.resultMessageKey)
            Log.i("xxxx,", "startNewProcessImmediately succeed is "+succeed)
            Log.i("xxxx,", "startNewProcessImmediately code is "+code)
            Log.i("xxxx,", "startNewProcessImmediately message is "+message)
            if (succeed == true) {
                listener.onAuthSuccess()
            } else {
                listener.onAuthFail(code, message)
            }
        }
        override fun onEnd() {
        }
    }
}
