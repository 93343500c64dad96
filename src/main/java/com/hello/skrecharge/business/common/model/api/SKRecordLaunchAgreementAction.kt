package com.hello.skrecharge.business.common.model.api

import com.hello.skrecharge.business.common.model.entity.Agreement
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 类描述 : 记录启动页信息
 */
@ActionValue("f.newapp.agreement.remains")
class SKRecordLaunchAgreementAction(
    var agreementList: ArrayList<Agreement>? = null,
    val platform: String = "16"
) : BaseRequestInfo()
