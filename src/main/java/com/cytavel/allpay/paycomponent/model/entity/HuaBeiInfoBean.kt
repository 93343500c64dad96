package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 花呗分期的一期选项
 */
class HuaBeiInfoBean : Serializable {
    /** 分期数 */
    var fqNum: String? = null
    /** 每期本金加手续费 */
    var prinAndFee: String? = null
    /** 每期手续费 */
    var eachFee: String? = null
    /** "0" 表示免手续费 */
    var hasFee: String? = null
    /** 商户承担手续费比例 */
    var fqSellerPercent: String? = null
    var selected: Boolean? = null
}
