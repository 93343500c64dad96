package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.widget.BorderFlexboxLayout
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent

/**
 * A DSL container ("container", "item", "list", ...): a flexbox whose direction, wrapping and
 * alignment come from the node's layout, and which holds the children's views.
 */
class ContainerWidget(context: Context) : AbsWidget<BorderFlexboxLayout>(BorderFlexboxLayout(context)) {
    var engine: Engine = Engine.FLEX
        private set

    init {
        view.flexDirection = FlexDirection.COLUMN
    }

    fun useEngine(engine: Engine) {
        this.engine = engine
    }

    override fun applyLayout(layout: LayoutViewModel) {
        super.applyLayout(layout)
        when (layout.flexDirection) {
            "row" -> view.flexDirection = FlexDirection.ROW
            "row-reverse" -> view.flexDirection = FlexDirection.ROW_REVERSE
            "column" -> view.flexDirection = FlexDirection.COLUMN
            "column-reverse" -> view.flexDirection = FlexDirection.COLUMN_REVERSE
        }
        when (layout.flexWrap) {
            "wrap" -> view.flexWrap = FlexWrap.WRAP
            "nowrap" -> view.flexWrap = FlexWrap.NOWRAP
        }
        when (layout.justifyContent) {
            "flex-start" -> view.justifyContent = JustifyContent.FLEX_START
            "flex-end" -> view.justifyContent = JustifyContent.FLEX_END
            "center" -> view.justifyContent = JustifyContent.CENTER
            "space-between" -> view.justifyContent = JustifyContent.SPACE_BETWEEN
            "space-around" -> view.justifyContent = JustifyContent.SPACE_AROUND
        }
        when (layout.alignItems) {
            "flex-start" -> view.alignItems = AlignItems.FLEX_START
            "flex-end" -> view.alignItems = AlignItems.FLEX_END
            "center" -> view.alignItems = AlignItems.CENTER
            "stretch" -> view.alignItems = AlignItems.STRETCH
        }
        when (layout.clipChildren) {
            "true" -> view.clipChildren = true
            "false" -> view.clipChildren = false
        }
    }

    fun addChild(child: IWidget) {
        child.view?.let { addChild(it) }
    }

    fun addChild(child: IWidget, index: Int) {
        child.view?.let { addChild(it, index) }
    }

    fun addChild(child: View) {
        (child.parent as? android.view.ViewGroup)?.removeView(child)
        view.addView(child)
    }

    fun addChild(child: View, index: Int) {
        (child.parent as? android.view.ViewGroup)?.removeView(child)
        view.addView(child, index.coerceIn(0, view.childCount))
    }

    fun removeChild(child: IWidget) {
        child.view?.let { view.removeView(it) }
    }

    fun contains(child: IWidget): Boolean = child.view?.parent === view

    fun indexOfChild(child: View): Int = view.indexOfChild(child)
}
