package com.cytavel.startupprotect.protection

import android.content.Context
import com.cytavel.actionqueue.Prioritized
import com.cytavel.actionqueue.config.AsyncConfiguration

/**
 * asyncUpdateConfiguration runs ProtectionInitializer.init().
 */
class ProtectionInitTask : AsyncConfiguration, Prioritized {

    override fun asyncUpdateConfiguration(context: Context) {
        ProtectionInitializer.init()
    }

    override fun priority() = 2
}
