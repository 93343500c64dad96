package com.cytavel.transactorlibrary.modulebridge.kernal.provider

/**
 * Always supplies the one instance it was given.
 */
class SimpleServiceProvider<T>(private val instance: T) : ServiceProvider<T> {
    override fun get(): T = instance
}
