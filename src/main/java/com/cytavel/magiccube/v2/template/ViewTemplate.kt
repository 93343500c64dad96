/*
 * Base template that gathers the expressions a view model exposes, so the template base can
 * evaluate and track them. collectBindings walks style, active style, for, if, click url and
 * exposure report in a fixed order. Subclasses call super first and then add their own fields.
 * bindValue writes a value through the JS engine into the item scope or the page data, then
 * registers the key. Click reports and HTTP settings are collected only by their own calls.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

open class ViewTemplate(
    val baseModel: BaseViewModel,
) : TemplateBase() {
    private var parent: ViewTemplate? = null

    private fun collectStyle() {
        val style = baseModel.style ?: return
        addBinding(style.borderWidth)
        addBinding(style.background)
        addBinding(style.borderColor)
        style.borderRadiusArray().let {
            // Exactly four per-corner radii are bound one by one. Any other count falls back to
            // the single borderRadius expression.
            if (it.size == 4) {
                it.forEach { item ->
                    addBinding(item)
                }
            } else {
                addBinding(style.borderRadius)
            }
        }
        addBinding(style.borderStyle)
        addBinding(style.opacity)
    }

    private fun collectActiveStyle() {
        val activeStyle = baseModel.activeStyle ?: return
        addBinding(activeStyle.background)
        addBinding(activeStyle.borderColor)
        addBinding(activeStyle.opacity)
    }

    fun bindValue(key: String?, value: Any) {
        // Nothing happens for a blank key or when no JS engine is available.
        if (key.isNullOrBlank()) return
        val engine = jsEngine() ?: return
        val itemContext = indexedContext()
        // Keys inside the current item's scope are written to the item. Other keys, and all keys
        // when there is no item context, go to the page data context.
        if (itemContext != null && itemContext.isInScope(key)) {
            itemContext.setValue(engine, key, value)
        } else {
            dataContext()?.setValue(engine, key, value)
        }
        addBinding(key)
    }

    open fun collectBindings() {
        collectStyle()
        collectActiveStyle()
        collectFor()
        collectIf()
        collectClick()
        collectExpose()
    }

    fun refresh() {
        // Resets the refreshing flag to false and then reruns the full binding collection.
        setRefreshing(false)
        collectBindings()
    }

    fun collectExpose() {
        val report = baseModel.action?.expose?.report ?: return
        addBinding(report.buttonName)
        addBinding(report.cid)
        addBinding(report.pid)
        addBinding(report.mid)
        addBinding(report.ctid)
        addBinding(report.exposureTimes)
        collectParams(report.busInfo)
    }

    fun collectClick() {
        baseModel.action?.click ?: return
        // A click without a non-blank url registers nothing.
        if (baseModel.action?.click?.url.isNullOrBlank()) return
        addBinding(baseModel.action?.click?.url)
    }

    fun collectClickReport() {
        val report = baseModel.action?.click?.report ?: return
        addBinding(report.buttonName)
        addBinding(report.cid)
        addBinding(report.pid)
        addBinding(report.eid)
        collectParams(report.busInfo)
    }

    fun collectHttp() {
        val http = baseModel.action?.click?.shttp ?: return
        // Nothing is collected unless hasValidHttp passes. Params are still collected when the
        // config is absent.
        if (!http.hasValidHttp()) return
        if (!http.params.isNullOrEmpty()) {
            collectParams(http.params)
        }
        val httpConfig = http.config ?: return
        addBinding(httpConfig.aModule)
        addBinding(httpConfig.autoRefresh)
        addBinding(httpConfig.showLoading)
        addJudge(httpConfig.succJudge)
        addBinding(httpConfig.succToast)
        addBinding(httpConfig.failToast)
        addBinding(httpConfig.succRouter)
        addBinding(httpConfig.failRouter)
    }

    fun collectFor() {
        if (!baseModel.hasFor()) return
        addBinding(baseModel.mFor)
    }

    fun collectIf() {
        if (!baseModel.hasIf()) return
        addCondition(baseModel.mIf)
    }

    fun hasClickReport(): Boolean {
        return baseModel.action?.click?.report != null
    }

    fun setParent(parent: ViewTemplate?) {
        this.parent = parent
    }
}
