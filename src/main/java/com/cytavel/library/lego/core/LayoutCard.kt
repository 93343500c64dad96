package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.ModuleItem

/**
 * A module whose item views come from layout resources, so they can be inflated ahead of time.
 */
interface LayoutCard : ModuleItem {
    fun getLayoutId(position: Int): Int
}
