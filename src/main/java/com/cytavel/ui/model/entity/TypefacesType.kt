package com.cytavel.ui.model.entity

/**
 * The app's number typefaces, each with the asset path of its font file.
 */
enum class TypefacesType(val assetPath: String) {
    DIN_ALTERNATE("fonts/DIN Alternate Bold.ttf")
}
