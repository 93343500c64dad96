package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * PFP 签约参数
 */
class SignContractBean : Serializable {
    var signChannel: String = ""
    var businessType: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var sceneType: String? = null
    var memo: String? = null
    var paySignOrderNo: String? = null
    /** 请求签约参数时是否展示加载框 */
    var needLoadingView: Boolean = false
    /** 周期扣款规则 */
    var periodRuleParams: Map<String, Any>? = null
}
