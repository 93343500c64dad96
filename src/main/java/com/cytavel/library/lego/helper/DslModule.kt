/*
 * A page module whose data may be a list of maps or a single map. On each refresh it wraps the
 * data source and an event callback into DataSourceOptions and asks the DSL helper for a
 * CardViewAdapter. When one comes back, it registers the data and makes that adapter the only
 * entry in the interceptor chain. It then calls onLayoutExtraBound and onDataBound, which store
 * the data, update the optional header and call show(). The item count comes from the shape of the
 * data, the holders are empty views that binding never touches, and exposures report tracking for
 * the exposed element.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.CardInterceptorChain
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.DataSourceOptions
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.utils.DensityUtil

/**
 * 支持 DSL 卡片的页面组件
 *
 * DslModule 可能绑定数组、单个对象，所以每次数据填充刷新时，都需要重新构建 DSL 布局。
 * 这里内置实现了支持数组和单个对象展示的 DSL 页面
 */
open class DslModule @JvmOverloads constructor(
    var withHeader: Boolean = false,
) : AbstractLegoPage() {

    /**
     * Passed into each layout creation and released in onDestroy.
     */
    protected var support = EngineSupport()
    /**
     * Created lazily by getLayoutExtra and reused across refreshes.
     */
    private var layoutExtra: CardInterceptorChain? = null

    /**
     * Only a List or a Map yields items; any other value gives a count of 0.
     */
    protected var data: Any? = null

    /**
     * 页面数据刷新时的回调，可以在里面设置 Card 数据
     * @see layoutExtra
     */
    protected open fun onLayoutExtraBound(layoutExtra: CardInterceptorChain) {}

    override fun getLayoutExtra(): CardInterceptorChain {
        if (layoutExtra == null) {
            layoutExtra = CardInterceptorChain()
        }

        // The field is non-null here, because the branch above has just filled it if it was empty.
        return layoutExtra!!
    }

    /**
     * 根据数据构建 DSL 布局
     */
    @Deprecated("不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun getDslLayoutInterceptor(data: Any?): CardViewAdapter? {
        // The page's key is passed along with the data.
        return getLayoutConfig()?.getDslDataHelper()?.createLayout(support, data, key)
    }

    /**
     * 根据数据及数据上下文构建 DSL 布局
     */
    protected open fun getDslLayoutInterceptorV2(
        data: Any?,
        dataContext: DataSourceOptions? = null,
    ): CardViewAdapter? {

        // With the flag off, the deprecated path runs and dataContext is ignored.
        if (!AbTestHelper.isEnabled("lego_opt_dsl_data_source")) {
            return getDslLayoutInterceptor(data)
        }
        // Returns null when there is no layout config or DSL helper.
        return getLayoutConfig()?.getDslDataHelper()?.createLayoutWithSource(support, data, key, dataContext)
    }

    /**
     * Non-null only when withHeader installed a LegoItemHeader in onAttachPage.
     */
    private val itemHeader: LegoItemHeader? get() = headerBinder as? LegoItemHeader

    override fun layout(): LayoutEntity {
        val layoutEntity = LayoutEntity(LayoutType.LINEAR)
        getLayoutConfig()?.run {
            // The value is taken as dp and converted to pixels. Zero or a negative value leaves
            // the default padding.
            val paddingRight = paddingRight()
            if (paddingRight > 0) {
                layoutEntity.paddingRight = DensityUtil.dpToPx(paddingRight)
            }
        }
        return layoutEntity
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)

        // The header can only be created here, because it needs the parent's context.
        if (withHeader) {
            setHeader(LegoItemHeader(parent.context))
        }
    }

    /**
     * Returns null for null data or an empty list, otherwise the extra attribute map. For example,
     * [] gives null, while [{}] gives the map.
     */
    private fun extraAttributeMap(data: Any?): Map<*, *>? {
        if (data == null) {
            return null
        }

        if (data is List<*> && data.isEmpty()) {
            return null
        }
        return extraAttribute.attributeMap()
    }

    override fun onDataRefresh(data: Any?, dataSource: LegoDataSource) {
        super.onDataRefresh(data, dataSource)

        // Events raised by the DSL layout reach sendDataEvent through this callback.
        val dataContext = DataSourceOptions().apply {
            this.dataSource = dataSource
            callback = { action, map -> sendDataEvent(action, map) }
        }
        // When no adapter is returned, the chain keeps its previous contents and is not cleared.
        getDslLayoutInterceptorV2(data, dataContext)?.run {
            getLayoutConfig()?.getDslDataHelper()?.registerAll(data)
            getLayoutExtra().apply {
                // Clearing first keeps only the newest adapter in the chain.
                clear()
                addInterceptor(this@run)
            }
        }
        // Runs on every refresh, whether or not a new adapter was installed.
        getLayoutExtra().run { onLayoutExtraBound(this) }

        onDataBound(data)
    }

    /**
     * 支持 DSL 布局的页面，同时绑定数组、单个对象
     * 可以重写该方法，增加、修改 页面中的 data 数据
     */
    protected open fun onDataBound(data: Any?) {
        // The data must be stored before show() so that getItemCount reflects it.
        this.data = data
        itemHeader?.setModuleData(extraAttributeMap(data))
        show()
    }

    override fun getItemCount(): Int {
        // For example, a list of 3 gives 3 items, a map gives 1 and a String gives 0.
        return when (data) {
            is List<*> -> (data as List<*>).size
            is Map<*, *> -> 1
            else -> 0
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Every holder gets a bare View, and onBindViewHolder below does nothing with it.
        return SimpleViewHolder(View(context))
    }

    /**
     * 这里无法确定绑定的 Card，不做处理
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        if (position < 0) {
            return
        }
        val count = getItemCount()
        // Out-of-range positions are ignored; with a count of 3, position 3 returns here.
        if (count <= 0 || count <= position) {
            return
        }

        // For a list, the element at that position is reported. For a map, which only allows
        // position 0, the whole map is reported.
        when (data) {
            is List<*> -> getLayoutConfig()?.getDslDataHelper()
                ?.reportModuleTrack((data as? List<Map<Any, Any>>)?.get(position))

            is Map<*, *> -> getLayoutConfig()?.getDslDataHelper()?.reportModuleTrack(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine support shared by the layouts built on refresh.
        support.release()
    }
}
