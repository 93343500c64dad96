package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable

/**
 * A rich text as the server describes it: its items ([richTextDetailList], drawn in order), the
 * style an item falls back to when it names none, and the text view's own settings.
 */
class RichTextEntity : Serializable {
    var richTextDetailList: List<RichTextDetail> = emptyList()

    var defaultTextColor: String = "#333333"
    var defaultTextBgColor: String = ""
    /** In sp. */
    var defaultTextFontSize: Float = 14f
    var defaultTextFontName: String = ""
    var defaultTextFontWeight: String = ""

    /** A [TextAlignType] type. */
    var textAlign: String = TextAlignType.LEFT.type
    /** Extra line spacing in dp; 0 keeps the default. */
    var lineSpacing: Float = 0f
    var maxLines: Int? = null
    /** Auto-size range in sp; used only when both are set, min < max and the view has a max width. */
    var autoTextSizeMin: Int = 0
    var autoTextSizeMax: Int = 0
    /** An [EllipsizeMode] type. */
    var ellipsize: String = EllipsizeMode.END.type
    /** When set, a tap anywhere on the text opens the first item's link. */
    var allClickFlag: Boolean = false
}
