package com.cytavel.taskcenter.loader

/**
 * Hears how a task load ends: a failure with its code, and the end of every load.
 */
interface LoadListener {
    fun onLoadFailed(code: Int, message: String?)

    fun onLoadEnd()
}
