package com.cytavel.atlas.application.task

import com.cytavel.atlas.env.EnvironmentManager
import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.rentatix.sinan.engine.EngineConfig
import com.rentatix.sinan.engine.SinanEngine
import com.sankuai.waimai.router.common.DefaultUriRequest
import okhttp3.OkHttpClient
import com.rentatix.sinan.nps.engine.network.NPSNetClient
import com.cytavel.startup.task.Task

/**
 * Points the Sinan survey engine and NPS client at the environment's API host and the platform
 * gateway; survey links open through the router.
 */
class SNInitTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(AppEnvironmentTask::class.java, NetTask::class.java)
    }

    override fun run() {
        val config = EngineConfig.builder()
            .baseUrl("https://" + EnvironmentManager.getInstance().environment.apiHost + "/")
            .retrofit(GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
            .client(OkHttpClient())
            .urlOpener { context, url -> DefaultUriRequest(context, url).start() }
            .build()
        NPSNetClient.init(config)
        SinanEngine.initialize(config)
    }
}
