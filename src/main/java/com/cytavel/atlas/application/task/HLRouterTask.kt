package com.cytavel.atlas.application.task

import android.app.Application
import com.cytavel.startup.task.Task
import com.sankuai.waimai.router.service.ServiceLoader

/**
 * Runs the router's generated service registrations now, so Router.getService(s) answers from
 * the first screen on instead of paying for them on first use.
 */
class HLRouterTask(private val application: Application) : Task() {

    override fun needWait(): Boolean {
        return true
    }

    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        ServiceLoader.lazyInit()
    }
}
