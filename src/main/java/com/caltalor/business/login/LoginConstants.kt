package com.caltalor.business.login

/**
 * 登录模块常量
 */
object LoginConstants {
    /**
     * Response codes are compared as strings, so this is "0", not 0.
     */
    const val SUCCESS_CODE = "0"  // 成功code
    const val RESPONSE_CODE_103 = "103"
  
    const val PATH_LOGIN = "/sk/user/login" // login module path

    const val SEND_SMS_METHOD = "f.user.sendSmsForDs" // 发送验证码
    const val LOGIN_BY_DS_METHOD = "f.user.loginByDs" // 验证验证码并登录

}
