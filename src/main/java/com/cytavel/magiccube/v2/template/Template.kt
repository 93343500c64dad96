/*
 * Binds a view model's attributes by calling the base template's bind helpers (bindValue, bindMap,
 * bindJudge, bindCondition) on each value the model exposes. applyAll runs the style, active
 * style, for, if, click and exposure groups in a fixed order. prepare first resets the applied
 * mark and then runs applyAll. applyClickReport and applyHttp are not part of applyAll and must be
 * called on their own. setScopeValue writes a runtime value into a data scope and then binds that
 * key.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * <pre>
 *     desc   : 模板基类
 * </pre>
 */
open class Template(val baseViewModel: BaseViewModel) : BaseTemplate() {
    /**
     * Enclosing template, assigned only through setParent.
     */
    private var parent: Template? = null

    /**
     * 应用静态样式
     */
    private fun applyStyle() {
        val mStyle = baseViewModel.getStyle() ?: return
        mStyle.getBorderWidth().bindValue()
        mStyle.getBackground().bindValue()
        mStyle.getBorderColor().bindValue()
        val borderRadiusArray = mStyle.borderRadiusArray()
        // With exactly four entries, each corner radius is bound on its own. Any other size,
        // including an empty array, falls back to the single border radius value.
        if (borderRadiusArray.size == 4) {
            borderRadiusArray.forEach {
                it.bindValue()
            }
        } else {
            mStyle.getBorderRadius().bindValue()
        }
        mStyle.getBorderStyle().bindValue()
        mStyle.getOpacity().bindValue()
    }

    private fun applyActiveStyle() {
        // Only background, border colour and opacity are bound for the active state. The method
        // returns early when there is no active style.
        val mActiveStyleModel = baseViewModel.getActiveStyle() ?: return
        mActiveStyleModel.getBackground().bindValue()
        mActiveStyleModel.getBorderColor().bindValue()
        mActiveStyleModel.getOpacity().bindValue()
    }

    fun setParent(parent: Template?) {
        this.parent = parent
    }

    /**
     * 模版运行时设置ScopeValue
     *
     * @param scopeName key
     * @param value value
     */
    fun setScopeValue(scopeName: String?, value: Any) {
        // The call is ignored for a null, empty or whitespace-only name, and also when no engine
        // is available.
        if (scopeName == null || scopeName.isBlank()) return
        val engine = getEngine() ?: return
        val curScope = getCurrentDataScope()
        // The current scope wins only when it already holds the key; otherwise the value goes to
        // the global scope. For example, "count" missing from the current scope is written
        // globally, and nowhere if there is no global scope.
        if (curScope != null && curScope.containsKey(scopeName)) {
            curScope.setValue(engine, scopeName, value)
        } else {
            val globalScope = getGlobalDataScope()
            globalScope?.setValue(engine, scopeName, value)
        }
        // The key is bound after the write, whichever scope took the value, even if no scope did.
        scopeName.bindValue()
    }

    /**
     * Click-report and HTTP bindings are not included here.
     */
    open fun applyAll() {
        applyStyle()
        applyActiveStyle()
        applyFor()
        applyIf()
        applyClick()
        applyExpose()
    }

    fun prepare() {
        // Clears the applied mark before applyAll runs.
        markApplied(false)
        applyAll()
    }

    //-------------------------------------分割  特殊属性的绑定----------------------------------------------------
    fun applyExpose() {
        // If the action, expose or report is missing, nothing is bound. busInfo is bound as a map
        // and the other fields as single values.
        val report = baseViewModel.getAction()?.getExpose()?.getReport() ?: return
        report.getButtonName().bindValue()
        report.getCid().bindValue()
        report.getPid().bindValue()
        report.getMid().bindValue()
        report.getCtid().bindValue()
        report.getExposureTimes().bindValue()
        report.getBusInfo().bindMap()
    }

    fun applyClick() {
        val aClick = baseViewModel.getAction()?.getClick() ?: return
        // A null or blank URL leaves the click unbound.
        if (aClick.getUrl().isNullOrBlank()) {
            return
        }
        aClick.getUrl().bindValue()
    }

    fun applyClickReport() {
        // Binds the same kind of fields as the exposure report, but with eid in place of mid, ctid
        // and exposure times.
        val report = baseViewModel.getAction()?.getClick()?.getReport() ?: return
        report.getButtonName().bindValue()
        report.getCid().bindValue()
        report.getPid().bindValue()
        report.getEid().bindValue()
        report.getBusInfo().bindMap()
    }

    fun applyHttp() {
        val shttp = baseViewModel.getAction()?.getClick()?.getShttp() ?: return
        // Nothing is bound unless the HTTP description passes hasValidHttp.
        if (!shttp.hasValidHttp()) {
            return
        }
        // json
        if (!shttp.getParams().isNullOrEmpty()) {
            shttp.getParams().bindMap()
        }
        // config
        shttp.getConfig()?.let { c ->
            c.getAModule().bindValue()
            c.getAutoRefresh().bindValue()
            c.getShowLoading().bindValue()
            // Only the success judge goes through bindJudge; the other config entries are bound as
            // plain values.
            c.getSuccJudge().bindJudge()
            c.getSuccToast().bindValue()
            c.getFailToast().bindValue()
            c.getSuccRouter().bindValue()
            c.getFailRouter().bindValue()
        }
    }

    fun applyFor() {
        if (baseViewModel.hasFor()) {
            baseViewModel.getMFor().bindValue()
        }
    }

    fun applyIf() {
        if (baseViewModel.hasIf()) {
            baseViewModel.getMIf().bindCondition()
        }
    }

    /**
     * True whenever a click report exists, whether or not applyClickReport has run.
     */
    fun hasReport() = baseViewModel.getAction()?.getClick()?.getReport() != null
}
