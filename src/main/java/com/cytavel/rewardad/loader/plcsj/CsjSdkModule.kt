/*
 * Declares the CSJ SDK module for SDKType.TYPE_CSJ, and its companion owns one-time SDK
 * initialization. initialize builds a TTAdConfig on the main thread and calls TTAdSdk.init. The
 * shared AtomicBoolean becomes true only in the success callback; isInitialized reads it, and the
 * CSJ adapter checks it before loading.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.b.AppNameHelper
import com.cytavel.rewardad.configs.RewardAdSettings
import com.cytavel.rewardad.configs.module.BaseSdkModule
import com.cytavel.rewardad.configs.module.LoadCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.ext.runSafely
import java.util.concurrent.atomic.AtomicBoolean

class CsjSdkModule : BaseSdkModule() {

    override fun getSdkType(): SDKType = SDKType.TYPE_CSJ

    companion object Initializer {

        /**
         * The flag lives in the companion and is shared by all callers; it is atomic so reads from
         * any thread see the latest init result.
         */
        private val initialized = AtomicBoolean(false)

        val isInitialized: Boolean
            get() = initialized.get()

        fun initialize(application: Context, callback: LoadCallback?) {
            // Returns at once, without invoking the callback, once an earlier init has succeeded.
            if (initialized.get()) return
            RewardAdSettings.runOnMainThread {
                runSafely {
                    val config = TTAdConfig.Builder()
                            .appId("YOUR_CSJ_APP_ID")
                            .useTextureView(true)
                            .titleBarTheme(1)
                            .appName(AppNameHelper.getAppName(application))
                            .allowShowNotify(true)
                            .debug(false)
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)
                            .asyncInit(true)
                            .build()
                    // The init outcome arrives through this callback: success sets the flag before
                    // notifying the caller, and failure clears it and substitutes a default
                    // message when the SDK's message is null.
                    TTAdSdk.init(application, config, object : TTAdSdk.InitCallback {
                        override fun success() {
                            logInfo("穿山甲初始化成功")
                            initialized.set(true)
                            callback?.onSuccess()
                        }

                        override fun fail(code: Int, message: String?) {
                            initialized.set(false)
                            logInfo("穿山甲初始化失败！$code : $message")
                            callback?.onError(code, message ?: "穿山甲SDK初始化失败")
                        }
                    })
                }
            }
        }
    }

}
