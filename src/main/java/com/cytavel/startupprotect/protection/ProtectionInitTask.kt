/*
 * Action-queue task that runs ProtectionInitializer.init() when the queue calls
 * asyncUpdateConfiguration, and reports priority 2 to the queue.
 */
package com.cytavel.startupprotect.protection

import android.content.Context
import com.cytavel.actionqueue.PriorityProvider
import com.cytavel.actionqueue.action.DelayAction

class ProtectionInitTask : DelayAction, PriorityProvider {

    override fun asyncUpdateConfiguration(context: Context) {
        ProtectionInitializer.init()
    }

    override fun priority() = 2
}
