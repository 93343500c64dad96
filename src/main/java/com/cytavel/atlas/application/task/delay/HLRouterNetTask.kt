/*
 * Initializes the HLRouter extension with the environment tag, on the main thread as
 * runOnMainThread requests.
 */
package com.cytavel.atlas.application.task.delay

import com.cytavel.component.hlrouter.extension.HLRouterExtension
import com.cytavel.startup.task.Task

class HLRouterNetTask(val envTag :String):Task() {

    override fun run() {
        HLRouterExtension.getInstance().init(envTag)
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
