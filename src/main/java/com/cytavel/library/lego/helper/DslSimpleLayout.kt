/*
 * Shows one DSL-driven card whose content comes from a DslAdapter placed in its interceptor chain,
 * while its own single item is an empty View. onDataRefresh builds data source options whose
 * callback forwards to sendDataEvent, then asks for an adapter. When one is returned, it registers
 * the data's dslUrls and replaces the chain's contents with that adapter. It then lets subclasses
 * add more through onPrepareLayoutExtra, stores the data and shows the card. An A/B flag for the
 * page decides whether the module exposure is reported when data is bound or on a valid exposure.
 */
package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.core.CardInterceptorChain
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.DataSourceOptions
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 *dsl 简单卡片
 */
open class DslSimpleLayout :AbstractLegoPage(){

    //模块数据
    protected var data: Any? = null

    //懒创建的拦截器链
    private var interceptorChain: CardInterceptorChain? = null

    protected var coroutineScope: EngineSupport = EngineSupport()

    /**
     * Creates the chain on first use and returns the same instance afterwards, so this never
     * returns null.
     */
    override fun getLayoutExtra(): CardInterceptorChain? {
        var chain = interceptorChain
        if (chain == null) {
            chain = CardInterceptorChain()
            interceptorChain = chain
        }
        return chain
    }

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The holder wraps a bare View; rendering is left to the interceptor chain, and
        // onBindViewHolder does nothing.
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    /**
     * 判断是否在数据就绪时上报埋点
     */
    private fun shouldExposeWhenDataReady(): Boolean {
        return AbTestHelper.isEnabledForPage("exposeDynamicWhenDataReadyV2", pageKey)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // 构建 DataSourceOptions（callback 委托给页面的 sendDataEvent）
        val opts = DataSourceOptions()
        opts.dataSource = legoDataSource
        opts.callback = { action, extraData ->
            sendDataEvent(action, extraData)
        }

        val chain = getDslLayoutInterceptorV2(moduleData, opts)
        if (chain != null) {
            // Registration and clearing run only when an adapter was built, so a null result keeps
            // the previous interceptors in place.
            getLayoutConfig()?.getDslDataHelper()?.registerAll(moduleData)
            // Clearing first leaves the new adapter as the only interceptor.
            getLayoutExtra()?.clear()
            getLayoutExtra()?.addInterceptor(chain)
        }
        val layoutExtra = getLayoutExtra()
        if (layoutExtra != null) {
            onPrepareLayoutExtra(layoutExtra)
        }
        bindData(moduleData)
    }

    /**
     * 对布局的预处理，可以此基础上继续增加拦截器
     */
    protected open fun onPrepareLayoutExtra(layoutExtra: CardInterceptorChain) {

    }

    /**
     * 保存数据并展示
     */
    protected open fun bindData(data: Any?) {
        this.data = data
        // When the flag is on, the exposure is reported here on each data bind; otherwise
        // onValidExpose reports it.
        if (shouldExposeWhenDataReady()) {
            applyDataToHelper()
        }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the EngineSupport passed to every adapter this card created.
        coroutineScope.release()
    }

    /**
     * 应用 bussinessInfo，并上报卡片元素
     */
    private fun applyDataToHelper() {
        getLayoutConfig()?.getDslDataHelper()?.reportModuleTrack(data)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        if (!shouldExposeWhenDataReady()) {
            applyDataToHelper()
        }
    }


    /**
     * 创建一个拦截器
     */
    protected open fun getDslLayoutInterceptorV2(data: Any?, dataSourceOpts: DataSourceOptions? = null): CardViewAdapter? {
        // With the flag off, the legacy path builds the adapter without dataSourceOpts, so no data
        // source type is written and no callback is set.
        if (!AbTestHelper.isEnabled("lego_opt_dsl_data_source")) {
            return createLayoutLegacy(data);
        }
        return getLayoutConfig()?.getDslDataHelper()?.createLayoutWithSource(coroutineScope, data, key, dataSourceOpts)
    }

    /**
     * 不再建议使用
     */
    @Deprecated("不再建议使用")
    protected open fun createLayoutLegacy(data: Any?): CardViewAdapter? {
        return getLayoutConfig()?.getDslDataHelper()?.createLayout(
            coroutineScope, data, key
        )
    }
}
