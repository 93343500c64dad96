package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.CustomUIConfig
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig

/**
 * The app-update library's state: the application context and its configuration.
 */
object InitDataHolder {

    var context: Context? = null

    var appConfig: AppUpdateConfig = AppUpdateConfig()

    var defaultUpdateUIConfig: DefaultUpdateUIConfig = DefaultUpdateUIConfig()

    var customUIConfig: CustomUIConfig = CustomUIConfig()

    @JvmStatic
    fun init(context: Context, config: AppUpdateConfig) {
        this.context = context.applicationContext
        appConfig = config
    }
}
