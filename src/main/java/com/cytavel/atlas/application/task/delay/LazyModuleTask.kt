/*
 * Calls onLazyInitialize on every ModuleLifecycle service returned by Router, passing the
 * application and a fresh empty Bundle to each.
 */
package com.cytavel.atlas.application.task.delay

import android.app.Application
import android.os.Bundle
import com.talrelia.cknetworking.logger.Logger
import com.cytavel.router.Router
import com.cytavel.routerprotocol.ModuleLifecycle
import com.cytavel.startup.task.Task

class LazyModuleTask(val context: Application) : Task() {
    override fun run() {

        // One try block wraps the whole loop, so an exception from any service skips all the
        // services after it.
        try {
            val services = Router.getServices(ModuleLifecycle::class.java)

            for (it in services) {
                Logger.i("LazyModuleTask", "service:$it")
                it.onLazyInitialize(context, Bundle())
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
