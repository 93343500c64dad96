package com.cytavel.allpay.sign.model

/**
 * 预授权冻结错误码
 */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-2201, "用户取消授权"),
    NOT_LOGIN(-2202, "用户未登录"),
    UNKNOWN_ERROR(-2203, "授权失败"),
}
