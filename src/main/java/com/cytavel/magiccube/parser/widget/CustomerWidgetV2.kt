/*
 * Hosts a custom view made through a MagicCubeCustomerFactoryTemplate inside a
 * CustomerViewContainer and refreshes that view with template data on each render. doRender makes
 * sure render runs. render either hands the container's first child to updateViewV2 or asks
 * createViewV2 for a new view of the given type. In both cases it passes the indexed item and the
 * data context as maps.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

class CustomerWidgetV2(context: Context, private val type: String, private val templateFactory: MagicCubeCustomerFactoryTemplate) :
    BaseWidget<CustomerViewContainer>(context) {

    override fun initView(): CustomerViewContainer {
        return CustomerViewContainer(context, templateFactory)
    }

    /**
     * Set by render so that doRender can tell whether the base class already rendered during this
     * pass.
     */
    private var hasRender = false

    override fun doRender(baseViewModel: BaseViewModel, template: ViewTemplate) {
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        // The existing child is removed before updateViewV2 receives it. When either context value
        // is not a HashMap, an empty map is passed instead.
        if (view.childCount > 0) {
            val childAt = view.getChildAt(0)
            view.removeView(childAt)
            view.updateViewV2(
                v = childAt,
                data = (template.indexedContext()?.value() as? HashMap<*, *>) ?: HashMap<Any?, Any?>(),
                context = ((template.dataContext()?.data) as? HashMap<*, *>) ?: HashMap<Any?, Any?>()
            )
        } else {
            view.createViewV2(
                type = type,
                data = (template.indexedContext()?.value() as? HashMap<*, *>) ?: HashMap<Any?, Any?>(),
                context = ((template.dataContext()?.data) as? HashMap<*, *>) ?: HashMap<Any?, Any?>()
            )
        }

        hasRender = true
    }
}
