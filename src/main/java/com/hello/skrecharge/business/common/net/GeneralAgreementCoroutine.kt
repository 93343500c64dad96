/*
 * Sends the given agreement list to the base service as an agreement request, on the IO
 * dispatcher. It lets the caller adjust the request first and returns the service's Boolean
 * response.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKGeneralAgreementAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *@Describe : 平台某一渠道合作方签订协议接口.
 */
suspend fun generalAgreement(agreementList: ArrayList<Agreement>, requestBlock: ((SKGeneralAgreementAction) -> Unit)?): HiResponse<Boolean?>? =
    withContext(Dispatchers.IO) {
        // Neither a system code nor a token is set here, so any field beyond the list must come
        // from the caller's block.
        val action = SKGeneralAgreementAction(agreementList)
        // 动作
        requestBlock?.invoke(action)
        ServiceProvider2.baseService.generalAgreement(action)
    }
