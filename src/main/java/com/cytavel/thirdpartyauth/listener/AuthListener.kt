package com.cytavel.thirdpartyauth.listener

/**
 * 三方授权结果：成功时给出平台的授权结果，失败时给出平台错误码与说明
 */
interface AuthListener<in T> {
    fun onSuccess(t: T?)

    fun onFailed(code: String, errMsg: String)
}
