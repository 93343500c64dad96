/*
 * Base for payment channels. Subclasses implement startPay and may override init and the support
 * and install checks. The callback helpers notify the caller's listener first, then notify
 * channelResultListener once with a status string and clear it, so later callbacks skip it.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 第三方支付的基类
 */
abstract class BasePayPlatform<T>(val context: Context) {

    open var channelResultListener: PayChannelResultListener? = null

    abstract fun startPay(context: Context?, bundle: Bundle?, listener: PayListener<T>?)

    /**
     * 对配置参数进行校验，如果不合法则抛出异常
     */
    open fun init(app: Application, bundle: Bundle?) {
    }

    open fun init(context: Context, bundle: Bundle?) {}

    open fun isSupportPay(): Boolean {
        return true
    }

    open fun isAppInstall(): Boolean? {
        return null
    }

    open fun callbackSuccess(listener: PayListener<String>) {
        listener.onSuccess("")
        channelResultListener?.onResult("SUCCESS")
        channelResultListener = null
    }

    open fun callbackFailed(listener: PayListener<String>, errorCode: Int, errorMsg: String) {
        listener.onFailed(errorCode, errorMsg)
        // The channel listener gets the error code as text, so code -2 arrives as "-2", while the
        // success path sends "SUCCESS".
        channelResultListener?.onResult(errorCode.toString())
        channelResultListener = null
    }


}
