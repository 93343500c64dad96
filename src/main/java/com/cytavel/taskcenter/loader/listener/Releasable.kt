package com.cytavel.taskcenter.loader.listener

/**
 * A view that lets go of what it rendered when it is taken down.
 */
interface Releasable {
    fun release()
}
