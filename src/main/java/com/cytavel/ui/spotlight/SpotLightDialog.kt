package com.cytavel.ui.spotlight

/**
 * A shown spotlight, closed with dismiss; its listener hears a click on the guide content or on
 * the mask around it (close), with the index of the highlighted item.
 */
interface SpotLightDialog {
    fun dismiss()

    interface OnClickContentListener {
        fun onClickContent(dialog: SpotLightDialog?, index: Int)

        fun onClickClose(dialog: SpotLightDialog?, index: Int)
    }
}

/** Why a spotlight could not show. */
class SpotLightError(val msg: String)
