/*
 * Sends a DS login request on Dispatchers.IO after the caller's block fills in the
 * SKLoginByDsAction.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKLoginByDsAction
import com.hello.skrecharge.business.common.model.entity.SKLoginByDsData
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通过DS登录，在IO线程发起请求
 */
suspend fun loginByDs(requestBlock: ((SKLoginByDsAction) -> Unit)?): HiResponse<SKLoginByDsData?>? {
    // The whole build-and-send runs on the IO dispatcher, so callers may invoke this from the main
    // thread; the result comes back in the caller's own context.
    return withContext(Dispatchers.IO) {
        SKLoginByDsAction()
            .apply {
                requestBlock?.invoke(this)
            }
            .let {
                ServiceProvider2.baseService.loginByDs(it)
            }
    }
}
