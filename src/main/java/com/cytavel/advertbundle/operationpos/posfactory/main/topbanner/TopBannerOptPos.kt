/*
 * Loads the home-page top banner for the current location and business type, then fills a reused
 * or new TopBannerView and reports back through the callback. requestBanner and loadPosInfo send a
 * TopBannerRequest inside a coroutine scope. A successful response goes to dispatchBanner, which
 * sets the view content, records an exposure and wires taps to openTopBanner. A tap records a
 * click event and navigates to the banner URL, tagged with a source for the business type. The
 * constructor requires a LifecycleOwner context, and the end of that lifecycle calls cancelAll on
 * the scope.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view.TopBannerView
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.utils.AdvertPrefs
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.DensityUtils
import kotlinx.coroutines.launch

/**
 * description: 首页顶部banner入口
 */
class TopBannerOptPos(var context: Context) : BaseOperationPos(),
    LifecycleObserver, OperationPosListener {

  /**
   * Holds every request coroutine this position starts, and onDestroy calls cancelAll on it when
   * the host lifecycle ends.
   */
  private val scope: CoroutineScopeHolder = CoroutineScopeHolder()


  /**
   * The cast throws ClassCastException if the context is not a LifecycleOwner; registering the
   * observer here is what lets onDestroy run on ON_DESTROY.
   */
  init {
    (context as LifecycleOwner).lifecycle.addObserver(this)
    setPosListener(this)
  }

  /**
   * Delegates directly to loadPosInfo, so both entry points behave the same.
   */
  override fun requestBanner(callBack: OperationPosCallback?) {
    loadPosInfo(callBack)
  }

  override fun loadPosInfo(callBack: OperationPosCallback?) {
    ErrorLogger.log(getPosTag())
    // The location codes and business type are read when the load starts, so each call sends the
    // values current at that moment.
    val request = TopBannerRequest().apply {
      adCode = LocationManager.getInstance().getAdCode()
      cityCode = LocationManager.getInstance().getCityCode()
      businessType = getBusinessType()
    }
    // Only success and API-failure results reach the callback; any other outcome of
    // awaitHiResponse matches no branch, and the callback is never invoked.
    scope.launch {
      val call = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadMainTopBanner(request)
      val response = call.awaitHiResponse()
      when {
        // A success with null data still goes to dispatchBanner, which leaves the view untouched
        // and only reports onLoaded.
        response.isSuccess -> dispatchBanner(response.data as TopBannerInfo?, callBack)
        response.isApiFailed -> {
          callBack?.onLoadFailed(response.code, response.msg)
        }
      }
    }
  }

  /**
   * The existing view is reused when one is already set, so repeated loads update the same
   * TopBannerView; onLoaded fires whether or not info is null.
   */
  private fun dispatchBanner(info: TopBannerInfo?, callBack: OperationPosCallback?) {
    if (info != null) {
      if (getPosView() == null) {
        setPosView(TopBannerView(context))
      }
      (getPosView() as TopBannerView).apply {
        // An exposure is recorded every time banner data is applied to the view.
        reportFlag(info.guid, info.title)
        // With canClose false the trailing button shows an arrow and acts as a banner tap, so the
        // empty onCancel below is never reached from this view.
        setTopBannerInfo(info.title, info.posPicUrl, pickIconUrl(info), false)
        topBannerViewClickListener = object : TopBannerView.TopBannerViewClickListener {
          override fun onTopBannerClick() {
            openTopBanner(info.url, info.guid, info.title)
          }

          override fun onCancel() {}
        }
      }
    }
    callBack?.onLoaded(this)
  }

  /**
   * Density level 2 selects androidIcon2, level 3 selects androidIcon3, and any other level
   * selects androidIcon1.
   */
  private fun pickIconUrl(info: TopBannerInfo): String? {
    return when (DensityUtils.getScreenDensityLevel(context)) {
      2 -> info.androidIcon2
      3 -> info.androidIcon3
      else -> info.androidIcon1
    }
  }

  /**
   * 跳转
   */
  private fun openTopBanner(url: String?, guid: String?, title: String?) {
    // The click is tracked even when url is null; navigation happens only for a non-null url that
    // yields a router.
    reportClick(guid, title)
    url?.let { buildMapRoute(it)?.let { it1 -> AdRouter.navigate(context, it1) } }
  }

  /**
   * Business types 1, 5, 10, 2 and 20 decorate the url and append a type-specific source tag, and
   * types 1 and 20 use the same tag. Any other type passes the raw url through undecorated. The
   * router always gets the same fixed source.
   */
  private fun buildMapRoute(url: String): UrlRouter? {
    val posType = getBusinessType()
    var uri = url
    val router = UrlRouter.from(context)
    when (posType) {
      1 -> uri =
          UrlUtils.appendSource(AdvertPrefs.decorateUrl(url), "app_dc_map_b01")
      5 -> uri =
          UrlUtils.appendSource(AdvertPrefs.decorateUrl(url), "app_taxi_map_b01")
      10 -> uri =
          UrlUtils.appendSource(AdvertPrefs.decorateUrl(url), "app_hd_map_b01")
      2 -> uri =
          UrlUtils.appendSource(AdvertPrefs.decorateUrl(url), "app_zlc_map_b01")
      20 -> uri =
          UrlUtils.appendSource(AdvertPrefs.decorateUrl(url), "app_dc_map_b01")
    }
    uri.let {
      return router.url(uri).source("dbyyw")
    }
  }

  /**
   * A missing id or title is sent as an empty string, so the map never holds null values.
   */
  private fun reportFlag(flagId: String?, flagName: String?) {
    AdTrackUtil.trackExposure("营销",
        pageName,
        hashMapOf("flagType" to (flagId ?: ""), "flagValue" to (flagName ?: ""))
    )
  }

  /**
   * resourceId is passed both as an argument and inside the map, and resourceType is fixed at "2"
   * for every business type.
   */
  private fun reportClick(guid: String?, title: String?) {
    AdTrackUtil.trackClick("营销",
        pageName,
        resourceId,
        hashMapOf(
            "contentId" to (guid ?: ""),
            "contentName" to (title ?: ""),
            "resourceId" to resourceId,
            "resourceType" to "2"
        )
    )
  }

  /**
   * resource id
   */
  private val resourceId: String
    get() {
      // Unknown business types give an empty id; this mapping, pageName and buildMapRoute must be
      // extended together when a type is added.
      return when (getBusinessType()) {
        1 -> "dc_map_b01"
        5 -> "wyc_map_b01"
        10 -> "hd_map_b01"
        2 -> "zlc_map_b01"
        20 -> "APP_红包车首页banner"
        else -> ""
      }
    }

  /**
   * 获取页面页面名称
   */
  private val pageName: String
    get() {
      // Shares the business-type switch with resourceId; any other type yields an empty page name
      // in both the exposure and the click events.
      return when (getBusinessType()) {
        1 -> "APP_首页_单车_banner"
        5 -> "APP_首页_网约车_banner"
        10 -> "APP_首页_换电_banner"
        2 -> "APP_首页_助力车_banner"
        20 -> "APP_红包车骑行首页"
        else -> ""
      }
    }

  /**
   * Runs through the observer registered in init, once the host lifecycle reaches ON_DESTROY.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun onDestroy() {
    scope.cancelAll()
  }
}
