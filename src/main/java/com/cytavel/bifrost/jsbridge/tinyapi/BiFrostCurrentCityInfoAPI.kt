/*
 * Bridge plugin that answers a tiny app with the device's local city. It fetches LocalCityProvider
 * through Router and asks it for the city info for the activity. It replies with city code, city
 * name, ad code and ad name plus a success flag. If no info comes back or anything throws, it
 * sends a failure reply instead. The init and finalize hooks do nothing.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityProvider

/**
 * 当前位置的城市信息
 */
class BiFrostCurrentCityInfoAPI : BaseBiFrostPlugin() {

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // This is null if Router has no LocalCityProvider or the provider yields null; either
            // way the failure branch below runs.
            val cityInfo = Router.getService(LocalCityProvider::class.java)?.getLocalCityInfo(context)
            val result = JSONObject()
            if (cityInfo == null) {
                result["success"] = false
                result["message"] = "获取城市失败"
            } else {
                result["cityCode"] = cityInfo?.getCityCode()
                result["cityName"] = cityInfo?.getCityName()
                result["adCode"] = cityInfo?.getAdCode()
                result["adName"] = cityInfo?.getAdName()
                result["success"] = true
                result["message"] = "获取城市成功"
            }

            callback(result)
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            callback(result)
        }
    }

    override fun onFinalized() {

    }

    override fun onInitialized() {

    }

    companion object{
        const val API_KEY = "getCurrentCity"
    }
}
