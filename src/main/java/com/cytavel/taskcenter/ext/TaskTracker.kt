package com.cytavel.taskcenter.ext

/**
 * Traces each task result bound to a task center view.
 */
object TaskTracker {
    fun track() {
        log("bind task result")
    }
}
