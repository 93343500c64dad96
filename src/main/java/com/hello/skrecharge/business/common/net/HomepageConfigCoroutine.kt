/*
 * Requests the homepage configuration on the IO dispatcher and returns the service's response. The
 * request describes the client by app version name, channel and source, and carries the user's
 * token.
 */
package com.hello.skrecharge.business.common.net

import android.content.Context
import com.hello.skrecharge.business.common.init.SKSourceProvider
import com.hello.skrecharge.business.common.model.api.SKHomepageConfigAction
import com.hello.skrecharge.business.common.model.entity.SKHomepageConfigData
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.HiResponse
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *@Describe : 平台首页配置接口.
 */
suspend fun homepageConfig(context: Context): HiResponse<SKHomepageConfigData?>? = withContext(Dispatchers.IO) {
    val service = ServiceProvider2.baseService
    // Unlike the other request functions here, this one takes no caller block, so callers cannot
    // alter the request.
    val action = SKHomepageConfigAction().apply {
        // The version and the channel come from the passed Context, which is why the function
        // needs one.
        appVersion = AppInfoUtil.getVersionName(context)
        channelCode = AppInfoUtil.getChannel(context)
        // The source comes from a provider rather than the Context.
        source = SKSourceProvider.getSource()
        token = SKUserAuthManager.getInstance().getToken()
    }
    service.homepageConfig(action)
}
