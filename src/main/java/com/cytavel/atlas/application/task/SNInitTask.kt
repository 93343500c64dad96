package com.cytavel.atlas.application.task

import com.cytavel.atlas.env.EnvironmentManager
import com.rentatix.sinan.engine.EngineConfig
import com.rentatix.sinan.nps.engine.network.NPSNetClient
import com.cytavel.startup.task.Task

/**
 * Points the Sinan NPS survey client at the environment's API host.
 */
class SNInitTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(AppEnvironmentTask::class.java, NetTask::class.java)
    }

    override fun run() {
        val config = EngineConfig.builder()
            .baseUrl("https://" + EnvironmentManager.getInstance().environment.apiHost + "/")
            .build()
        NPSNetClient.init(config)
    }
}
