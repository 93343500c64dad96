package com.cytavel.atlas.application.task.asyn

import com.cytavel.startup.task.Task
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig

/**
 * Sets up the app-update library with its default configuration.
 */
class UpdateLibTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun run() {
        InitDataHolder.init(mContext, AppUpdateConfig())
    }
}
