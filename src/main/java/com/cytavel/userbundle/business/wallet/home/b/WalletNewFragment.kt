/*
 * Builds the wallet home page: a top bar and a LegoRecyclerView whose cards come from
 * ModuleProtocolProvider combined with a local factory that maps module keys to wallet cards. Data
 * comes from PlatformDataProviderV2. As the PerformanceListener, the fragment receives onError,
 * onDataReady, onDispatchFinished and onPageVisible, and uses them to toggle the empty view and
 * the loading state, report errors and close the APM page-load timing started in onCreate. Showing
 * and hiding the page switch the status bar style and send page-view and page-out events. Every
 * show after the first reloads from the network, and modules served from cache can be dropped by a
 * preference.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.provider.ModuleProtocolProvider
import com.cytavel.library.lego.provider.PrimaryFallbackProtocolProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.PerformanceListener
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.UserConfig
import com.cytavel.userbundle.business.view.UserEmptyView
import com.cytavel.userbundle.business.wallet.home.b.card.WalletBannerCard
import com.cytavel.userbundle.business.wallet.home.b.card.WalletCards
import com.cytavel.userbundle.business.wallet.home.b.card.WalletCouponCard
import com.cytavel.userbundle.business.wallet.home.b.card.WalletFundCard
import com.cytavel.userbundle.business.wallet.home.b.card.WalletMoreCard
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity
import com.cytavel.ui.util.StatusBarUtil

class WalletNewFragment : BaseFragment(), PerformanceListener {
    private var topBar: TopBar? = null
    private var lego: Lego? = null
    private var recyclerView: LegoRecyclerView? = null
    private var emptyView: UserEmptyView? = null
    /**
     * Makes the first onFragmentShow skip loadFromNetwork, while every later show reloads.
     */
    private var firstResume = true

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet_new
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        // onFragmentShow makes the status bar transparent with fitsSystemWindows(false), so this
        // placeholder is padded by the status bar height to keep content from drawing under it.
        if (rootView != null) {
            val statusBar = rootView.findViewById<ViewGroup>(R.id.view_status_bar)
            statusBar?.setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0)
        }
        initTopBar(rootView)
        initRecyclerView(rootView)
        // Runs on every view initialisation and writes true under the current user key in
        // "sp_user_wallet_label_point".
        markWalletLabelRead()
        emptyView = rootView?.findViewById(R.id.empty_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start mark for page-load timing, closed by pageLoadFinishTime in onPageVisible.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Restores a gray status bar with fitsSystemWindows(true) for whatever is shown while this
        // page is hidden.
        ImmersionBar.with(requireActivity()).statusBarColor(R.color.common_gray_f5f5f5).fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        trackPageViewOut()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity()).fitsSystemWindows(false).transparentStatusBar()
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        handleExchangeIntent()
        if (firstResume) {
            firstResume = false
        } else {
            lego?.loadFromNetwork()
        }

        trackPageView()

        // Any exception from scrolling back to the top is logged and not rethrown, so the show
        // flow still completes.
        try {
            recyclerView?.scrollToPosition(0)
        } catch (e: Exception) {
            ErrorLogger.e("wallet2", "-scroll to top error ${e.message}")
        }
    }

    private fun initTopBar(view: View?) {
        topBar = view?.findViewById(R.id.top_bar)
        topBar?.let { bar ->
            bar.setLeftImageVisible(false)
            bar.setOnRightActionClickListener {
                trackBillClick()
                PersonDetailActivity.start(bar.context)
            }
        }
    }

    private fun initRecyclerView(view: View?) {
        // If the recycler view is missing, no Lego is built, lego stays null and every later
        // lego?. call does nothing.
        val recyclerView = view?.findViewById<LegoRecyclerView>(R.id.recycler_view_wallet) ?: return
        this.recyclerView = recyclerView
        recyclerView.setFooterHolder(LegoFooter(recyclerView))

        getCardSpan()
        val builder = Lego.Builder(recyclerView).setPageKey("WALLET")
        val layoutConfig = LayoutConfig().apply {
            // The engine code comes from getCardSpan, which falls back to 12 when the config has
            // no value.
            setEngineCode(getCardSpan())
        }
        lego = builder.setLayoutConfig(layoutConfig).setCardFactory(PrimaryFallbackProtocolProvider(ModuleProtocolProvider(), createCardFactory())).setDataProvider(PlatformDataProviderV2(mActivity)).build()
                .startWithListeners(pageListener = this, registry = object:ModuleRegistry{
                    // Calls super first, then filters the same list instance in place, so the
                    // removal affects what was applied.
                    override fun onModulesApplied(entities: List<ModuleEntity>?, source: LegoDataSource) {
                        super.onModulesApplied(entities, source)
                        this@WalletNewFragment.filterIgnoredCacheModules(source, entities as? MutableList<ModuleEntity>)
                    }
                })
        recyclerView.showFooter(true)
    }

    // Drops cached modules whose keys appear in the "ignore_cache_modules" preference.
    private fun filterIgnoredCacheModules(source: LegoDataSource, entities: MutableList<ModuleEntity>?) {
        // A null or empty list, or data from any source other than cache, is left unchanged.
        if (entities.isNullOrEmpty()) {
            return
        }
        if (source == LegoDataSource.CACHE_DATA_SOURCE) {
            val ignoreKey = mActivity?.let { readIgnoreCacheModules(it) }
            // The preference is one string checked with contains, so a match is a substring match:
            // with "wallet_coupon,wallet_more", the modules wallet_coupon and wallet_more are
            // removed and wallet_card stays.
            if (!ignoreKey.isNullOrEmpty()) {
                val ignoreModuleKeys = mutableListOf<ModuleEntity>()
                entities.forEach { entity ->
                    entity.moduleKey?.let { moduleKey ->
                        if (moduleKey.isNotEmpty() && ignoreKey.contains(moduleKey)) {
                            ignoreModuleKeys.add(entity)
                        }
                    }
                }
                // Matches are collected first and removed afterwards, so the list is not changed
                // while forEach walks it.
                entities.removeAll(ignoreModuleKeys)
            }
        }
    }

    private fun readIgnoreCacheModules(context: Context): String? {
        // The default of "" means a missing preference filters nothing.
        return SharedPrefsHelper.getInstance(context, "home_page_sp").getString("ignore_cache_modules", "")
    }

    private fun trackBillClick() {
        val event = ClickButtonEvent("platform", "app_wallet", "app.bill")
        UbtTracker.getInstance().track(event)
    }

    private fun getCardSpan(): Int {
        // Either a missing number or a null from getNumber yields 12.
        return ConfigCenterManager.Companion.getInstance().getConfig("Platform").getNumber("wallet_lego_config", 12)?.toInt() ?: 12
    }

    private fun createCardFactory(): ModuleProvider<LegoCard?> {
        // A fresh WalletCardFactory is created on each call.
        return WalletCardFactory()
    }

    private fun markWalletLabelRead() {
        val sp = SharedPrefsHelper.getInstance(context, "sp_user_wallet_label_point")
        sp.putBoolean(UserConfig.getUserKey(), true)
    }

    fun onReload() {

    }

    private fun trackPageView() {
        UbtTracker.getInstance().track(PageViewEvent("platform", "app_wallet"))
    }

    private fun handleExchangeIntent() {
        val intent = mActivity.intent
        // The extra is removed even when no lego or no "dialog_exchange_card" module exists, so
        // the dialog is offered at most once per intent.
        if (intent != null && intent.getBooleanExtra("showExchange", false)) {
            lego?.cardManager?.let { manager ->
                manager.findModuleById("dialog_exchange_card")?.show()
            }
            intent.removeExtra("showExchange")
        }
    }

    private fun trackPageViewOut() {
        UbtTracker.getInstance().track(PageViewOutEvent("platform", "app_wallet"))
    }

    fun onLoadStart() {
    }

    override fun onError(code: Int, errMsg: String?) {
        hideLoading()
        reportNetworkError(code, errMsg)
        val adapterCount = recyclerView?.getAdapterCount() ?: 0
        // Content is judged present when there is more than one item, or a single item while the
        // footer is hidden. For example, a count of 1 with the footer shown means that item is
        // only the footer, so the empty view is shown. A null recycler view counts as 0.
        if (adapterCount > 1 || (adapterCount == 1 && recyclerView?.isFooterShow() == false)) {
            emptyView?.visibility = View.GONE
            return
        }
        emptyView?.apply {
            visibility = View.VISIBLE
            // The callback is replaced on every error. Refresh shows loading and reloads from the
            // network, and the outcome comes back through onDataReady, onDispatchFinished or
            // onError again.
            viewClickCallback = (object : UserEmptyView.ViewClickCallback {
                override fun onClickRefreshBtn() {
                    this@WalletNewFragment.showLoading()
                    lego?.loadFromNetwork()
                }
            })
        }
    }

    override fun onPageVisible() {
        HuskyAPM.pageLoadFinishTime(this)
    }

    override fun onDataReady() {
        // Both onDataReady and onDispatchFinished end loading and hide the empty view.
        hideEmptyView()
    }

    private fun hideEmptyView() {
        hideLoading()
        emptyView?.visibility = View.GONE
    }

    override fun onDispatchFinished() {
        hideEmptyView()
    }

    private fun reportNetworkError(code: Int, errMsg: String?) {
        // Tags the event with the "WALLET" page key, the code as text and the message, with "" for
        // a null message.
        UbtTracker.getInstance().track(CustomUbtEvent("lego网络异常", "lego")
                .putBusinessInfo("pageKey", "WALLET")
                .putBusinessInfo("code", code.toString())
                .putBusinessInfo("msg", errMsg ?: ""))
    }

    /**
     * Local fallback that turns a module into its wallet card by moduleKey.
     */
    private class WalletCardFactory : ModuleProvider<LegoCard?> {

        override fun resolve(module: ModuleEntity?): LegoCard? {
            return createCard(module)
        }

        private fun createCard(module: ModuleEntity?): LegoCard? {
            // A new card is created for each call. A null module, a null key or an unknown key
            // yields null.
            return when (module?.moduleKey) {
                "wallet_banner" -> WalletBannerCard()
                "wallet_coupon" -> WalletCouponCard()
                "wallet_card" -> WalletCards()
                "wallet_fund" -> WalletFundCard()
                "wallet_more" -> WalletMoreCard()
                else -> null
            }
        }
    }
}
