/*
 * Bridges TTAdSdk init results to CSJSDKModule's init flag and the optional module callback.
 */
package com.cytavel.rewardad.loader.plcsj

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.ext.logD

internal class CsjInitCallback(private val callback: IModuleInitCallback?) : TTAdSdk.InitCallback {
    override fun success() {
        logD("穿山甲初始化成功")
        // The flag is set before notifying, so a callback that checks it sees the new state.
        CSJSDKModule.initFlag().set(true)
        callback?.onSuccess()
    }

    override fun fail(code: Int, message: String?) {
        CSJSDKModule.initFlag().set(false)
        logD("穿山甲初始化失败！$code : $message")
        // A null SDK message is replaced by a default text.
        callback?.onFailed(code,message?:"穿山甲SDK初始化失败")
    }
}
