package com.cytavel.allpay.base.model

/**
 * 订单查询的错误码
 */
enum class QueryOrderErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-3001, "用户未登录"),
    ORDER_QUERY_ERROR(-3002, "订单查询失败"),
    ORDER_QUERY_TIMEOUT(-3003, "订单查询超时"),
}
