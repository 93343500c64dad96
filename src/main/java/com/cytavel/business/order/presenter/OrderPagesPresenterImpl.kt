/*
 * Drives the order pages screen: on construction it fetches the tab list and the invoice config,
 * then pushes the results to the view. Tabs come either from a Lumos call or from
 * OrderListService, depending on LumosABHelper.useFlutterTabs(). Each successful tab list is
 * written as JSON to shared preferences, and that cached copy is what getOrderTabs returns and
 * what is shown when loading fails. The invoice config fills invoiceUrl, which openInvoice reads
 * later, so openInvoice opens nothing until that request succeeds with a non-empty URL. Wallet
 * balance loads only when loadWalletInfo is called.
 */
package com.cytavel.business.order.presenter

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.helper.LumosABHelper
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.api.OrderTabsRequest
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.UserNetClient
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.lumos.Lumos
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.walletaccount.WalletInfoLoader
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.launch

class OrderPagesPresenterImpl(
    context: Context,
    val view: OrderPagesPresenter.View
) : AbstractMustLoginPresenter(context, view), OrderPagesPresenter {

    companion object {
        const val rideHistoryRoute = "/ride_history_service"
    }

    /**
     * Starts empty, so openInvoice opens no page until loadInvoiceConfig stores a URL; a null URL
     * from the server behaves the same way.
     */
    private var invoiceUrl: String? = ""

    init {
        // Both loads start from init, so the view receives results asynchronously once each
        // coroutine or callback completes.
        loadTabs()
        loadInvoiceConfig()
    }

    override fun loadWalletInfo() {
        coroutine.launch {
            val response = WalletInfoLoader.loadWalletAccount(context)
            val data = response.data
            if (data != null) {
                // The first argument flags a negative balance: -5 gives (true, -5), while 0 gives
                // (false, 0).
                view.showWalletBalance(data.accountBalance < 0, data.accountBalance)
            }
        }
    }

    override fun openInvoice() {
        // The click is tracked even when no URL is set and nothing opens.
        reportInvoiceEnter()
        invoiceUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            WebStarter.from(context).url(url).start()
        }
    }

    private fun reportInvoiceEnter() {
        val event = ClickButtonEvent("platform", "platform_APPorder", "platform_bill")
        HiUBT.getInstance().track(event)
    }

    private fun readCachedTabs(): List<OrderTabInfo>? {
        val json = SPHandle.getInstance(context, "sp_order_last_tab")
            .getString("order_last_tab_items", null)
        // When nothing is cached, json is null and the parsed result is treated by callers as
        // having no tabs to show.
        return JsonUtils.parseList(json, OrderTabInfo::class.java)
    }

    override fun getOrderTabs(): List<OrderTabInfo>? {
        return readCachedTabs()
    }

    override fun openRideHistory() {
        HelloRouter.navigate(context, rideHistoryRoute)
    }

    private fun saveTabsToCache(items: List<OrderTabInfo>) {
        SPHandle.getInstance(context, "sp_order_last_tab")
            .putString("order_last_tab_items", JsonUtils.toJson(items))
    }

    private fun loadInvoiceConfig() {
        coroutine.launch {
            val response = UserNetClient.createService(OrderListService::class.java)
                .getInvoiceConfig(InvoiceConfigRequest()).await()
            if (response.isSuccess) {
                response.data?.let {
                    // Visibility and the stored URL come from the same field, so the entry is
                    // shown only when openInvoice has a non-empty URL to open.
                    view.showInvoiceEntry(!it.invoiceUrl.isNullOrEmpty())
                    invoiceUrl = it.invoiceUrl
                    view.showHelpEntry(it.helpFlag)
                }
            }
        }
    }

    private fun loadTabs() {
        val cityCode = LocationManager.getInstance().curCityCode
        val adCode = LocationManager.getInstance().curAdCode
        val request = OrderTabsRequest(cityCode = cityCode, adCode = adCode)
        val call = UserNetClient.createService(OrderListService::class.java).getOrderTabList(request)

        // 初始化失败时的加载逻辑
        val initError = {
            readCachedTabs()?.let { view.showTabs(it) }
            view.showError("网络错误，请稍后再试")
        }
        // On success either branch caches the list before showing it, so a later failed load can
        // fall back to it; initError shows the cached tabs when present and then always shows the
        // error message.
        if (LumosABHelper.useFlutterTabs()) {
            loadTabsFromFlutter({
                saveTabsToCache(it)
                view.showTabs(it)
            }, {
                initError.invoke()
            })
        } else {
            coroutine.launch {
                val response = call.await()
                if (response.isSuccess) {
                    response.data?.let {
                        saveTabsToCache(items = it)
                        view.showTabs(it)
                    }
                } else {
                    // Only an API failure triggers the fallback; other failures, and a success
                    // with null data, leave the view unchanged.
                    if (response.isApiFailed) {
                        initError.invoke()
                    }
                }
            }
        }
    }

    // 通过 flutter（Lumos）获取订单 tab 列表
    private fun loadTabsFromFlutter(success: (List<OrderTabInfo>) -> Unit, failed: () -> Unit) {
        // The parameterized type lets Lumos deserialize the result as a List of OrderTabInfo
        // rather than an untyped list.
        val type =
            TypeToken.getParameterized(List::class.java, OrderTabInfo::class.java).type
        Lumos.execute("order", "getTabList", returnType = type, callback = object :
            LumosResultCallback<List<OrderTabInfo>?> {
            override fun onSuccess(result: List<OrderTabInfo>?) {
                // A null result calls neither callback, so neither tabs nor an error are shown.
                result?.let(success::invoke)
            }

            override fun onFailed(code: String?, msg: String?) {
                failed.invoke()
            }
        })
    }
}
