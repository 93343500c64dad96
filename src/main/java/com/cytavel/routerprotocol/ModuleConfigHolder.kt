/*
 * Reads ModuleManager.CONFIGURATION once, on first access, and returns that cached value on every
 * later access.
 */
package com.cytavel.routerprotocol

import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration

internal object ModuleConfigHolder {
    val configuration: ModulesConfiguration by lazy { ModuleManager.CONFIGURATION }
}
