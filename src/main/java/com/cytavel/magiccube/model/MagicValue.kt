package com.cytavel.magiccube.model

/**
 * A DSL size resolved to a number and its unit.
 */
class MagicValue(val float: Float = 0f, val unit: MagicUnit = MagicUnit.PIXEL) {

    fun floatValue() = float

    fun isPercent() = unit == MagicUnit.PERCENT

    override fun toString() = "$float${if (isPercent()) "%" else "px"}"

    companion object {
        @JvmField
        val ZERO = MagicValue(0f, MagicUnit.PIXEL)

        @JvmField
        val PERCENT_100 = MagicValue(100f, MagicUnit.PERCENT)
    }
}
