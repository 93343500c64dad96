package com.cytavel.atlas.application.task

import com.cytavel.atlas.env.EnvironmentManager
import com.cytavel.startup.task.Task

/**
 * Picks the server environment (dev/fat/uat/pre/pro) named by the build's environment tag.
 */
class AppEnvironmentTask(private val envTag: String) : Task() {

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        EnvironmentManager.getInstance().init(SYSTEM_CODE, envTag)
    }

    companion object {
        const val SYSTEM_CODE = "Zxh02"
    }
}
