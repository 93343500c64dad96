/*
 * Acts as the presenter for an invoice order tab and starts two loads as soon as it is built: one
 * for the tab list and one for the invoice configuration. A feature flag picks whether tabs come
 * through a Lumos call or an HTTP call. Both paths share the same success and failure lambdas. A
 * good list is saved as JSON in shared preferences, and that cache serves as the fallback on
 * failure and as the source for getTabs. The config sets invoiceUrl, which loadMore opens later.
 */
package com.cytavel.business.order.presenter

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.config.OrderFeatureFlag
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.api.OrderTabsRequest
import com.cytavel.business.order.remote.OrderApi
import com.cytavel.business.order.remote.PlatformServiceFactory
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.lumos.Lumos
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.router.Router
import kotlinx.coroutines.launch

class InvoiceTabPresenter(context: Context, val view: OrderTabPresenter.OrderTabView) :
        BasePresenter(context, view), OrderTabPresenter {

    /**
     * Starts empty, so loadMore opens nothing until the config returns a non-empty URL; a null URL
     * from the config has the same effect.
     */
    private var invoiceUrl: String? = ""

    /**
     * Both requests run on their own, and their results may reach the view in either order.
     */
    init {
        loadOrderTabs()
        loadInvoiceConfig()
    }

    private fun saveTabsToCache(list: List<OrderTabInfo>) {
        val json = JsonUtils2.toJson(list)
        SharedPrefsHelper.getInstance(context, "sp_order_last_tab").putString("order_last_tab_items", json)
    }

    /**
     * Builds the runtime type List<OrderTabInfo> with TypeToken, because generic type arguments
     * are erased and a plain List class would not name the element type.
     */
    private fun fetchTabList(success: (List<OrderTabInfo>) -> Unit, failure: () -> Unit) {
        val cl = List::class.java
        val type = TypeToken.getParameterized(cl, OrderTabInfo::class.java).type
        Lumos.execute(
                "order",
                "getTabList",
                null,
                type,
                TabListCallback(success, failure)
        )
    }

    /**
     * Reads the prefs file and key that saveTabsToCache writes, so the names in both methods must
     * stay the same.
     */
    private fun readCachedTabs() = JsonUtils2.parseList(
            SharedPrefsHelper.getInstance(context, "sp_order_last_tab").getString("order_last_tab_items", null),
            OrderTabInfo::class.java
    )?.toMutableList()

    private fun loadOrderTabs() {
        val city: String = LocationManager.getInstance().curCityCode
        val adCode: String = LocationManager.getInstance().curAdCode
        val req = OrderTabsRequest(city, adCode)
        val service = PlatformServiceFactory.createPlatformService(OrderApi::class.java)
        val call = service.fetchOrderTabs(req)
        val success = { list: List<OrderTabInfo> ->
            saveTabsToCache(list)
            view.showTabs(list)
        }
        // Shows cached tabs when any exist, then shows the error message in either case.
        val failure = {
            readCachedTabs()?.let { view.showTabs(it) }
            view.showError("网络错误，请稍后再试")
        }
        // Tabs come from Lumos when the flag is on, otherwise from the HTTP call
        if (OrderFeatureFlag.isEnabled()) {
            fetchTabList(success, failure)
        } else coroutine.launch {
            // A success with null data shows nothing, and a non-success that is not isApiFailed
            // calls neither lambda.
            val data = call.awaitHiResponse()
            if (data.isSuccess) {
                val list = data.data
                list?.let { success.invoke(it) }
            } else if (data.isApiFailed) {
                failure.invoke()
            }
        }
    }

    private fun loadInvoiceConfig() {
        coroutine.launch {
            val service = PlatformServiceFactory.createPlatformService(OrderApi::class.java)
            val call = service.fetchInvoiceConfig(InvoiceConfigRequest())
            val data = call.awaitHiResponse()
            if (data.isSuccess) {
                val config = data.data
                if (config != null) {
                    // The button is visible only when invoiceUrl is neither null nor empty.
                    view.setRefreshButtonVisible(config.invoiceUrl.isNullOrEmpty().not())
                    invoiceUrl = config.invoiceUrl
                    view.showRedDot(config.helpFlag)
                }
            }
        }
    }

    private fun reportBillClick() {
        val event = ClickButtonEvent(
                "platform",
                "platform_APPorder",
                "platform_bill"
        )
        UbtTracker.getInstance().track(event)
    }

    /**
     * Routes to RIDE_HISTORY_PATH instead of reloading any data.
     */
    override fun refresh() {
        Router.openPath(context, RIDE_HISTORY_PATH)
    }

    override fun loadMore() {
        reportBillClick()
        // The click is reported even when no URL is opened.
        invoiceUrl?.takeIf { it.isNotEmpty() }?.let {
            UrlRouter.with(context).url(it).start()
        }
    }

    override fun release() {
        coroutine.launch {
            val response = WalletAccountFetcher.fetchData(context)
            val data = response.data
            data?.let {
                // A negative balance counts as arrears: -5 gives true with -5, while 0 gives
                // false.
                val arrears = it.accountBalance < 0
                view.showProgress(arrears, it.accountBalance)
            }
        }
    }

    override fun getTabs(): MutableList<OrderTabInfo>? {
        return readCachedTabs()
    }

    private class TabListCallback(
            val success: (List<OrderTabInfo>) -> Unit,
            val failure: () -> Unit
    ) : LumosResultCallback<List<OrderTabInfo>> {

        /**
         * A null result calls neither lambda, so no cached tabs are shown.
         */
        override fun onSuccess(result: List<OrderTabInfo>?) {
            result?.let { success.invoke(it) }
        }

        /**
         * The code and message are dropped, and only the shared failure path runs.
         */
        override fun onError(code: String?, message: String?) {
            failure.invoke()
        }
    }

    companion object {
        const val RIDE_HISTORY_PATH = "/ride_history_service"
    }
}
