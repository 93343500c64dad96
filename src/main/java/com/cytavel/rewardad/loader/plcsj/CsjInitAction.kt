/*
 * Starts TTAdSdk setup as a callable action: invoking it builds a TTAdConfig and calls
 * TTAdSdk.init, which routes the result through CsjInitCallback to the optional module callback.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.utils.DeviceUtils

internal class CsjInitAction(
    private val application: Context,
    private val callback: IModuleInitCallback?) :()->Unit {
    override fun invoke() {
        // The app name is read from the given Context on each invoke; the other settings are fixed
        // here.
        val config = TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(true)
                .titleBarTheme(1)
                .appName(DeviceUtils.getAppName(application))
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .asyncInit(true)
                .build()

        TTAdSdk.init(application, config, CsjInitCallback(callback))
    }
}
