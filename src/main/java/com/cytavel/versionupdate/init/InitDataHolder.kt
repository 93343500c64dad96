package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig

/**
 * The app-update library's state: the application context and its configuration.
 */
object InitDataHolder {

    var context: Context? = null

    var appConfig: AppUpdateConfig = AppUpdateConfig()

    @JvmStatic
    fun init(context: Context, config: AppUpdateConfig) {
        this.context = context.applicationContext
        appConfig = config
    }
}
