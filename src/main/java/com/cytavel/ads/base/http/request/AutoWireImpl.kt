/*
 * Fills a request model with its action name, app info and device info. autoWire casts one
 * BaseRequest to ActionImpl, AppInfoImpl and DeviceInfoImpl in turn, so the request must implement
 * all three or the cast throws ClassCastException. App and device info are built lazily once per
 * instance, and every request wired here shares that one DeviceInfo object, whose geo, ip,
 * connection type and carrier are overwritten on each call.
 */
package com.cytavel.ads.base.http.request

import android.content.Context

import com.cytavel.ads.base.http.request.impl.ActionImpl
import com.cytavel.ads.base.http.request.impl.AppInfoImpl
import com.cytavel.ads.base.http.request.impl.DeviceInfoImpl
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.GeoUtils
import com.cytavel.c.b_2
import com.cytavel.networking.http.core.ActionValue

class AutoWireImpl(var context: Context) {

    private val appInfo: AppInfo by lazy { AppUtils.getAppInfo(context) }
    private val deviceInfo: DeviceInfo by lazy { DeviceUtils.getDeviceInfo(context) }

    private fun autoWireActionValue(actionImpl: ActionImpl) {
        // The annotation is read from the request's runtime class; without it, action is set to
        // null.
        val actionAnnotation = actionImpl.javaClass.getAnnotation(ActionValue::class.java)
        actionImpl.action = actionAnnotation?.value
    }

    private fun autoWireAppInfo(appInfoImpl: AppInfoImpl) {
        appInfoImpl.app = appInfo
    }

    private fun autoWireDeviceInfo(deviceInfoImpl: DeviceInfoImpl) {
        // Prefer the GPS info from the ads config, fall back to the locally resolved location
        deviceInfo.geo = AdsUtil.getAdsConfig().gpsInfo ?: GeoUtils.getGeoInfo()
        deviceInfo.ip = b_2.a(context).e()
        deviceInfo.connectionType = b_2.a(context).d()
        deviceInfo.carrier = b_2.a(context).f()
        deviceInfoImpl.device = deviceInfo
    }

    fun autoWire(requestModel: BaseRequest) {
        autoWireActionValue(requestModel as ActionImpl)
        autoWireAppInfo(requestModel as AppInfoImpl)
        autoWireDeviceInfo(requestModel as DeviceInfoImpl)
    }
}
