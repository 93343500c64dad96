/*
 * Base for sign channels, which ThirdPartySignApi builds through a constructor taking only a
 * Context. Subclasses implement startSign; unsign detention defaults to doing nothing and the
 * support check to true. callBackSignError always calls onFailed, and it also calls onDetailFailed
 * with source info when the listener is a SignDetailListener.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.paycommon.model.TPErrorSourceInfo
import com.cytavel.thirdpartypay.listener.SignDetailListener
import com.cytavel.thirdpartypay.listener.SignListener
import com.cytavel.thirdpartypay.listener.UnSignDetainListener

/**
 * 第三方签约的基类
 */
abstract class BaseSignPlatform<T>(val context: Context) {

    abstract fun startSign(context: Context?, bundle: Bundle?, listener: SignListener<T>?)

    open fun startUnSignDetain(activity: Activity, params: Map<String, Any>?, listener: UnSignDetainListener) {}

    open fun isSupportSign(): Boolean {
        return true
    }

    fun callBackSignError(
        listener: SignListener<*>,
        errorCode: Int,
        errorMsg: String,
        sourceInfo: TPErrorSourceInfo) {
        listener.onFailed(errorCode, errorMsg)
        if (listener is SignDetailListener) {
            listener.onDetailFailed(errorCode, errorMsg, sourceInfo)
        }
    }


}
