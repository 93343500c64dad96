/*
 * Renders a profile page through a Lego engine bound to a LegoRecyclerView, with pull-to-refresh,
 * an error/loading view and a top bar that follows the list's scroll offset. initView finds the
 * views and then calls initLego, which builds the engine and registers this fragment as grid
 * spotlight listener, performance listener and action observer, plus legoListener for module data.
 * Module data from cache or network hides the error view and binds the profile module to the top
 * bar, while onError and onDataReady close any running refresh. onFragmentShow and onFragmentHide
 * track page views, switch the status bar style, resume or pause cards and flip pageVisible, which
 * gates spotlight check type 1. Card actions and intercepted URLs both end in jumpToOrder or plain
 * URL routing.
 */
package com.cytavel.userbundle.business.mev2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.PerformanceListener
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightListener
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.library.lego.utils.ProtocolHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.IPageEventPushService
import com.cytavel.throttle.ViewUtils2
import com.cytavel.ui.util.StatusBarUtil
import com.cytavel.business.order.OrderListRegistry
import java.io.Serializable
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.view.ErrorOrLoadingView
import com.cytavel.userbundle.business.mev2.view.MineRefreshHeader
import com.cytavel.userbundle.business.mev2.view.MyInformationCard
import com.cytavel.userbundle.business.mev2.view.MyInformationTopBar
import com.cytavel.userbundle.business.mev2.view.hasValidSpotlight
import com.cytavel.userbundle.business.mev2.view.isShowedSpotlightToday
import com.cytavel.userbundle.business.mev2.view.saveShowSpotlight
import com.cytavel.userbundle.business.mev2.view.saveSpotLightInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 我的（用户中心）页面，使用Lego引擎驱动
 * 负责页面生命周期管理、Lego数据加载、刷新、错误处理等
 */
class MeFragmentV2 : BaseFragment(), Observer<ActionEvent>, PerformanceListener, GridSpotlightListener,
    OnRefreshListener {

    companion object {
        const val ME_V2_TAG = "ME_V2"
        /**
         * Page key used by the Lego builder, the tracking events and the page event push service;
         * onFragmentHide and onFragmentShow repeat the same literal.
         */
        const val LEGO_PAGE_KEY = "LEGO_MY_PAGE"
        /**
         * Matched in legoListener to bind profile data to the top bar, and in MyProfileCardFactory
         * to create MyInformationCard.
         */
        const val MY_PROFILE_MODULE_KEY = "LEGO_MY_PAGE_MY_PROFILE"
        private const val BACKGROUND_URL = "https://resource.example/user_me_v2_background.png"

        /** 订单跳转：有跳转链接时登录后跳转，否则交由对应业务的订单点击处理 */
        fun jumpToOrder(params: Any?, context: Context?) {
            try {
                // Every cast is a safe cast, so params of an unexpected shape give null values
                // instead of throwing; for example {latestOrder:{businessType:2}} with no jumpUrl
                // reaches the branch for type 2.
                val paramsMap = params as? Map<*, *>
                val latestOrder = paramsMap?.get("latestOrder") as? Map<*, *>
                val jumpUrl = latestOrder?.get("jumpUrl") as? String
                // Any Number is accepted, so a JSON-parsed 2.0 becomes 2 through toInt.
                val type = (latestOrder?.get("businessType") as? Number)?.toInt()
                val businessParams = latestOrder?.get("businessParams") as? Serializable
                // With no jumpUrl the click goes to the order action registered for the business
                // type; when no type was parsed or none is registered the lookup is null and
                // nothing runs, and a new Model() stands in for missing businessParams.
                if (TextUtils.isEmpty(jumpUrl)) {
                    if (context != null) OrderListRegistry.orderActions[type]?.handle(
                        context,
                        OrderClickEvent.ITEM_CLICK, businessParams ?: Model())
                } else if (null != context) {
                    // Only the URL path requires login first, and the route call inside is still
                    // guarded by isNotBlankString.
                    requireLogin(context) {
                        if (jumpUrl.isNotBlankString()) {
                            UrlRouter.with(context).url(jumpUrl).start()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ──┌──「成员变量」────────────────────

    var legoRecyclerView: LegoRecyclerView? = null
    var refreshLayout : SmartRefreshLayout? = null
    var lego: Lego? = null
    var topBar: MyInformationTopBar? = null
    var errorView: ErrorOrLoadingView? = null
    /**
     * Set by onFragmentShow and onFragmentHide and read by checkEntity type 1, so a spotlight is
     * refused while the page is hidden.
     */
    private var pageVisible = false
    /**
     * Latches true on the first nonzero dy and is never reset; reported through isScrolling.
     */
    private var hasScrolled = false
    /**
     * Lets the first onFragmentShow skip a network reload, because initLego has already started
     * loading.
     */
    private var firstShow = true

    /**
     * Spotlight 展示时的底部偏移量
     */
    private val spotFooterOffset by lazy {
        // Computed once from mActivity on the first read of footerOffset.
        DensityUtils.dp2px(mActivity, 50f)
    }

    // ──┌──「监听器」────────────────────

    /**
     * Lego 模块数据监听器
     * 接收模块数据后，将 MyProfile 数据绑定到顶部个人信息栏
     */
    private val legoListener = object : ModuleRegistry {
        override fun onModulesApplied(modules: List<ModuleEntity>?, dataSource: LegoDataSource) {
            // A non-empty module list from either the cache or the network hides the error view;
            // an empty or null list leaves it as it is.
            if (LegoDataSource.CACHE_DATA_SOURCE == dataSource) {
                if (!modules.isNullOrEmpty()) {
                    errorView?.hide()
                }
            }
            if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
                if (!modules.isNullOrEmpty()) {
                    errorView?.hide()
                }
            }
            modules?.forEach {
                // Every module with the profile key is converted, not only the first one.
                if (MY_PROFILE_MODULE_KEY == it.moduleKey) {
                    val model = it.moduleData
                    var myProfileEntity: MyProfileEntity? = null
                    if (model != null) {
                        try {
                            // The module data is serialized back to JSON and parsed as
                            // MyProfileEntity; if conversion throws, the entity stays null.
                            val gson = Gson()
                            myProfileEntity = gson.fromJson(
                                gson.toJson(model),
                                object : TypeToken<MyProfileEntity>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The top bar receives null when the module has no data or conversion failed,
                    // so onBindView must accept null.
                    topBar?.onBindView(myProfileEntity)
                }
            }
        }
    }

    // ──┌──「Grid Spotlight 回调（GridCallback）」────────────────────

    /**
     * 查询 Spotlight 是否满足展示条件
     *
     * @param type 查询类型：0=数据及当天展示校验，1=页面可见性判断
     * @param entity Grid 实体列表
     * @return 是否可见及原因
     */
    override fun checkEntity(type: Int, entity: GridListEntity): Pair<Boolean, String?> {
        // Type 0 checks in order: null items reject first, then a spotlight already recorded as
        // shown today, and only then hasValidSpotlight decides; type 1 looks only at pageVisible,
        // and any other type passes.
        return when (type) {
            0 -> {
                if (null == entity.items) (false to "数据为空")
                else if (isShowedSpotlightToday(context)) (false to "今天显示过")
                else {
                    val result = hasValidSpotlight(context, entity)
                    result
                }
            }
            1 -> {
                if (!pageVisible) (false to "页面不可见")
                else (true to "")
            }
            else -> (true to "")
        }
    }

    fun onLoadStart() {}

    /**
     * 数据加载失败回调
     */
    override fun onError(code: Int, msg: String?) {
        // Shows the error view, whose reloadCallback retries, marks the refresh layout as failed
        // and closes a pull-to-refresh started in onRefresh.
        errorView?.loadError()
        refreshLayout?.run {
            ViewUtils2.markError(this)
        }
        refreshLayout?.finishRefresh()
    }

    /**
     * 数据加载成功回调
     */
    override fun onDataReady() {
        // Mirrors onError: hides the error view, marks success and closes the refresh.
        errorView?.hide()
        refreshLayout?.run {
            ViewUtils2.markSuccess(this)
        }
        refreshLayout?.finishRefresh()
    }

    fun onLoadFinish() {}

    fun onLoadCancel() {}

    /**
     * Spotlight 展示回调
     * - 上报曝光并保存展示状态
     */
    override fun onShowSuccess(data: GridSpotlight?) {
        // Tracking runs first; then the guid and the shown flag are stored, and that flag feeds
        // the isShowedSpotlightToday check in checkEntity type 0.
        reportSpotlightExpose(data)
        saveSpotLightInfo(context, data?.guid)
        saveShowSpotlight(context)
    }

    /**
     * Spotlight 不展示回调
     */
    override fun onAbort(data: GridSpotlight?, msg: String?) {
        reportSpotlightNone(data, msg)
        // Grid observers registered in initLego are cleared here, after a click and in onDestroy.
        lego?.clearGridObservers()
    }

    /**
     * Spotlight 点击回调
     * @param action 跳转链接
     * @param type 上报的业务类型
     * @param uri 点击类型，为 0 时执行跳转
     */
    override fun onClick(action: String?, type: Int, uri: Int, data: GridSpotlight?) {
        reportSpotlightClick(data, type)
        // Only uri 0 routes to action; any other value just reports the click and clears the
        // observers.
        if (0 == uri) {
            UrlRouter.with(context)
                .url(action)
                .start()
        }
        lego?.clearGridObservers()
    }

    // ──┌──「Spotlight 上报（Private Methods）」────────────────────

    /**
     * 上报 Spotlight 展示埋点
     */
    private fun reportSpotlightExpose(data: GridSpotlight?) {
        // Expose and none events share category and page key and differ only in their id strings;
        // the none event also carries the reason, blank when null.
        val event = ExposeEvent(
            "platform",
            LEGO_PAGE_KEY,
            "APP_Spotligh_mypage",
            "APP_Spotligh_mypage", 1
        )
        putSpotlightInfo(data, event)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报 Spotlight 无数据埋点
     */
    private fun reportSpotlightNone(data: GridSpotlight?, reason: String?) {
        val event = ExposeEvent(
            "platform",
            LEGO_PAGE_KEY,
            "APP_Spotligh_mynone",
            "APP_Spotligh_mynone", 1
        )
        event.putBusinessInfo("reason", reason ?: "")
        putSpotlightInfo(data, event)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报 Spotlight 点击埋点
     */
    private fun reportSpotlightClick(data: GridSpotlight?, type: Int) {
        // The business type is added after the spotlight fields, so the click event always carries
        // it even when data is null.
        val event = ClickButtonEvent("platform", LEGO_PAGE_KEY, "APP_Spotligh_mypage")
        putSpotlightInfo(data, event)
        event.putBusinessInfo("businessType", type)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 填充 Spotlight 相关业务字段到埋点事件
     */
    private fun putSpotlightInfo(data: GridSpotlight?, event: BaseUbtEvent) {
        // Nothing is added for null data; note that "guid" holds the grid's guid while
        // "spotlight_guid" holds the spotlight's own.
        if (null != data) {
            event.putBusinessInfo("spotlight_guid", data.guid)
            event.putBusinessInfo("spotLightName", data.spotLightName)
            event.putBusinessInfo("gridName", data.gridName)
            event.putBusinessInfo("slotId", data.slotId)
            event.putBusinessInfo("creativeId", data.creativeId)
            event.putBusinessInfo("guid", data.gridGuid)
        }
    }

    // ──┌──「Lego 初始化」────────────────────

    /**
     * 初始化 Lego 引擎并注册
     * 配置 PageKey/布局/缓存/滚动监听
     */
    private fun initLego() {
        // Does nothing if the layout had no legoRecyclerView, which leaves lego null and makes
        // every later lego?. call a no-op.
        legoRecyclerView?.let {
            val builder = Lego.Builder(it)
                .setPageKey(LEGO_PAGE_KEY)
                .setLayoutConfig(LegoCallConfig()
                    .apply {
                        // The engine code receives the page size read from the config center, 12
                        // by default.
                        this.setEngineCode(getLegoPageSize())
                    })
                .setCustomCardFactory(MyProfileCardFactory())
                .setCacheConfig(CacheConfig())

            // The channel, or an empty string when there is none, is added as the walleChannel
            // request parameter.
            val provider = PlatformDataProviderV2(it.context).apply {
                it.context?.let { ctx ->
                    val channel = AppInfoUtil.getChannel(ctx)
                    this.putParam("walleChannel", channel ?: "")
                }
            }
            lego = builder.setDataProvider(provider).build()
            lego?.registerGridObserver(this)
            // Loading is shown before startWithListeners so that onModulesApplied, onDataReady or
            // onError can replace it with content or the error state.
            errorView?.loading()
            // This fragment serves as the PerformanceListener, receiving onError and onDataReady,
            // and legoListener as the ModuleRegistry.
            lego?.startWithListeners(null, this, legoListener)
            addScrollListener(it)
            lego?.addActionObserver(this)
        }
    }

    /**
     * 判断是否启用滚动优化
     * 决定是否在 RecyclerView 上注册 ScrollListener
     */
    private fun isScrollOptEnabled(): Boolean {
        // Reads user_opt_scroll from the Platform namespace with default true; a null result also
        // becomes true, so only an explicit false turns the scroll listeners off.
        val enabled = ConfigCenterManager.getInstance()
            .getNamespace("Platform")
            .getBoolean("user_opt_scroll", true)
        return enabled ?: true
    }

    /**
     * 动态获取 Lego 分页大小
     * @return 从配置中心读取或默认 12
     */
    private fun getLegoPageSize(): Int {
        // Reads me_lego_config with default 12; a null result gives 12, and a Double such as 12.7
        // truncates to 12 through toInt.
        val pageSize = ConfigCenterManager.getInstance()
            .getNamespace("Platform")
            .getNumber("me_lego_config", 12)
        return pageSize?.toInt() ?: 12
    }

    /**
     * 为 LegoRecyclerView 添加滚动和布局变化监听
     * 当页面滚动时更新顶部栏的滚动状态
     */
    private fun addScrollListener(recyclerView: LegoRecyclerView) {
        // When disabled, neither the scroll listener nor the layout listener is added, so the top
        // bar gets no offset updates and hasScrolled stays false.
        if (!isScrollOptEnabled()) {
            return
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            /**
             * 列表滑动时记录已滑动状态，并同步个人信息栏的滚动偏移
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The top bar gets computeVerticalScrollOffset, the absolute offset, rather than
                // the per-event dy.
                this.handleScrolledOffset(dy)
                val topBar = this@MeFragmentV2.topBar
                topBar?.onScrolled(recyclerView.computeVerticalScrollOffset())
            }

            private fun handleScrolledOffset(dy: Int) {
                if (!hasScrolled && dy != 0) {
                    hasScrolled = true
                }
            }
        })

        // This re-syncs the top bar after layout passes, such as content changes that move the
        // offset without a scroll event. The listener sits on the window's observer only while
        // the list is attached: it is removed on detach and added again on attach.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            syncTopBarScroll(recyclerView)
        }
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        })
        // Covers a list that is already attached when this runs, since onViewAttachedToWindow
        // fires only on a later attach.
        if (recyclerView.isAttachedToWindow) {
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * 同步顶部栏滚动状态
     */
    private fun syncTopBarScroll(recyclerView: LegoRecyclerView) {
        topBar?.onScrolled(recyclerView.computeVerticalScrollOffset())
    }

    /**
     * @return 页面布局
     */
    override fun getContentViewId() = R.layout.fragment_me_v2

    /**
     * Fragment 初始化入口
     * 初始化背景图、Lego、刷新控件等
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Views must be found before initLego and initRefreshLayout, which both read these fields.
        legoRecyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(R.id.refreshLayout)
        topBar = rootView?.findViewById(R.id.topBar)
        errorView = rootView?.findViewById(R.id.errorView)
        loadBackgroundImage()
        // The lambda reads lego when it runs, so the retry works even though lego is built later
        // in initLego.
        errorView?.reloadCallback = {
            errorView?.loading()
            lego?.loadFromNetwork(true)
        }
        initLego()
        initRefreshLayout()
    }

    /**
     * 加载背景图片
     */
    private fun loadBackgroundImage() {
        val backgroundImageView = mRootView?.findViewById<ImageView>(R.id.iv_bg)
        // Skipped when the layout has no iv_bg view.
        backgroundImageView?.let {
            val loader = ImageLoader2
            loader.load(BACKGROUND_URL, it)
        }
    }

    /**
     * 初始化 SmartRefreshLayout 刷新控件
     * 设置不支持加载更多、下拉最大拖动率、自定义刷新 Header
     */
    private fun initRefreshLayout() {
        refreshLayout?.setEnableLoadMore(false)
        // The header can be dragged up to 2.0 times its height.
        refreshLayout?.setHeaderMaxDragRate(2.0f)
        // The custom header is set only while a context is available.
        context?.let { ctx ->
            refreshLayout?.setRefreshHeader(MineRefreshHeader(ctx))
        }
        // onRefresh then reloads from the network, and onDataReady or onError ends the refresh.
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setBackgroundColor(this.resources.getColor(com.alipay.mobile.nebulaappproxy.R.color.transparent))
    }


    /**
     * Registered through addActionObserver in initLego; every card action passes through
     * handleAction.
     */
    override fun onChanged(data: ActionEvent?) {
        handleAction(data)
    }

    /**
     * 处理 Lego 卡片交互事件
     * 订单详情跳转
     */
    fun handleAction(event: ActionEvent?) {
        // Only route events matching order/orderDetail are handled, with mActivity as the context;
        // all other events are ignored here.
        if (ProtocolHelper.isRouteEvent(event) &&
            ProtocolHelper.matchesRoute(event, "order/orderDetail")
        ) {
            jumpToOrder(ProtocolHelper.getParams(event), mActivity)
        }
    }

    fun onEmptyHook() {

    }

    // ──┌──「页面生命周期钩子（BaseFragment）」────────────────────

    /**
     * 页面不可见时回调
     * - 埋点上报、沉浸式状态栏模式切换、暂停 Lego 卡片
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        val event = PageViewOutEvent("platform", "LEGO_MY_PAGE")
        UbtTracker.getInstance().track(event)
        // Restores a white status bar that fits system windows, the opposite of the transparent
        // bar set in onFragmentShow.
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        lego?.cardManager?.onPause()
        pageVisible = false
    }

    /**
     * 页面可见时回调
     * - 埋点上报、沉浸式透明状态栏、非首次展示时网络刷新数据、恢复 Lego 卡片
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        val event = PageViewEvent("platform", "LEGO_MY_PAGE")
        UbtTracker.getInstance().track(event)
        ImmersionBar.with(requireActivity())
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        // Each show after the first forces a network load, so returning to the page refreshes its
        // data.
        if (firstShow) {
            firstShow = false
        } else {
            lego?.loadFromNetwork(true)
        }
        lego?.cardManager?.onResume()
        pageVisible = true

        // The page key is pushed only when the router finds an IPageEventPushService.
        val service = Router.getService(IPageEventPushService::class.java)
        service?.push(mActivity, LEGO_PAGE_KEY)
    }

    /**
     * 下拉刷新回调
     * - 从网络加载数据
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.lego?.loadFromNetwork(true)
    }

    /**
     * Fragment 销毁回调
     * - 通知顶部栏销毁并清理 Grid 监听
     */
    override fun onDestroy() {
        // Top bar cleanup comes first, then grid observers are cleared, as after a spotlight abort
        // or click.
        super.onDestroy()
        topBar?.onDestroy()
        lego?.clearGridObservers()
    }

    /**
     * 获取展开列表底部偏移量
     */
    override val footerOffset: Int
        get() = spotFooterOffset

    /**
     * 返回状态栏高度
     *  获取失败时降级为 23 dp 兜底值
     */
    override val headerOffset: Int
        get() = try {
            // Falls back to 23 dp converted through DensityUtils when the status bar lookup
            // throws.
            StatusBarUtil.getStatusBarHeight(mActivity)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.dp2px(mActivity, 23.0f)
        }

    /**
     * 获取 Spotlight 的挂载容器（在 Activity 的 DecorView 中查找）
     */
    override val containerView: ViewGroup?
        get() {
        // Null when the context is not an AppCompatActivity or its decor view has no
        // spotlight_container.
        return ((context as? AppCompatActivity)?.window?.decorView as? ViewGroup)?.findViewById(R.id.spotlight_container)
    }

    /**
     * 获取是否已发生过列表滚动
     */
    override fun isScrolling() = hasScrolled

    /**
     * Lego 布局配置类，继承自 LayoutConfig
     * 负责处理 Lego 卡片中的 legoCallNative 回调事件
     */
    class LegoCallConfig : LayoutConfig() {
        override fun interceptUrl(
            context: Context?,
            key: String?,
            propertyName: String?,
            propertyValue: Map<*, *>?
        ): Boolean {
            // A key containing legoCallNative passes its property map to jumpToOrder; any other
            // non-blank key is routed as a URL.
            if (null != key && key.contains("legoCallNative")) {
                jumpToOrder(propertyValue, context)
            } else {
                if (null != context && key.isNotBlankString()) {
                    UrlRouter.with(context)
                        .url(key)
                        .start()
                }
            }
            // Returns true in every case, including a null key or a missing context.
            return true
        }
    }
}

/**
 * Lego 模块卡片工厂类
 * 根据模块 Key 创建对应的卡片
 */
class MyProfileCardFactory : ModuleProvider<LegoCard?> {

    override fun resolve(entity: ModuleEntity?): LegoCard? {
        return createMyProfileCard(entity)
    }

    /**
     * 创建 MyProfile 个人信息卡片
     * @param entity 模块实体
     * @return MyInformationCard 或 null（模块 Key 不匹配时）
     */
    fun createMyProfileCard(entity: ModuleEntity?): LegoCard? {
        // Only the profile module key yields a card; any other key, or a null entity, returns
        // null.
        return if (entity?.moduleKey == MeFragmentV2.MY_PROFILE_MODULE_KEY) {
            MyInformationCard()
        } else null
    }
}
