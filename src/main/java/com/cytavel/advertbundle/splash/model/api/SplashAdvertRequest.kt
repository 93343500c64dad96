/*
 * Carries the device, app, account and location fields sent with the splash configuration request.
 * Every value is read once, when the object is constructed, from the HTTP client's app context,
 * the build info and the account and location singletons.
 */
package com.cytavel.advertbundle.splash.model.api

import android.os.Build
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.ContextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.publicbundle.utils.AppSettingsHelper

@ActionValue("client.init.getConfigData")
class SplashAdvertRequest : BaseRequestInfo() {

    /**
     * Fixed at 1 for every request.
     */
    val platform = 1
    val identifier = ContextUtils.getIdentifier(HttpClient.instance.appContext)
    val appVersion = AppInfoUtil.getVersionName(HttpClient.instance.appContext)
    val phoneMode = Build.MODEL
    val osVersion = Build.VERSION.RELEASE
    val sourceId = AppInfoUtil.getChannel(HttpClient.instance.appContext)
    /**
     * Taken from the account signed in at construction time, so build a new request after the
     * account changes.
     */
    val userId = AccountManager.getInstance().getAccount().getUserId()
    val imei = AppSettingsHelper.getImei(HttpClient.instance.appContext)
    val cityCode = LocationManager.getInstance().getCityCode()
    val adCode = LocationManager.getInstance().getAdCode()

}
