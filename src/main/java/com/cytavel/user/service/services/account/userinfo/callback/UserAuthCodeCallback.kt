/*
 * Delivers the outcome of a user auth code request: UserAuthCodeInfo on success, or an integer
 * code and message on failure.
 */
package com.cytavel.user.service.services.account.userinfo.callback

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

interface UserAuthCodeCallback {

    /**
     * 成功回调
     */
    fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo)

    /**
     * 失败回调
     */
    fun onFail(code: Int, msg: String)
}
