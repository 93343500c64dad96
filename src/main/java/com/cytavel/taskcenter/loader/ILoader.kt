/*
 * Declares a two-call contract for starting and cancelling a load.
 */
package com.cytavel.taskcenter.loader

interface ILoader {
    fun load()

    fun cancel()
}
