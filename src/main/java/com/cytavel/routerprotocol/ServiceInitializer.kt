/*
 * Initializes each BusinessService that the Router returns. initialize fetches the services, and
 * initializeServices swaps the app-level service to the front of the list. It then calls
 * initialize on each service with the application and the bundle. An exception from one service is
 * printed and skipped, so the later services still run. Any service that uses more than 50 ms of
 * thread CPU time is logged.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.routerprotocol.service.BusinessService
import com.sankuai.waimai.router.Router

object ServiceInitializer {

    @JvmStatic
    fun initialize(application: Application, bundle: Bundle) {
        val businessServices: MutableList<BusinessService>? = Router.getAllServices(BusinessService::class.java)
        initializeServices(businessServices, application, bundle)
    }

    /**
     * Moves the app-level business service to the front of the list so it is initialized first.
     */
    private fun moveAppServiceFirst(list: MutableList<BusinessService>) {
        // The app-level service is looked up by key. If the Router has nothing under that key, the
        // list order stays as it is.
        val service: BusinessService? = Router.getService(
            BusinessService::class.java,
            "APPBusinessServiceImplKey"
        )
        if (service != null) {
            val onTopName = service::class.java.simpleName
            val size: Int = list.size
            var onTopIndex: Int? = null
            for (i in 0 until size) {
                if (list[i].javaClass.simpleName == onTopName) {
                    onTopIndex = i
                    break
                }
            }
            if (onTopIndex != null && onTopIndex != 0) {
                // set returns the old value at onTopIndex, so this one line swaps the two entries.
                // For example, [A, B, App] becomes [App, B, A]. Entries are matched by simple
                // class name, and the first match wins.
                list[0] = list.set(onTopIndex, list[0])
            }
        }
    }

    private fun initializeServices(
        list: MutableList<BusinessService>?,
        application: Application,
        extras: Bundle
    ) {
        if (list != null) {
            moveAppServiceFirst(list)
            list.forEach {
                try {
                    // currentThreadTimeMillis counts only this thread's CPU time, so time spent
                    // blocked or sleeping inside initialize does not count toward the 50 ms limit.
                    val mainStartTimeMillis =
                        SystemClock.currentThreadTimeMillis()
                    it.initialize(application, extras)
                    val checkEndTimeMillis =
                        SystemClock.currentThreadTimeMillis()
                    // Report modules whose initialization is slow
                    if (checkEndTimeMillis - mainStartTimeMillis > 50) {
                        ErrorLogger.log(
                            "ServiceManager",
                            "moduleName:" + it.javaClass.simpleName + " timeUsage:" + (SystemClock.currentThreadTimeMillis() - mainStartTimeMillis)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

}
