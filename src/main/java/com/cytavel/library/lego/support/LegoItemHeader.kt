/*
 * Shows an optional one-row header above a module, with title and description taken from a module
 * data map. setModuleData stores the map, works out horizontal padding and notifies the list; the
 * row exists only while the map has entries. Clicking the description posts a task that first
 * offers the module URL to the layout config's interceptUrl, and opens it through the engine only
 * when it is not intercepted.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.R
import com.cytavel.library.lego.core.ConditionalLayout
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.utils.DensityUtil
import com.cytavel.library.lego.utils.TaskRunner

class LegoItemHeader(val context: Context, private var notifyBySelf: Boolean = true) :
    ConditionalLayout() {
    private var moduleData: Map<*, *>? = null//模块header数据
    /**
     * Kept once non-zero; it stays 0 while no positive horizontal padding is configured, so later
     * setModuleData calls try again.
     */
    private var paddingPx = 0

    /**
     * Converts the configured dp padding to pixels only until it first succeeds; for example 12F
     * becomes DensityUtil.dp2px(12F), and later config changes are then not picked up.
     */
    private fun updatePadding() {
        if (paddingPx == 0) {
            layoutConfig?.getHorizontalPadding()
                ?.let {
                    if (it > 0F) {
                        paddingPx = DensityUtil.dp2px(it)
                    }
                }
        }
    }

    fun setModuleData(moduleData: Map<*, *>?) {
        this.moduleData = moduleData
        updatePadding()
        notifyDataChanged()
    }

    override fun createItemView() = LayoutEntity(LayoutType.SIMPLE)

    /**
     * The flag stored here is what isAttachedState reports; the constructor default is true.
     */
    override fun setAttachedState2(notifyBySelf: Boolean) {
        this.notifyBySelf = notifyBySelf
    }

    override fun isAttachedState() = notifyBySelf

    override fun getItemCount(): Int {
        // An empty map counts the same as null and yields no row.
        return if (moduleData.isNullOrEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (holder is ItemHeaderViewHolder) {
            if (moduleData.isNullOrEmpty()) {
                holder.itemView.visibility = View.GONE
                return
            }

            // Padding is set on every bind because view holders are reused.
            holder.itemView.setPadding(paddingPx, 0, paddingPx, 0)

            holder.titleView?.apply {
                // Missing keys show as empty text, which clears any text left from an earlier
                // bind.
                text = moduleData?.get("moduleTitle")?.toString() ?: ""
            }

            holder.descView?.apply {
                text = moduleData?.get("moduleDesc")?.toString() ?: ""
            }

            // The listener is replaced on each bind; only the description reacts to clicks, not
            // the title.
            holder.descView?.setOnClickListener {
                onHeaderClick(holder, this, it)
            }
            holder.itemView.visibility = View.VISIBLE
        }
    }

    private fun onHeaderClick(holder: RecyclerView.ViewHolder, header: LegoItemHeader, view: View) {
        // The task reads moduleData when it runs, not at click time; with no layout config the URL
        // is not intercepted and falls through to the engine.
        TaskRunner.post(run = {
            val context = holder.itemView.context
            val moduleUrl = header.moduleData?.get("moduleUrl")?.toString()
            val handled = header.layoutConfig
                ?.interceptUrl(context, moduleUrl, null, header.moduleData) ?: false
            if (handled) {
                return@post
            }
            EngineHolder.getEngine()?.openUrl(context, moduleUrl, null)
        })
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Inflated with a null parent, so the layout params on the XML root are not applied.
        val headerView = LayoutInflater.from(context).inflate(R.layout.lego_item_header, null)
        return ItemHeaderViewHolder(headerView)
    }

    class ItemHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleView: TextView? = null
        var descView: TextView? = null

        init {
            titleView = v.findViewById(R.id.item_title)
            descView = v.findViewById(R.id.item_desc)
        }
    }
}
