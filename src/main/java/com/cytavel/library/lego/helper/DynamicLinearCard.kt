/*
 * Renders module data as a linear-layout card whose item count follows the data: a list gives one
 * item per element, a map gives one item, and anything else gives none. The refresh path is the
 * same as in the single-item card. A LayoutParam goes to createLayoutInterceptor, a non-null
 * interceptor replaces the contents of the lazily created LayoutBinderExtra, the onBindLayoutExtra
 * hook runs, and then bindData runs. When isWithHeader is set at attach time, a LegoItemHeader is
 * created, and bindData pushes the extra-attribute map to headerBinder whenever that is a
 * LegoItemHeader. Valid exposure reports only the list element at the exposed position, or the
 * whole map.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader
import com.cytavel.library.lego.utils.DpUtils
import com.cytavel.library.lego.utils.isOpen

open class DynamicLinearCard(withHeader : Boolean = false) : SimpleCard() {

    protected var data : Any? = null
    private var layoutExtra: LayoutBinderExtra? = null
    /**
     * Only read in onAttachPage, so a change made after attaching takes effect at the next attach.
     */
    var isWithHeader = withHeader

    protected var coroutineSupport: CoroutineSupport = CoroutineSupport()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    /**
     * For example, listOf(a, b, c) gives 3, an empty list gives 0, any map gives 1, and null or a
     * String gives 0.
     */
    override fun getItemCount() : Int {
        if (data is List<*>) {
            return (data as List<*>).size
        }
        else if (data is Map<*, *>) {
            return 1
        }
        return 0
    }


    override fun getLayoutExtra(): LayoutBinderExtra {
        var extra = layoutExtra
        if (null == extra) {
            extra = LayoutBinderExtra()
            layoutExtra = extra
        }
        return extra
    }

    @Suppress("UNCHECKED_CAST")
    private fun extractExtraMap(moduleData: Any?): Map<*, *>? {
        if (null == moduleData) return null
        if (moduleData is List<*>&&moduleData.isEmpty()) {
            return null
        }
        return this.extraAttribute.getData() as Map<*, *>?
    }

    override fun layout(): LayoutModel {
        val layoutModel = LayoutModel(LayoutType.LINEAR)
        layoutConfig?.let {
            val colSpace = it.getColSpace()
            // Only positive spacing is converted from dp to px and applied; 0 or a negative value
            // leaves the LayoutModel default.
            if (colSpace > 0f) {
                layoutModel.setColSpace(DpUtils.dpToPx(colSpace))
            }
        }
        return layoutModel
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        if (isWithHeader) {
            // The parent's context is used because this runs before any view holder exists.
            header = LegoItemHeader(parent.context)
        }
    }

    override fun onDataRefresh(
        moduleData: Any?,
        legoDataSource: LegoDataSource
    ) {
        super.onDataRefresh(moduleData, legoDataSource)
        val param = LayoutParam()
        param.setDataSource(legoDataSource)
        param.setEventCallback { action, map ->
            this@DynamicLinearCard.sendDataEvent(action, map)
        }
        val layoutInterceptor = createLayoutInterceptor(moduleData, param)
        // A null interceptor keeps the previous interceptors and leaves the helper's module data
        // unchanged.
        if (null != layoutInterceptor) {
            layoutConfig?.getDslItemHelper()?.updateModuleData(moduleData)
            getLayoutExtra().apply {
                // Clearing first makes each refresh replace the interceptor instead of adding to
                // it.
                this.clear()
                this.addInterceptor(layoutInterceptor)
            }
        }
        onBindLayoutExtra(getLayoutExtra())
        bindData(moduleData)
    }

    protected open fun onBindLayoutExtra(
        layoutExtra: LayoutBinderExtra
    ) {

    }

    protected open fun createLayoutInterceptor(
        moduleData: Any?,
        param: LayoutParam? = null
    ): AbstractLayoutInterceptor? {
        // When the switch is off, the legacy path is used and the param, with its data source and
        // event callback, is dropped.
        return if (!isOpen("lego_opt_dsl_data_source")) {
            createLegacyLayoutInterceptor(moduleData)
        } else {
            layoutConfig?.getDslItemHelper()?.getLayoutInterceptorV2(coroutineSupport, moduleData, key, param)
        }
    }

    @Deprecated("不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun createLegacyLayoutInterceptor(
        moduleData: Any?
    ): AbstractLayoutInterceptor? {
        return layoutConfig?.getDslItemHelper()?.getLayoutInterceptor(coroutineSupport, moduleData, key)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Only positions from 0 up to itemCount minus one are reported; with a 3-element list,
        // position 3 returns without reporting.
        if (position < 0) return
        val itemCount = getItemCount()
        if (itemCount <= 0) return
        if (itemCount <= position) return
        if (data is List<*>) {
            // Only the element at the exposed position is reported, not the whole list.
            layoutConfig?.getDslItemHelper()?.exposeData((data as? List<*>)?.get(position))
        }
        else if (data is Map<*, *>) {
            // Map data counts as one item, so this runs only for position 0 and reports the whole
            // map.
            layoutConfig?.getDslItemHelper()?.exposeData(data)
        }
    }

    protected open fun bindData(moduleData: Any?) {
        data = moduleData
        val legoHeader : LegoItemHeader? = headerBinder as? LegoItemHeader
        // A header is updated only when headerBinder is a LegoItemHeader; it receives null for
        // null data or an empty list.
        legoHeader?.updateExtra(extractExtraMap(moduleData))
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, ending the support shared with the interceptors.
        coroutineSupport.release()
    }
}
