package com.cytavel.transactorlibrary.modulebridge.kernal

/**
 * Holds the one configuration that all business modules register into.
 */
object ModuleManager {
    @JvmField
    val CONFIGURATION = ModulesConfiguration()
}
