package com.cytavel.startupprotect.protection

import android.app.Application
import com.cytavel.startup.AppContextProvider
import com.cytavel.startupprotect.auto.AutoProtectionManager

/**
 * Starts the start-up protection once the home page has loaded (ProtectionInitTask): counts this
 * start, refreshes the protection config for the next one and opens the automatic protection where the
 * "autofix" experiment turns it on.
 */
object ProtectionInitializer {

    @JvmStatic
    fun init() {
        val app = AppContextProvider.getContext()?.applicationContext as? Application ?: return
        ProtectionManager.init(app)
        StartupProtectionConfig.updateFromConfigCenter()
        if (StartupProtectionConfig.isAutoProtectionAbEnabled()) {
            AutoProtectionManager.openAutoProtection()
        }
        StartupTrackReporter.flushEvents()
    }
}
