/*
 * Mutable layout description of a card, holding sizing, spacing, column and divider settings
 * around an immutable layout type. CardAdapter reads columnCount when it applies span layout. The
 * type predicates sort layouts into grid-like and linear groups.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

open class LayoutEntity(
    // 样式布局类型
        val layoutType: LayoutType = LayoutType.SIMPLE
) {

    var widthOverride: Int? = null
    var heightOverride: Int? = null

    open fun setOverrideSize(size: Int) {
        // Both overrides take the same value, giving a square size.
        widthOverride = size
        heightOverride = size
    }

    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    var spacing: Float = 0F
    var columnCount: Int = 0
    var spanWeights: FloatArray = floatArrayOf()
    var headerHeight: Int = 0
    var footerHeight: Int = 0

    // grid dividers and side margins of the staggered engine
    var isDividerEnabled: Boolean = false
    var isFullSpanDividerEnabled: Boolean = false
    var leftMargin: Int? = null
    var rightMargin: Int? = null
    var space: Int = 0
    var bottomMargin: Int = 0
    var fullSpanBottomMargin: Int = 0

    /**
     * Fills defaults on the entity passed in, which need not be this one. A null config changes
     * nothing, and only overrides that are still null get set.
     */
    fun applyDefaults(layoutEntity: LayoutEntity, config: LayoutConfig?) {
        config ?: return
        if (layoutEntity.widthOverride == null) layoutEntity.widthOverride = config.defaultWidth()
        if (layoutEntity.heightOverride == null) layoutEntity.heightOverride = config.defaultHeight()
    }

    fun isGridLike(): Boolean {
        return LayoutType.HEADER_GRID == layoutType || LayoutType.GRID == layoutType || LayoutType.STAGGER == layoutType
    }

    fun isLinear(): Boolean {
        return LayoutType.LINEAR == layoutType
    }

    companion object {

        fun create(layoutType: LayoutType): LayoutEntity {
            return LayoutEntity(layoutType)
        }
    }
}
