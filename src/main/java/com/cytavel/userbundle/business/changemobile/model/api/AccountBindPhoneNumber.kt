/*
 * Request body tagged with the user.auth.accountBindPhoneNumber action, built on BaseRequestInfo.
 * Constructor arguments carry the number, verification code and tokens, while body properties are
 * set by callers afterwards. Most body strings start empty rather than null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import android.content.Context
import com.cytavel.devicefingerprint.util.ApkSignUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.startup.AppContextProvider

@ActionValue("user.auth.accountBindPhoneNumber")
class AccountBindPhoneNumber(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    val authToken: String? = null,
    var continueBindMobile: Boolean? = null, // 是否继续修改
    var accountBindPhoneNumberType: String? = null // 运营商编码
) : BaseRequestInfo() {

    var mobileType: Int? = null
    var quickBindFlag: Boolean? = null // 是否是一键绑定
    var cardNumType: String? = ""
    var userToken: String? = ""
    var longitude: String? =
        "" // 当前用户位置经度 string
    var latitude: String? = "" // 当前用户位置纬度 string
    var adCode: String? = ""
    var processId: String? = "" // 盾甲 processId
    var authCode: String? = "" // 盾甲认证通过后的返回码
    var accessCode: String? = ""
    var opToken: String? = ""
    /**
     * cityCode and apkSignHash are both evaluated when the object is constructed, so they reflect
     * state at that moment, not at send time.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode
    var apkSignHash: String? =
        ApkSignUtils.getApkSignHash(AppContextProvider.getContext() as Context)

    companion object {
        const val CMCC = "1"
    }
}
