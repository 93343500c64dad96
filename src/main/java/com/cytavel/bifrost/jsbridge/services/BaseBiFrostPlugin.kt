package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * A tiny-app API of the Bifrost container. The bridge service makes one of each, initializes it
 * before its first call and hands it every call made under its name; the plugin answers through
 * the callback.
 */
abstract class BaseBiFrostPlugin {

    abstract fun onInitialized()

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    abstract fun onFinalized()
}
