/*
 * Turns a JSON string into an InterceptModel and exposes it as a URL blocking check plus a
 * follow-up action. setExtraData has to run first, because until then the model has
 * disableExternalLinks false. While that flag is false, intercept returns false and
 * handlePostIntercept does nothing. Once the flag is true, both calls go straight to the model's
 * isMatch and postIntercept.
 */
package com.dalbelio.hybrid.plugin

import android.content.Context
import android.util.Log

import org.json.JSONObject

class HybridInterceptor {

    companion object {
        const val HYBRID_INTERCEPT = "hybrid_intercept"
    }

    /**
     * Replaced as a whole on each successful parse, so a later setExtraData call overrides the
     * earlier settings.
     */
    private var wxInterceptData = InterceptModel()

    /**
     * Malformed JSON is silently ignored and leaves the previous model in place.
     */
    fun setExtraData(jsonString: String) {
        try {
            Log.d("HybridInterceptor", "data: $jsonString")
            parseWXInterceptData(JSONObject(jsonString))
        } catch (e: Exception) {
        }
    }

    private fun parseWXInterceptData(jsobj: JSONObject) {
        try {
            val disableExternalLinks = jsobj.optBoolean("disableExternalLinks", false)
            val externalTips = jsobj.optString("disableExternalTips", "")
            val pageId = jsobj.optString("pageId", "")
            val moduleId = jsobj.optString("moduleId", "")
            val contentId = jsobj.optString("contentId", "")
            val productId = jsobj.optString("productId", "")
            val categoryId = jsobj.optString("categoryId", "")
            val disableSchemes = jsobj.optString("disableSchemes", "")
            // Arguments are positional, so productId and categoryId come before contentId here to
            // follow the constructor order, not the order the values were read above.
            wxInterceptData = InterceptModel(
                    disableExternalLinks,
                    externalTips, pageId, moduleId,
                    productId, categoryId, contentId, disableSchemes)
        } catch (e: Exception) {
        }
    }


    fun handlePostIntercept(context: Context, url: String) {
        if (isValid()) {
            wxInterceptData.postIntercept(context, url)
        }
    }

    fun intercept(url: String): Boolean {
        if (isValid()) {
            return wxInterceptData.isMatch(url)
        }
        return false
    }

    /**
     * Both public checks above depend on this flag.
     */
    fun isValid(): Boolean {
        return wxInterceptData.disableExternalLinks
    }
}
