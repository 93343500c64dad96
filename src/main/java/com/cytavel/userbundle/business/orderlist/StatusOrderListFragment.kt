/*
 * Shows one status-filtered order list with pull-to-refresh, and acts as the view that an
 * OrderListPresenter drives through the OrderListView callbacks. onViewCreated reads the status
 * type from the arguments and starts the presenter. It then wires the SmartRefreshLayout so that
 * refresh and load-more go back to the presenter, and sets up the RecyclerView, adapter and footer
 * in that order. The presenter answers by filling the adapter, updating the footer text and
 * toggling the state view. The paused, visible and firstShow flags decide when to reload data on
 * resume and when to report visible items on re-show.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.throttle.ViewUtils2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.widget.HMUIStateView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class StatusOrderListFragment : BaseFragment(),
    OrderListPresenter.OrderListView {
    /**
     * Built on first access, which happens in onViewCreated via setPresenter; requireContext means
     * it must not be touched before the fragment is attached.
     */
    private val presenterLazy = lazy {
        OrderListPresenterImpl(requireContext(), this)
    }
    private val presenter: OrderListPresenter by presenterLazy

    /**
     * One adapter instance is shared by the RecyclerView, the footer setup and every presenter
     * callback, so it starts empty and is only refilled, never replaced.
     */
    private val adapterLazy = lazy { MultiOrderListAdapter(R.layout.user_item_order, emptyList()) }
    private val adapter by adapterLazy

    /**
     * Defaults to the all-orders key; onViewCreated overwrites it with "" when no OrderStatus type
     * matches, which makes isAllOrder false.
     */
    private var statusKey: String = OrderStatus.ALL_ORDER.key

    /**
     * Set by onPause and cleared by onResume, so reload happens only when returning from a real
     * pause.
     */
    private var paused = false
    /**
     * Makes the first onFragmentShow skip the visible-item report; only later shows report.
     */
    private var firstShow = true
    private var visible = true
    /**
     * Stays null until initFooter runs, so presenter callbacks arriving earlier skip every footer
     * update through the null checks.
     */
    private var footerView: NoDataFooterView? = null

    override fun showEmptyView(emptyViewDesc: String?) {

        val titleText: String =  getString(R.string.user_empty_order_title)

        val emptyView: HMUIStateView = findViewById(R.id.stateView)
        emptyView.setDescText(emptyViewDesc ?: "")
        emptyView.setFillBtnText("")

        // 订单为空时，文字根据订单展示类型发生变化
        val titleTextByStatus = String.format(titleText, presenter.getStatusDesc())

        emptyView.setTitleText(titleTextByStatus)
        emptyView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                autoRefreshAndReload()
            }
        })
        emptyView.visibility = View.VISIBLE
    }

    override fun appendOrderList(orderList: List<Order>) {
        try {
            adapter.addData(orderList)
        } catch (e: Exception) {
        }
    }

    /**
     * Chooses the footer by case: an empty list blanks it, a single-status list shows orderCount,
     * and the all-orders list blanks it and clears the no-more-data flag so paging can continue.
     */
    override fun initOrderList(orderList: List<Order>, orderCount: String?) {
        adapter.setNewData(orderList)

        if (orderList.isEmpty()) {
            if (footerView != null) {
                footerView!!.setFooterText("")
            }
        } else if (!isAllOrder()) {
            if (footerView != null) {
                footerView!!.setFooterText(orderCount)
            }
        } else {

            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            if (refreshLayout != null) {
                if (footerView != null) {
                    footerView!!.setFooterText("")
                }
                refreshLayout.setNoMoreData(false)
            }
        }
    }

    /**
     * true marks the list as exhausted, shows the no-more-data footer text and disables load-more;
     * false re-enables load-more but leaves the footer text as it was.
     */
    override fun setEmptyVisible(visible: Boolean) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        refreshLayout.setNoMoreData(visible)
        if (visible) {
            if (footerView != null) {
                footerView!!.setFooterText(getString(R.string.user_order_empty_view_footer))
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(!visible)
    }

    fun emptyHook() {}

    override fun addOrders(orderList: List<Order>) {
        try {
            adapter.setDataIfEmpty(orderList)
        } catch (e: Exception) {
        }
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(visible)
    }

    /**
     * The visible flag is passed to finishRefresh as its result, so a false value also keeps
     * load-more off even for all orders.
     */
    override fun setRefreshing(visible: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(visible)
        // Load more is only enabled for the all-orders list
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(if (isAllOrder()) visible else false)
    }

    /**
     * The error state only appears when the adapter holds no orders; if orders are already shown,
     * they stay and the state view is left untouched.
     */
    override fun setErrorVisible(visible: Boolean) {
        val orderItems: List<Any>? = adapter.data
        if (null == orderItems || orderItems.isEmpty()) {
            val errorView = findViewById<HMUIStateView>(R.id.stateView)
            errorView.setFillBtnText(ViewUtils2.getString(errorView, R.string.user_fix_data_01))
            errorView.visibility = if (visible) View.VISIBLE else View.GONE
            errorView.setTitleText(ViewUtils2.getString(errorView, R.string.user_error_get_order_list))
            errorView.setDescText("")
        }
    }

    /**
     * Only hides the state view; adapter data is kept until the presenter replaces it.
     */
    override fun clearOrderList() {
        findViewById<HMUIStateView>(R.id.stateView).visibility = View.GONE
    }

    /**
     * Chooses the footer layout from isAllOrder, so it must run after statusKey is set in
     * onViewCreated.
     */
    private fun initFooter() {
        footerView =
            NoDataFooterView(mActivity)
        if (isAllOrder()) {
            footerView!!.setNoDataLayout()
        } else {
            footerView!!.setNoDataLayoutV2()
        }

        footerView!!.setFooterText("")

        adapter.setFooterView(footerView!!)

        adapter.setOnItemClickListener { adapter, view, position ->
            val item: Any? = adapter.getItem(position)
            // A null item means the position has no data behind it, so the click is reported
            // instead of being cast to Order.
            if (item == null) {
                showMessage("数据异常")
                return@setOnItemClickListener
            }
            presenter.onOrderClick(item as Order, position)
        }
    }

    fun dpToPx(dp: Int): Int {
        return DensityUtils.dp2px(context, dp.toFloat())
    }

    private fun clearData() {
        adapter.setNewData(Order.createEmptyList())
        if (footerView != null) {
            footerView!!.setFooterText("")
        }
    }

    /**
     * autoRefresh returns whether a refresh was started; the state view is hidden only then, and
     * the refresh reaches presenter.refresh through onRefresh.
     */
    private fun autoRefreshAndReload() {
        if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) {
            clearOrderList()
        }
    }

    private fun isAllOrder(): Boolean {
        return OrderStatus.ALL_ORDER.key == statusKey
    }

    /**
     * Reports each item in the visible range to the presenter. With first=2 and last=5, positions
     * 2 through 5 are exposed, and any position where getItem returns null is skipped.
     */
    private fun loadVisibleItems() {
        try {
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            var layoutManager: LinearLayoutManager? = null

            val lm = recyclerView.layoutManager
            if (lm is LinearLayoutManager) {
                layoutManager = lm
            }

            // Any other kind of layout manager cannot give visible positions, so nothing is
            // reported.
            if (null == layoutManager) {
                return
            }

            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            // Negative positions mean no item is laid out yet, for example in an empty list.
            if (first < 0 || last < 0) return
            if (last < first) return
            for (i in first..last) {
                val item = adapter.getItem(i)
                if (item != null) {
                    presenter.exposeOrder(item, i)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list_with_refresh_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * The order matters: statusKey must be set before initFooter picks a layout. initFooter must
     * also run before clearData so the footer exists when its text is reset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        val args = arguments
        if (args != null) {
            val type: Int = args.getInt("orderStatusType")
            val statusKey: String = OrderStatus.values().firstOrNull { it.type == type }?.key ?: ""
            this.statusKey = statusKey
            presenter.initData(statusKey)
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setRefreshHeader(ClassicsHeader(requireContext()))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setRefreshFooter(ClassicsFooter(requireContext()))

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableOverScrollBounce(true)

        // Load-more starts off and is switched on later by setRefreshing, only for the all-orders
        // list.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                // Ignores a load-more gesture for single-status lists even if the layout fires
                // one.
                if (isAllOrder()) presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 10dp on the left, top and right of each item and none at the bottom, so the
                // gap between rows comes from the top inset.
                outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
            }
        })

        // adapter的初始化
        initFooter()

        clearData()

        findViewById<HMUIStateView>(R.id.stateView).setOnFillBtnClickListener {
            autoRefreshAndReload()
        }
    }

    override fun onDestroyView() {
        // Detaches the presenter before the view hierarchy is torn down, so later presenter
        // results do not reach destroyed views.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        visible = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        visible = true
        // The first show happens when the fragment is created, before any data is loaded, so there
        // is nothing to report yet.
        if (firstShow) {
            firstShow = false
            return
        }
        loadVisibleItems()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a pause, and only while the fragment is shown; paused is cleared
        // either way, so a hidden fragment skips that reload.
        if (paused) {
            if (visible) {
                presenter.reload()
            }
            paused = false
        }
    }

}
