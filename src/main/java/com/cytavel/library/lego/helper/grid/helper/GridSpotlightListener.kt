package com.cytavel.library.lego.helper.grid.helper

import android.view.ViewGroup
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight

/**
 * The page that hosts grid spotlights: where they show, whether one may show now, and what
 * became of it (shown, clicked, given up with a reason).
 */
interface GridSpotlightListener {
    /** The view the spotlight mask covers; no spotlight shows without one. */
    val containerView: ViewGroup?

    /** Heights at the container's top and bottom that the target item must not sit under. */
    val headerOffset: Int
    val footerOffset: Int

    fun isScrolling(): Boolean

    /** Whether a spotlight of [entity] may show, and why not. */
    fun checkEntity(type: Int, entity: GridListEntity): Pair<Boolean, String?>

    fun onShowSuccess(spotlight: GridSpotlight?)

    fun onAbort(spotlight: GridSpotlight?, reason: String?)

    /** [deepLink] is null when the close button was clicked. */
    fun onClick(deepLink: String?, index: Int, kind: Int, spotlight: GridSpotlight?)
}
