/*
 * Decides whether location keeps running in the background by keeping a list of active businesses.
 * activateBusiness admits a business only if it is in the config-center list, or in the built-in
 * default list when that config is empty, while addBusiness skips this check. The first business
 * to enter the list starts background location, and deactivateBusiness stops it when the list
 * becomes empty. Foreground and background changes seen in init switch trackState between "1" and
 * "0", start location and tracking in the foreground, and stop location in the background when no
 * business is active.
 */
package com.cytavel.mapbundle

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

object BusinessWhiteListManager {

    private var appContext: Context? = null

    private var defaultWhiteList: ArrayList<String> = arrayListOf("hitch_platform_driver", "homepage_scene"
        , "ContextAware", "HeatMapActivity", "EcoOrderMapFragment", "VehicleUploadLocationService", "EcoOneKeyCallPoliceActivity")

    /**
     * Split from the comma-separated config value with no trimming, so "a, b" gives "a" and " b";
     * when non-empty it fully replaces defaultWhiteList as the admission check.
     */
    private var backgroundWhiteList: List<String> = arrayListOf()

    /**
     * Businesses that hold background location; whether it is empty decides if background location
     * is started or stopped.
     */
    private var activeWhiteList: ArrayList<String> = arrayListOf()

    private val scope = CoroutineScopeHolder()

    private var trackState = "0"

    init {
        //白名单基于「后台定位」设置
        val whiteList = ConfigCenterManager.getInstance().getConfig("Platform").getString("background_location_whitelist", "") ?: ""
        if (whiteList.isNotEmpty()) {
            backgroundWhiteList = whiteList.split(",")
            LocationReporter.recordInfo("configInfo", whiteList)
        }

        scope.launch {
            try {
                AppState.getInstance().backGroundState.observeForever {
                    Logger2.debug("backGroundState -> $it")
                    //backGroundState true：表示应用处于后台；false：表示应用中有前台activity
                    if (it) {
                        setTrackState("0")
                        // Location keeps running in the background while any business is still
                        // active.
                        if (activeWhiteList.isEmpty()) {
                            //后台关闭定位
                            LocationManager.getInstance().stopLocation("BackgroundScene")
                        }
                    } else {
                        setTrackState("1")
                        //前台开启定位
                        LocationManager.getInstance().startLocation()
                        // Tracking starts only after setContext has given a context; before that,
                        // going to the foreground starts location without tracking.
                        appContext?.apply {
                            //开启打点
                            LocationManager.getInstance().startTrack(this, "BackgroundScene")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LocationReporter.recordInfo("exception", e.stackTraceToString())
            }
        }
    }

    fun getTrackState(): String {
        return trackState
    }

    fun setContext(context: Context?) {
        appContext = context
    }

    fun setTrackState(state: String) {
        trackState = state
    }

    /**
     * 激活业务
     */
    fun activateBusiness(business: String) {
        LocationReporter.recordInfo("activateBusinessWhiteList", business)
        // With an empty config list only the default list applies, and the recorded suffix "-0" or
        // "-1" marks which list admitted the business.
        if (backgroundWhiteList.isEmpty()) {
            if (!defaultWhiteList.contains(business)) {
                return
            }
            addToActiveList(business)
            LocationReporter.recordInfo("activateBusinessWhiteList", "$business-0")
        } else {
            if (!backgroundWhiteList.contains(business)) {
                return
            }
            addToActiveList(business)
            LocationReporter.recordInfo("activateBusinessWhiteList", "$business-1")
        }
    }

    /**
     * 失活业务
     */
    fun deactivateBusiness(business: String) {
        LocationReporter.recordInfo("deactivateBusinessWhiteList", business)
        if (activeWhiteList.contains(business)) {
            activeWhiteList.remove(business)
            // Only removing the last active business stops background location.
            if (activeWhiteList.isEmpty()) {
                LocationManager.getInstance().stopBackgroundLocation()
            }
            LocationReporter.recordInfo("deactivateBusinessWhiteList", "$business-0")
        }
    }

    /**
     * 添加业务
     */
    fun addBusiness(business: String) {
        // Skips both lists, so any name can become active.
        addToActiveList(business)
        LocationReporter.recordInfo("addBusinessWhiteList", "$business-1")
    }

    /**
     * 移除业务
     */
    fun removeBusiness(business: String) {
        LocationReporter.recordInfo("removeBusinessWhiteList", business)
        // Unlike deactivateBusiness, this never stops background location, even when the list
        // becomes empty.
        if (activeWhiteList.contains(business))
            activeWhiteList.remove(business)
    }

    private fun addToActiveList(business: String) {
        // The check runs before adding, so startBackgroundLocation is called only when the list
        // goes from empty to non-empty.
        if (activeWhiteList.isEmpty()) {
            LocationManager.getInstance().startBackgroundLocation()
        }
        if (!activeWhiteList.contains(business)) {
            activeWhiteList.add(business)
        }
    }

}
