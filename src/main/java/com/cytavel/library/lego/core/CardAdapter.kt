/*
 * Card adapter that routes holder creation, binding, view types and exposure checks to a
 * LayoutBinder, consulting the binder's optional interceptor chain first at each step.
 * getItemViewType shifts the resolved local type by the card's global id, and createCardViewHolder
 * subtracts it again, so both sides must use the same globalId. Binding applies the span layout
 * through the engine delegate before the binder fills the holder.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.LegoLogger

abstract class CardAdapter(
    adapterId: Int,
    cardIndex: Int,
    layoutBinder: LayoutBinder,
    layoutModel: LayoutEntity,
    engine: LayoutConfig.LayoutEngine?, cardKey: String
) : BaseCardAdapter(adapterId, cardIndex, layoutModel, engine, cardKey = cardKey) {

    val binder: LayoutBinder = layoutBinder

    init {
        // In debug builds a cardIndex outside 0..9 throws at construction, which keeps the card's
        // view types inside its own 1000-wide block.
        if (cardIndex !in 0..9 && ExposeLogger.isDebug()) {
            throw RuntimeException("adapterId必须是 [0-9]")
        }
    }

    private fun applyLayoutParams(itemView: View, columnSpan: Int , position: Int) {
        engineDelegate.applyLayoutParams(itemView, columnSpan, position)
    }

    private fun applySpanLayout(holder: RecyclerView.ViewHolder, position: Int) {
        // A columnCount of 0 or less falls back to -2 as the span passed to the delegate.
        val columnSpan = layoutEntity.columnCount.takeIf { it > 0 } ?: -2
        applyLayoutParams(holder.itemView, columnSpan, position)
    }

    protected fun toLocalPosition(position: Int): Int {
        return position - globalId
    }

    protected fun createCardViewHolder(parent: ViewGroup, layoutBinder: LayoutBinder, globalPosition: Int): RecyclerView.ViewHolder {
        // The viewType handed in is global; for example, 32005 with globalId 32000 gives local
        // type 5.
        val position = toLocalPosition(globalPosition)
        val interceptor = binder.getLayoutExtra()
        // An interceptor's holder wins; otherwise the placeholder type gets an empty View and
        // every other type goes to the binder.
        return  interceptor?.onCreateViewHolder(parent, position) ?:
            if(LayoutBinder.VIEW_TYPE_PLACEHOLDER == position) SimpleViewHolder(View(parent.context)) else layoutBinder.onCreateViewHolder(position)
    }

    protected fun bindCardViewHolder(holder: RecyclerView.ViewHolder, layoutBinder: LayoutBinder, globalPosition: Int) {
        val layoutBinderInterceptor = binder.getLayoutExtra()
        // 拦截器 可回收
        if (layoutBinderInterceptor?.canRecycle(holder, globalPosition) == true) {
            applySpanLayout(holder, globalPosition)
            return
        }
        // 占位 view type 不处理
        val viewType = getViewType(globalPosition)
        // Placeholder items get neither layout params nor binding.
        if (LayoutBinder.VIEW_TYPE_PLACEHOLDER == viewType) return
        applySpanLayout(holder, globalPosition)
        layoutBinder.onBindViewHolder(holder, globalPosition, viewType)
    }

    override fun getItemCount(): Int {
        return binder.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return globalId + getViewType(position)
    }

    protected fun getViewType(position: Int): Int {
        val interceptor = binder.getLayoutExtra()
        // dsl 让给 interceptor 处理
        val interceptorType = interceptor?.getItemSpan(position)
        // An interceptor's type is returned as is, without the range check below.
        if (interceptorType != null) return interceptorType

        // 默认 view type
        val defaultViewType = LayoutBinder.VIEW_TYPE_PLACEHOLDER
        val viewType = try {
             // Binder types outside 0..90 fall back to the placeholder type 99.
             binder.getMultiViewType(position).takeIf { it in LayoutBinder.VIEW_TYPE_NONE..LayoutBinder.VIEW_TYPE_MAX} ?: defaultViewType

        } catch (error: Exception) {
            // 发生异常时使用默认的 view type
            LegoLogger.ErrorReporter.reportError("getViewType", "", error)
            defaultViewType
        }

        if (ExposeLogger.isDebug()) {
            // viewType 必须在[0-90]之间，目的是为了和 placeHolder 的值区别开
            val message = "viewType必须在[${LayoutBinder.VIEW_TYPE_NONE}-[${LayoutBinder.VIEW_TYPE_MAX}]之间"
            // In debug builds, a resolved type outside that range is logged and then thrown as a
            // RuntimeException.
            if(viewType < LayoutBinder.VIEW_TYPE_NONE || viewType > LayoutBinder.VIEW_TYPE_MAX) run { ExposeLogger.log(arrayOf<Any>("viewType必须在[${LayoutBinder.VIEW_TYPE_NONE}-[", LayoutBinder.VIEW_TYPE_MAX, "]之间")) ; throw RuntimeException(message) }
        }
        return viewType
    }

    // 曝光验证
    override fun onValidExpose(position: Int) {
        binder.onValidExpose(position)
    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        return binder.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset)
    }
}
