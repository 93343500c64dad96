package com.cytavel.atlas.application.task

import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.task.Task

/**
 * Sets up the app's HTTP stack (networking module); logging only outside release.
 */
class NetTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(AppEnvironmentTask::class.java)
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        val config = NetworkConfig()
        config.appKey = AppEnvironmentTask.SYSTEM_CODE
        config.appVersion = AppInfoUtil.getVersionName(mContext)
        config.logEnabled = !isRelease
        NetworkManager.init(mContext, config)
    }
}
