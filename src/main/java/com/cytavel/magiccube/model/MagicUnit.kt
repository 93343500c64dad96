package com.cytavel.magiccube.model

/**
 * The unit of a DSL size: pixels (from "px"/"rpx") or a percentage of the parent.
 */
enum class MagicUnit {
    PIXEL,
    PERCENT
}
