/*
 * Fetches the on-sale goods list on the IO dispatcher. It fills a request with a fixed system code
 * and the current user's token and phone, then lets the caller's block adjust it. Finally it
 * returns the base service's response.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKGoodsSaleListAction
import com.hello.skrecharge.business.common.model.entity.SKGoodsSaleListData
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *@Describe : 平台产品在售列表接口.
 */
suspend fun goodsSaleList(requestBlock: ((SKGoodsSaleListAction) -> Unit)?): HiResponse<SKGoodsSaleListData?>? =
    withContext(Dispatchers.IO) {
        val action = SKGoodsSaleListAction().apply {
            systemCode = "Zxh02"
            // The token and phone are read from the auth manager at each call, so they reflect its
            // state when the request is built.
            token = SKUserAuthManager.getInstance().getToken()
            phone = SKUserAuthManager.getInstance().getPhone()
        }
        // 动作
        requestBlock?.invoke(action)
        // The request is sent only after the caller's block, so the block's changes take effect.
        ServiceProvider2.baseService.goodsSaleList(action)
    }
