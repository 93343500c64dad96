/*
 * A string-keyed map of serializable extra values for an external ad platform, with the ad id kept
 * under the "adId" key.
 */
package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * 外投广告平台补充信息
 */
open class OutAdPlInfo : HashMap<String, Serializable>() {

    fun injectAdId(adId: String) {
        put("adId", adId)
    }

    /**
     * Returns null when the key is missing or its value is not a String.
     */
    fun findAdId(): String? {
        return get("adId") as? String
    }
}
