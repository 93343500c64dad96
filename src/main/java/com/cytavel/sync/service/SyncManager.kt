package com.cytavel.sync.service

import android.app.Application
import com.cytavel.router.Router

/**
 * The data-sync service: a link to the sync server kept while a user is signed in and the app is
 * in the foreground. The implementation is registered with the router as "MPaaSSyncManagerImpl".
 */
interface SyncManager {

    fun setup(application: Application)

    fun initialize(application: Application)

    /** Follows the sign-in state: the link is opened on login and closed on logout. */
    fun observeLoginServer(application: Application)

    fun addConnectionListener(listener: SyncConnectListener)

    fun removeConnectionListener(listener: SyncConnectListener)

    fun appToForeground()

    fun appToBackground()

    companion object {
        private val manager: SyncManager by lazy {
            Router.getNamedService(SyncManager::class.java, "MPaaSSyncManagerImpl")
                ?: throw IllegalStateException("no SyncManager registered")
        }

        @JvmStatic
        fun getInstance(): SyncManager = manager
    }
}
