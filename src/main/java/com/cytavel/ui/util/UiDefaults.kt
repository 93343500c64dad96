package com.cytavel.ui.util

import com.cytavel.ui.R

/**
 * Default resources of the HMUI dialogs: a fill button takes TITLE_COLOR as its background and
 * CONTENT_COLOR as its text colour; a dialog root takes defaultDialogBackground.
 */
object UiDefaults {
    @JvmField
    val TITLE_COLOR = R.drawable.hmui_fill_button_bg

    @JvmField
    val CONTENT_COLOR = R.color.hmui_button_text_white

    @JvmField
    val defaultDialogBackground = R.drawable.hmui_dialog_bg
}
