/*
 * Fetches one transit-code banner for the bus type passed in the bundle, shows it as a rounded
 * image, and records exposure and click tracking for it. A call to load goes through loadData,
 * which checks the bundle and starts a coroutine on the scope holder. After the network response
 * arrives, renderBanner builds or reuses the shared view, loads the picture, attaches the click
 * handler and reports back through the callback. The instance registers itself as an observer of
 * the context's lifecycle, and on ON_DESTROY it clears the same scope holder that loadData
 * launches into.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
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

class TransitCodeOperationPos(var context: Context) : BaseOperationPos(), LifecycleObserver, OperationPosListener {

    private val scope = CoroutineScopeHolder()

    /**
     * The constructor casts the context to LifecycleOwner, so a context that is not a
     * LifecycleOwner throws ClassCastException as soon as the object is built.
     */
    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
        // Registers this object as the base class's listener, so the base reaches it through the
        // OperationPosListener interface.
        setListener(this)
    }

    /**
     * Both entry points share loadData, so they also share its bundle checks and its callback
     * behaviour.
     */
    override fun load(callBack: OperationPosCallback?) {
        loadData(callBack)
    }

    override fun loadData(callBack: OperationPosCallback?) {
        // These checks throw synchronously on the caller's thread before any request is sent: the
        // bundle must be non-null and non-empty and must hold a non-empty busType string.
        if (bundle == null || bundle?.size() == 0) {
            throw RuntimeException("bundle is not empty!")
        }
        if (bundle?.containsKey(busTypeKey) == false) {
            throw RuntimeException("'busType' field not found in bundle!")
        }
        val busType = bundle?.getString(busTypeKey)
        if (busType.isNullOrEmpty()) {
            throw RuntimeException("busType is not empty!")
        }
        ErrorLogger.record(title)
        scope.launch {
            val transitCodeBannerRequest = TransitCodeBannerRequest(busType)
            val call = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadTransitCodeBanner(transitCodeBannerRequest)
            val awaitHiResponse = awaitHiResponse(call)
            // A successful response renders the banner, and an API failure clears the view and
            // forwards the server code and message. Any other outcome ends the coroutine without
            // calling the callback, so the caller gets neither onSuccess nor onError.
            when {
                awaitHiResponse.isSuccess() -> {
                    renderBanner(awaitHiResponse.data, callBack)
                }
                awaitHiResponse.isApiFailed() -> {
                    this@TransitCodeOperationPos.view = null
                    callBack?.onError(awaitHiResponse.code, awaitHiResponse.msg)
                }
                else -> return@launch
            }
        }
    }

    /**
     * A null or empty list clears the view and reports error code -1. Otherwise only the first
     * entry is used.
     */
    private fun renderBanner(transitCodeBeanList: ArrayList<TransitCodeBean>?, callBack: OperationPosCallback?) {
        if (transitCodeBeanList.isNullOrEmpty()) {
            view = null
            callBack?.onError(-1, "接口返回数据为空！")
            return
        }
        val transitCodeBean = transitCodeBeanList[0]
        // The view is created on the first successful render only, and later loads reuse it and
        // its 3.25 ratio.
        if (view == null) {
            val advertImageView = AdvertImageView(context)
            advertImageView.setRatio(3.25f)
            view = advertImageView
        }
        // One parameter map is shared by the exposure event here and the later click event, so
        // both carry the same card type and activity fields.
        val params = buildTrackParams(transitCodeBean.guid, transitCodeBean.title)
        // The image load and the exposure event happen only when posPicUrl is non-null and the
        // builder returns a request. The click listener and onSuccess still run when they are
        // skipped.
        transitCodeBean.posPicUrl?.let { picUrl ->
            val options = ImageOptions.OptionsBuilder()
                .cornersRadius(12)
                .placeholder(R.drawable.advert_ic_transfer_code_placeholder)
                .errorRes(R.drawable.advert_ic_transfer_code_placeholder)
                .scale(Config.SCALE.CENTER_CROP).build()
            ImageRequest.ImageRequestBuilder(picUrl, options).build()?.let {
                ImageLoader.load(view as AdvertImageView, it)
                AdTrackUtil.trackExposure(
                    "platformbus",
                    "platformbus_transitcode_scanpage",
                    pageName,
                    pageName,
                    params
                )
            }
        }
        // A click does nothing when the bean has no url. Otherwise it navigates first and then
        // records the click.
        view?.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                transitCodeBean.url?.let {
                    AdRouter.navigate(context, UrlRouter.create(context).url(it))
                    AdTrackUtil.trackClick(
                        "platformbus",
                        "platformbus_transitcode_scanpage",
                        pageName,
                        params
                    )
                }
            }
        })
        // Success is reported with this object even when no picture was loaded.
        callBack?.onSuccess(this)
    }

    /**
     * Null arguments become empty strings. For example, guid null and title "A" give activity_id
     * "" and activity_name "A". card_type is read again from the bundle, or "" if that read is
     * null.
     */
    private fun buildTrackParams(guid: String?, title: String?): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["card_type"] = bundle?.getString(busTypeKey) ?: ""
        params["activity_name"] = title ?: ""
        params["activity_id"] = guid ?: ""
        return params
    }

    /**
     * The lifecycle observer registered in init triggers this method when the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        scope.clear()
    }

    companion object {
        const val busTypeKey = "busType"
    }
}
