package com.cytavel.taskcenter.loader.listener

/**
 * default adapter holder
 */
open class DefaultAdapterHolder constructor(adapter: TaskAdapter) : AdapterHolder(adapter)
