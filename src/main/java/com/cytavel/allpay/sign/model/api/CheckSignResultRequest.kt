package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 查询场景的签约结果，返回已签约协议列表
 */
@ActionValue("com.alphapay.pfpSignQuery")
class CheckSignResultRequest : BaseRequestInfo() {
    var sceneList: List<String?>? = null
}
