package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams

/**
 * Loads the task entrance of a page.
 */
interface ContainerLoader {
    fun load(params: TaskParams)

    fun reload()

    fun cancel()
}
