package com.cytavel.ads.utils

import android.app.Application

/**
 * The ads SDK's settings: the application, the third-party platform ids and the config whose
 * event reporter receives the ad views' exposure, click and error events.
 */
object AdsUtil {
    var app: Application? = null
    var beiziAppId: String? = null
    var adsConfig: AdsConfig = AdsConfig()
}

class AdsConfig {
    /** Receives the ad views' events; no events are sent while it is unset. */
    var adUbtReportImpl: IAdUbtReport? = null
}

/**
 * Where the ad views send their tracking events (the app's event tracker).
 */
interface IAdUbtReport {
    fun addAdViewExceptionEvent(params: HashMap<String, String>)

    fun addAdViewClickEvent(pageId: String?, moduleId: String?, params: HashMap<String, String>)

    fun addAdViewModelExposeEvent(pageId: String?, moduleId: String?, params: HashMap<String, String>)
}
