/*
 * Shows the footer view owned by the LegoRecyclerView the card is attached to, as a single item.
 * onAttachPage captures the footer holder, so it must run before onCreateViewHolder, or a blank
 * View is used instead. If the holder implements IFooterCallback, it is told when the view is
 * created and each time it is bound.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.IFooterCallback
import com.cytavel.library.lego.core.FooterHolder
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LegoRecyclerView

class FooterCard : SimpleCard() {

    private var footerHolder: FooterHolder? = null

    override fun getItemCount() = 1

    override fun layout() = LayoutModel()

    override fun onCreate() {
        super.onCreate()
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Stays null when the parent is not a LegoRecyclerView, which falls back to a blank view.
        footerHolder = (parent as? LegoRecyclerView)?.mFooter
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = footerHolder?.legoFooterView ?: View(context)
        (footerHolder as? IFooterCallback)?.onFooterViewCreated(view)
        // An anonymous holder is enough because binding is handed entirely to the footer callback.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (footerHolder as? IFooterCallback)?.onFooterViewBound(holder.itemView)
    }


}
