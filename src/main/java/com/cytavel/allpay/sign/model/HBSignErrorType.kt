package com.cytavel.allpay.sign.model

/**
 * 签约错误码
 */
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-2000, "用户取消签约"),
    NOT_LOGIN(-2001, "用户未登录"),
    NOT_SUPPORT(-2002, "暂不支持该签约方式"),
    PARMA_ERROR(-2003, "签约参数错误"),
    RES_DATA_EMPTY(-2004, "未查询到签约结果"),
    UNKNOWN_ERROR(-2005, "签约失败"),
}
