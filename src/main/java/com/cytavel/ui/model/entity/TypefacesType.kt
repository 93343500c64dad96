package com.cytavel.ui.model.entity

/**
 * 专用字体及其在 assets 中的文件
 */
enum class TypefacesType(val assetPath: String) {
    DIN_ALTERNATE("fonts/DIN-Alternate-Bold.ttf"),
}
