package com.cytavel.allpay.agentpay.contanst

/**
 * 代理支付的错误码
 */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-1000, "用户取消支付"),
    NOT_LOGIN(-1002, "用户未登录"),
    CONFIRM_PAY_SERVER_ERROR(-1003, "支付下单失败"),
    UNKNOWN_ERROR(-1004, "支付失败"),
    TOKEN_OR_BALANCE_STATUS_FAILED(-1005, "支付失败，请稍后重试"),
    APP_NOT_INSTALLED(-1008, "未安装支付应用"),
    PAY_FAILED(-1009, "支付未完成"),
}
