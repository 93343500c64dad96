/*
 * Shows the user's orders in a pull-to-refresh RecyclerView and hands all loading to
 * MyOrderListPresenter, which reports back through the MyOrderView callbacks here. onViewCreated
 * reads the business type from the arguments, passes it to the presenter and starts the first
 * refresh. It also wires up refresh, load-more, retry and item clicks. The callbacks swap list
 * data, footers, a tip banner, a message view and the enabled state of the refresh gestures. Page
 * show and hide events go to UbtTracker, tagged with the business type.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.adapter.myorder.MyOrderAdapter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.presenter.MyOrderListPresenter
import com.cytavel.business.order.presenter.MyOrderPresenter
import com.cytavel.business.order.widget.NoDataFooterView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.hbusiness_order_fragment_myorder.*

class MyOrderFragment : BaseFragment(), MyOrderPresenter.MyOrderView {

    // Created on first use with requireContext(), so it must not be touched before the fragment is
    // attached; in the code here it is first read in onViewCreated.
    private val presenter: MyOrderPresenter by lazy {
        MyOrderListPresenter(requireContext(), this)
    }

    // Starts empty; showOrders and appendOrders replace its contents through setNewData.
    private val adapter by lazy {
        MyOrderAdapter(arrayListOf())
    }

    override fun getContentViewId(): Int {
        return R.layout.hbusiness_order_fragment_myorder
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    // 业务类型
    private var businessType: String? = null

    override fun onFragmentHide() {
        super.onFragmentHide()
        // businessType stays null until onViewCreated reads it, so any show or hide event sent
        // before then carries a null type.
        val pageViewOutEvent = PageViewOutEvent("platform", "myorder_minepage_order")
        pageViewOutEvent.putBusinessInfo("bussinesstype", businessType)
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val pageViewEvent = PageViewEvent("platform", "myorder_minepage_order")
        pageViewEvent.putBusinessInfo("bussinesstype", businessType)
        UbtTracker.getInstance().track(pageViewEvent)
    }



    override fun onRefreshDone() {
        rlRefresh.finishLoadMore()
        adapter.notifyDataSetChanged()
    }

    // Set on pause so that onResume can tell a return to the screen from the first resume.
    private var isPause = false

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // Only a resume that follows a pause calls refreshTop, so the first display relies on the
        // refresh in onViewCreated alone.
        if (isPause) {
            presenter.refreshTop()
            isPause = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type goes to the presenter before the first refresh so that this first load already
        // uses it.
        businessType = arguments?.getString("type")
        presenter.onTypeChanged(businessType)
        setPresenter(presenter)
        presenter.refresh()

        rlRefresh.setRefreshHeader(ClassicsHeader(requireContext()))
        rlRefresh.setRefreshFooter(ClassicsFooter(requireContext()))
        rlRefresh.setEnableOverScrollBounce(true)
        rlRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }

            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadMore()
            }
        })

        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        // Retry undoes the gesture lock set by showDialog and showEmpty before reloading.
        errorLayout.findViewById<View>(R.id.tvRetry).setOnClickListener {
            rlRefresh.setEnableRefresh(true)
            rlRefresh.setEnableLoadMore(true)
            presenter.refresh()
        }
        tvContent.setOnClickListener {
            presenter.release()
        }
        // Tapping a row without a detailUrl does nothing; other rows open their URL through
        // UrlRouter.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.detailUrl?.let {
                UrlRouter.from(requireContext()).url(it).start()
            }
        }

        // The adapter's clickListener forwards the model and its position to the presenter;
        // showOrderUpdate takes a position of the same kind and replaces that one row via setData.
        adapter.clickListener = { model, position ->
            presenter.onOrderClick(model, position)
        }
    }

    override fun showOrders(items: ArrayList<MyOrderEntity>) {
        adapter.setNewData(items)
    }

    // Re-enables load more and clears all footers, including an end message added by showEndDesc.
    override fun onLoadFailed() {
        rlRefresh.setEnableLoadMore(true)
        adapter.removeAllFooterView()
    }

    override fun onLoadMoreDone() {
        ViewUtils2.hide(errorLayout)
        rlRefresh.finishRefresh()
    }

    override fun appendOrders(list: ArrayList<MyOrderEntity>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        adapter.setNewData(list)
    }

    override fun showTip(entity: TipEntity?) {
        if (entity == null) {
            ViewUtils2.hide(llTipContainer)
            return
        }
        ViewUtils2.show(llTipContainer)
        tvTipContent.text = entity.text
        // Missing text or background colors fall back to fixed defaults. The background is rebuilt
        // on every call as a rounded shape with a 4dp radius converted to pixels.
        tvTipContent.setTextColor(Color.parseColor(entity.textColor ?: "#FF4D4D"))
        ImageLoader2.load(entity.icon, ivTips)
        val drawable = GradientDrawable()
        drawable.cornerRadius = DensityUtils.dp2px(activity, 4f).toFloat()
        drawable.setColor(Color.parseColor(entity.bgColor ?: "#FFF5F2"))
        llTipContainer.background = drawable
    }

    override fun showDialog(title: String?, message: String?, style: String?) {
        ViewUtils2.show(llEmptyView)
        // A null or empty style picks BodyText1, and any other value picks BodyText2.
        TextViewCompat.setTextAppearance(tvContent, if (style.isNullOrEmpty()) {
            R.style.Hfbusiness_Order_Dialog_BodyText1
        } else {
            R.style.Hfbusiness_Order_Dialog_BodyText2
        })
        // An empty title or message leaves the previous text in place rather than clearing it.
        if (!title.isNullOrEmpty()) {
            tvTitle.setText(title)
        }
        if (!message.isNullOrEmpty()) {
            tvContent.setText(message)
        }
        // Both gestures stay off until the retry button turns them back on.
        rlRefresh.setEnableRefresh(false)
        rlRefresh.setEnableLoadMore(false)
    }

    override fun showEndDesc(desc: String?) {
        // Load more is turned off and any existing footer is replaced, so only one end message is
        // shown.
        rlRefresh.setEnableLoadMore(false)
        adapter.removeAllFooterView()
        adapter.addFooterView(NoDataFooterView(requireContext(), footText = desc))
    }

    override fun showOrderUpdate(order: MyOrderEntity, position: Int) {
        adapter.setData(position, order)
    }

    // Shows errorLayout, whose retry button is the only control here that turns both gestures back
    // on.
    override fun showEmpty() {
        ViewUtils2.setVisible(errorLayout, true)
        rlRefresh.setEnableRefresh(false)
        rlRefresh.setEnableLoadMore(false)
    }
}
