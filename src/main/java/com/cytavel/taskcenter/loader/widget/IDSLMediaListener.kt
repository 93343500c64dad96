package com.cytavel.taskcenter.loader.widget

/**
 * A DSL task view that tells others of its clicks and its events.
 */
internal interface IDSLMediaListener {
    fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener)

    fun registerDSLEventListener(listener: IOnDSLMediaEventListener)
}
