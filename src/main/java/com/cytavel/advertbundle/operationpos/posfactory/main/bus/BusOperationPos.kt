/*
 * Fetches bus operation banners over the network and turns each returned entry into a clickable
 * image view in the base class's viewList, then reports success or failure through the callback.
 * The fetched entries are kept in the same order as the views, so exposure tracking can look up an
 * entry by the view's index. Clicks navigate to the entry's URL and log a click event. The
 * coroutine scope is cancelled when the hosting lifecycle is destroyed.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.PosItemListener
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.util.SafeClickListener

import kotlinx.coroutines.launch

/**
 * 公交运营位：加载运营位数据并生成可点击的 banner 图片
 */
class BusOperationPos(var context: Context) : BaseOperationPos(), LifecycleObserver, PosItemListener {

    private var scope: CoroutineScopeHolder = CoroutineScopeHolder()
    /**
     * Index-aligned with the views added in showBeans, and read by trackItemShow.
     */
    private val operationBeans = arrayListOf<BusOperationBean>()

    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
        setPosItemListener(this)
    }

    private fun showBeans(data: ArrayList<BusOperationBean>?, callBack: OperationPosCallback?) {
        // A null or empty list is reported as failure code -1, and the stored entries and views
        // are left as they were.
        if (data == null || data.isEmpty()) {
            callBack?.onFailed(-1, "接口返回数据为空！")
            return
        }
        // The stored entries are replaced, but views are appended to viewList without clearing it
        // first.
        operationBeans.clear()
        operationBeans.addAll(data)
        if (viewList == null) {
            viewList = arrayListOf()
        }
        data.forEach { data ->
            val views = viewList ?: return@forEach
            val itemView = AdvertImageView(context)
            // Wide banner aspect ratio for each image.
            itemView.setRatio(3.7096775f)
            // No image request is made when posPicUrl is null.
            data.posPicUrl?.let { url ->
                ImageLoader.load(itemView, ImageRequest.ImageRequestBuilder(url, ImageOptions.OptionsBuilder().scale(Config.SCALE.FIT_CENTER).build()).build())
            }
            itemView.setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(p0: View?) {
                    // Navigation happens only when the entry has a URL, but the click event is
                    // logged either way.
                    data.url?.let { url ->
                        UrlRouter.create(itemView.context).url(url).run {
                            AdRouter.navigate(itemView.context, this)
                        }
                    }
                    AdTrackUtil.trackClick("platformbus", "platformbus.route.homepage", pageId(), buildTrackParams(data.routeBannerType, data.guid, data.title))
                }
            })
            views.add(itemView)
        }
        callBack?.onSuccess(this)
    }

    private fun buildTrackParams(routeBannerType: Int, guid: String?, title: String?): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            // Type 1 is tagged as the upper banner, and any other value as the lower one. A null
            // title or guid becomes an empty string.
            this["banner_location"] = if (routeBannerType == 1) "上banner" else "下banner"
            this["activity_name"] = title ?: ""
            this["activity_id"] = guid ?: ""
        }
    }

    override fun onItemChanged(index: Int) {

    }

    /**
     * Responses that are neither a success nor an API failure produce no callback.
     */
    override fun loadPosInfo(callBack: OperationPosCallback?) {
        ErrorLogger.log(posName())
        scope.launch {
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadBusOperation(BusOperationRequest())
                .awaitHiResponse()
            if (response.isSuccess) {
                showBeans(response.data, callBack)
            } else if (response.isApiFailed) {
                // On an API failure, the position's view is cleared before the failure is
                // reported.
                setPosView(null)
                callBack?.onFailed(response.code, response.msg)
            }
        }
    }

    override fun trackItemShow(index: Int) {
        try {
            // An index outside operationBeans throws here, and the catch swallows it, so nothing
            // is tracked.
            val data = operationBeans[index]
            AdTrackUtil.trackExpose("platformbus", "platformbus.route.homepage", pageId(), pageId(), buildTrackParams(data.routeBannerType, data.guid, data.title))
        } catch (ex: Exception) {
            ex.fillInStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        // Cancels the scope that loadPosInfo launches its request in.
        scope.cancel()
    }


}
