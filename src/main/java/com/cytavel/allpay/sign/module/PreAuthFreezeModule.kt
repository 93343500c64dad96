/*
 * Runs pre-authorisation freeze signing through the Alipay SDK. doSign parses the request into
 * freezeModel, then calls PayTask.payV2 on a new thread because that call blocks until Alipay
 * returns, and posts the result map to FreezeHandler. The handler maps resultStatus to success,
 * user cancel or unknown error. The notify methods invoke callback once, clear it, and report the
 * outcome to HBSignTrack.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils2

/**
 * Module处理预授权冻结协议签约
 *
 */
class PreAuthFreezeModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Handler() binds to the looper of the thread that constructs the module, so results are
     * handled there rather than on the pay thread.
     */
    private val handler: FreezeHandler = FreezeHandler(this)

    private var freezeModel: FreezeModel? = null

    override fun doSign(originRequest: String) {
        freezeModel = JsonUtils2.fromJson(originRequest, FreezeModel::class.java)
        val pay = Runnable {
            val payTask = PayTask(activity)
            val result = payTask.payV2(signParams, true)
            val msg = Message()
            msg.what = MSG_PAY_RESULT
            msg.obj = result
            handler.sendMessage(msg)
        }
        Thread(pay).start()
    }

    class FreezeHandler(private val module: PreAuthFreezeModule) : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PAY_RESULT) {
                // A missing or non-map result, or a missing status, falls through to
                // UNKNOWN_ERROR.
                val result = msg.obj as? Map<*, *>
                val status = result?.get("resultStatus") as? String
                if (status == "9000") {
                    module.notifySuccess()
                } else if (status == "6001") {
                    val code = ZMFreezeError.USER_CANCEL.errorCode
                    val info = ZMFreezeError.USER_CANCEL.errorMsg
                    module.notifyFail(code, info)
                } else {
                    val code = ZMFreezeError.UNKNOWN_ERROR.errorCode
                    val info = ZMFreezeError.UNKNOWN_ERROR.errorMsg
                    module.notifyFail(code, info)
                }
            }
        }
    }

    private fun notifySuccess() {
        callback?.onSuccess()
        callback = null
        reportResult(null, null)
    }

    private fun notifyFail(code: Int, errorInfo: String?) {
        callback?.onFail(code, errorInfo)
        callback = null
        reportResult(code, errorInfo)
    }

    // 上报结果：成功为1，用户取消为3，其他失败为0
    private fun reportResult(code: Int?, msg: String?) {
        // Example: success passes a null code and tracks 1; a failure whose code equals
        // USER_CANCEL's code tracks 3; any other code tracks 0.
        val resultCode: Int = if (code == null) {
            1
        } else {
            val reason = code
            val cancel = ZMFreezeError.USER_CANCEL.errorCode
            if (reason == cancel) {
                3
            } else {
                0
            }
        }

        // Nothing is tracked if doSign did not produce a FreezeModel, and failMsg is left unset on
        // success.
        freezeModel?.let {
            val bean =
                HBSignTrack.SignResultTrackBean()
            bean.resultCode = resultCode
            if (msg != null) {
                bean.failMsg = msg
            }
            HBSignTrack.authFreezeResult(it, bean)
        }
    }

    companion object {
        private const val MSG_PAY_RESULT = 1
    }
}
