/*
 * Hooks startup-protection config refresh into the action queue at priority 2, delegating
 * asyncUpdateConfiguration to StartupProtectionConfig.updateFromConfigCenter.
 */
package com.cytavel.startupprotect.protection

import android.content.Context

import com.cytavel.actionqueue.PriorityProvider
import com.cytavel.actionqueue.action.DelayAction

class StartupProtectionAction : PriorityProvider, DelayAction {

    override fun priority(): Int {
        return 2
    }

    override fun asyncUpdateConfiguration(context: Context) {
        StartupProtectionConfig.updateFromConfigCenter()
    }
}
