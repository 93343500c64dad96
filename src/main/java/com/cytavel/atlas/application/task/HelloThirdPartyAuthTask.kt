package com.cytavel.atlas.application.task

import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bundlelibrary.config.BLGlobalConfig
import com.cytavel.startup.AppContextProvider
import com.cytavel.startup.task.Task
import app.cytavel.executor.BackgroundExecutor
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.ExecutorService

/**
 * Registers the app with the third-party login SDK (WeChat). At start-up it waits for privacy
 * consent; the delayed actions run it again later without that check.
 */
class HelloThirdPartyAuthTask @JvmOverloads constructor(private val atStartup: Boolean = true) : Task() {

    override fun run() {
        val context = mContext ?: AppContextProvider.getApplication() ?: return
        if (atStartup && !PrivacyChecker.isAgreed(context)) {
            return
        }
        WXAPIFactory.createWXAPI(context, BLGlobalConfig.wechatAppId, true).registerApp(BLGlobalConfig.wechatAppId)
    }

    fun runOn(): ExecutorService = BackgroundExecutor.getExecutor()
}
