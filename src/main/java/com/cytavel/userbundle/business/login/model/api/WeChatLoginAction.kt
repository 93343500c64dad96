/*
 * Request body for the action named in @ActionValue, carrying a WeChat code, city, optional mobile
 * and verification codes, and device data. The defaults for cityCode, extendValue and loginGuid,
 * and the apkSignHash initializer, run when each instance is built. Each object therefore keeps
 * the values from that moment, and later changes in those sources do not reach it.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.util.ApkSignUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.startup.AppContextProvider
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * @description 微信登陆
 */

@ActionValue("user.auth.appWechatLogin")
class WeChatLoginAction(var channel: Int = CHANNEL,
                        var wechatCode: String? = null,
                        var cityCode: String? = LocationManager.getInstance().cityCode,
                        var wechatInfoToken: String? = null,
                        var mobile: String? = null,
                        var code: String? = null,
                        var extendValue: String? = ExtendValueHolder.getExtendValue(),
                        var loginGuid: String? = UserLoginUbt.getLoginGuid()) : BaseRequestInfo() {
    /**
     * Unlike the string fields below, which start as empty strings, these two start as null.
     */
    var mobileType: Int? = null
    var quickBindFlag: Boolean? = null
    var cardNumType: String? = ""
    var userToken: String? = ""
    var longitude: String? = ""
    var latitude: String? = ""
    var adCode: String? = ""
    var apkSignHash: String? = ApkSignUtils.getApkSignHash(AppContextProvider.getContext())

    var processId: String? = ""

    var authCode: String? = ""

    var accessCode: String? = ""

    var opToken: String? = ""

    companion object {
        /**
         * Default for channel when the caller passes none.
         */
        private const val CHANNEL = 40
        const val CMCC = "1"
    }
}
