/*
 * Shows a paged order list driven by a presenter. Pull-to-refresh, load-more, item taps, the back
 * button and the error retry button all go to the presenter. The presenter calls back through the
 * OrderListView methods to fill, extend or replace the adapter's rows and to switch the empty,
 * error and no-more-data states. The presenter and adapter are built lazily on first use in
 * onViewCreated, so the fragment must be attached by then. Most callbacks use requireView, which
 * throws if called while no view exists.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListContract
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter2
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlin.collections.emptyList

class OrderListFragment: BaseFragment(), OrderListContract.OrderListView {

    /**
     * Set on every pause, so the next resume can tell a return to the screen from the first
     * display.
     */
    private var paused = false

    /**
     * Built on first access, in setPresenter within onViewCreated, with this fragment as its view.
     */
    private val presenterLazy = lazy { OrderListPresenter2(requireContext(), this) }
    private val presenter by presenterLazy
    /**
     * Starts with no rows; rows arrive only through the presenter callbacks below.
     */
    private val adapterLazy = lazy { OrderListAdapter(R.layout.user_base_nativekit_item_order_list, emptyList()) }
    private val adapter by adapterLazy

    override fun getContentViewId() = R.layout.userbase_nativekit_fragment_order_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setRefreshHeader(ClassicsHeader(requireContext()))
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setRefreshFooter(ClassicsFooter(requireContext()))
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableOverScrollBounce(true)
        // Both gestures only notify the presenter, which later stops the spinner through
        // finishRefresh or finishLoadMore.
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.onLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.onRefresh()
            }
        })
        view.findViewById<RecyclerView>(R.id.order_list).adapter = adapter
        view.findViewById<RecyclerView>(R.id.order_list).layoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.order_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Gives every row a 10dp gap on the left, top and right and none below, so the
                // space between rows comes only from the top offset.
                outRect.set(10.toDp(), 10.toDp(), 10.toDp(), 0)
            }
        })

        // A position with no item shows an error message instead of calling the presenter.
        adapter.setOnItemClickListener { ad, _, position ->
            ad.getItem(position)?.let {
                presenter.onOrderClick(ad.getItem(position) as Order, position)
            } ?: showMessage("数据异常")
        }
        view.findViewById<TextView>(R.id.back_btn).setOnClickListener {
            presenter.goBackHome()
        }

        // Retry takes the same path as a pull-to-refresh.
        view.findViewById<View>(R.id.nativekit_error_layout).findViewById<View>(R.id.error_retry_btn)
            .setOnClickListener {
                presenter.onRefresh()
            }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so only a return after onPause triggers a
        // quiet reload. Clearing the flag stops a second resume without a pause from reloading
        // again.
        if (paused) {
            presenter.refreshQuietly()
            paused = false
        }
    }

    override fun onDestroyView() {
        // Detaches the presenter while the view still exists, before the base class tears it down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showError(isLoadMore: Boolean) {
        // Acts only when no orders are shown; with rows on screen the error is ignored and the
        // rows stay. If isLoadMore is true, the error layout is shown and both gestures are
        // disabled. If false, the layout is hidden and both gestures are enabled again.
        val isEmpty = adapter.data.isNullOrEmpty()
        if (isEmpty) {
            ViewUtils2.setVisible(requireView().findViewById(R.id.nativekit_error_layout), isLoadMore)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setEnableRefresh(!isLoadMore)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setEnableLoadMore(!isLoadMore)
        }
    }

    override fun replaceOrders(orderList: List<Order>) {
        // Any exception from the adapter is caught and dropped, so the list keeps its previous
        // rows.
        try {
            adapter.setDataIfEmpty(orderList)
        } catch (e: Exception) {
        }
    }

    override fun showEmpty() {
        // The image loads only if a view exists; the lines below use requireView and throw without
        // one.
        view?.findViewById<ImageView>(R.id.drag_bg)?.let {
            ImageLoader2.load("https://resource.images.example/hmui_empty_default_icon.webp", it)
        }
        ViewUtils2.show(requireView().findViewById(R.id.default_drag))
        // Load-more stays off while the empty state shows; hideEmpty turns it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
    }

    override fun showOrders(orderList: List<Order>) {
        adapter.setNewData(orderList)
    }

    override fun hideEmpty() {
        ViewUtils2.hide(requireView().findViewById(R.id.default_drag))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
    }

    override fun finishLoadMore(success: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(success)
    }

    override fun finishRefresh(success: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(success)
    }

    override fun showNoMoreData(noMoreData: Boolean) {
        // With true, the layout's no-more flag is set, a NoDataFooterView is added and load-more
        // is disabled. With false, all footers are removed and load-more is enabled.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(noMoreData)
        if (noMoreData) {
            adapter.addFooterView(NoDataFooterView(requireContext()))
        } else {
            adapter.removeAllFooterView()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(!noMoreData)
    }

    override fun appendOrders(orderList: List<Order>) {
        try {
            // Appends after the existing rows; exceptions are dropped here too.
            adapter.addData(orderList)
        } catch (e: Exception) {
        }
    }

    fun reset() {
    }

    /**
     * Converts a dp count to pixels through DensityUtils using the current context; used for the
     * row offsets.
     */
    fun Int.toDp() = DensityUtils.dp2px(context, this.toFloat())

}
