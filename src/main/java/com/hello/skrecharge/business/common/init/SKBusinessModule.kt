/*
 * Startup module, in group "moduleInit" with the main thread waiting, that initializes user auth
 * and then fetches launch data over the network. Code that needs the data registers a
 * LaunchDataListener. Listeners added before a non-null response are queued and called once when
 * it arrives, and later ones are called at once with the cached data. A failure in either step is
 * tracked as a UBT custom event with its message and then printed, and the second step runs even
 * if the first failed.
 */
package com.hello.skrecharge.business.common.init

import android.app.Application
import android.os.Bundle
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.hello.skrecharge.business.common.net.SKNetApi
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.routerprotocol.BaseModule
import com.cytavel.startup.annotation.StartUp
import com.caltalor.business.login.user.SKUserAuthManager

@StartUp(
    name = "SKBusinessModule",
    group = "moduleInit",
    mainThreadWait = true
)
class SKBusinessModule : BaseModule() {

    /**
     * launchData and isLaunchDataReady are set together in the success callback and never reset,
     * so once ready the data stays non-null.
     */
    private var launchData: SKLaunchData? = null
    private var isLaunchDataReady = false
    private var onLaunchDataReadyListeners: MutableSet<LaunchDataListener> = mutableSetOf()

    companion object {
        private val ID = SKBusinessModule::class.java.canonicalName

        @Volatile
        private var INSTANCE: SKBusinessModule? = null

        // Synchronized, so concurrent first calls still create a single instance.
        @Synchronized
        fun getInstance(): SKBusinessModule {
            return INSTANCE ?: SKBusinessModule().also { INSTANCE = it }
        }
    }

    override fun initialize(application: Application, bundle: Bundle) {
        try {
            val userAuthManager = SKUserAuthManager.getInstance()
            val appContext = application.applicationContext
            userAuthManager.init(appContext)
        } catch (e: Exception) {
            val customEvent = UbtCustomEvent("apmError_sk_business_module_initialize", "finance")
            customEvent.putParam("errMsg", e.message)
            UbtTracker.getInstance().track(customEvent)
            e.printStackTrace()
        }

        try {
            // The error callback ignores failures, and a null response is skipped. In both cases
            // isLaunchDataReady stays false and queued listeners keep waiting.
            SKNetApi.launch(
                { response ->
                    if (response != null) {
                        launchData = response
                        isLaunchDataReady = true
                        for (listener in onLaunchDataReadyListeners) {
                            listener.onReady(response)
                        }
                        // Cleared after notifying, so each queued listener gets exactly one
                        // onReady call.
                        onLaunchDataReadyListeners.clear()
                    }
                },
                { _, _ -> },
                {
                    // Sets the platform field on the request through the third lambda.
                    it.platform = "16"
                }
            )
        } catch (e: Exception) {
            val customEvent = UbtCustomEvent("apmError_sk_business_module_initialize", "finance")
            customEvent.putParam("errMsg", e.message)
            UbtTracker.getInstance().track(customEvent)
            e.printStackTrace()
        }
    }

    fun registerOnLaunchDataReadyListener(listener: LaunchDataListener) {
        // Before the data is ready, a listener already in the set is not added twice. Once ready,
        // nothing is stored and the listener is called immediately with the cached data.
        if (!isLaunchDataReady) {
            if (!onLaunchDataReadyListeners.contains(listener)) {
                onLaunchDataReadyListeners.add(listener)
            }
        } else {
            launchData?.let { data ->
                listener.onReady(data)
            }
        }
    }

    interface LaunchDataListener {
        fun onReady(data: SKLaunchData)
    }
}
