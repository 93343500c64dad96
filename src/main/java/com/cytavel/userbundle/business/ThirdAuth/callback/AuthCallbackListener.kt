package com.cytavel.userbundle.business.ThirdAuth.callback

/**
 * Every callback has an empty default, so subclasses override only the ones they need.
 */
abstract class AuthCallbackListener : ThirdAuthCallback {

    /**
     * 数字类型响应
     *
     * @param code  响应码
     * @param message 响应信息
     */
    open fun onCodeResult(code: Int?, message: String?) {}

    /**
     *  数字类型失败
     *
     * @param code  错误码
     * @param message 错误信息
     */
    open fun onCodeFailed(code: Int?, message: String?) {}

    override fun onError(message: String) {}
}
