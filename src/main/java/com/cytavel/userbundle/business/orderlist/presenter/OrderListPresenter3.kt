/*
 * Drives an order tab screen: construction logs a page view and starts two independent coroutines,
 * one for the tab list and one for invoice configuration, and each hands its result to the view.
 * Tabs come from the network using the current location codes, or from a cached JSON copy when the
 * API call fails. The invoice URL from the config is kept in a field for refreshTabs, which does
 * nothing until that request has returned a non-empty URL.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.router.Router
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.orderlist.api.OrderListApi2
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import kotlinx.coroutines.launch

class OrderListPresenter3(
  context: Context,
  val view: OrderTabPresenter.OrderTabView
) : BasePresenter(context, view), OrderTabPresenter {

  /**
   * Starts empty and is set only by a successful config response, so a null or empty value makes
   * refreshTabs a no-op.
   */
  private var invoiceUrl: String? = ""

  init {
    UbtUtil.addPlatformPageView("APP_我的行程页", null)
    loadOrderTabs()
    loadInvoiceConfig()
  }

  /**
   * 获取发票配置
   */
  private fun loadInvoiceConfig() {
    coroutine.launch {
      val apiResult = ServiceLocator.create(OrderListApi2::class.java)
        .fetchInvoiceConfig(InvoiceConfigRequest())
        .awaitHiResponse()

      if (apiResult.isSuccess()) {
        apiResult.data?.let { config ->
          view.showLoading(!config.invoiceUrl.isNullOrEmpty())
          invoiceUrl = config.invoiceUrl
          view.showEmptyState(config.helpFlag)
        }
      }
    }
  }

  private fun loadOrderTabs() {
    val locationInfo = LocationManager.getInstance().curCityCode
    val srcInfo = LocationManager.getInstance().curAdCode
    val request = OrderTabsRequest(locationInfo, srcInfo)
    val tabsCall = ServiceLocator.create(OrderListApi2::class.java)
      .fetchOrderTabs(request)

    // The call object is built before launching, so only the await runs inside the coroutine.
    coroutine.launch {
      val result = tabsCall.awaitHiResponse()
      when {
        result.isSuccess() -> {
          result.data?.let {
            view.showTabs(it)
          }
        }
        // fall back to the tabs saved from the last successful load
        result.isApiFailed() -> {
          // Any other non-success outcome leaves the view unchanged.
          readCachedTabs()?.let { view.showTabs(it) }
        }
      }
    }
  }


  private fun readCachedTabs(): List<OrderTabInfo>? {
    val preferences = SharedPrefsHelper.getInstance(context, "sp_last_tab")
    val tabsJson = preferences.getString("last_tab_items", null)
    return JsonUtils2.parseList(tabsJson, OrderTabInfo::class.java)
  }

  override fun loadTabs() {
    Router.openPath(context, "/ride_history_service")
  }

  override fun refreshTabs() {
    if (!invoiceUrl.isNullOrEmpty()) {
      UrlRouter.from(context).url(invoiceUrl).start()
    }
  }

  override fun loadMoreTabs() {
    coroutine.launch {
      val accountResponse =
        WalletAccountFetcher
          .fetchData(context)
      accountResponse.data?.let {
        // The first argument is true only for a negative balance, for example -5 gives true and 0
        // gives false.
        view.showProgress(it.accountBalance < 0, it.accountBalance)
      }

    }
  }
}
