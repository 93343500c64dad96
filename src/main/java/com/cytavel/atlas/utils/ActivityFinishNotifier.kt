/*
 * Looks up every ModuleLifecycle service registered with Router and calls onActivityFinish on each
 * in list order; any exception is printed and skips the remaining callbacks.
 */
package com.cytavel.atlas.utils

import com.cytavel.router.Router
import com.cytavel.routerprotocol.ModuleLifecycle

/**
 * activity退出通知各业务组件
 */
object ActivityFinishNotifier {
    fun notifyActivityFinish() {
        try {
            val moduleLifecycleList =
                Router.getServices(ModuleLifecycle::class.java)
            for (lifecycle in moduleLifecycleList) {
                lifecycle.onActivityFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
