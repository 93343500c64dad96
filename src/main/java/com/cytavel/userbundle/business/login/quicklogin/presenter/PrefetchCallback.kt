package com.cytavel.userbundle.business.login.quicklogin.presenter

/**
 * 一键登录取号（预取本机脱敏号码）的结果
 */
interface PrefetchCallback {
    /**
     * 取号成功，号码已存入 sp_user_login_quick_login
     */
    fun onSuccess()

    fun onFailed(code: String?, msg: String?)
}
