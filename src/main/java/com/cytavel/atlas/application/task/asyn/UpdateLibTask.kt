package com.cytavel.atlas.application.task.asyn

import com.cytavel.gateway.GatewayRouter
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.startup.task.Task
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig

/**
 * Sets up the app-update library; its update check goes to the platform gateway that NetTask set up.
 */
class UpdateLibTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> = listOf(NetTask::class.java)

    override fun run() {
        InitDataHolder.init(mContext, AppUpdateConfig())
        // Without the gateway (networking not set up) the check reports no network instead.
        InitDataHolder.appConfig.retrofit =
            runCatching { GatewayRouter.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType) }.getOrNull()
    }
}
