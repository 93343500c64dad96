/*
 * Contract for turning a ViewNode into a widget. withCardContext and withConfig store state and
 * return the factory for chaining, and createWidget then builds the widget tree.
 */
package com.cytavel.magiccube.v2.factory

import android.content.Context
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.node.ViewNode

interface WidgetFactory {
    fun createWidget(context: Context, vNode: ViewNode): IWidget
    fun withCardContext(context: MagicCubeState): WidgetFactory
    fun withConfig(config: ViewConfig?): WidgetFactory
}
