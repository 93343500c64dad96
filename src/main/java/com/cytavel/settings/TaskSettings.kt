package com.cytavel.settings

/**
 * Start-up task settings: while enabled, AppContextProvider logs how long each task took.
 */
object TaskSettings {
    var enabled: Boolean = false
}
