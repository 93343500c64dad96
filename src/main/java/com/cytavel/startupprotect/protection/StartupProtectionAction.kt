package com.cytavel.startupprotect.protection

import android.content.Context

import com.cytavel.actionqueue.IActionPriority
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration

/**
 * Runs updateFromConfigCenter when the action queue asks for an asynchronous configuration update.
 */
class StartupProtectionAction : IActionPriority, IActionUpdateConfiguration {

    override fun priority(): Int {
        return 2
    }

    override fun asyncUpdateConfiguration(context: Context) {
        StartupProtectionConfig.updateFromConfigCenter()
    }
}
