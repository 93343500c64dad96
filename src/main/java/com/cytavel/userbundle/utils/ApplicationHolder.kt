package com.cytavel.userbundle.utils

import android.app.Application
import com.cytavel.startup.AppContextProvider

/**
 * 用户模块取 Application：应用启动（AppContextProvider.create）之后才可用
 */
object ApplicationHolder {

    @JvmStatic
    fun isApplied(): Boolean = AppContextProvider.getApplication() != null

    @JvmStatic
    fun app(): Application = AppContextProvider.getApplication()
}
