package com.cytavel.vehicle.ui.richtextview

/**
 * Font names a rich text item may ask for; [type] is both the name the server sends and the
 * font file's path in the app's assets.
 */
enum class FontNameType(val type: String) {
    DINAlternate("DINAlternate.ttf"),
    DINAlternateBold("DINAlternate-Bold.ttf")
}
