/*
 * Renders module data as a single-item card, with the content coming from a layout interceptor
 * supplied by the DSL item helper. On each refresh, onDataRefresh builds a LayoutParam and asks
 * createLayoutInterceptor for an interceptor, taking the legacy or V2 path depending on the
 * lego_opt_dsl_data_source switch. A non-null result replaces whatever the lazily created
 * LayoutBinderExtra held before. After that, subclasses can adjust the extra, and bindData stores
 * the data and shows the card. Exposure is reported either at bind time or on valid exposure,
 * depending on the exposeDynamicWhenDataReadyV2 switch.
 */
package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.isOpen

open class DynamicCard : SimpleCard() {

    /**
     * Holds the last value passed to bindData and is what exposeCurrentData reports; it stays null
     * until the first refresh.
     */
    protected var data : Any? = null
    /**
     * Created lazily by getLayoutExtra, so read it through that method.
     */
    private var layoutExtra: LayoutBinderExtra? = null

    /**
     * Passed to every interceptor created from the DSL helper and released in onDestroy.
     */
    protected var coroutineSupport: CoroutineSupport = CoroutineSupport()

    // When enabled, exposure is reported as soon as data is bound instead of on valid exposure
    private fun shouldExposeDynamicWhenDataReady(): Boolean {
        return isOpen("exposeDynamicWhenDataReadyV2", pageKey)
    }

    private fun exposeCurrentData() {
        // With no layout config or DSL helper, nothing is reported.
        val business = layoutConfig?.getDslItemHelper() ?: return
        business.exposeData(data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Blank placeholder view; onBindViewHolder has nothing to bind onto it.
        return SimpleViewHolder(View(context))
    }

    override fun getItemCount() = 1

    override fun layout() = LayoutModel(LayoutType.SIMPLE)

    /**
     * Returns the same instance on every call, so the clear and addInterceptor calls in
     * onDataRefresh act on the extra that onBindLayoutExtra later receives.
     */
    override fun getLayoutExtra(): LayoutBinderExtra {
        var extra = layoutExtra
        if (null == extra) {
            extra = LayoutBinderExtra()
            layoutExtra = extra
        }
        return extra
    }

    override fun onDataRefresh(
        moduleData: Any?,
        legoDataSource: LegoDataSource
    ) {
        super.onDataRefresh(moduleData, legoDataSource)
        val param = LayoutParam()
        param.setDataSource(legoDataSource)
        // Events raised by the interceptor are routed back through this card's sendDataEvent.
        param.setEventCallback { action, map ->
            this@DynamicCard.sendDataEvent(action, map)
        }
        val layoutInterceptor = createLayoutInterceptor(moduleData, param)
        // When no interceptor comes back, the previous interceptors stay in place and the helper
        // keeps its old module data, but the new data is still bound.
        if (null != layoutInterceptor) {
            layoutConfig?.getDslItemHelper()?.updateModuleData(moduleData)
            getLayoutExtra().apply {
                // Clearing first makes each refresh replace the interceptor instead of stacking
                // one more per refresh.
                this.clear()
                this.addInterceptor(layoutInterceptor)
            }
        }
        onBindLayoutExtra(getLayoutExtra())
        bindData(moduleData)
    }

    /**
     * Runs on every refresh, whether or not a new interceptor was installed; the default does
     * nothing.
     */
    protected open fun onBindLayoutExtra(
        layoutExtra: LayoutBinderExtra
    ) {

    }


    protected open fun createLayoutInterceptor(
        moduleData: Any?,
        param: LayoutParam? = null
    ): AbstractLayoutInterceptor? {
        // When the switch is off, the legacy call runs and never receives the param; when it is
        // on, V2 receives it. Either path yields null without a layout config or helper.
        return if (!isOpen("lego_opt_dsl_data_source")) {
            createLegacyLayoutInterceptor(moduleData)
        } else {
            layoutConfig?.getDslItemHelper()
                ?.getLayoutInterceptorV2(coroutineSupport, moduleData, key, param)
        }
    }

    @Deprecated("不再建议使用")
    protected open fun createLegacyLayoutInterceptor(
        moduleData: Any?
    ): AbstractLayoutInterceptor? {
        return layoutConfig?.getDslItemHelper()
            ?.getLayoutInterceptor(coroutineSupport, moduleData, key)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // When the switch is on, bindData has already reported the data, so reporting is skipped
        // here.
        if (shouldExposeDynamicWhenDataReady()) {
            return
        }
        exposeCurrentData()
    }

    protected open fun bindData(moduleData: Any?) {
        // Assigned before exposing so that the new data, not the previous value, is reported.
        data = moduleData
        if (shouldExposeDynamicWhenDataReady()) {
            exposeCurrentData()
        }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.release()
    }
}
