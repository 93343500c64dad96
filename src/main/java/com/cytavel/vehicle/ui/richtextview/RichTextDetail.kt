package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable

/**
 * One item of a rich text: a run of text, an image ([imageUrlString], a url or a drawable name)
 * or a bordered badge ([borderWidth] or [needBorder]), optionally after a blank [leadingSpace]
 * and with a [textClickLink]. Empty strings and zero sizes fall back to the entity's defaults.
 * Sizes are in dp, font sizes in sp.
 */
class RichTextDetail : Serializable {
    var text: String = ""
    var leadingSpace: Float = 0f

    var textColor: String = ""
    var textBgColor: String = ""
    var textFontSize: Float = 0f
    /** A [FontNameType] type. */
    var textFontName: String = ""
    /** A [FontWeightType] type. */
    var textFontWeight: String = ""
    var letterSpacing: Float = 0f
    var isHasDeleteline: Boolean = false
    var isHasUnderline: Boolean = false
    var textClickLink: TextClickLink? = null

    var needBorder: Boolean = false
    var borderWidth: Float = 0f
    var borderColor: String = ""
    var borderCornerRadius: Float = 0f
    /** Inset on every side; when 0 the per-side insets apply. */
    var borderInset: Float = 0f
    var borderInsetLeft: Float = 0f
    var borderInsetTop: Float = 0f
    var borderInsetRight: Float = 0f
    var borderInsetBottom: Float = 0f

    var imageUrlString: String = ""
    var imageWidth: Float = 0f
    var imageHeight: Float = 0f
    /** An [ImageAlignType] type. */
    var imageAlign: Int = ImageAlignType.CENTER.type
}
