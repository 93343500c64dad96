package com.cytavel.bifrost.jsbridge.bean

/** A tiny app's payment request (requestPayment): the cashier's business, amount and orders. */
class BiFrostPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var title: String? = null
    var subTitle: String? = null
    var payList: List<PayItem>? = null

    class PayItem {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}
