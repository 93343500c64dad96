package com.cytavel.payservice.model

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/**
 * 页面调起收银台时传入的订单列表
 */
class AllPayModel {
    var payList: List<OrderInfoBean>? = null
}
