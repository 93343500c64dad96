/*
 * Adds one footer item to the adapter. When the page attaches, it takes the footer holder from the
 * parent, provided that parent is a LegoRecyclerView. View creation uses that holder's footer
 * view, or a blank View when there is none. If the holder is also a LegoFooterBinder, it is told
 * when the view is created and when it is bound.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.FooterHolder
import com.cytavel.library.lego.core.LegoFooterBinder
import com.cytavel.library.lego.core.LegoRecyclerView

/**
 * adapter 底部 Footer 支持添加
 *
 * 复用 [LegoRecyclerView] 定义的 footer
 */
class FooterModule : AbstractLegoPage() {

    /**
     * Stays null when the parent is not a LegoRecyclerView; a blank view is then used and no
     * callbacks fire.
     */
    private var footer: FooterHolder? = null

    // 只有一个 view holder
    override fun getItemCount(): Int {
        // Always 1, even when no footer was found.
        return 1
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity()
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Must run before onCreateViewHolder, or the blank view is used.
        footer = (parent as? LegoRecyclerView)?.getMFooter()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The same view goes into the holder and to onFooterCreated.
        val view = footer?.getLegoFooterView() ?: View(context)
        (footer as? LegoFooterBinder)?.onFooterCreated(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (footer as? LegoFooterBinder)?.onFooterBound(holder.itemView)
    }
}
