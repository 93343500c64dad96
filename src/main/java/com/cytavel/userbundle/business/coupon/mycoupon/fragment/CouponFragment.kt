/*
 * Shows one coupon tab in a RecyclerView, as either a grouped all-coupons list or a paged list,
 * chosen by the tab code and an A/B check. onCreate reads the tab from the arguments built by
 * newInstance. onActivityCreated then builds the views and adapter and attaches LiveData observers
 * that pass results to showAllResult or showListResult. Each time the fragment is shown,
 * loadCoupons starts again from the first page, or shows the no-network view. Exposure events go
 * out for newly visible rows when scrolling stops, after a first page is laid out, and on show.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV3
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponAllListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.track.PlatformCouponTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.utils.EventTracker2
import com.cytavel.userbundle.utils.ImageLoader
import com.cytavel.publicbundle.utils.JsonUtils2
import kotlinx.android.synthetic.main.fragment_coupon.*
import kotlinx.android.synthetic.main.fragment_coupon.view.*

class CouponFragment : BaseFragment() {
    // Only one of couponAdapter and allCouponAdapter is ever created, in setupViews, depending on
    // isAllTab.
    private var couponAdapter: BaseQuickAdapter<Any, BaseViewHolder>? = null
    private var allCouponAdapter: BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>? = null

    // Both view models are fetched in initViewModels, once per fragment instance.
    private var couponListModel: CouponListModel? = null
    private var allListModel: CouponAllListModel? = null

    // Holds the last paged result; onFragmentShow checks its coupons to decide whether to report
    // exposure.
    private var couponListResult: CouponListResult? = null
    // Set in onAttach only when the host context implements CouponStoreListener, and cleared again
    // in onDetach.
    private var listener: CouponStoreListener? = null
    // Passed to CouponAdapterV3 only when that adapter is created, so it must be set before
    // setupViews runs.
    private var adapterListener: TabClickListener? = null

    // A default used until onCreate replaces it from the arguments; code 100 is the value isAllTab
    // tests for.
    private var tabItem: CouponTabItem = CouponTabItem(allCouponsText, 100)
    // The next page to request. It is reset to firstPage on each load and raised only after a
    // non-empty page. For example, page 1 with coupons moves it to 2, and the next load-more asks
    // for 2.
    private var page = firstPage
    // Positions seen in the last exposure pass; reportVisibleItems reports only positions not in
    // this list.
    private val shownPositions = arrayListOf<Int>()
    // Filled from couponStore only when an empty result arrives, and stays "" until then.
    private var jumpUrl = ""
    private var parentIndex = -1

    companion object {
        private const val tabItemKey = "CouponTabItem"
        private const val validKey = "valid"
        private const val parentIndexKey = "parentIndex"
        private const val allCouponsText = "全部券"
        private const val firstPage = 1
        private const val emptyImageUrl = "https://resource.cdn.example/icon_coupon_empty_v2.png"

        @JvmStatic
        fun newInstance(item: CouponTabItem, valid: Boolean, parentIndex: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            // The tab is stored as JSON in the argument Bundle and read back with the same helper
            // in onCreate.
            bundle.putString(tabItemKey, JsonUtils2.toJson(item))
            bundle.putBoolean(validKey, valid)
            bundle.putInt(parentIndexKey, parentIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.fragment_coupon

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    // setupViews must run first, because the observers added in initViewModels deliver results to
    // adapters that setupViews creates.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViews()
        initViewModels()
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    // Every show reloads from page 1, discarding any later pages appended by load-more.
    override fun onFragmentShow() {
        super.onFragmentShow()
        loadCoupons()

        couponListResult?.coupons?.let {
            if (it.size > 0) reportVisibleItems()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Emptying the list makes the next pass treat every visible row as new, so rows are
        // reported again after re-showing.
        shownPositions.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface gets no couponStore callbacks.
        if (context is CouponStoreListener) this.listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabItem = JsonUtils2.fromJson(it.getString(tabItemKey), CouponTabItem::class.java)
            parentIndex = it.getInt(parentIndexKey)
        }
    }

    // The list is shown before the request, and the result callbacks later switch to the empty
    // view if needed.
    private fun loadCoupons() {
        vNoNetwork.visibility = View.GONE
        vEmptyView.visibility = View.GONE
        vRecycleView.visibility = View.VISIBLE

        page = firstPage
        // Without network no request is sent, and only vNoNetwork stays visible.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (isAllTab(tabItem.couponTabCode)) {
                allListModel?.loadCouponAllList()
            } else {
                couponListModel?.loadCouponList(tabItem.couponTabCode, page)
            }
        } else {
            vNoNetwork.visibility = View.VISIBLE
            vEmptyView.visibility = View.GONE
            vRecycleView.visibility = View.GONE
        }

    }

    private fun setupViews() {
        setupEmptyImage()

        //点击跳转到商城
        vGoCoupon.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Uses whatever jumpUrl the last empty result set.
                jumpToMall(jumpUrl)
            }
        })
        //重试
        vReload.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Retries the current tab using the current page value.
                if (isAllTab(tabItem.couponTabCode)) allListModel?.loadCouponAllList()
                else couponListModel?.loadCouponList(tabItem.couponTabCode, page)
            }
        })
        // The all-coupons adapter has no load-more, because all groups come from a single request.
        if (isAllTab(tabItem.couponTabCode)){
            allCouponAdapter = CouponAdapterV3(requireContext(), tabItem).apply {
                setTabClickListener(adapterListener)
            }
            vRecycleView.adapter = allCouponAdapter
        } else {
            couponAdapter = CouponAdapterV2(requireContext(), tabItem, parentIndex).apply {
                //加载更多的监听
                setEnableLoadMore(true)
                CouponLoadMoreView().also { setLoadMoreView(it) }
                setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                    // Requests the current page, which showListResult has already moved past the
                    // last non-empty page.
                    couponListModel?.loadCouponList(tabItem.couponTabCode, page)
                }, vRecycleView)
            }
            vRecycleView.adapter = couponAdapter
        }

        vRecycleView.layoutManager = LinearLayoutManager(context)
        vRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        })
        vRecycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 12dp above the first row and 8dp above every other row, converted to pixels for
                // the current screen.
                val space = if (parent.getChildAdapterPosition(view) == 0) {
                    12f
                } else {
                    8f
                }
                outRect.top = DensityUtils.dp2px(context, space)
            }
        })
    }

    /**
     * 曝光
     */
    private fun reportVisibleItems() {
        // The synthetic view reference can be null once the view is destroyed.
        if (vRecycleView == null) return

        // Relies on the LinearLayoutManager set in setupViews. With no rows, both positions are
        // -1, findViewByPosition(-1) gives null, and reportExposure ignores that null view.
        val layoutManager = vRecycleView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visibleArr = intArrayOf(firstPosition, last)
        val visibleList = arrayListOf<Int>()
        for (j in visibleArr[0]..visibleArr[1]) {
            // Positions already reported in the previous pass are skipped but still kept. For
            // example, with 0..3 kept from before and 2..6 now visible, 4..6 are reported and
            // 2..6 are kept.
            if (!shownPositions.contains(j)) reportExposure(layoutManager.findViewByPosition(j))
            visibleList.add(j)
        }
        shownPositions.clear()

        shownPositions.addAll(visibleList)
    }

    /**
     * 上报埋点
     */
    private fun reportExposure(itemView: View?) {
        // Reports a row only if it is visible, shown through all its ancestors, and has some area
        // on screen according to getGlobalVisibleRect.
        if (itemView != null && itemView.visibility == View.VISIBLE) {
            if (itemView.isShown && itemView.getGlobalVisibleRect(Rect())) {
                val businessInfo = hashMapOf<String, String>()
                businessInfo["tabname"] = tabItem.couponTabName ?: ""

                // The row tag is treated as a CouponItem, and its business info is merged in after
                // tabname, so any key it shares overrides tabname.
                itemView.tag?.let {
                    val item = it as CouponItem
                    Log.d("Bys", "onChildViewAttachedToWindow:$item")
                    item.getBusinessInfo()?.let {
                        businessInfo.putAll(it)
                    }
                }
                // Sends one exposure event per newly visible row.
                EventTracker2.track(
                    "market",
                    "market_wallet_couponlist",
                    "market_wallet_couponlist_coupon",
                    "market_wallet_couponlist_coupon",
                    businessInfo
                )
            }
        }
    }

    /**
     * 全部券回调数据
     */
    private fun showAllResult(result: CouponAllResult?) {
        val groups = result?.groups?.filter { item ->
            val size = item.size
            size ?: 0 > 0
        } as? ArrayList<CouponAllListResultItem>

        // Numbering runs on across groups. For example, groups of 2 and 3 coupons get 1, 2 and
        // then 3, 4, 5.
        groups?.let {
            var pos = 1
            groups.forEach { group ->
                group.coupons?.forEach {
                    it._indexView = pos
                    pos++
                }
            }
        }

        // A null result, or one with no remaining groups, shows the empty state.
        if (groups.isNullOrEmpty()) {
            vRecycleView.visibility = View.GONE
            vEmptyView.visibility = View.VISIBLE
            result?.couponStore?.let {
                jumpUrl = "${it.url}"
                vGoCoupon.apply {
                    // The mall button is hidden when its text is null or empty.
                    visibility = if (it.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
                    text = it.buttonText
                }
            }
        } else {
            vRecycleView.visibility = View.VISIBLE
            vEmptyView.visibility = View.GONE
            vNoNetwork.visibility = View.GONE
            allCouponAdapter?.setNewData(groups)
        }
    }

    /**
     * 券列表回调数据
     */
    private fun showListResult(result: CouponListResult?) {
        // A null result counts as a load failure for the adapter's load-more footer.
        if (result != null) couponAdapter?.loadMoreComplete() else couponAdapter?.loadMoreFail()

        couponListResult = result
        // The host is told about couponStore on every result, including a null one.
        listener?.onCouponStoreChanged(result?.couponStore)
        val coupons = result?.coupons
        // page equal to firstPage marks a fresh load; any other value means a load-more page to
        // append.
        if (page == firstPage) {
            if (coupons.isNullOrEmpty()) {
                vEmptyView.visibility = View.VISIBLE
                vNoNetwork.visibility = View.GONE
                vRecycleView.visibility = View.GONE
                result?.couponStore?.let {
                    jumpUrl = "${it.url}"
                    vGoCoupon.apply {
                        visibility = if (it.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
                        text = it.buttonText
                    }
                }
            } else {
                vEmptyView.visibility = View.GONE
                vNoNetwork.visibility = View.GONE
                vRecycleView.visibility = View.VISIBLE
                // Numbering starts at 1 for each first page; appended pages are not numbered here.
                var pos = 1
                coupons.forEach {
                    it._indexView = pos
                    pos++
                }
                couponAdapter?.setNewData(ArrayList<Any>(coupons))
                // Waits for layout so the visible positions reflect the new data; the listener
                // removes itself after one pass.
                vRecycleView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        reportVisibleItems()
                        vRecycleView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else {
            coupons?.let {
                couponAdapter?.addData(it)
            }
        }
        // An empty page leaves page unchanged. For example, if page 3 comes back empty, the next
        // load-more asks for page 3 again.
        if (!coupons.isNullOrEmpty()) page++
        if (result != null && result.lastPage) couponAdapter?.loadMoreEnd()
    }

    private fun setupEmptyImage() {
        ImageLoader.loadImage(mRootView?.vEmptyImage, emptyImageUrl)
    }

    private fun initViewModels() {
        // ViewModelProviders.of(this) scopes the models to the fragment, so they outlive
        // recreation of its view.
        if (couponListModel == null) couponListModel = ViewModelProviders.of(this).get(CouponListModel::class.java)
        if (allListModel == null) allListModel = ViewModelProviders.of(this).get(CouponAllListModel::class.java)
        observeData()
    }

    // Needs both the A/B check and tab code 100; otherwise the tab uses the paged list.
    private fun isAllTab(couponTabCode: Int): Boolean = PlatformCouponTracker.isAbTestVersion(context) && couponTabCode == 100

    // Returning early when observers already exist keeps repeat calls from registering twice. The
    // return inside let exits observeData itself. Observers are bound to viewLifecycleOwner.
    private fun observeData() {
        if (isAllTab(tabItem.couponTabCode)) {
            val model = allListModel ?: return
            model.couponAllData?.let { liveData ->
                if (liveData.hasObservers()) return
                try {
                    liveData.observe(viewLifecycleOwner, Observer {
                        showAllResult(it)
                    })
                } catch (e: Exception) {
                    // observation is skipped when it fails
                }
            }

        }else{
            val model = couponListModel ?: return
            model.couponList?.let { liveData ->
                if (liveData.hasObservers()) return

                // Resets page before the first result is delivered to showListResult.
                page = firstPage
                try {
                    liveData.observe(viewLifecycleOwner, Observer {
                        showListResult(it)
                    })
                } catch (e: Exception) {
                    // observation is skipped when it fails
                }
            }
        }
    }

    private fun jumpToMall(url: String) {
        val couponTabName = tabItem.couponTabName ?: ""
        val couponTabId = tabItem.couponTabCode.toString()
        val map = hashMapOf<String, String>()
        map["tabname"] = couponTabName
        // The click is tracked before routing. The URL gets a from parameter and businessType,
        // which is set to the tab code.
        EventTracker2.trackClick(
            "market",
            "market_wallet_couponlist",
            "market_wallet_couponlist_couponmall",
            map
        )
        val routerUrl = UrlBuilder.appendQuery(url,"from","2","businessType",couponTabId)
        UrlRouter.with(context)
            .url(routerUrl)
            .start()
    }

    // Takes effect only if called before setupViews creates CouponAdapterV3.
    fun setAdapterListener(listener: TabClickListener?){
        this.adapterListener = listener
    }


    // Implemented by the host context, which receives couponStore from every paged result.
    interface CouponStoreListener {
        fun onCouponStoreChanged(couponStore: CouponStoreBean?)
    }

    fun onCouponsEmpty(){

    }

}
