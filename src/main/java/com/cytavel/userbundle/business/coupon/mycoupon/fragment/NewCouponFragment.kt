/*
 * Runs a tabbed coupon screen. CouponTabModel supplies the tab items, which fill a TabLayout, the
 * ViewPager adapter and a three-column business menu, and it supplies the bottom buttons, with a
 * fixed fallback set when it sends none. Two sort chips and two filter chips each allow at most
 * one choice, kept as codes in sortValues and filterValues; refreshContainer passes those codes to
 * the NewCouponContainerFragment on the current page. Tabs and pages stay in step: picking a tab
 * clears the filters and moves the pager, and a swipe picks the matching tab with userSelecting
 * set to false so the click is not tracked. initView binds the views and creates the adapter
 * before setupModel registers the observers that fill them, and the page position is saved on hide
 * and restored on show.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.router.uri.IntentUriParams
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.BizMenuAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponFragmentAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.FilterTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.SortTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.track.PageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.utils.SpacesItemDecoration
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponBottomItemView
import com.cytavel.userbundle.business.exchange.card.ExchangePresenter
import com.cytavel.userbundle.utils.H5VersionHelper

/**
 * Every view reference is nullable because initView looks it up with findViewById, so each use
 * goes through ?. and quietly does nothing when a view is missing from the layout.
 */
class NewCouponFragment : BaseFragment(), ExchangePresenter.ExchangeView,
    ExchangePresenter.ExchangeSuccessListener {

    /**
     * Stays null until the first sort or filter choice, then holds zero or one code. Deselecting
     * or resetting clears the list but keeps the object, so reloadWithFilter gets either null or a
     * list holding at most one code.
     */
    private var sortValues: MutableList<String>?=null
    private var filterValues:MutableList<String>?=null
    private var bizMenuCloseIcon: ImageView?=null
    private var grantTimeView: TextView?=null
    private var expireTimeView: TextView?=null
    private var freeCouponView: TextView?=null
    private var buyCouponView: TextView?=null
    private var backButton: ImageView?=null
    private var tabLayout: TabLayout?=null
    private var viewPager: ViewPager?=null

    private var bottomBar: FrameLayout?=null
    private var filterToggle:LinearLayout?=null
    private var bizMenuPanel:LinearLayout?=null
    private var filterPanel:LinearLayout?=null
    private var placeholderLayout2:LinearLayout?=null
    private var placeholderLayout:LinearLayout?=null
    private var bottomButtonContainer:LinearLayout?=null
    private var bizMenuEntry:LinearLayout?=null
    private var businessIcon: ImageView?=null
    private var shadowView:ImageView?=null
    private var filterIcon:ImageView?=null
    private var filterDismissView:TextView?=null
    private var bizMenuDismissView:TextView?=null
    private var bizMenuRecycler: RecyclerView?=null
    private var bizMenuAdapter: BizMenuAdapter?=null
    /**
     * These flags track which chip is highlighted. Grant and expire exclude each other, as do free
     * and buy, and resetAllFilters sets all four back to false.
     */
    private var grantSelected = false
    private var expireSelected = false
    private var freeSelected = false
    private var buySelected = false
    private var couponTabModel: CouponTabModel?=null
    private var pagerAdapter: NewCouponFragmentAdapter?=null
    /**
     * Set to false only while onPageSelected selects a tab from code, so that onTabSelected skips
     * click tracking for selections the user did not make.
     */
    private var userSelecting: Boolean? = true
    /**
     * Replaced in full by the tab observer. An index in this list matches both the tab position
     * and the pager page, and onTabSelected, setupBizMenu and updateBizMenuSelection rely on that.
     */
    private var tabItems = ArrayList<CouponTabItem>()
    /**
     * Overwritten by selectCurrentTab with the name of the tab matched from the launch intent.
     */
    private var currentTabName: String = "全部券"
    /**
     * Pager position saved in onFragmentHide and selected again in onFragmentShow. It becomes null
     * when viewPager is missing, and the restore is then skipped.
     */
    private var savedPageIndex: Int?=0

    /**
     * An index with no tab gives null, so nothing happens. A real selection runs onTabSelected,
     * which changes the pager page.
     */
    private fun selectTab(int: Int){
        val tab = tabLayout?.getTabAt(int)
        tab?.select()
    }

    /**
     * Loads the bottom shadow image from a remote address into the view, if the layout has one.
     */
    private fun bindShadow(view: View?){
        shadowView = view?.findViewById(R.id.user_iv_bottom_shadow)
        shadowView?.let {
            ImageLoader2.load(SHADOW_URL, it)
        }
    }

    /**
     * The selected and unselected styles differ only in text colour and weight; passing a null
     * typeface keeps the default font family.
     */
    private fun setSelectedStyle(menuText: TextView){
        menuText.setTextColor(ContextCompat.getColor(requireContext(), R.color.hk_mb_2))
        menuText.setTypeface(null, Typeface.BOLD)
    }

    private fun setUnselectedStyle(menuText: TextView){
        menuText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_a6b3cc))
        menuText.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Rebuilds the bottom row on every call; removing the old children first stops repeated
     * observer emissions from stacking buttons. Each child gets zero width and weight 1, so they
     * share the width equally (three buttons take a third each). Only the final index gets true as
     * the second setupData argument, so with 3 items only index 2 is flagged. An exception is
     * printed and leaves whatever was added so far.
     */
    private fun showBottomButtons(buttonItems:List<CouponBottomButtonItem>){
        bottomButtonContainer?.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1.0f

        try {
            if (buttonItems.isNotEmpty()){

                for ((index,buttonItem) in buttonItems.withIndex()){
                    val itemView = CouponBottomItemView(requireContext())
                    itemView.setupData(buttonItem, index == buttonItems.size - 1)
                    bottomButtonContainer?.addView(itemView, layoutParams)
                }
            }
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }

    }


    /**
     * Updates the highlighted entry to the current tab before the menu becomes visible.
     */
    private fun showBizMenu(){
        updateBizMenuSelection()
        bizMenuPanel?.visibility = View.VISIBLE
    }

    /**
     * Filters are cleared before the page changes, so the new page starts unsorted and unfiltered.
     */
    private fun switchPage(position: Int){
        resetAllFilters()
        ErrorLogger.log("hCoupon", "-pagerCheckout setCurrentItem "+position)
        viewPager?.setCurrentItem(position)
    }

    /**
     * Builds the adapter only when mActivity is non-null; otherwise pagerAdapter stays null and
     * the tab observer has nowhere to pass items. It uses childFragmentManager, so the pages are
     * nested inside this fragment.
     */
    private fun setupPagerAdapter(){
        mActivity?.let {
            pagerAdapter = NewCouponFragmentAdapter(childFragmentManager)
            viewPager?.adapter = pagerAdapter
        }
    }

    /**
     * The free chip toggles. Turning it on also turns buy off and replaces the filter codes with
     * the free code, so free on gives [FREE] and a later buy click gives [BUY]. Turning it off
     * empties the filter codes. Both paths close the filter panel and reload the current page.
     */
    private fun setupFreeTab(){
        freeCouponView?.setOnClickListener {
            PageTracker.clickFreeCoupon()
            if (freeSelected == false){
                freeCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_checked)
                buyCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
                freeCouponView?.let {
                    setSelectedStyle(it)
                }
                freeSelected = true
                buyCouponView?.let {
                    setUnselectedStyle(it)
                }
                buySelected = false
                filterPanel?.visibility = View.GONE


                // The list is created the first time a filter is chosen.
                if (filterValues == null) {
                    filterValues = ArrayList()
                }
                filterValues?.let {
                    it.clear()
                    it.add(FilterTypeEnum.FREE_COUPON.code)
                }
            }else{
                freeCouponView?.let {
                    setUnselectedStyle(it)
                }
                freeSelected = false
                freeCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
                filterValues?.clear()
                filterPanel?.visibility = View.GONE
            }
            refreshContainer()
        }
    }

    /**
     * Mirrors the free chip with the two roles swapped: turning buy on clears free and sets the
     * filter codes to the buy code alone.
     */
    private fun setupBuyTab(){
        buyCouponView?.setOnClickListener {
            PageTracker.clickPurchaseCoupon()
            if (buySelected == false){
                buyCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_checked)
                freeCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
                buyCouponView?.let {
                    setSelectedStyle(it)
                }
                buySelected = true
                freeCouponView?.let {
                    setUnselectedStyle(it)
                }
                freeSelected = false
                filterPanel?.visibility = View.GONE
                if (filterValues == null) {
                    filterValues = ArrayList()
                }
                filterValues?.let {
                    it.clear()
                    it.add(FilterTypeEnum.BUY_COUPON.code)
                }
            }else{
                buyCouponView?.let {
                    setUnselectedStyle(it)
                }
                buySelected = false
                buyCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
                filterValues?.clear()
                filterPanel?.visibility = View.GONE
            }
            refreshContainer()
        }
    }




    fun dismissExchange() {

    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_new_coupon
    }

    /**
     * Order matters: tabLayout must be found before setupTabListener, and viewPager before
     * setupPageListener and setupPagerAdapter, or those ?. calls silently do nothing.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        bottomButtonContainer = view?.findViewById(R.id.user_new_full_coupon_bottom)
        bizMenuEntry = view?.findViewById(R.id.ll_select_page)
        businessIcon = view?.findViewById(R.id.iv_bottom_icon)
        filterToggle = view?.findViewById(R.id.ll_select_coupon)
        bizMenuPanel = view?.findViewById(R.id.ll_menu_container)
        filterPanel = view?.findViewById(R.id.ll_select_content_container)
        grantTimeView = view?.findViewById(R.id.tv_grant_time)
        expireTimeView = view?.findViewById(R.id.tv_expire_time_sort)
        filterIcon = view?.findViewById(R.id.iv_filter_icon)
        placeholderLayout2 = view?.findViewById(R.id.ll_menu_placeholder)
        freeCouponView = view?.findViewById(R.id.tv_free_coupon)
        buyCouponView = view?.findViewById(R.id.tv_buy_coupon)
        filterDismissView =
            view?.findViewById(R.id.tv_filter_dismiss)

        placeholderLayout = view?.findViewById(R.id.ll_select_has_placeholder)

        bottomBar = view?.findViewById(R.id.fl_bottom)
        backButton = view?.findViewById(R.id.ibtn_back)
        bizMenuDismissView = view?.findViewById(R.id.tv_menu_dismiss)
        bizMenuCloseIcon =
            view?.findViewById(R.id.iv_menu_close)
        bizMenuRecycler = view?.findViewById(R.id.menu_recycler)
        // Hides the panel but keeps the current chip selections and their codes.
        filterDismissView?.setOnClickListener {
            filterPanel?.visibility = View.GONE
        }
        // Swallows clicks so they don't fall through to the views below
        placeholderLayout2?.setOnClickListener {

        }
        // Also an empty listener, so taps on this area go no further.
        placeholderLayout?.setOnClickListener {

        }

        // The sort chips work like the filter chips: selecting one deselects the other and sets
        // sortValues to that single code, and clicking the active chip empties the list. Each
        // click ends in a reload.
        grantTimeView?.setOnClickListener {
            PageTracker.clickLatestObtain()
            if (grantSelected == false) {
                grantTimeView?.let {
                    setSelectedStyle(it)
                }
                grantSelected = true
                expireTimeView?.let {
                    setUnselectedStyle(it)
                }
                expireSelected = false
                if (sortValues == null) {
                    sortValues = ArrayList()
                }
                sortValues?.let {
                    it.clear()
                    it.add(SortTypeEnum.GRANT_TIME.code)
                }
            }else{
                grantTimeView?.let {
                    setUnselectedStyle(it)
                }
                grantSelected = false
                sortValues?.clear()
            }
            refreshContainer()
        }
        expireTimeView?.setOnClickListener {
            PageTracker.clickExpireImmediately()
            if (expireSelected == false) {
                expireTimeView?.let {
                    setSelectedStyle(it)
                }
                expireSelected = true
                grantTimeView?.let {
                    setUnselectedStyle(it)
                }
                grantSelected = false
                if (sortValues == null) {
                    sortValues = ArrayList()
                }
                sortValues?.let {
                    it.clear()
                    it.add(SortTypeEnum.EXPIRE_TIME.code)
                }
            }else{
                expireTimeView?.let {
                    setUnselectedStyle(it)
                }
                expireSelected = false
                sortValues?.clear()
            }
            refreshContainer()
        }

        bindShadow(view)
        loadFilterIcon()
        loadBusinessIcon()
        setupBackButton()
        // The tab listener is attached before any tab exists, so the selection made when buildTabs
        // adds tabs later reaches onTabSelected.
        tabLayout = view?.findViewById(R.id.hello_new_coupon_tab_layout)
        setupTabListener()
        viewPager = view?.findViewById(R.id.new_coupon_vp)
        setupPageListener()
        bizMenuEntry?.setOnClickListener {
            showBizMenu()
        }
        setupFilterToggle()
        setupPagerAdapter()
        setupFreeTab()
        setupBuyTab()
        // The close icon and the dismiss text both only hide the menu; the tab selection is
        // unchanged.
        bizMenuCloseIcon?.setOnClickListener {
            bizMenuPanel?.visibility = View.GONE
        }
        bizMenuDismissView?.setOnClickListener {
            bizMenuPanel?.visibility = View.GONE
        }
    }

    private fun setupPageListener(){
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Runs after a swipe. The tab listener runs inside select(), so userSelecting is false
            // for that call and true again right after. That call runs switchPage, which resets
            // the filters again and calls setCurrentItem with the page already shown.
            override fun onPageSelected(position: Int) {
                resetAllFilters()
                userSelecting = false
                ErrorLogger.log("hCoupon", "-onPageSelected position "+ position)
                val tab = tabLayout?.getTabAt(position)
                tab?.select()
                userSelecting = true
            }

        })
    }

    private fun setupTabListener(){
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // tab can be null, so position falls back to 0. The title sits in the custom view set
            // by buildTabs, and the tracked name is read from tabItems at the same index.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                val textView = tabView?.findViewById<TextView>(R.id.tv_coupon_tab_title)
                textView?.setTypeface(null, Typeface.BOLD)

                val position = tab?.position ?: 0
                ErrorLogger.log("hCoupon", "-onTabSelected "+position)
                switchPage(position)

                if (userSelecting == true){
                    PageTracker.clickBusinessExchange(tabItems[position].couponTabName)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                val textView = tabView?.findViewById<TextView>(R.id.tv_coupon_tab_title)
                textView?.setTypeface(null, Typeface.NORMAL)
            }
        })
    }

    /**
     * Switches the panel only between VISIBLE and GONE; any other visibility is left unchanged.
     */
    private fun setupFilterToggle(){
        filterToggle?.setOnClickListener {
            PageTracker.clickSelectCoupon()
            filterPanel?.apply {
                if (visibility == View.VISIBLE){
                    visibility = View.GONE
                }
                else if (visibility == View.GONE){
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupBackButton(){
        backButton?.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                // requireActivity throws IllegalStateException when the fragment is detached; the
                // catch turns that into a printed trace.
                try {
                    requireActivity().finish()
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Loads the icon with a cross-fade; the catch also covers requireContext throwing when the
     * fragment is detached.
     */
    private fun loadBusinessIcon(){
        businessIcon?.apply {
            try {
                Glide.with(requireContext()).load(BUSINESS_ICON_URL).transition(DrawableTransitionOptions.withCrossFade()).into(this)
            }catch (ex: java.lang.Exception){
            }
        }
    }

    private fun loadFilterIcon(){
        filterIcon?.apply {
            try {
                Glide.with(requireContext()).load(FILTER_ICON_URL).transition(DrawableTransitionOptions.withCrossFade()).into(this)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Model setup happens in this lifecycle step; the observers it registers write into views and
     * pagerAdapter that initView assigns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupModel()
    }

    override fun onExchangeSuccess() {
    }

    /**
     * Saves the page and closes both panels so the fragment looks the same when it is shown again.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        savedPageIndex = viewPager?.currentItem
        filterPanel?.visibility = View.GONE
        bizMenuPanel?.visibility = View.GONE
    }

    /**
     * Selecting the tab that is already selected calls onTabReselected, which does nothing, so in
     * that case the page stays and only the filter reset takes effect.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        ErrorLogger.log("hCoupon", "-onFragmentShow")
        resetAllFilters()
        savedPageIndex?.let {
            tabLayout?.getTabAt(it)?.select()
        }
    }

    /**
     * The null guard registers the observers only once, but both loads run on every call.
     * ViewModelProviders.of(this) ties the model to this fragment, and the observers use the
     * fragment as their lifecycle owner.
     */
    private fun setupModel() {
        if (couponTabModel == null) {
            couponTabModel =
                ViewModelProviders.of(this).get(CouponTabModel::class.java)

            try {
                couponTabModel?.couponTabItems?.observe(this, androidx.lifecycle.Observer {

                    // A null or empty list is ignored, so tabs already shown stay. A non-empty
                    // list replaces tabItems and goes to the adapter together with the "valid"
                    // extra, which defaults to true.
                    if (it != null && it.size > 0) {

                        tabItems.clear()
                        tabItems.addAll(it)
                        pagerAdapter?.setTabItems(tabItems, requireActivity().intent.getBooleanExtra(
                            VALID_KEY, true))

                        buildTabs()
                        setupBizMenu()
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            couponTabModel?.newCouponBottomButton?.observe(this, androidx.lifecycle.Observer {
                // If the model sends null or an empty list, the fixed default buttons are shown
                // instead.
                if (it != null && it.isNotEmpty()){
                    showBottomButtons(it)
                }else{
                    showDefaultBottomButtons()
                }
            })
        }
        couponTabModel?.loadTabItem()
        couponTabModel?.loadNewCouponBottomButton()
    }

    /**
     * Sets up a three-column grid with spacing of 12dp converted to pixels. The highlighted entry
     * is the code of the currently selected tab. Clicking an entry hides the menu and selects the
     * tab at the same index, which then changes the page through onTabSelected.
     */
    private fun setupBizMenu(){
        if (tabItems.isNotEmpty()) {
            val gridLayoutManager =
                GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            bizMenuRecycler?.layoutManager = gridLayoutManager
            val spacing = DensityUtils.dp2px(context, 12.0f)
            bizMenuRecycler?.addItemDecoration(SpacesItemDecoration(3, spacing))
            val selectedPosition = tabLayout?.selectedTabPosition ?: 0
            val selectedItem = tabItems[selectedPosition]
            val selectedTabId = selectedItem.couponTabCode
            bizMenuAdapter = BizMenuAdapter(tabItems, selectedTabId)
            bizMenuRecycler?.adapter = bizMenuAdapter
            bizMenuAdapter?.setOnItemClickListener(object :
                BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(
                    adapter: BaseQuickAdapter<out Any?, out BaseViewHolder?>,
                    view: View?,
                    position: Int
                ) {
                    bizMenuPanel?.visibility = View.GONE
                    selectTab(position)
                }

            })
        }
    }

    /**
     * Adds one tab per item with the custom title view, tagged with its index and titled from the
     * item's first component. A tab is added only if its custom view inflated. Adding the first
     * tab to an empty TabLayout selects it, which runs onTabSelected for position 0.
     */
    private fun buildTabs(){
        for (index in 0 until tabItems.size) {
            val tabName = tabItems[index].component1()
            val newTab = tabLayout?.newTab()
            newTab?.tag = index
            newTab?.setCustomView(R.layout.layout_coupon_tablayout_custom_view)
            val tabView = newTab?.customView
            if (tabView != null) {
                val textView = tabView.findViewById<TextView>(R.id.tv_coupon_tab_title)
                textView?.text = tabName
                tabLayout?.addTab(newTab!!)
            }
        }

        // After the tabs exist, the tab requested by the launch intent is selected and the
        // page-load finish time is reported.
        viewPager?.offscreenPageLimit = 0
        selectCurrentTab()
        HuskyAPM.pageLoadFinishTime(requireActivity())
    }

    /**
     * Finds the first item whose couponTabCode equals the intent's bike type. For example, a bike
     * type of 2 with codes [100, 1, 2] matches index 2. The selection is posted to the TabLayout
     * so it runs after the tabs just added, and when nothing matches the current selection stays.
     */
    private fun selectCurrentTab(){
        val bikeType = getBikeTypeFromIntent()

        for (index in 0 until tabItems.size){

            if (bikeType == tabItems[index].couponTabCode) {
                currentTabName = "${tabItems[index].couponTabName}"

                tabLayout?.apply {
                    post { selectTab(index) }
                }
                return
            }
        }
    }

    /**
     * Builds three fixed buttons, each with an icon, title, target and tag. The web targets
     * include the prefix from H5VersionHelper. The order shown is card exchange, more coupons,
     * then reward; reward is created first but added last, so it is the item given the
     * last-position flag.
     */
    private fun showDefaultBottomButtons(){
        val buttonItems = mutableListOf<CouponBottomButtonItem>()
        val h5Path = H5VersionHelper.getPathPrefix()

        val rewardButton = CouponBottomButtonItem(
            "https://cdn.example/user_icon_coupon_left.png",
            "奖励金兑好券",null,
            "https://h5.example/AppPlatformH5/${h5Path}latest/pr_index_bounty.html#/bounty?adsource=mycoupon",
            "rewardsExchange")

        val cardExchangeButton = CouponBottomButtonItem(
            "https://cdn.example/user_icon_coupon_right.png",
            "卡券兑换", null,
            "card_exchange", "cardExchange")

        val moreCouponButton = CouponBottomButtonItem(
            "https://cdn.example/more_coupon_icon.png",
            "更多优惠卡券",null,
            "https://h5.example/AppBikeMallH5/${h5Path}latest/index.html?from=18",
            "more")
        buttonItems.clear()
        buttonItems.add(cardExchangeButton)
        buttonItems.add(moreCouponButton)
        buttonItems.add(rewardButton)
        showBottomButtons(buttonItems)
    }

    /**
     * Starts at 100 and reads the "bikeType" extra, or "tabType" when that is absent. A "bikeType"
     * query parameter then overrides it: from the intent data when is_from_scheme is true,
     * otherwise through IntentUriParams. For example, extra 3 with a scheme URI ending ?bikeType=5
     * returns 5. A non-numeric parameter throws NumberFormatException, which is caught, and the
     * value read so far is returned.
     */
    private fun getBikeTypeFromIntent(): Int{
        var bikeType = 100
        try {
            if (requireActivity().intent.hasExtra(BIKE_TYPE_KEY)){
                bikeType = requireActivity().intent.getIntExtra(BIKE_TYPE_KEY, 100)
            } else if (requireActivity().intent.hasExtra(TAB_TYPE_KEY)) {
                bikeType = requireActivity().intent.getIntExtra(TAB_TYPE_KEY, 100)
            }

            val isFromScheme =
                requireActivity().intent.getBooleanExtra("is_from_scheme", false)
            if (isFromScheme) {
                if (requireActivity().intent.hasExtra("is_from_scheme")) {
                    // For a scheme launch with no data URI, the extra-based value is returned.
                    val data = requireActivity().intent.data ?: return bikeType
                    val bikeTypeString = data.getQueryParameter("bikeType")
                    if (bikeTypeString != null && bikeTypeString.isNotEmpty()) {
                        bikeType = bikeTypeString.toInt()
                        return bikeType
                    }
                }
            } else {
                val bikeTypeString =
                    IntentUriParams.getQueryParameter(requireActivity().intent, "bikeType")
                if (bikeTypeString != null && bikeTypeString.isNotEmpty()) {
                    bikeType =
                        bikeTypeString.toInt()
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }

        return bikeType
    }

    /**
     * Asks the adapter for the fragment at the current page and casts it; if it is not a
     * NewCouponContainerFragment, or a step throws, no reload happens. The two code lists are
     * passed as they are, not copied.
     */
    private fun refreshContainer(){
        try {
            val currentItem = viewPager?.currentItem ?: 0
            val couponFragment =
                pagerAdapter?.getItem(currentItem) as? NewCouponContainerFragment
            couponFragment?.reloadWithFilter(sortValues, filterValues)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears both code lists and all four flags, removes the bold styling, and restores the
     * unchecked backgrounds, which only the free and buy chips use; it also closes both panels. It
     * does not reload the page itself.
     */
    private fun resetAllFilters(){
        sortValues?.clear()
        filterValues?.clear()
        buyCouponView?.let {
            setUnselectedStyle(it)
        }
        buySelected = false
        grantTimeView?.let {
            setUnselectedStyle(it)
        }
        grantSelected = false
        expireTimeView?.let {
            setUnselectedStyle(it)
        }
        expireSelected = false
        freeCouponView?.let {
            setUnselectedStyle(it)
        }
        freeSelected = false
        freeCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
        buyCouponView?.setBackgroundResource(R.drawable.user_shape_select_tab_unchecked)
        filterPanel?.visibility = View.GONE
        bizMenuPanel?.visibility = View.GONE
    }


    /**
     * Sends the selected tab's code to the menu adapter; nothing is done while there are no tab
     * items.
     */
    private fun updateBizMenuSelection(){
        val selectedPosition = tabLayout?.selectedTabPosition ?: 0
        if (tabItems.isNotEmpty()) {
            val selectedItem = tabItems[selectedPosition]
            bizMenuAdapter?.setSelectedTabCode(selectedItem.couponTabCode)
        }
    }
    /**
     * Intent extra keys read at launch, and the remote image addresses for the decorative icons.
     */
    companion object {

        private const val TAB_TYPE_KEY = "tabType"
        private const val BIKE_TYPE_KEY = "bikeType"
        private const val VALID_KEY = "valid"

        private const val BUSINESS_ICON_URL = "https://cdn.example/icon_new_coupon_business.png"
        private const val FILTER_ICON_URL = "https://cdn.example/filter_icon.png"
        private const val SHADOW_URL = "https://cdn.example/user_bottom_shadow_v2.png"
    }
}
