package com.cytavel.atlas.application.task

import com.cytavel.atlas.business.portal.router.ActivityFlagsInterceptor
import com.cytavel.router.config.AppParams
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.cytavel.startup.task.Task

/**
 * Starts URI routing: the root handler for cytavel://cytavel.com paths (activities it opens reuse
 * the top of the stack), then the generated route tables, so pages and handlers can be opened by
 * URI before the first screen.
 */
class UriRouterTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(HLRouterTask::class.java)
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        val config = RouterConfig()
        config.appParams = AppParams(SCHEME, HOST)
        val root = RouterBootstrap.init(mContext, config)
        root.addInterceptor(ActivityFlagsInterceptor())
        root.lazyInit()
    }

    companion object {
        const val SCHEME = "cytavel"
        const val HOST = "cytavel.com"
    }
}
