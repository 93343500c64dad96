package com.cytavel.ads.provider

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.caltalor.hzk.R

/**
 * The corner radii and border that an ad container gives each of its items (templates). They are
 * read from the container's HBItemRoundCorner attributes and the setters, and handed to each item's
 * own HBRoundHelper by [applyTo].
 */
class HBItemRoudHelper(context: Context, attrs: AttributeSet? = null) : ItemRoudMethodInterface {

    private var topLeft = 0f
    private var topRight = 0f
    private var bottomLeft = 0f
    private var bottomRight = 0f
    private var strokeWidth = 0f
    private var strokeRangePercent = 0f
    private var strokeColor = 0

    init {
        if (attrs != null) {
            val params = context.obtainStyledAttributes(attrs, R.styleable.HBItemRoundCorner)
            val radius = params.getDimension(R.styleable.HBItemRoundCorner_item_radius, 0f)
            topLeft = radius
            topRight = radius
            bottomLeft = radius
            bottomRight = radius
            params.recycle()
        }
    }

    override fun setItemRadius(radius: Float) {
        setItemRadius(radius, radius, radius, radius)
    }

    override fun setItemRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        topLeft = topLeftRadius
        topRight = topRightRadius
        bottomLeft = bottomLeftRadius
        bottomRight = bottomRightRadius
    }

    override fun setItemRadiusTopLeft(radius: Float) {
        topLeft = radius
    }

    override fun setItemRadiusTopRight(radius: Float) {
        topRight = radius
    }

    override fun setItemRadiusBottomLeft(radius: Float) {
        bottomLeft = radius
    }

    override fun setItemRadiusBottomRight(radius: Float) {
        bottomRight = radius
    }

    override fun setItemRadiusTop(radius: Float) {
        topLeft = radius
        topRight = radius
    }

    override fun setItemRadiusLeft(radius: Float) {
        topLeft = radius
        bottomLeft = radius
    }

    override fun setItemRadiusRight(radius: Float) {
        topRight = radius
        bottomRight = radius
    }

    override fun setItemRadiusBottom(radius: Float) {
        bottomLeft = radius
        bottomRight = radius
    }

    override fun setItemStrokeWidthColor(strokeWidth: Float, strokeRangePercent: Float, @ColorInt strokeColor: Int) {
        this.strokeWidth = strokeWidth
        this.strokeRangePercent = strokeRangePercent
        this.strokeColor = strokeColor
    }

    /**
     * Gives an item these corners and this border.
     */
    fun applyTo(roundHelper: HBRoundHelper) {
        roundHelper.setRadius(topLeft, topRight, bottomLeft, bottomRight)
        if (strokeWidth > 0) {
            roundHelper.setStrokeWidthColor(strokeWidth, strokeRangePercent, strokeColor)
        }
    }
}
