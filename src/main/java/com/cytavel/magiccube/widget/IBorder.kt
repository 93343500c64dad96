package com.cytavel.magiccube.widget

/**
 * A DSL view that draws the node's border: colour, width, corner radii, dashed or not.
 */
interface IBorder {
    fun setStrokeColor(color: Int)
    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float)
    fun setRadius(radiusDp: Float)
    fun setStrokeWidth(width: Float)
    fun setDash(isDash: Boolean)
    fun setPressedStateChangedListener(listener: IPressedStateChangedListener?)
}
