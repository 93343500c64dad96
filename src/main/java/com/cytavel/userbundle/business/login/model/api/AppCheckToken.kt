/*
 * Request for the user.auth.appCheckToken action, carrying a token to check, a city code and a
 * business serial number, all nullable and mutable.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.auth.appCheckToken")
class AppCheckToken(
        /**
         * 须校验的 checkToken
         */
        var checkToken: String?,
        /**
         * 申请的城市编码
         */
        var cityCode: String?,
        /**
         * 业务单号
         */
        var checkSn: String?
) : BaseRequestInfo()
