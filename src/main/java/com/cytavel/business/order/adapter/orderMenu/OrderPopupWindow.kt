/*
 * Shows the order tab menu as a full-width popup of the given height, holding a four-column grid
 * of tab entries. The constructor inflates the layout, finds the views and sets up the grid
 * adapter, then wires the listeners. Each step uses fields that the step before it sets. Tapping
 * an entry dismisses the popup, then reports the entry's position to the listener. The close icon
 * and the cancel text only dismiss.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.business.order.model.OrderTabInfo

class OrderPopupWindow(
    private val context: Context,
    private val tabItems: List<OrderTabInfo>?,
    private val popupHeight: Int,
    private val tabType: Int
) :
    PopupWindow() {
    private var contentView: View? = null
    private var menuListener: OrderMenuI? = null
    private var cancelText: TextView? = null
    private var closeIcon: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var menuAdapter: MenuRecycleAdapter? = null

    init {
        initView()
        initRecyclerView()
        bindListeners()
    }

    private fun initView() {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.mtraveltrip_popup_order_menu, null)
        setContentView(contentView)
        setOutsideTouchable(false)
        setHeight(popupHeight)
        // -1 is MATCH_PARENT, so the popup spans the full width.
        setWidth(-1)
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        cancelText = contentView?.findViewById(R.id.tv_cancel)
        closeIcon = contentView?.findViewById(R.id.iv_close)
        recyclerView = contentView?.findViewById(R.id.recyclerView)
        recyclerView?.let {
            it.layoutManager = layoutManager
            it.addItemDecoration(SpacesItemDecoration(4.0f))
        }
        // tabItems may be null. The adapter is built from it unchanged.
        menuAdapter = MenuRecycleAdapter(
            R.layout.mtraveltrip_item_order_menu,
            tabItems,
            tabType)
        recyclerView?.adapter = menuAdapter

    }

    private fun bindListeners() {
        menuAdapter?.setOnItemClickListener { _, _, position ->
            dismiss()
            // If setMenuListener was never called, a tap only dismisses the popup.
            menuListener?.onMenuItemClick(position)
        }
        closeIcon?.setOnClickListener {
            dismiss()
        }
        cancelText?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * The position is passed straight to the adapter, which marks that entry as selected.
     */
    fun updateSelection(position: Int) {
        menuAdapter?.updateSelection(position)
    }

    fun setMenuListener(listener: OrderMenuI) {
        this.menuListener = listener
    }
}
