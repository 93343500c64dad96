/*
 * Full-width popup with a title, a close icon and a four-column grid of order tabs. The
 * constructor inflates the layout, builds the grid and its MenuRecycleAdapter, then wires clicks.
 * Each step uses views or the adapter made by the one before it. Picking a tab dismisses the popup
 * and reports its position to the listener. The close icon and the title both just dismiss.
 */
package com.cytavel.business.order.adapter.orderMenu

import com.cytavel.business.order.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.model.OrderTabInfo

class OrderTabPopup(
    private val context: Context,
    private val tabs: List<OrderTabInfo>?,
    private val popupHeight: Int,
    private var tabType: Int
) :
    PopupWindow() {
    private var contentView: View? = null
    private var adapter: MenuRecycleAdapter? = null
    private var listener: OnTabSelectListener? = null
    private var titleView: TextView? = null
    private var closeIcon: ImageView? = null
    private var recyclerView: RecyclerView? = null


    /**
     * Order matters: initRecyclerView looks up views in contentView, and bindListeners needs the
     * adapter that initRecyclerView creates.
     */
    init {
        initView()
        initRecyclerView()
        bindListeners()
    }

    private fun initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ea, null)
        setContentView(contentView)
        // Dismissal is wired explicitly to the close icon, the title and the tabs below.
        isOutsideTouchable = false
        height = popupHeight
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun initRecyclerView() {
        val layoutManager =
            GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        titleView = contentView?.let { it.findViewById<View>(R.id.jf) as TextView }
        closeIcon = contentView?.let { it.findViewById<View>(R.id.jq) as ImageView }
        recyclerView = contentView?.let { it.findViewById<View>(R.id.kx) as RecyclerView }
        recyclerView?.run {
            this.layoutManager = layoutManager
            addItemDecoration(
                SpacesItemDecoration(
                    4f
                )
            )
        }
        val menuAdapter = MenuRecycleAdapter(R.layout.eb, tabs, tabType)
        adapter = menuAdapter
        recyclerView?.adapter = menuAdapter
    }

    /**
     * This only changes the adapter's highlight; the tabType passed at construction is not
     * updated.
     */
    fun selectTab(tabType: Int) {
        this.adapter?.setTabType(tabType)
    }

    private fun bindListeners() {
        adapter?.setOnItemClickListener { _, _, position ->
            dismiss()
            // The popup is dismissed before the listener is notified. The position is the index in
            // tabs, not the tab's type. The listener is read at click time, so setListener may be
            // called after construction.
            listener?.onTabSelected(position)
        }

        closeIcon?.setOnClickListener { view -> dismiss() }

        titleView?.setOnClickListener { view -> dismiss() }
    }

    fun setListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

}
