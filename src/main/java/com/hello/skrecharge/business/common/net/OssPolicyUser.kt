/*
 * Fetches OSS policy user data on Dispatchers.IO, presetting a fixed system code and the current
 * user's token before the caller's block runs.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKOssPolicyUserAction
import com.hello.skrecharge.business.common.model.entity.SKOssPolicyUserData
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取OSS策略用户信息，在IO线程发起请求
 */
suspend fun ossPolicyUser(requestBlock: ((SKOssPolicyUserAction) -> Unit)?): HiResponse<SKOssPolicyUserData?>? {
    return withContext(Dispatchers.IO) {
        SKOssPolicyUserAction()
            .apply {
                // These defaults are set before requestBlock runs, so the block can overwrite
                // systemCode or token for a single call.
                this.systemCode = "Zxh02"
                // getToken() is called on each request rather than cached here.
                this.token = SKUserAuthManager.getInstance().getToken()
                requestBlock?.invoke(this)
            }
            .let {
                ServiceProvider2.baseService.ossPolicyUser(it)
            }
    }
}
