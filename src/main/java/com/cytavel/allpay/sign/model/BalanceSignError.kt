package com.cytavel.allpay.sign.model

/**
 * 余额免密签约错误码
 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-2101, "用户未登录"),
    SIGN_STATUS_ERROR(-2102, "签约状态异常"),
    HAS_SIGN(-2103, "已开通余额免密支付"),
    TIMEOUT_ERROR(-2104, "签约结果查询超时"),
}
