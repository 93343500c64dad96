package com.cytavel.allpay.sign.model

/**
 * 芝麻先用后付错误码
 */
enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-2301, "用户取消"),
    NOT_LOGIN(-2302, "用户未登录"),
    ORDER_CREATE_ERROR(-2303, "下单失败"),
    ORDER_FAILED_ERROR(-2304, "订单失败"),
    ORDER_CLOSE_ERROR(-2305, "订单已关闭"),
    TIMEOUT_ERROR(-2306, "订单查询超时"),
    UNKNOWN_ERROR(-2307, "先用后付失败"),
}
