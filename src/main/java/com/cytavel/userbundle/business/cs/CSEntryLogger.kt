package com.cytavel.userbundle.business.cs

import com.cytavel.component.logger.Logger

/** The customer-service entry's log lines. */
object CSEntryLogger {

    fun onOpenLink() {
        Logger.d("open link", "csentry")
    }
}
