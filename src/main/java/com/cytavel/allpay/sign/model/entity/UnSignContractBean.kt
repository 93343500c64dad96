package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * 解约参数
 */
class UnSignContractBean : Serializable {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
}
