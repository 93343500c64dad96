package com.cytavel.magiccube.widget

/**
 * A DSL container told when a child's content changed size, so it lays out again.
 */
interface IParent {
    fun markDirty(child: android.view.View)
}
