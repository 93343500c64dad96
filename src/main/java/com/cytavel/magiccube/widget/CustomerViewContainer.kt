/*
 * A vertical LinearLayout that hosts views built or refreshed by a
 * MagicCubeCustomerFactoryTemplate and draws a border on top of them. createView and updateView
 * split a ResourceData map through DataResolver into container data and content data. The V2
 * variants pass already-resolved maps straight to the template. The stroke setters forward to
 * BorderHelper, which paints in dispatchDraw once the children are drawn. requestLayout also
 * reports the container to an IParent parent while it has a child.
 */
package com.cytavel.magiccube.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.cytavel.magiccube.model.ResourceData
import com.cytavel.magiccube.parser.DataResolver
import com.cytavel.magiccube.utils.BorderHelper

/**
 * The only constructor takes a template, so this view cannot be inflated from XML, which is why
 * the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
internal class CustomerViewContainer(context: Context, val template: MagicCubeCustomerFactoryTemplate) :
    LinearLayout(context) {

    /**
     * The helper is bound to this view and holds the stroke settings that dispatchDraw paints.
     */
    private val hbBorderHelper =
        BorderHelper(
            context,
            this
        )

    init {
        orientation = VERTICAL
    }

    @Keep
    fun createView(typeName: String, scopeData: HashMap<String, ResourceData>) {
        // The template gets container data before content data, both resolved from the same scope
        // map.
        template.createView(
            context, typeName, DataResolver.getContainerData(scopeData),
            DataResolver.getContentData(scopeData)
        ).also {
            // The created view fills the container.
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(it)
        }
    }

    @Keep
    fun createViewV2(typeName: String, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        // Unlike createView, allData fills the container-data slot and scopeData the content slot,
        // with no DataResolver step.
        template.createView(context, typeName, allData, scopeData).also {
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(it)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The border is drawn after super.dispatchDraw so it sits above the children instead of
        // under them.
        super.dispatchDraw(canvas)
        canvas?.let { it ->
            hbBorderHelper.drawBorder(it)
        }
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        // Width is truncated, so 1.8f becomes a 1 px border.
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun setRadius(radiusDp: Float) {
        // Radius is truncated the same way, so 4.9f gives 4.
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setDash(isDash: Boolean) {
    }

    @Keep
    fun updateView(view: View, scopeData: HashMap<String, ResourceData>) {
        template.updateView(
            view,
            DataResolver.getContainerData(scopeData),
            DataResolver.getContentData(scopeData)
        )
        // The view keeps the layout params it already has, and it must not already have a parent
        // or addView throws.
        addView(view)
    }

    @Keep
    fun updateViewV2(view: View, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        template.updateView(view, allData, scopeData)
        addView(view)
    }

    override fun requestLayout() {
        super.requestLayout()
        // An empty container does not mark itself, and a parent that is not an IParent is never
        // told.
        if (getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }
}
