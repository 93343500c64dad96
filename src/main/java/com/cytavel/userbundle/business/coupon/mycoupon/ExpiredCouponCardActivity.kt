/*
 * Shows a paged coupon list with two tabs, expired and used, backed by NewCouponListModel.
 * getExtendValue first finds the views and builds the adapter. It then attaches the view model's
 * error callback and LiveData observer, and selects the first tab, which sends the first request.
 * Tab switches and the adapter's load-more listener all go through loadCoupons, using the shared
 * sortType and pageIndex. Responses arrive through the observer in handleCouponList, which
 * replaces or appends data; updateLoadMoreState then advances pageIndex or ends paging.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.track.PageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.constants.CouponSortType

class ExpiredCouponCardActivity : BaseActivity() {
    
    // UI组件
    private var recyclerView: RecyclerView? = null
    private var firstTab: TextView? = null
    private var secondTab: TextView? = null
    private var closeButton: ImageView? = null
    
    // 数据相关
    private var adapter: BaseQuickAdapter<NewCouponBean, BaseViewHolder>? = null
    private var viewModel: NewCouponListModel? = null
    /**
     * Sent as couponStatus with every request; the tab handlers set it, and loadCoupons sends
     * nothing while it is null.
     */
    private var sortType: Int? = CouponSortType.EXPIRED // 默认显示已过期优惠劵
    /**
     * Next page to request: each tab selection resets it to 1, and a response with more data sets
     * it to the returned page plus one.
     */
    private var pageIndex = 1
    
    override fun getLayoutId(): Int = R.layout.user_bundle_activity_expire_coupon_card

    override fun useTransparentStatusBar(): Boolean = true
    
    fun getNativeContainer() {}
    
    /**
     * Order matters: the adapter must exist before initViewModel, because the error callback
     * refers to it. selectFirstTab needs the view model in place to send the first request.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        initViews()
        initViewModel()
        selectFirstTab()
    }
    
    /**
     * 初始化UI组件
     */
    private fun initViews() {
        closeButton = findViewById(R.id.user_bundle_ivCloseBtn)
        recyclerView = findViewById(R.id.user_bundle_rvCustomListView)
        firstTab = findViewById(R.id.user_bundle_tvFirstTabView)
        secondTab = findViewById(R.id.user_bundle_tvSecondTabView)
        
        closeButton?.setOnClickListener {
            finish()
        }
        
        firstTab?.setOnClickListener {
            showLoading(resources.getString(R.string.user_bundle_loading_msg_v2))
            selectFirstTab()
        }
        
        secondTab?.setOnClickListener {
            showLoading(resources.getString(R.string.user_bundle_loading_msg_v2))
            selectSecondTab()
        }
        
        adapter = NewCouponItemAdapter(this).apply {
            // Load-more starts disabled and is only enabled after a first page reports more data,
            // in updateLoadMoreState.
            setEnableLoadMore(false)
            setLoadMoreView(CouponLoadMoreView())
            // Reaching the end of the list requests the current pageIndex under the current
            // sortType.
            setOnLoadMoreListener({ loadCoupons() }, recyclerView)
        }
        recyclerView?.adapter = adapter
    }
    
    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // Keeps a second call from creating the view model and callback again.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
            viewModel?.apply {
                // Only failures come through this callback; results arrive through the
                // newCouponList LiveData.
                callback = object : NewCouponListModel.RequestCallback {
                    override fun requestErrorCallback() {
                        adapter?.loadMoreFail()
                        hideLoading()
                        HMUIToast.toast(this@ExpiredCouponCardActivity, resources.getString(2131823901))
                    }
                }
            }
        }
        
        observeCouponList()
    }
    
    /**
     * 观察优惠券列表数据变化
     */
    private fun observeCouponList() {
        // When the view model exposes no LiveData, nothing is observed and no list is ever shown.
        viewModel?.newCouponList?.let { liveData ->
            if (liveData.hasObservers()) {
                // 如果已经有观察者，不再重复添加
                return
            }
            // If registering the observer throws, the loading dialog is still closed so it does
            // not stay on screen.
            try {
                liveData.observe(this, Observer { response ->
                    hideLoading()
                    handleCouponList(response)
                })
            } catch (e: Exception) {
                hideLoading()
            }
        }
    }
    
    /**
     * 选择第一个标签（已过期优惠劵）
     */
    private fun selectFirstTab() {
        // 记录其他优惠券列表页页面展示埋点（点击已过期优惠券Tab后）
        PageTracker.pageViewOutUsedCoupon()
        // 记录已过期优惠券页面展示埋点（点击已过期tab后）
        PageTracker.pageViewExpireCoupon()
        // The selected tab gets the strong color and bold text, and the other tab the faded color
        // and normal weight.
        setTextColorRes(firstTab, R.color.user_bundle_ff835e)
        setTextColorRes(secondTab, R.color.user_bundle_ffff6600_alpha_50_v2)
        firstTab?.setTypeface(null, Typeface.BOLD)
        secondTab?.setTypeface(null, Typeface.NORMAL)
        sortType = CouponSortType.EXPIRED
        // Resetting before loading makes the new tab start at page 1, and the page-1 response then
        // replaces the previous tab's list instead of appending to it.
        pageIndex = 1
        loadCoupons()
    }
    
    /**
     * 选择第二个标签（已使用优惠劵）
     */
    private fun selectSecondTab() {
        // 记录已过期优惠券列表页页面展示埋点（点击已使用优惠券Tab后）
        PageTracker.pageViewOutExpireCoupon()
        // 记录已使用优惠券页面展示埋点（点击已使用tab后）
        PageTracker.pageViewUsedCoupon()
        setTextColorRes(secondTab, R.color.user_bundle_ff835e)
        setTextColorRes(firstTab, R.color.user_bundle_ffff6600_alpha_50_v2)
        secondTab?.setTypeface(null, Typeface.BOLD)
        firstTab?.setTypeface(null, Typeface.NORMAL)
        sortType = CouponSortType.USED
        pageIndex = 1
        loadCoupons()
    }
    
    /**
     * 加载优惠券列表
     */
    private fun loadCoupons() {
        // Without a network no request is sent, so pageIndex and the adapter keep their current
        // state; only the dialog is closed and a toast shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            sortType?.let {
                viewModel?.loadNewCouponList(
                    couponStatus = it,
                    couponTabCode = null,
                    sortTypeList = null,
                    filterTypeList = null,
                    pageIndex = pageIndex
                )
            }
        } else {
            hideLoading()
            HMUIToast.toast(this, resources.getString(R.string.user_bundle_network_err_msg))
        }
    }
    
    /**
     * 处理优惠券列表数据
     */
    private fun handleCouponList(response: NewCouponListResult?) {
        val couponList = response?.myUserCouponDTOList
        
        // Page 1 replaces the list, or hides the RecyclerView when it is empty. Any other page
        // appends its list if present; a null response appends nothing.
        if (response?.curPageIndex == 1) {
            if (!couponList.isNullOrEmpty()) {
                recyclerView?.visibility = View.VISIBLE
                adapter?.setNewData(couponList)
            } else {
                recyclerView?.visibility = View.GONE
            }
        } else {
            couponList?.let {
                adapter?.addData(it)
            }
        }
        
        // 更新分页状态
        val hasMoreData = response != null && response.lastPage != true
        // Without a page in the response, this falls back to the last requested page. For example,
        // pageIndex 3 gives 3, which updateLoadMoreState turns into 4.
        val currentPage = response?.curPageIndex ?: pageIndex
        updateLoadMoreState(hasMoreData, currentPage)
    }
    
    /**
     * 更新加载更多状态
     */
    private fun updateLoadMoreState(hasMoreData: Boolean, currentPage: Int) {
        // For example, page 1 with more data enables load-more and sets pageIndex to 2. Page 2
        // with more data keeps it enabled and sets pageIndex to 3.
        if (hasMoreData) {
            adapter?.loadMoreComplete()
            if (currentPage == 1) {
                adapter?.setEnableLoadMore(true)
            }
            pageIndex = currentPage + 1
        } else {
            // pageIndex is left as it is here; the next tab selection resets it.
            adapter?.loadMoreEnd()
        }
    }
    
    /**
     * 设置TextView的文字颜色
     */
    private fun setTextColorRes(textView: TextView?, colorResId: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, colorResId))
    }
}
