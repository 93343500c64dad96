package com.cytavel.sync

import android.app.Application
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router
import com.cytavel.sync.service.SyncConnectListener
import com.cytavel.sync.service.SyncManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sync link state: up while the service is initialised, a user is signed in and the app is in
 * the foreground; listeners hear each change.
 */
class MPaaSSyncManager : SyncManager {

    private val listeners = CopyOnWriteArrayList<SyncConnectListener>()
    private var application: Application? = null
    private var initialized = false
    private var loggedIn = false
    private var foreground = false
    private var connected = false

    override fun setup(application: Application) {
        this.application = application
    }

    override fun initialize(application: Application) {
        this.application = application
        initialized = true
        update()
    }

    override fun observeLoginServer(application: Application) {
        val account = Router.getService(AccountService::class.java) ?: return
        loggedIn = account.isLogin()
        account.registerObserver(object : AccountService.LoginObserver {
            override fun onLoginSuccess() {
                loggedIn = true
                update()
            }

            override fun onLoginFailure() {
            }

            override fun onLogout() {
                loggedIn = false
                update()
            }

            override fun onLoginCancel() {
            }
        })
        update()
    }

    override fun addConnectionListener(listener: SyncConnectListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeConnectionListener(listener: SyncConnectListener) {
        listeners.remove(listener)
    }

    override fun appToForeground() {
        foreground = true
        update()
    }

    override fun appToBackground() {
        foreground = false
        update()
    }

    private fun update() {
        val up = initialized && loggedIn && foreground
        if (up == connected) return
        connected = up
        listeners.forEach { if (up) it.onConnected() else it.onDisconnected() }
    }
}
