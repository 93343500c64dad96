/*
 * Records the given launch agreements through baseService on Dispatchers.IO; the response carries
 * a nullable Boolean.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 记录App启动协议内容
 */
suspend fun recordLaunchAgreement(
    agreementList: ArrayList<Agreement>,
    requestBlock: ((SKRecordLaunchAgreementAction) -> Unit)?
): HiResponse<Boolean?>? {
    return withContext(Dispatchers.IO) {
        // The list goes into the constructor first, so requestBlock sees the built action and can
        // adjust it; an empty list is still sent as is.
        SKRecordLaunchAgreementAction(agreementList)
            .apply {
                requestBlock?.invoke(this)
            }
            .let {
                ServiceProvider2.baseService.recordLaunchAgreement(it)
            }
    }
}
