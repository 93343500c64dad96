/*
 * Shows one business type's order list in a pull-to-refresh list, and the list presenter drives it
 * through the view callbacks below. onViewCreated reads the type and event arguments, hands the
 * presenter to the base class, starts the first load, and wires up the refresh, load-more, retry
 * and go-home actions. The presenter reports back through showOrders, showTip, showEmpty,
 * showEndDesc, onLoadFailed and the done callbacks. These toggle the error, empty and tip views
 * and switch the refresh layout's refresh and load-more gestures on or off. Page show and hide are
 * tracked with the order type as business info.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.order.adapter.OrderTypeRecyclerAdapter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.presenter.NewOrderListPresenter
import com.cytavel.business.order.presenter.NewOrderPresenter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.router.Router
import com.cytavel.throttle.ViewUtils2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class NewOrderFragment : BaseFragment(), NewOrderPresenter.NewOrderView {
    /**
     * Built on first use with requireContext(), so it must not be touched before the fragment is
     * attached to a context.
     */
    private val presenter: NewOrderListPresenter by lazy { NewOrderListPresenter(requireContext(), this) }
    /**
     * Set in onPause and cleared in onResume, so refreshTop runs only when the fragment comes back
     * after a pause. It does not run on the first resume, which follows the load already started
     * in onViewCreated.
     */
    private var paused = false

    private var orderType: String? = null
    private var event: String? = null

    /**
     * Lazy, so the labels are copied from orderType and event when the adapter is first used. That
     * first use is when the recycler is bound in onViewCreated, after both fields are read from
     * the arguments. Later changes to the fields do not reach the adapter.
     */
    private val adapter: OrderTypeRecyclerAdapter by lazy {
        OrderTypeRecyclerAdapter().apply {
            firstLabel = orderType.toString()
            secondLabel = event
        }
    }

    fun clearData() {

    }

    override fun getContentViewId(): Int = R.layout.business_order_fragment_new_order

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UbtTracker.getInstance().track(PageViewOutEvent("platform", "myorder_minepage_order").apply {
            putBusinessInfo("bussinesstype", orderType)
        })
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        UbtTracker.getInstance().track(PageViewEvent("platform", "myorder_minepage_order").apply {
            putBusinessInfo("bussinesstype", orderType)
        })
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            presenter.refreshTop()
            paused = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values stay null when the arguments bundle or the key is missing. They must be set
        // before the adapter is first touched further down.
        this.orderType = this.arguments?.getString("type")
        this.event = this.arguments?.getString("event")

        setPresenter(presenter)
        presenter.refresh()

        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            setRefreshHeader(ClassicsHeader(requireContext()))
            setRefreshFooter(ClassicsFooter(requireContext()))
            setEnableOverScrollBounce(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.refresh()
                }

                override fun onLoadMore(rl: RefreshLayout) {
                    presenter.loadMore()
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.orderListRecycler).apply {
            adapter = this@NewOrderFragment.adapter
            layoutManager = LinearLayoutManager(this@NewOrderFragment.context)
        }
        requireView().findViewById<View>(R.id.errorLayout).apply {
            // Retry turns refresh and load more back on, since onLoadFailed switched them off, and
            // then asks the presenter to refresh. The error layout itself is hidden again only in
            // onLoadMoreDone.
            findViewById<View>(R.id.orderListErrorRetry).setOnClickListener {
                requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
                    setEnableRefresh(true)
                    setEnableLoadMore(true)
                }
                this@NewOrderFragment.presenter.refresh()
            }
        }
        // The empty-state button routes to the home screen with the travel bottom tab selected.
        requireView().findViewById<TextView>(R.id.orderListNoOrderHome).setOnClickListener {
            Router.createPathRequest(context, "/app/home")
                .putExtra("bottomTab", "travel")
                .start()
        }
    }

    /**
     * Shows the error layout and locks both pull gestures, so the retry button is the only way to
     * reload.
     */
    override fun onLoadFailed() {
        ViewUtils2.setVisible(requireView().findViewById(R.id.errorLayout), true)
        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    /**
     * Applies the same lock as a failed load, so an empty list cannot be pulled to refresh or to
     * load more.
     */
    override fun showEmpty() {
        requireView().findViewById<View>(R.id.llEmptyView).apply {
            ViewUtils2.visible(this)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    override fun showOrders(items: ArrayList<NewOrderEntity>) {
        adapter.setItems(items)
    }

    /**
     * Called when no more pages remain. It turns load more off, stores s as footer text, and
     * rebinds the whole list so the footer fields take effect.
     */
    override fun showEndDesc(s: String?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            setEnableLoadMore(false)
        }
        adapter.apply {
            showFooter = true
            footerText = s
        }.notifyDataSetChanged()
    }

    override fun onLoadMoreDone() {
        ViewUtils2.gone(requireView().findViewById(R.id.errorLayout))
        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            finishRefresh()
        }
    }

    /**
     * A null entity hides the tip bar. Otherwise the text, icon and colours are filled in, with
     * #FF4D4D text and a #FFF5F2 background when the entity gives no colour. The background is a
     * new rounded drawable whose 4 dp radius is converted to pixels, for example 8 px at density
     * 2.
     */
    override fun showTip(entity: TipEntity?) {
        if (entity != null) {
            ViewUtils2.visible(requireView().findViewById(R.id.llTipContainer))
            requireView().findViewById<TextView>(R.id.orderListTipTv).text = entity.text
            requireView().findViewById<TextView>(R.id.orderListTipTv)
                .setTextColor(Color.parseColor(entity.textColor ?: "#FF4D4D"))
            ImageLoader2.load(
                entity.icon,
                requireView().findViewById(R.id.ivTips)
            )
            requireView().findViewById<LinearLayout>(R.id.llTipContainer).background =
                GradientDrawable()
                    .apply {
                        cornerRadius =
                            DensityUtils.dp2px(activity, 4f).toFloat()
                    }
                    .apply { setColor(Color.parseColor(entity.bgColor ?: "#FFF5F2")) }
        } else {
            ViewUtils2.gone(requireView().findViewById(R.id.llTipContainer))
        }
    }

    /**
     * Ends the load-more animation and asks the adapter to refresh its rows.
     */
    override fun onRefreshDone() {
        requireView().findViewById<SmartRefreshLayout>(R.id.orderListRefresh).apply {
            finishLoadMore()
        }
        adapter.refresh()
    }
}
