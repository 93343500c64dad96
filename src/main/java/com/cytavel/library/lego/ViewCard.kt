/*
 * A card that renders one plain View. Subclasses build it in onCreateView, and it is wrapped in a
 * SimpleViewHolder for every view type, with an empty bind step and no layout extra.
 */
package com.cytavel.library.lego

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardInterceptorChain
import com.cytavel.library.lego.helper.SimpleViewHolder

/**
 * Description: 一个直观的View节点
 *
 */
@Deprecated("线上异常,有问题.暂使用SimpleCard")
abstract class ViewCard : AbstractLegoPage() {
    override fun getLayoutExtra(): CardInterceptorChain? {
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    protected open fun onDisplayView() {

    }

    abstract fun onCreateView(context: Context): View

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The non-null assertion throws if the card has no context when the holder is created.
        val view = onCreateView(context!!)
        return SimpleViewHolder(view)
    }
}
