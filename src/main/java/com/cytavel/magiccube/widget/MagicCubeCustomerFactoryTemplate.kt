package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * A view the app renders itself for a DSL node of its own type (named by the class's
 * [com.cytavel.magiccube.model.TypeName] or [com.cytavel.magiccube.model.TypeNames]), made from the
 * node's container data and content data and updated when they change.
 */
interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context, typeName: String, containerData: Map<String, Any?>, contentData: Map<String, Any?>): View
    fun updateView(view: View, containerData: Map<String, Any?>, contentData: Map<String, Any?>)
}
