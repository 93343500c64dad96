package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/** Hands a tiny app's API calls to the Bifrost plugins (registered with the router by BiFrostJSBridgeRegistry). */
interface IBifrostJSBridgeService {

    /** Calls the plugin registered under name; false when there is none. */
    fun callPlugin(
        name: String,
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ): Boolean

    /** Ends every plugin made so far. */
    fun release()
}
