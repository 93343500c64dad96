package com.cytavel.transactorlibrary.modulebridge.kernal.provider

/**
 * Supplies a module's service on request.
 */
interface ServiceProvider<T> {
    fun get(): T
}
