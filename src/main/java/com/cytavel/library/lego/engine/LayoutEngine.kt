package com.cytavel.library.lego.engine

import android.content.Context

/**
 * What the Lego engine asks of the host app: environment, navigation, named services, common
 * request params, config values, logging and tracking. The app installs one in EngineHolder.
 */
interface LayoutEngine {
    fun isDebugEnvironment(): Boolean

    fun openUrl(context: Context?, url: String?, fromType: String?)

    fun <T : Any?> getNamedService(viewClass: Class<T>?, serviceName: String?): T?

    fun getCommonParams(context: Context?): Map<String, Any?>

    fun getConfigValue(key: String): Any?

    fun logInfo(tag: String, msg: String?)

    fun logWarn(tag: String, msg: String?)

    fun logError(tag: String, msg: String?)

    fun trackCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>?)

    fun trackCustomPoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?)

    fun trackExpose(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>?)

    fun trackClick(categoryId: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?)
}
