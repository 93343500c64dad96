/*
 * Wraps a ViewComponent so that its view lives inside a CustomerViewContainerV3 and is updated
 * from the template's data on every render. The component creates its view once, in initView.
 * render pushes the data context, the indexed item and its index into update. Detaching from the
 * parent also releases the container.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.component.ViewComponent
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.CustomerViewContainerV3

/**
 * 通过 [ViewComponent] 创建并更新视图的 Widget
 *
 * @property component ViewComponent<View>
 *
 */
class CustomerWidgetV3(context: Context, component: ViewComponent<out View>) : BaseWidget<CustomerViewContainerV3>(context) {

    /**
     * Typed as ViewComponent<View> so the component's View-typed methods can be called; this cast
     * is unchecked.
     */
    private val component: ViewComponent<View> = component as ViewComponent<View>

    override fun detachFromParent() {
        super.detachFromParent()
        view.release()
    }

    override fun initView(): CustomerViewContainerV3 {
        return CustomerViewContainerV3(context).apply {
            setComponent(component)
            // Passing -1 for both width and height means MATCH_PARENT, so the component's view
            // fills the container.
            addView(component.createView(context), -1, -1)
        }
    }

    private var hasRender = false

    /**
     * hasRender is cleared first. If the base doRender does not reach render, render is called
     * once here; if it does, it is not called again.
     */
    override fun doRender(baseViewModel: BaseViewModel, template: ViewTemplate) {
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        // Each map argument is null when its value is not a Map, and the index is -1 when there is
        // no indexed context. An exception from update is only printed, so hasRender still becomes
        // true.
        try {
            component.update(
                (template.dataContext()?.data as? Map<*,*>),
                (template.indexedContext()?.value() as? Map<*,*>),
                template.indexedContext()?.index ?: -1
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        hasRender = true
    }

}
