/*
 * Verification-code login request: the caller passes mobile, code and channel, and construction
 * fills in location, city and district codes, signature hash, extend value, login GUID, city and
 * client id. As a data class, only the three constructor parameters take part in equals, hashCode
 * and toString. copy() runs the constructor again, so a copy re-reads every location and device
 * value and drops any values assigned afterwards.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.devicefingerprint.util.ApkSignUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.startup.AppContextProvider
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ApplicationHolder

/**
 * 验证码登录
 */
data class LoginAction(
        val mobile: String? = null,
        var code: String? = null,
        var appChannel: String? = null
) : BaseRequestInfo() {
    /**
     * Property initializers and the init block run top to bottom at construction, so these values
     * are a snapshot taken when the request is built.
     */
    var cityCode = LocationManager.getInstance().getCityCode()
    var adCode = LocationManager.getInstance().getAdCode()
    var apkSignHash = ApkSignUtils.getApkSignHash(AppContextProvider.getApplication())
    var extendValue = ExtendValueHolder.getExtendValue()
    var loginGuid = UserLoginUbt.getLoginGuid()
    var longitude: String
    var latitude: String
    var city: String?

    init {
        // Coordinates are kept as the toString text of the location's longitude and latitude
        // values.
        val location = LocationManager.getInstance().getCurrentLatLng()
        longitude = location.longitude.toString()
        latitude = location.latitude.toString()

        // If ApplicationHolder has no app yet, a tracking event is sent first and Utils.getApp()
        // then supplies the context used to resolve the client id.
        val application = if (ApplicationHolder.isApplied()) {
            ApplicationHolder.app()
        } else {
            ubtLoginClientId()
            Utils.getApp()
        }
        clientId = ClientIdStore.getClientId(application)

        city = LocationManager.getInstance().getCity()
    }

    /**
     * Reports the fallback case with the action inherited from the base class and the client id
     * resolved through Utils.getApp().
     */
    private fun ubtLoginClientId() {
        UbtTracker.getInstance().track(
            UbtCustomEvent("apmError_login_client_id", "platform").apply {
                addProperty("action", action)
                addProperty("clientId", ClientIdStore.getClientId(Utils.getApp()))
            }
        )
    }
}
