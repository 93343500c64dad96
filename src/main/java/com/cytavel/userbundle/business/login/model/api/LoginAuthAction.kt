/*
 * One-click login request for the user.account.aliEasyLogin action. The constructor takes code,
 * channel and flag type, while aliPayUserInfoToken, mobile and smsCode start null and stay null
 * unless assigned later. Construction then fills in city and district codes, signature hash,
 * extend value, login GUID, coordinates, client id and city, following the same steps as
 * LoginAction.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.devicefingerprint.util.ApkSignUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.startup.AppContextProvider
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ApplicationHolder

/**
 * 一键登录认证
 */
@ActionValue(value = "user.account.aliEasyLogin")
class LoginAuthAction(
        val code: String? = null,
        val appChannel: String?,
        var flagType: String?
) : BaseRequestInfo() {
    /**
     * Mutable and null at construction, so any value must be assigned on the built object before
     * it is sent.
     */
    var aliPayUserInfoToken: String? = null
    var mobile: String? = null
    var smsCode: String? = null
    var cityCode = LocationManager.getInstance().getCityCode()
    var adCode = LocationManager.getInstance().getAdCode()
    var apkSignHash = ApkSignUtils.getApkSignHash(AppContextProvider.getApplication())
    var extendValue = ExtendValueHolder.getExtendValue()
    var loginGuid = UserLoginUbt.getLoginGuid()
    /**
     * Declared val with no initializer, so the init block must assign each one, and after that
     * they keep their construction-time values.
     */
    val longitude: String
    val latitude: String
    val city: String?

    init {
        val location = LocationManager.getInstance().getCurrentLatLng()
        longitude = location.longitude.toString()
        latitude = location.latitude.toString()

        // Same fallback as LoginAction: the tracking event fires before Utils.getApp() supplies
        // the context for the client id.
        val application = if (ApplicationHolder.isApplied()) {
            ApplicationHolder.app()
        } else {
            ubtLoginClientId()
            Utils.getApp()
        }
        clientId = ClientIdStore.getClientId(application)

        city = LocationManager.getInstance().getCity()
    }

    private fun ubtLoginClientId() {
        UbtTracker.getInstance().track(
            UbtCustomEvent("apmError_login_client_id", "platform").apply {
                addProperty("action", "user.account.aliEasyLogin")
                addProperty("clientId", ClientIdStore.getClientId(Utils.getApp()))
            }
        )
    }
}
