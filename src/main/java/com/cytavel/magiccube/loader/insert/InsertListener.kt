/*
 * Callbacks for popup show and dismiss; EmptyInsertListener lets subclasses override only what
 * they need.
 */
package com.cytavel.magiccube.loader.insert

interface InsertListener {
    fun onShown()

    fun onDismissed(isCancel: Boolean)

    open class EmptyInsertListener : InsertListener {
        override fun onShown() {}
        override fun onDismissed(isCancel: Boolean) {}
    }
}
