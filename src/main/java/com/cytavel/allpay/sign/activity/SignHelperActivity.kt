/*
 * Runs one signing attempt on a helper screen and reports the result to a listener. start() puts
 * the listener in the shared pendingCallback slot and launches the screen with channel, charge
 * info and original request as extras. onCreate asks SignModuleFactory for a module, gives it the
 * charge info, channel and a SignCallback, and calls signIfAllowed; when the factory returns null,
 * it fails at once with NOT_SUPPORT. The first resume after a pause calls module.startSign().
 * Either outcome removes the listener from the shared slot, notifies it once and finishes the
 * screen without an exit animation.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.SignModuleFactory

/**
 * 签约辅助界面
 */
class SignHelperActivity : AllPayBaseActivity() {


    /**
     * 界面暂停次数
     */
    private var pauseCount = 0

    interface SignResultListener {
        fun onSuccess()
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    /**
     * Stays null when the factory has no module for the channel, so every later use goes through
     * ?.
     */
    var signModule: BaseSignModule? = null
    var channel: String = ""
    /**
     * Listener seen at creation; onDestroy compares it by identity with the shared slot.
     */
    private var ownCallback: SignResultListener? = null

    override fun getLayoutId(): Int = 0

    /**
     * 关闭 禁用默认动画效果
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Back presses are ignored, so the screen stays open until a finish() call such as those in
     * finishWithSuccess or finishWithError.
     */
    override fun onBackPressed() {
        // 禁止返回操作
    }

    companion object {
        const val EXTRA_CHANNEL = "channel"
        const val EXTRA_CHARGE_INFO = "chargeInfo"
        const val EXTRA_ORIGINAL_REQUEST: String = "key_original_request"

        /**
         * One slot shared by all screens that carries the listener from start() to onCreate,
         * because the listener is not put in the Intent; a second start() before that overwrites
         * the first listener.
         */
        private var pendingCallback: SignResultListener? = null

        /**
         * 获取当前待处理的回调
         */
        fun getPendingCallback(): SignResultListener? = pendingCallback

        /**
         * 设置待处理的回调
         */
        fun setPendingCallback(listener: SignResultListener?) {
            pendingCallback = listener
        }

        /**
         * 启动签约界面
         */
        fun start(
            context: Context,
            channel: String,
            chargeInfo: String,
            originRequest: String,
            callback: SignResultListener
        ) {
            // Stored before startActivity so the slot is already filled when onCreate copies it.
            setPendingCallback(callback)
            val intent = Intent(context, SignHelperActivity::class.java).apply {
                putExtra(EXTRA_CHANNEL, channel)
                putExtra(EXTRA_CHARGE_INFO, chargeInfo)
                putExtra(EXTRA_ORIGINAL_REQUEST, originRequest)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownCallback = pendingCallback

        // 获取参数
        channel = intent.getStringExtra(EXTRA_CHANNEL) ?: ""
        val originRequest = intent.getStringExtra(EXTRA_ORIGINAL_REQUEST) ?: ""
        val chargeInfo = intent.getStringExtra(EXTRA_CHARGE_INFO) ?: ""

        startSign(channel, chargeInfo, originRequest)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the shared listener so it is not kept once this screen is gone; a listener a
        // later start() stored belongs to the new screen and is kept.
        if (pendingCallback === ownCallback) pendingCallback = null
        signModule?.onSignPrepare()
    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    override fun onResume() {
        super.onResume()
        // The opening resume sees 0 and the return after the first pause sees 1, so startSign runs
        // here; a second pause raises the count to 2, so later returns do nothing.
        if (pauseCount == 1) {
            signModule?.startSign()
        }
    }

    private fun startSign(channel: String, chargeInfo: String, originRequest: String) {
        signModule = SignModuleFactory.create(this, channel)
        // With no module for this channel, NOT_SUPPORT is reported and the screen finishes before
        // any module field is set.
        if (signModule == null) {
            finishWithError(HBSignErrorType.NOT_SUPPORT.errorCode, HBSignErrorType.NOT_SUPPORT.errorMsg)
            return
        }
        signModule?.let { module ->
            module.signParams = chargeInfo
            module.extraInfo = channel

            module.callback = (object : SignCallback {
                override fun onSuccess() {
                    // Results that arrive after the screen is finishing or destroyed are dropped,
                    // so a listener is not notified twice.
                    if (!isFinishing && !isDestroyed) {
                        finishWithSuccess()
                    }
                }

                override fun onFail(code: Int, msg: String) {
                    if (!isFinishing && !isDestroyed) {
                        finishWithError(code, msg)
                    }
                }
            })

            module.signIfAllowed(originRequest)
        }
    }

    /**
     * 签约成功时确保界面消失
     */
    private fun finishWithSuccess() {
        // Lowers the count before finish(); after a failure in onCreate the count goes from 0 to
        // -1, and the pause that follows finish() brings it back to 0.
        pauseCount--
        val callback = pendingCallback
        // Cleared before use so the same listener cannot be notified twice.
        pendingCallback = null
        callback?.onSuccess()
        finish()
    }

    private fun finishWithError(errorCode: Int, errorMsg: String?) {
        pauseCount--
        val callback = pendingCallback
        pendingCallback = null
        callback?.onFailure(errorCode, errorMsg ?: "")
        finish()
    }

    fun onCancelled() {
    }
}
