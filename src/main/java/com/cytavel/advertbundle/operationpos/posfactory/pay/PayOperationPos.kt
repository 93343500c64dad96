/*
 * Loads the marketing banner for a payment-result page, picked by the PaySceneEnum given at
 * construction, and wires its show and click tracking. loadData requests the banner with pageType
 * and the scene index. renderBanner fills a reused PayBannerView with the first returned entry,
 * records a show event and sets a click handler that records a click and navigates to the entry's
 * url with scene-specific parameters added. The scene drives resourceId, bannerPageName and
 * formatUrl through exhaustive when expressions, so a new enum value needs a branch in all three.
 * The context must be a LifecycleOwner, and ON_DESTROY clears the coroutine scope holder.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay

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
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class PayOperationPos(
    var context: Context,
    var paySceneEnum: PaySceneEnum
) : BaseOperationPos(), LifecycleObserver {

    private val scope = CoroutineScopeHolder()

    /**
     * The cast throws ClassCastException at construction if the context is not a LifecycleOwner.
     */
    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * This is the per-scene resource identifier used only in click tracking, where it is passed
     * both as an argument and as the resourceId parameter.
     */
    private val resourceId: String
        get() {
            return when (paySceneEnum) {
                PaySceneEnum.BALANCE_RECHARGE -> "topup_paysucc_b01"
                PaySceneEnum.BALANCE_WITHDRAWAL -> "balance_withdraw_b01"
                PaySceneEnum.RED_PACKET_WITHDRAWAL -> "redpocket_withdraw_b01"
                PaySceneEnum.SWITCH_TO_BALANCE -> "redpocket_trans_to_reward_b01"
            }
        }
    /**
     * This is the per-scene page name used as the page argument of both the show and the click
     * tracking events.
     */
    private val bannerPageName: String
        get() {
            return when (paySceneEnum) {
                PaySceneEnum.BALANCE_RECHARGE -> "APP_充值成功页_banner"
                PaySceneEnum.BALANCE_WITHDRAWAL -> "APP_余额提现成功页_banner"
                PaySceneEnum.RED_PACKET_WITHDRAWAL -> "APP_红包提现成功页_banner"
                PaySceneEnum.SWITCH_TO_BALANCE -> "APP_红包转余额成功页_banner"
            }
        }

    /**
     * Unlike bundle-driven positions, this method has no preconditions. It records the scene title
     * and then starts the request.
     */
    override fun loadData(callBack: OperationPosCallback?) {
        ErrorLogger.record(paySceneEnum.title)
        scope.launch {
            val request = PayBannerRequest(pageType, paySceneEnum.index)
            val call = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadPayBanner(request)
            val reps = awaitHiResponse(call)
            // Success renders the banner, and an API failure forwards code and message while
            // leaving any existing view in place. Any other outcome returns without invoking the
            // callback.
            when {
                reps.isSuccess() -> {
                    renderBanner(reps.data, callBack)
                }
                reps.isApiFailed() -> {
                    callBack?.onError(reps.code, reps.msg)
                }
                else -> return@launch
            }
        }
    }

    private fun renderBanner(
        payBannerOperationPosInfo: PayBannerInfo,
        callBack: OperationPosCallback?
    ) {
        // When the list is null or empty nothing is rendered or tracked, yet onSuccess is still
        // called, with a null or previously built view.
        if (!payBannerOperationPosInfo.payOperationPos.isNullOrEmpty()) {
            // The `!!` comes right after the non-empty check. Only the first entry is shown.
            val payBannerOperationPos = payBannerOperationPosInfo.payOperationPos!![0]
            // The view is built once and reused, so repeated loads only replace its message,
            // picture and click listener.
            if (view == null) {
                view = PayBannerView(context)
            }
            (view as PayBannerView).setBannerInfo(payBannerOperationPos.message, payBannerOperationPos.posPicUrl)
            // A show event is recorded on every successful render, not just the first.
            trackFlags(payBannerOperationPos.guid, payBannerOperationPos.title)
            (view as PayBannerView).clickListener = object : PayBannerView.PayBannerOnClickListener {
                override fun onClick(view: View) {
                    trackContent(payBannerOperationPos.guid, payBannerOperationPos.title)
                    // Tracking runs before navigation, and the url gets the scene parameters from
                    // formatUrl before it is routed.
                    AdRouter.navigate(context, UrlRouter.create(context).url(formatUrl(payBannerOperationPos.url)))
                }
            }
        }
        callBack?.onSuccess(this)
    }

    /**
     * Null guid or title are sent as empty strings under flagType and flagValue.
     */
    private fun trackFlags(guid: String?, title: String?) {
        val params = HashMap<String, String>()
        params["flagType"] = guid ?: ""
        params["flagValue"] = title ?: ""
        AdTrackUtil.trackShow("营销", bannerPageName, params)
    }

    private fun trackContent(guid: String?, title: String?) {
        val params = HashMap<String, String>()
        params["contentId"] = guid ?: ""
        params["contentName"] = title ?: ""
        params["resourceId"] = resourceId
        // resourceType is always "2" for these banners. For example, a click in the
        // BALANCE_RECHARGE scene sends resourceId "topup_paysucc_b01" with resourceType "2".
        params["resourceType"] = "2"
        AdTrackUtil.trackClick(
            "营销",
            bannerPageName,
            resourceId,
            params
        )
    }

    // Appends the access origin and pay scene of the current scene to the url
    private fun formatUrl(url: String): String {
        // Each branch adds two key/value pairs through UrlUtils.addParams. For example,
        // BALANCE_RECHARGE adds accessOrign=APP_charge_success and payScenes=charge. The exact
        // joining and encoding is left to UrlUtils.
        return when (paySceneEnum) {
            PaySceneEnum.BALANCE_RECHARGE -> {
                UrlUtils.addParams(url, "accessOrign", "APP_charge_success", "payScenes", "charge")
            }
            PaySceneEnum.BALANCE_WITHDRAWAL -> {
                UrlUtils.addParams(
                    url,
                    "accessOrign",
                    "APP_accountbalance_withdraw_success",
                    "payScenes",
                    "accountbalance_withdraw"
                )
            }
            PaySceneEnum.RED_PACKET_WITHDRAWAL -> {
                UrlUtils.addParams(
                    url,
                    "accessOrign",
                    "APP_redpocket_withdraw_success",
                    "payScenes",
                    "redpocket_withdraw"
                )
            }
            PaySceneEnum.SWITCH_TO_BALANCE -> {
                UrlUtils.addParams(
                    url,
                    "accessOrign",
                    "APP_redpocket_trans_to_reward",
                    "payScenes",
                    "redpocket_trans_to_reward"
                )
            }
        }
    }

    /**
     * The lifecycle observer registered in init triggers this method when the owner is destroyed,
     * and it clears the scope that loadData launches into.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        scope.clear()
    }
}
