package com.cytavel.wechatauth.config

/**
 * 微信授权登录的参数名、结果字段名与默认值
 */
object Constants {

    /** 接入方未配置时使用的微信 AppId（与 WXEntryActivity 中的一致） */
    private const val WECHAT_APP_ID = "yourAppId"

    /** 登录授权的 scope */
    private const val DEFAULT_SCOPE = "snsapi_userinfo"

    /** 授权结果广播（由微信回调页发出） */
    private const val AUTH_RESULT_ACTION = "com.cytavel.wechatauth.AUTH_RESULT"

    fun appIdKey() = "appId"

    fun scopeKey() = "scope"

    fun stateKey() = "state"

    fun errCodeKey() = "errCode"

    fun codeKey() = "code"

    fun langKey() = "lang"

    fun countryKey() = "country"

    fun statusKey() = "status"

    /** 微信未接受授权请求（未安装或版本过低）时结果中的 status */
    fun sendFailedStatus() = "sendFailed"

    fun authResultAction() = AUTH_RESULT_ACTION

    fun defaultAppId() = WECHAT_APP_ID

    fun defaultScope() = DEFAULT_SCOPE

    fun getWeChatAppId() = WECHAT_APP_ID
}
