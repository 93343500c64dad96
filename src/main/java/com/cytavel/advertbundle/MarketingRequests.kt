/*
 * Sends a marketing action request only when its action passes ActionWhitelist, then picks a
 * login-required or plain service call and delivers the result to the given observer on the
 * Android main thread. Both entry points follow the same steps. The deprecated one checks an
 * action passed as a separate argument rather than the one inside the request.
 */
package com.cytavel.advertbundle

import com.cytavel.advertbundle.config.ActionWhitelist
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers

object MarketingRequests {

    /**
     * 广告动作
     * 使用[com.cytavel.advertbundle.config.ActionWhitelist]校验
     */
    @Deprecated("用enqueueMarketing代替", replaceWith = ReplaceWith("enqueueMarketing(request, mustLogin, callBack)"))
    @JvmStatic
    fun enqueueMarketingByAction(action: String, mustLogin: Boolean? = false, request: BaseRequestInfo,
                                 callBack: ApiResultObserver<Model>) {
        // A rejected action reports code -1 through callbackOnApiFailed and returns before any
        // network call is built.
        if (!ActionWhitelist.isWhitelisted(action)) {
            callBack.callbackOnApiFailed(-1, "action 未添加到白名单！")
            return
        }

        // mustLogin is nullable, and only an explicit true picks loadAdvertActionMustLogin, so
        // null and false both use loadAdvertAction.
        val requestApi = if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                    .loadAdvertAction(request)
        }

        // observeOn moves delivery to the main thread so the observer can touch the UI, and
        // subscribe starts the request.
        requestApi.observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }

    /**
     * 广告动作
     * 使用[com.cytavel.advertbundle.config.ActionWhitelist]校验
     */
    @JvmStatic
    fun enqueueMarketing(request: BaseRequestInfo, mustLogin: Boolean? = false, callBack: ApiResultObserver<Model>) {
        // Here the whitelist check reads request.action, so the checked action is the one actually
        // sent.
        if (!ActionWhitelist.isWhitelisted(request.action)) {
            callBack.callbackOnApiFailed(-1, "action 未添加到白名单！")
            return
        }

        val requestApi = if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                    .loadAdvertAction(request)
        }

        requestApi.observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }
}
