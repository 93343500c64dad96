/*
 * Shows one tab's paged coupon list inside a view pager. It loads pages through NewCouponListModel
 * when the tab becomes visible and rewinds paging when the tab is hidden. Results come back
 * through the model's LiveData into setData, which numbers the items, replaces or appends adapter
 * data, and then lets updateLoadMore advance pageIndex. Request failures come back through the
 * model callback instead. The list, empty, initial and error areas are switched by visibility, and
 * onActivityCreated wires the adapter and model after initView has bound those views.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.ExpiredCouponCardActivity
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.track.PageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.constants.CouponSortType
import com.cytavel.userbundle.utils.ImageLoader
import com.cytavel.userbundle.utils.H5VersionHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.userbundle.widget.BasePagerFragment

import kotlin.jvm.JvmStatic

class NewCouponContainerFragment : BasePagerFragment() {

    private var couponListModel: NewCouponListModel? = null
    private var couponListAdapter: BaseQuickAdapter<NewCouponBean, BaseViewHolder>? = null
    private var expiredCardContainer: LinearLayout? = null
    private var filterList: List<String>? = null
    private var filterValues: List<String>? = null
    private var strollMallButton: TextView? = null
    private var sessionId: String? = null
    /**
     * Set only from an empty first page's couponStore; the mall button ignores clicks while it is
     * blank.
     */
    private var targetUrl: String? = null
    private var subCouponRecyclerView: RecyclerView? = null
    private var initialStateContainer: LinearLayout? = null
    private var requestErrorContainer: LinearLayout? = null
    private var emptyStateContainer: ViewGroup? = null
    private var refreshButton: TextView? = null
    private var retryButton: TextView? = null
    private var bannerView: NewCouponBannerView? = null
    /**
     * Default until onCreate replaces it from arguments; its name labels tracking events and
     * items, and its code goes into requests and the mall link.
     */
    private var couponTabItem: CouponTabItem = CouponTabItem(ALL_TAB_NAME, 100)
    /**
     * Next page to request; it moves to page + 1 after a page that reports more.
     */
    private var pageIndex = DEFAULT_PAGE_INDEX
    private var parentIndex = -1
    /**
     * Status sent to the model; while it is null, loadCouponList sends no request.
     */
    private var tabIndex: Int? = CouponSortType.DEFAULT_STATUS
    /**
     * Running 1-based position stamped on items across pages; it restarts on the first page and in
     * reset.
     */
    private var orderIndex = 1

    /**
     * Runs each time the tab becomes visible: starts again from the first page behind a loading
     * overlay and logs a page view for the tab.
     */
    private fun getCouponList() {
        pageIndex = DEFAULT_PAGE_INDEX
        showLoading(resources.getString(R.string.loading))
        loadCouponList()
        PageTracker.pageViewNewCoupon(couponTabItem.couponTabName)
    }

    /**
     * Runs when the tab is hidden, so the next visit loads from the first page again; it also logs
     * the page exit.
     */
    private fun reset() {
        pageIndex = DEFAULT_PAGE_INDEX
        orderIndex = 1
        PageTracker.pageViewOutNewCoupon(couponTabItem.couponTabName)
    }

    /**
     * Example: a first page of three coupons gets orders 1, 2, 3 and leaves orderIndex at 4, and a
     * second page of two continues with 4, 5.
     */
    private fun setData(result: NewCouponListResult?) {
        val list = result?.myUserCouponDTOList
        // The counter is reset before stamping, so a fresh first page always numbers from 1.
        if (result != null && result.curPageIndex == 1) {
            orderIndex = 1
        }
        list?.forEach { bean ->
            bean.businessKeyName = bean.businessName.toString()
            bean.businessTabName = couponTabItem.couponTabName.toString()
            bean.order = orderIndex++
        }
        // Only the first page chooses between the empty state and the list; later pages just
        // append.
        if (result != null && result.curPageIndex == 1) {
            if (list.isNullOrEmpty()) {
                couponListAdapter?.setNewData(null)
                showEmpty(result)
            } else {
                emptyStateContainer?.visibility = View.GONE
                strollMallButton?.visibility = View.GONE
                val bannerId = result.bannerId
                // A non-blank bannerId adds a placeholder bean carrying only the banner id and tab
                // item, so the banner renders as the last row after the first page's coupons.
                if (bannerId.isNotBlankString()) {
                    val bean = NewCouponBean()
                    bean.bannerId = bannerId
                    bean.couponTabItem = couponTabItem
                    list.add(bean)
                }
                couponListAdapter?.setNewData(list)
                subCouponRecyclerView?.visibility = View.VISIBLE
            }
        } else if (list != null) {
            couponListAdapter?.addData(list)
        }
        // A null result counts as no more pages, while a null lastPage counts as more.
        val hasMore = result != null && result.lastPage != true
        val page = result?.curPageIndex ?: (pageIndex - 1)
        updateLoadMore(hasMore, page, result?.bannerId.isNullOrBlank())
    }

    /**
     * Inflates the ViewStub on first use and reuses the view after that; a blank id shows nothing.
     */
    private fun showBanner(bannerId: String?) {
        if (bannerId.isNotBlankString()) {
            if (bannerView == null) {
                mRootView?.findViewById<ViewStub>(R.id.vs_new_coupon_banner)?.inflate()
                bannerView = mRootView?.findViewById(R.id.v_new_coupon_banner)
            }
            bannerView?.setupData(bannerId, couponTabItem)
        }
    }

    /**
     * Example: a first page that reports more turns load-more on and sets pageIndex to 2, and page
     * 2 then sets it to 3.
     */
    private fun updateLoadMore(hasMore: Boolean, page: Int, noBanner: Boolean) {
        if (hasMore) {
            couponListAdapter?.loadMoreComplete()
            if (page == 1) {
                couponListAdapter?.setEnableLoadMore(true)
            }
            pageIndex = page + 1
        } else {
            // The end footer is hidden when a banner closes the list.
            couponListAdapter?.loadMoreEnd(!noBanner)
        }
    }

    /**
     * Button text and target URL change only when couponStore is present; otherwise earlier values
     * stay.
     */
    private fun showEmpty(result: NewCouponListResult?) {
        if (result?.couponStore != null) {
            strollMallButton?.text = result.couponStore?.buttonText
            targetUrl = result.couponStore?.url
        }
        subCouponRecyclerView?.visibility = View.GONE
        requestErrorContainer?.visibility = View.GONE
        emptyStateContainer?.visibility = View.VISIBLE
        strollMallButton?.visibility = View.VISIBLE
        showBanner(result?.bannerId)
    }

    /**
     * Load-more starts off and is enabled by updateLoadMore; the listener requests pageIndex,
     * which that method has already advanced.
     */
    private fun setupAdapter() {
        couponListAdapter = NewCouponItemAdapter(requireContext()).apply {
            setEnableLoadMore(false)
            setLoadMoreView(CouponLoadMoreView())
            setOnLoadMoreListener({ loadCouponList() }, subCouponRecyclerView)
        }
        subCouponRecyclerView?.adapter = couponListAdapter
    }

    /**
     * The ViewModel is scoped to this fragment, and the error callback is set only on the first
     * call. On failure it ends the loading and load-more states, shows a toast and switches to the
     * error area.
     */
    private fun setupModel() {
        if (couponListModel == null) {
            couponListModel = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
            couponListModel?.callback = (object : NewCouponListModel.RequestCallback {
                override fun requestErrorCallback() {
                    couponListAdapter?.loadMoreFail()
                    hideLoading()
                    pageIndex--
                    mActivity?.let {
                        HMUIToast.toast(it, resources.getString(2131823901))
                    }
                    requestErrorContainer?.visibility = View.VISIBLE
                    emptyStateContainer?.visibility = View.GONE
                    initialStateContainer?.visibility = View.GONE
                    subCouponRecyclerView?.visibility = View.GONE
                }
            })
        }
        // Runs on every call, even when the model already existed; observeData guards against a
        // second observer.
        observeData()
    }

    private fun loadEmptyIcon() {
        val emptyView = mRootView?.findViewById<TextView>(2131297241)
        ImageLoader.loadDrawable(emptyView, EMPTY_ICON_URL)
    }

    /**
     * The hasObservers check avoids registering twice. The observer is tied to viewLifecycleOwner,
     * so it is removed when the view is destroyed. Any exception while observing only hides the
     * loading overlay.
     */
    private fun observeData() {
        val newCouponList = couponListModel?.newCouponList
        if (newCouponList != null && !newCouponList.hasObservers()) {
            try {
                newCouponList.observe(viewLifecycleOwner, Observer<NewCouponListResult?> { result ->
                    hideLoading()
                    setData(result)
                })
            } catch (e: Exception) {
                hideLoading()
            }
        }
    }

    /**
     * Shows the list area before requesting. With no network it shows a toast and the
     * initial-state area instead, and no request is made.
     */
    private fun loadCouponList() {
        emptyStateContainer?.visibility = View.GONE
        initialStateContainer?.visibility = View.GONE
        requestErrorContainer?.visibility = View.GONE
        subCouponRecyclerView?.visibility = View.VISIBLE
        try {
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                // Uses the current filters and pageIndex; the answer arrives through the
                // newCouponList observer or the error callback.
                tabIndex?.let { status ->
                    couponListModel?.loadNewCouponList(status, couponTabItem.couponTabCode, filterList, filterValues, pageIndex)
                }
            } else {
                hideLoading()
                HMUIToast.toast(requireContext(), resources.getString(R.string.network_data_fail))
                emptyStateContainer?.visibility = View.GONE
                initialStateContainer?.visibility = View.VISIBLE
                subCouponRecyclerView?.visibility = View.GONE
                requestErrorContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            hideLoading()
        }
    }

    /**
     * Stores the filters for later pages and for the refresh and retry buttons, then restarts at
     * the first page, where setData also restarts ordering.
     */
    fun reloadWithFilter(filterList: List<String>?, filterValues: List<String>?) {
        showLoading(resources.getString(R.string.loading))
        this.filterList = filterList
        this.filterValues = filterValues
        pageIndex = DEFAULT_PAGE_INDEX
        loadCouponList()
    }

    override fun getContentViewId(): Int {
        return R.layout.usercenter_fragment_coupon_list
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        expiredCardContainer = rootView?.findViewById(R.id.ll_expired_card)
        strollMallButton = rootView?.findViewById(R.id.tv_go_to_mall)
        subCouponRecyclerView = rootView?.findViewById(R.id.rv_sub_coupon_list)
        emptyStateContainer = rootView?.findViewById(2131298339)
        initialStateContainer = rootView?.findViewById(2131297279)
        requestErrorContainer = rootView?.findViewById(2131298959)
        retryButton = rootView?.findViewById(2131298522)
        refreshButton = rootView?.findViewById(2131298521)
        loadEmptyIcon()
        // Both refresh and retry reload with the filters already stored.
        refreshButton?.setOnClickListener {
            reloadWithFilter(filterList, filterValues)
        }
        retryButton?.setOnClickListener {
            reloadWithFilter(filterList, filterValues)
        }
        expiredCardContainer?.setOnClickListener {
            try {
                startActivity(Intent(requireContext(), ExpiredCouponCardActivity::class.java))
                PageTracker.clickTabExpireCoupon(couponTabItem.couponTabName)
            } catch (e: Exception) {
            }
        }
        strollMallButton?.setOnClickListener {
            PageTracker.clickStrollMall(couponTabItem.couponTabName)
            // The routed URL adds fixed from and businessType query parameters to the target URL.
            if (!targetUrl.isNullOrBlank()) {
                val url = UrlBuilder.appendQuery(targetUrl, "from", "2", "businessType", couponTabItem.couponTabCode.toString())
                try {
                    UrlRouter.with(requireContext()).url(url).start()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The adapter is created before the model, so the observer and the error callback have it to
     * work on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupAdapter()
        setupModel()
    }

    /**
     * Arguments come from newInstance; the tab item is read back from the JSON written there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = H5VersionHelper.getSessionId()
        arguments?.let {
            tabIndex = it.getInt(COUPON_STATUS_KEY)
            couponTabItem = JsonUtils2.fromJson(it.getString(TAB_ITEM_KEY), CouponTabItem::class.java)
            parentIndex = it.getInt(PARENT_INDEX_KEY)
        }
    }

    /**
     * Releasing and clearing the banner makes showBanner inflate the stub again for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerView?.release()
        bannerView = null
    }

    /**
     * Visibility within the view pager, not the lifecycle, drives loading.
     */
    override fun onVisibleChangedWithViewPager(isVisible: Boolean) {
        super.onVisibleChangedWithViewPager(isVisible)
        if (isVisible) {
            getCouponList()
        } else {
            reset()
        }
    }

    companion object {
        private const val ALL_TAB_NAME = "\u5168\u90e8\u5238"
        private const val COUPON_STATUS_KEY = "couponStatus"
        private const val DEFAULT_PAGE_INDEX = 1
        private const val EMPTY_ICON_URL = "https://resource.cdn.example/icon_coupon_empty_v2.png"
        private const val TAB_ITEM_KEY = "CouponTabItem"
        private const val VALID_KEY = "valid"
        private const val PARENT_INDEX_KEY = "parentIndex"

        @JvmStatic
        fun newInstance(tabIndex: Int, item: CouponTabItem, valid: Boolean, parentIndex: Int): NewCouponContainerFragment {
            val fragment = NewCouponContainerFragment()
            val bundle = Bundle().apply {
                putInt(COUPON_STATUS_KEY, tabIndex)
                putString(TAB_ITEM_KEY, JsonUtils2.toJson(item))
                putBoolean(VALID_KEY, valid)
                putInt(PARENT_INDEX_KEY, parentIndex)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
