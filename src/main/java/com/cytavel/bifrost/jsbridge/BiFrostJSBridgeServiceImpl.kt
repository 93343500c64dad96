package com.cytavel.bifrost.jsbridge

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * The Bifrost plugins by the name a tiny app calls them: the @BifrostService plugins under their
 * annotation's name, the container's own APIs under their API keys. Classes not built into the app
 * are left out. Each plugin is made and initialized on its first call.
 */
class BiFrostJSBridgeServiceImpl : IBifrostJSBridgeService {

    private val plugins = HashMap<String, BaseBiFrostPlugin>()

    override fun callPlugin(
        name: String,
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ): Boolean {
        val plugin = plugin(name) ?: return false
        plugin.doAction(context, tinyAppId, params, callback, delegate)
        return true
    }

    override fun release() {
        synchronized(plugins) {
            plugins.values.forEach { it.onFinalized() }
            plugins.clear()
        }
    }

    private fun plugin(name: String): BaseBiFrostPlugin? = synchronized(plugins) {
        plugins[name] ?: pluginClasses()[name]?.let { type ->
            (type.getDeclaredConstructor().newInstance() as BaseBiFrostPlugin).also {
                it.onInitialized()
                plugins[name] = it
            }
        }
    }

    companion object {
        private val ANNOTATED = listOf(
            "com.cytavel.bifrost.jsbridge.businessApi.BiFrostPermissionAPI",
            "com.cytavel.bifrost.jsbridge.businessApi.BiFrostScanAPI",
            "com.cytavel.bifrost.jsbridge.businessApi.BiFrostUbtAPI",
            "com.cytavel.messagekit.bifrost.HLMessageBiFrostService",
            "com.cytavel.facebundle.bridge.SecurityMpassBridgeImpl"
        )
        private val TINY_APIS = mapOf(
            "getCurrentCity" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCurrentCityInfoAPI",
            "getEnvironment" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostEnvironmentAPI",
            "getLocation" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI",
            "notificationSetting" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostNotificationAPI",
            "login" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLoginAPI",
            "requestPayment" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostPaymentAPI",
            "shareTinyAppMsg" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostShareAPI",
            "soundPlayRequest" to "com.cytavel.bifrost.jsbridge.tinyapi.BiFrostSoundAPI"
        )

        private var classes: Map<String, Class<*>>? = null

        private fun load(className: String): Class<*>? = try {
            Class.forName(className, false, BiFrostJSBridgeServiceImpl::class.java.classLoader)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: LinkageError) {
            null
        }

        private fun pluginClasses(): Map<String, Class<*>> = classes ?: HashMap<String, Class<*>>().also { found ->
            ANNOTATED.mapNotNull { load(it) }.forEach { type ->
                type.getAnnotation(BifrostService::class.java)?.let { found[it.name] = type }
            }
            TINY_APIS.forEach { (name, className) -> load(className)?.let { found[name] = it } }
            classes = found
        }
    }
}
