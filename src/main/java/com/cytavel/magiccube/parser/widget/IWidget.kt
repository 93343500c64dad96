package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel

/**
 * A rendered DSL node: its view, the container it is built in, and how the node's layout and
 * style apply to the view.
 */
interface IWidget {
    val view: View?

    fun attachToParent(parent: ContainerWidget?)

    fun applyLayout(layout: LayoutViewModel)

    fun applyStyle(style: StyleViewModel)
}
