/*
 * Serializable request model with orders, business type, scene, amount and an extras map that
 * starts empty; both Y/N flag fields default to "N".
 */
package com.cytavel.unpaid.model

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable
import java.util.HashMap

class ChannelViewRequestModel : Serializable {
    var orders: List<OrderInfoBean>? = null
    var businessType: String? = ""
    var scene: String? = ""
    var amount: String? = ""
    var useClientBizType: String? = "N" //是否需要clientBizType Y/N
    var extras: HashMap<String, Any>? = HashMap()
    var selectBundleSale: String? = "N"
}
