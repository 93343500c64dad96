package com.cytavel.atlas.application.task

import com.cytavel.atlas.env.EnvironmentManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.startup.task.Task

/**
 * Points UBT tracking at the environment's logging server; debug logging only outside release.
 */
class UbtTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(AppEnvironmentTask::class.java)
    }

    override fun run() {
        val ubtUrl = EnvironmentManager.getInstance().environment.serverAddress.ubtUrl
        UbtTracker.getInstance().init(mContext, ubtUrl, !isRelease)
    }
}
