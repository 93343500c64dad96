package com.cytavel.atlas.application.task

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.startup.task.Task

/**
 * Starts performance monitoring (page load times, custom logs) for the environment.
 */
class ApmTask(private val envTag: String) : Task() {

    override fun run() {
        HuskyAPM.init(mContext, envTag)
    }
}
