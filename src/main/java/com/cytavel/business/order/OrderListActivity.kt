/*
 * Hosts an order list screen with two tab rows: a business-type row filled from the presenter's
 * showTabs callback and, in custom-tab mode, a fixed row of four status tabs (all, unpaid,
 * ongoing, finished). Selecting a business tab goes through handleTabClick to a page from
 * OrderListRegistry.historyPages or to NewOrderFragment/MyOrderFragment, each launched into
 * R.id.fragmentContainer. Selecting a status tab goes through handleTabInfo, which uses
 * currentTabInfo to bring back the business tab's content when the all status is picked again.
 * Initial selections come from the bizType and orderStatus intent extras and are applied by
 * one-shot global-layout listeners. customTabMode is settled in onCreate before super.onCreate,
 * and the layout choice, view binding and click wiring all branch on it.
 */
package com.cytavel.business.order

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.business.order.adapter.orderMenu.OnTabSelectListener
import com.cytavel.business.order.adapter.orderMenu.OrderTabPopup
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.presenter.InvoiceTabPresenter
import com.cytavel.business.order.presenter.OrderTabPresenter
import com.cytavel.business.order.widget.setCustomTabList
import com.cytavel.business.order.widget.setTabList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.router.Router
import com.cytavel.throttle.ViewUtils2
import com.cytavel.user.service.services.orderlist.OrderStatus

/**
 * 订单列表页
 */
class OrderListActivity : BaseActivity(), OnTabSelectListener, OrderTabPresenter.OrderTabView {

    /**
     * Assigned an InvoiceTabPresenter in getExtendValue; as a lateinit, reading it before that
     * assignment throws.
     */
    private lateinit var  presenter: OrderTabPresenter

    /**
     * Loaded from the config center in loadTripGridConfig; decides whether the trip grid (custom
     * mode) or the trip card (classic mode) is shown, and in classic mode whether the business row
     * is resized.
     */
    private var tripGridEnabled: Boolean = false

    /**
     * Intent extra keys. bizType is read as an Int, with -1 as the default for tab selection and
     * 99 for page-view tracking; orderStatus is read as a String and matched against OrderStatus
     * keys.
     */
    companion object {
        const val BIZ_TYPE_KEY = "bizType"
        const val ORDER_STATUS_KEY = "orderStatus"
        const val NEW_ORDER_KEY = "newOrder"
        const val ORDER_LIST_FLAG = 0x01

    }

    /** 是否启用 TabLayout 模式 */
    private var customTabMode: Boolean = true

    /** 所有标签列表 */
    private var menuTabs: List<OrderTabInfo>? = null
    /** 最近一次返回的标签 */
    private var latestTabs: List<OrderTabInfo>? = null
    /** 预设的状态标签列表 */
    private var presetTabs: List<OrderTabInfo>? = null
    /** 类型为 99 的标签信息 */
    private var pendingTabInfo: OrderTabInfo? = null
    /** 当前选中的标签信息 */
    private var currentTabInfo: OrderTabInfo? = null


    /**
     * Business content area; non-all status tabs hide it, while the all status tab and
     * showTabContent make it visible again.
     */
    private var orderTabContainer: ViewGroup? = null

    /**
     * Row of the four preset status tabs; it is only looked up in custom mode, so otherwise it
     * stays null and every use is null-safe.
     */
    private var customTabLayout: TabLayout? = null

    /**
     * Business row filled by showTabs; the listeners read each tab's tag as an OrderTabInfo and
     * ignore tabs whose tag is not one.
     */
    private var tabLayout: TabLayout? = null

    private var backButton: ImageView? = null

    private var balanceDetailButton: TextView? = null

    private var menuAnchorLayout: RelativeLayout? = null

    private var refreshButton: TextView? = null

    private var tripCardView: CardView? = null

    private var tripGridGroup: ViewGroup? = null

    private var balanceNoticeGroup: ViewGroup? = null

    private var balanceNoticeText: TextView? = null


    private var controller: MyOrderTracker? = null

    private var orderMenuPopup: OrderTabPopup? = null

    /**
     * Screen x/y of menuAnchorLayout, written only when the popup is first created and reused for
     * every later showing.
     */
    private val anchorLocation = IntArray(2)

    /**
     * 根据业务类型选择标签
     */
    private fun selectTabByType(type: Int, tabs: List<OrderTabInfo>) {
        // Negative types select nothing, including the -1 default when bizType is absent. Every
        // matching index is selected in turn, so with duplicate types the last match stays
        // selected.
        if (type < 0) return
        tabs.forEachIndexed { index, orderTabInfo ->
            if (orderTabInfo.type == type) {
                tabLayout?.getTabAt(index)?.let {
                    Logger.debug("selectTabByType type = $type index =$index")
                    tabLayout?.getTabAt(index)?.select()
                }
            }
        }
    }

    /**
     * 处理Tab点击事件
     */
    private fun handleTabClick(tab: TabLayout.Tab?) {
        val tabInfo = tab?.tag as? OrderTabInfo ?: return
        // A type-99 tab first switches the status row to its all tab. If that tab was not already
        // selected, the status listener runs handleTabInfo before currentTabInfo is updated below.
        selectDefaultTabIfAll(tabInfo)

        if (!customTabMode) {
            showTabContent(tabInfo)
            return
        }

        currentTabInfo = tabInfo
        // The subject is the constant and the branch compares it with tabInfo.type, so the first
        // branch means the tab has the all-order type.
        when (OrderStatus.ALL_ORDER.type) {
            tabInfo.type -> showRegisteredFragment(tabInfo)
            else -> {
                if (99 == tabInfo.type) {
                    // The tab's own OrderTabInfo is changed, so later selections of the same tab
                    // already carry the all-order type and take the first branch. Example: a
                    // type-99 tab becomes ALL_ORDER.type, and the page registered for that type is
                    // launched.
                    tabInfo.type = OrderStatus.ALL_ORDER.type
                    showRegisteredFragment(tabInfo)
                } else {
                    showTabContent(tabInfo)
                }
            }
        }
    }


    /**
     * 处理状态标签切换
     */
    private fun handleTabInfo(tabInfo:OrderTabInfo?){
        if (null == tabInfo) return

        // For the all status, the content depends on the last business tab. When currentTabInfo is
        // absent or has the all-order type, the registered page for this status is shown; any
        // other business tab gets its own content restored.
        if (OrderStatus.ALL_ORDER.type == tabInfo?.type) {
            if(currentTabInfo != null){
                if(OrderStatus.ALL_ORDER.type == currentTabInfo?.type){
                    showRegisteredFragment(tabInfo)
                }else{
                    showTabContent(currentTabInfo)
                }
            }else{
                showRegisteredFragment(tabInfo)
            }

            orderTabContainer?.visibility = View.VISIBLE
        } else {
            // Every other status launches its registered page, if one exists, and hides the
            // business container.
            showRegisteredFragment(tabInfo)
            orderTabContainer?.visibility = View.GONE
        }



    }


    /**
     * 根据状态key选择标签
     */
    private fun selectTabByStatusKey(status: String) {
        // An unknown key falls back to the all-order type, so the all tab is selected.
        val orderStatus = OrderStatus.values().firstOrNull { it.key == status }
        val type = orderStatus?.type ?: OrderStatus.ALL_ORDER.type

        presetTabs?.forEachIndexed { index, orderTabInfo ->
            if (orderTabInfo.type == type) {
                // Selecting fires the status row listener, which tracks the tab and calls
                // handleTabInfo.
                customTabLayout?.getTabAt(index)?.select()
            }
        }

    }

    /**
     * 等待布局后选择初始标签
     */
    private fun selectInitialTabAfterLayout(tabs: List<OrderTabInfo>) {
        val statusField = intent.getStringExtra(ORDER_STATUS_KEY)
        // In custom mode, an orderStatus that is non-empty and not the all key lets the status
        // row's listener choose the initial content, so the bizType selection is skipped. In
        // classic mode, or when the status is empty or all, bizType decides.
        val shouldSelectFromStatus = if (customTabMode) {
            when (statusField.isNullOrEmpty() || OrderStatus.ALL_ORDER.key == statusField) {
                true -> false
                false -> true
            }
        } else false

        if (shouldSelectFromStatus) return

        // Selection is deferred to the row's next global layout pass; the listener removes itself
        // so it runs only once per showTabs call.
        tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val bizType = intent.getIntExtra(BIZ_TYPE_KEY, -1)
                selectTabByType(bizType, tabs)
                tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * 显示标签内容
     */
    private fun showTabContent(tabInfo: OrderTabInfo?) {
        orderTabContainer?.visibility = View.VISIBLE

        // Registry types launch their history page with the page type as tag and no arguments; a
        // supported type without a historyPages entry launches nothing.
        if (OrderListRegistry.supportedTypes.contains(tabInfo?.type)) {
            tabInfo?.let {
                val orderPage = OrderListRegistry.historyPages[it.type]
                if (orderPage != null) {
                    FragmentLauncher.launch(
                        this@OrderListActivity, supportFragmentManager, R.id.fragmentContainer,
                        orderPage.fragmentClass(), orderPage.pageType().toString(), null, true, true, null
                    )
                }
            }
        } else {
            // Both keys carry the type as text; for example, type 15 puts "15" under both "type"
            // and "event".
            val args = Bundle().apply {
                putString("type", tabInfo?.type.toString())
                putString("event", tabInfo?.type.toString())
            }
            controller?.trackTabUvClick(tabInfo)
            // Types 2, 15 and 16 open NewOrderFragment; any other type, such as 1, opens
            // MyOrderFragment.
            val useNewOrder = when (tabInfo?.type) {
                2,
                15,
                16 -> true
                else -> false
            }
            val targetFragment = if (useNewOrder) NewOrderFragment::class.java else MyOrderFragment::class.java

            // The fragment tag is the type string, so each business type gets its own tag.
            FragmentLauncher.launch(
                this@OrderListActivity, supportFragmentManager, R.id.fragmentContainer,
                targetFragment, tabInfo?.type.toString(), args, true, true, null
            )
        }
    }

    /**
     * 显示注册的Fragment
     */
    private fun showRegisteredFragment(tabInfo: OrderTabInfo) {
        // The status type is passed as the orderStatusType argument; a type with no historyPages
        // entry launches nothing.
        val bundle = Bundle()
        bundle.putInt("orderStatusType", tabInfo.type)

        val targetPage = OrderListRegistry.historyPages[tabInfo.type]
        if (targetPage != null) {
            FragmentLauncher.launch(
                this@OrderListActivity, supportFragmentManager, R.id.fragmentContainer,
                targetPage.fragmentClass(), targetPage.pageType().toString(), bundle, true, true, null
            )
        }
    }


    /**
     * 更新自定义标签显示状态
     */
    private fun updateCustomTabVisibility(tabs: List<OrderTabInfo>) {
        if (!customTabMode) return

        // The status row is shown only when the business tabs include a type-99 entry. Each call
        // also adds a fresh one-shot listener that applies the intent's status key.
        pendingTabInfo = tabs.firstOrNull { it.type == 99 }
        customTabLayout?.visibility = if (pendingTabInfo == null) View.GONE else View.VISIBLE
        registerCustomTabListener()
    }

    /**
     * 默认选中"全部"标签
     */
    private fun selectDefaultTabIfAll(tabInfo: OrderTabInfo?) {
        if (!customTabMode) return

        // Only a type-99 tab resets the status row.
        if(null != tabInfo && tabInfo?.type == 99){
            findAllOrderTab()?.select()
        }

    }

    /**
     * 启用 TabLayout 模式
     */
    private fun enableCustomTabMode() {
        customTabMode = true
    }

    private fun toggleOrderMenu() {
        controller?.trackMoreClick()
        showOrderMenu()
    }

    /**
     * 绑定视图
     */
    private fun bindViews() {
        orderTabContainer = findViewById(R.id.container)
        tabLayout = findViewById(R.id.ride_tl_divide)
        backButton = findViewById(R.id.ride_ib_back)
        balanceDetailButton = findViewById(R.id.ride_tv_balance_detail)
        refreshButton = findViewById(R.id.ride_tv_refresh)
        tripCardView = findViewById(R.id.ride_layout_my_order)
        tripGridGroup = findViewById(R.id.tab_grid_group)
        menuAnchorLayout = findViewById(R.id.ride_cl_more_nd)
        balanceNoticeGroup = findViewById(R.id.userBalanceNoticeView)
        balanceNoticeText = findViewById(R.id.order_un_pay_tip_text)

        // The custom_tab view is only looked up in custom mode.
        if (customTabMode) {
            customTabLayout = findViewById(R.id.custom_tab)
        }
    }

    /**
     * 显示订单菜单
     */
    private fun showOrderMenu() {
        // Without an anchor view the popup is never created or shown.
        val anchorLayout = menuAnchorLayout ?: return

        if (null == orderMenuPopup) {
            // Built only on the first showing. The tab list is taken from the presenter at that
            // moment, and the type of the currently selected business tab is marked as selected.
            menuTabs = presenter.getTabs()
            val currentIndex = tabLayout?.selectedTabPosition ?: 0
            anchorLayout.getLocationOnScreen(anchorLocation)

            // The popup height is the screen height minus the anchor's height; for example,
            // heightPixels 2000 and an anchor 120 tall give 1880.
            val height = resources.displayMetrics.heightPixels - anchorLayout.height
            val selectedTab = checkNotNull(menuTabs?.get(currentIndex)).type

            orderMenuPopup = OrderTabPopup(this@OrderListActivity, menuTabs, height, selectedTab)
            orderMenuPopup?.setListener(this)
        } else {
            // Later showings reuse the popup and only update its selected type.
            refreshMenuSelection()
        }

        // The popup sits at the anchor's left edge, directly below it: an anchor at (0, 300) that
        // is 120 tall puts the popup at (0, 420).
        orderMenuPopup?.showAtLocation(orderTabContainer, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1] + anchorLayout.height)
    }

    /**
     * 配置标签布局
     */
    private fun setupTabs() {
        // Classic mode has no status row, so no preset tabs are built.
        if (!customTabMode) return

        val tabs = mutableListOf<OrderTabInfo>()
        tabs.add(OrderTabInfo(OrderStatus.ALL_ORDER.desc, OrderStatus.ALL_ORDER.type))
        tabs.add(OrderTabInfo(OrderStatus.UNPAID_ORDER.desc, OrderStatus.UNPAID_ORDER.type))
        tabs.add(OrderTabInfo(OrderStatus.ONGOING_ORDER.desc, OrderStatus.ONGOING_ORDER.type))
        tabs.add(OrderTabInfo(OrderStatus.FINISH_ORDER.desc, OrderStatus.FINISH_ORDER.type))

        // Kept for selectTabByStatusKey and findAllOrderTab, which treat positions in this list as
        // positions in customTabLayout.
        presetTabs = tabs
        customTabLayout?.let {
            it.setCustomTabList(tabs, R.layout.cell_custom_tab_layout)
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabInfo = tab?.tag as? OrderTabInfo
                    controller?.trackTabSelect(tabInfo)
                    handleTabInfo(tabInfo)
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }
    /**
     * 刷新菜单选中状态
     */
    private fun refreshMenuSelection() {
        // Tells the popup which type is selected, based on the business row's current position; 0
        // is used only when tabLayout is null.
        val currentIndex = tabLayout?.selectedTabPosition ?: 0
        menuTabs?.get(currentIndex)?.let {
            orderMenuPopup?.selectTab(it.type)
        }
    }

    /**
     * 查找"全部"标签
     */
    private fun findAllOrderTab(): TabLayout.Tab? {
        // The position used is the matching entry's type value, or 0 when presetTabs is null or
        // has no all-order entry.
        var targetIndex = 0
        presetTabs?.let {
            it.find { tab -> tab.type == OrderStatus.ALL_ORDER.type }?.let {
                targetIndex = it.type
            }
        }
        return customTabLayout?.getTabAt(targetIndex)
    }

    /**
     * 更新行程网格可见性
     */
    private fun updateTripGridVisibility() {
        // Custom mode toggles the trip grid; classic mode toggles the trip card instead.
        if (customTabMode) {
            val gridGroup = tripGridGroup ?: return
            gridGroup.visibility = if (tripGridEnabled) View.VISIBLE else View.GONE
        } else updateCardVisibility()
    }

    /**
     * 更新卡片可见性
     */
    private fun updateCardVisibility() {
        val cardView = tripCardView ?: return
        cardView.visibility = if (tripGridEnabled) View.VISIBLE else View.GONE
    }

    /**
     * 调整标签布局参数
     */
    private fun adjustTabLayoutParams() {
        if (customTabMode) return

        // Only in classic mode with the grid enabled: the business row becomes full width and 44dp
        // tall, with a 52dp right margin.
        if (tripGridEnabled) {
            val tabHeight = DensityUtils.dp2px(this@OrderListActivity, 44f)
            val marginRight = DensityUtils.dp2px(this@OrderListActivity, 52f)
            val marginBottom = 0
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight)
            layoutParams.setMargins(0, 0, marginRight, marginBottom)
            tabLayout?.layoutParams = layoutParams
        }
    }

    /**
     * 注册自定义标签监听器
     */
    private fun registerCustomTabListener() {
        // After the next layout pass, selects the status tab that matches the intent's
        // orderStatus, or the all tab when it is absent, then removes itself.
        customTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val status = intent.getStringExtra(ORDER_STATUS_KEY)
                selectTabByStatusKey(status ?: OrderStatus.ALL_ORDER.key)
                customTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }
    /**
     * 打开余额详情页
     */
    private fun openBalanceDetail() {
        Router.openPath(this@OrderListActivity, "/balance/detail")
    }

    /**
     * 加载行程网格配置
     */
    private fun loadTripGridConfig() {
        val platformCenter = ConfigCenterManager.getInstance()
            .getNamespace("Platform")
        // Reads the my_trip_grid boolean from the Platform namespace; the elvis operator turns a
        // null result into false.
        tripGridEnabled = platformCenter.getBoolean("my_trip_grid", false) ?: false
    }

    /**
     * Order matters here: the config is read before showTabs uses tripGridEnabled, and views are
     * bound before setupTabs and the listeners touch them.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        loadTripGridConfig()
        HuskyAPM.pageLoadStartTime(this)

        bindViews()
        setupTabs()

        presenter = InvoiceTabPresenter(this@OrderListActivity, this@OrderListActivity)
        setPresenter(presenter as BasePresenter)

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabInfo = tab?.tag as? OrderTabInfo
                controller?.trackBusinessClick(tabInfo)
                handleTabClick(tab)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        backButton?.setOnClickListener { finish() }
        // The balance detail button calls presenter.refresh, and the refresh button tracks the tap
        // and then calls presenter.loadMore.
        balanceDetailButton?.setOnClickListener { presenter.refresh() }
        refreshButton?.setOnClickListener {
            controller?.trackInvoiceClick()
            presenter.loadMore()
        }
        // The popup opens from the trip grid in custom mode and from the trip card in classic
        // mode.
        if (customTabMode){
            tripGridGroup?.setOnClickListener { toggleOrderMenu() }
        }else{
            tripCardView?.setOnClickListener { toggleOrderMenu() }
        }




    }

    override fun getLayoutId(): Int {
        // The layout depends on customTabMode, which onCreate settles before super.onCreate.
        return if (customTabMode) R.layout.activity_order_list else R.layout.activity_order_list_bak
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }


    /**
     * Popup callback with a business row position. It tracks and handles the tab directly, then
     * selects it in the row; positions with no tab are ignored.
     */
    override fun onTabSelected(tab: Int) {
        tabLayout?.getTabAt(tab)?.let {
            val tabInfo = it.tag as? OrderTabInfo
            controller?.trackMoreBusinessClick(tabInfo)
            handleTabClick(it)
            it.select()
        }

    }


    /**
     * Presenter callback carrying the business tabs. Status row visibility and its listener come
     * first, then the row is filled, then the initial business tab waits for layout; the APM page
     * load ends here.
     */
    override fun showTabs(tabs: List<OrderTabInfo>) {

        latestTabs = tabs
        updateCustomTabVisibility(tabs)
        if (customTabMode) {
            tabLayout?.let { it.setCustomTabList(tabs, R.layout.my_order_tab_layout) }
        } else {
            tabLayout?.let { it.setTabList(tabs) }
        }
        selectInitialTabAfterLayout(tabs)

        updateTripGridVisibility()
        adjustTabLayoutParams()

        HuskyAPM.pageLoadFinishTime(this@OrderListActivity)
        controller?.trackBusinessExposeList(tabs)
    }



    override fun setRefreshButtonVisible(isLoading: Boolean) {
        // The refresh button is shown when isLoading is true.
        refreshButton?.let { ViewUtils2.setVisible(it, isLoading) }
    }

    override fun showRedDot(isShow: Boolean) {
        balanceDetailButton?.let { ViewUtils2.setVisible(it, isShow) }
    }

    override fun showProgress(isShow: Boolean, money: Double) {

        balanceNoticeGroup?.let { ViewUtils2.setVisible(it, isShow) }


        if(isShow){
            // Example: money -12.5 gives count 12.5 and the text "欠费12.5元", 7 characters long.
            val count = Math.abs(money)
            val money = "欠费" + count + "元"
            val text = getString(R.string.user_balance_detail_notice, money)
            val spannableBuilder  = SpannableString(text)
            val start = text.indexOf(money)
            val end = money.length
            val span  = ForegroundColorSpan(ContextCompat.getColor(this,R.color.ride_color_E6050F))
            // The red span covers exactly the amount text inside the formatted notice.
            spannableBuilder.setSpan(span,start,start + end , Spanned.SPAN_INCLUSIVE_INCLUSIVE )
            balanceNoticeText?.setText(spannableBuilder)

            balanceNoticeGroup?.setOnClickListener {
                openBalanceDetail()
            }
        }



    }

    fun getNativeContainer() {
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the tracker and every mode check see the final
        // customTabMode.
        enableCustomTabMode()
        controller =  MyOrderTracker(customTabMode,intent)
        controller?.apply {
            if (isNewUiEnabled()){
                // In the new UI the page view uses bizType, or 99 when the extra is absent.
                trackPageView(intent?.getIntExtra(BIZ_TYPE_KEY, 99))
            }else{
                trackAppOrderPageView()
            }
        }
        super.onCreate(savedInstanceState)


    }



    override fun onDestroy() {
        controller?.trackMyOrderPageExit()
        // Dismisses the popup and clears the reference so the popup window is not left showing
        // once the activity is destroyed.
        orderMenuPopup?.dismiss()
        orderMenuPopup = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.release()
    }
}
