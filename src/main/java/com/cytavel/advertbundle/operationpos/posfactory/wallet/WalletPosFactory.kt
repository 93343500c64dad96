/*
 * Fetches and displays wallet-page operation positions for one scene. loadPos shows a
 * WalletPosBean cached under a per-user key and calls requestPos only when nothing is cached;
 * requestPos loads the bean from the network, caches it and shows it. showPos picks the card view
 * or the bottom banner view by scene and reuses the current view when it already has the right
 * type. It then binds the data with exposure and click tracking and reports onSuccess. Network
 * work runs in scopeHolder, which onDestroy discards.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context
import android.view.View

import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.utils.CacheUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse

import java.nio.charset.Charset

import kotlinx.coroutines.launch

class WalletPosFactory(var context: Context, walletSceneEnum: WalletSceneEnum) : BaseOperationPos(), OperationPosListener {

    /**
     * Built once, on first use, from the fixed prefix plus userId; with a null userId, Kotlin
     * string concatenation appends the text null, so every account without an id maps to the same
     * key.
     */
    private val cacheKey by lazy { "sp_ad_wallet_card_info" + userId }
    private var sceneEnum = walletSceneEnum
    /**
     * Taken from the current account on first access and then kept, so this factory keeps the
     * account it first saw; the id's UTF-8 bytes go through ByteArrayUtil.encode, and a null id
     * stays null.
     */
    private val userId: String? by lazy {
        AccountManager.getInstance().getAccount().getUserId()?.toByteArray(Charset.forName("utf-8"))?.let {
            ByteArrayUtil.encode(it, 0, it.size)
        }
    }
    private var scopeHolder = CoroutineScopeHolder()

    init {
        // Registers this instance as its own OperationPosListener on the base class, which is how
        // the base can reach listener overrides such as onDestroy.
        addListener(this)
    }

    /**
     * 页面销毁时调用
     */
    override fun onDestroy() {
        // Discards the holder that requestPos launches its coroutines in.
        scopeHolder.discardScope()
    }

    /**
     * Handles cached and fresh data alike. A null bean reports error -1 and stops; otherwise the
     * scene decides which part of the bean is shown.
     */
    private fun showPos(it: WalletPosBean?, callback: OperationPosCallback?) {
        if (it == null) {
            //缓存或接口数据为空
            callback?.onError(-1, "缓存/接口数据为空！")
            return
        }

        //分开展示
        when (sceneEnum) {
            WalletSceneEnum.WALLET_BUY_CARD -> {
                val cardPos = it.getWalletCardOperationPos()
                // A null card position binds nothing, yet the onSuccess call below still runs.
                cardPos?.let {
                    // If there is no view, or a view of the other type, a new WalletCardView
                    // replaces it; an existing WalletCardView is rebound in place, so showing
                    // twice keeps one view.
                    if (getView() == null || getView() !is WalletCardView) {
                        val walletCardView = WalletCardView(context)
                        setView(walletCardView)
                    }
                    val walletCardView = getView() as WalletCardView
                    bindCardView(walletCardView, it)
                }

            }

            WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                val walletOperationPos = it.getWalletOperationPos()
                // A null or empty list binds nothing; onSuccess still follows.
                if (!walletOperationPos.isNullOrEmpty()) {
                    if (getView() == null || getView() !is WalletBottomBannerView) {
                        val walletBottomBannerView = WalletBottomBannerView(context)
                        setView(walletBottomBannerView)
                    }
                    val walletBottomBannerView = getView() as WalletBottomBannerView
                    bindBottomBanners(walletBottomBannerView, walletOperationPos)
                }
            }

            else -> {

            }
        }

        // Reached for every non-null bean whatever the scene bound, so success means data existed,
        // not that a view was filled.
        if (callback != null) {
            callback.onSuccess(this)
        }
    }

    /**
     * 钱包底部广告位运营位事件日志:
     *
     *钱包底部左边广告位点击   qb_b01               左侧广告位点击
     *钱包底部右边广告位点击   qb_b02               右侧广告位点击
     */
    private fun bindBottomBanners(walletBottomBannerView: WalletBottomBannerView, mutableList: java.util.ArrayList<WalletBottomBannerInfo>) {
        // Only the first two entries are used: one entry fills only the left slot, two or more
        // fill both, and entries after index 1 are ignored. Exposure is logged on every bind, so
        // each showPos call logs it again.
        if (mutableList.size >= 1) {
            val leftBannerInfo = mutableList[0]
            AdTrackUtil.trackExpose("营销",
                "APP_钱包_底部运营位_左",
                hashMapOf("flagType" to leftBannerInfo.getGuid(),
                    "flagValue" to leftBannerInfo.getTitle()))
            walletBottomBannerView.setLeftBannerInfo(leftBannerInfo.getPosPicUrl())
            // The listener captures leftBannerInfo, so a click logs and routes with the entry
            // bound at this time until a later bind sets a new listener.
            walletBottomBannerView.setLeftClickListener(object : WalletBottomBannerView.LifeImageClickListener {
                override fun onLifeImageClick(view: View) {
                    AdTrackUtil.trackClick("营销",
                        "APP_钱包_底部运营位_左",
                        "qb_b01",
                        hashMapOf("contentId" to leftBannerInfo.getGuid(),
                            "contentName" to leftBannerInfo.getTitle(),
                            "resourceId" to "qb_b01",
                            "resourceType" to "2"))

                    // Routing happens after the click is logged, using the entry's url wrapped by
                    // UrlRouter.
                    AdRouter.route(context, UrlRouter.create(context).url(leftBannerInfo.getUrl()))

                }
            })
        }
        // Same as the left slot, but for the second entry, with the right-side page name and
        // resource id qb_b02.
        if (mutableList.size >= 2) {
            val rightBannerInfo = mutableList[1]
            AdTrackUtil.trackExpose("营销",
                "APP_钱包_底部运营位_右",
                hashMapOf("flagType" to rightBannerInfo.getGuid(),
                    "flagValue" to rightBannerInfo.getTitle()))

            walletBottomBannerView.setRightBannerInfo(rightBannerInfo.getPosPicUrl())
            walletBottomBannerView.setRightClickListener(object : WalletBottomBannerView.RightImageClickListener {
                override fun onRightImageClick(view: View) {
                    AdTrackUtil.trackClick("营销",
                        "APP_钱包_底部运营位_右",
                        "qb_b02",
                        hashMapOf("contentId" to rightBannerInfo.getGuid(),
                            "contentName" to rightBannerInfo.getTitle(),
                            "resourceId" to "qb_b02",
                            "resourceType" to "2"))
                    AdRouter.route(context, UrlRouter.create(context).url(rightBannerInfo.getUrl()))
                }
            })
        }

    }

    /**
     * 钱包页领卡运营位事件日志:
     *
     *钱包页领卡运营位点击    wallet_card_button    卡片按钮点击
     */
    private fun bindCardView(walletCardView: WalletCardView, walletCardOperationPos: WalletCardOperationPos) {
        // Exposure is logged each time the card is bound, before the titles and the click handler
        // are set.
        AdTrackUtil.trackExpose("营销",
            "App_钱包页_领卡运营位",
            hashMapOf("flagType" to walletCardOperationPos.getGuid(),
                "flagValue" to walletCardOperationPos.getTitle()))

        walletCardView.setWalletCardViewTitle(walletCardOperationPos.getFrontTitle(), walletCardOperationPos.getBtnTitle())
        // On the receive tap, the click is logged under wallet_card_button and then the card's url
        // is routed; the captured walletCardOperationPos is used until a later bind sets a new
        // listener.
        walletCardView.setOnClickListener(object : WalletCardView.WalletCardClickListener {
            override fun onReceiveClick(view: View) {
                AdTrackUtil.trackClick("营销",
                    "App_钱包页_领卡运营位",
                    "wallet_card_button",
                    hashMapOf("contentId" to walletCardOperationPos.getGuid(),
                        "contentName" to walletCardOperationPos.getTitle(),
                        "resourceId" to "wallet_card_button",
                        "resourceType" to "2"))
                AdRouter.route(context, UrlRouter.create(context).url(walletCardOperationPos.getUrl()))
            }
        })
    }

    override fun requestPos(callback: OperationPosCallback?) {
        // The network call suspends inside a coroutine of scopeHolder, so callback results come
        // from that coroutine rather than from this call directly.
        scopeHolder.launch {
            val walletPosRequest = WalletPosRequest()
            val walletPosResponse = awaitHiResponse(AdvertNetClient.getPlatformService(AdRequestService::class.java).loadWalletPos(walletPosRequest))
            if (walletPosResponse.isSuccess()) {
                val walletPosBean = walletPosResponse.data
                // A successful response is cached before it is shown, so a later loadPos with the
                // same key can show it without a request; null data passed to showPos ends in
                // error -1.
                CacheUtil.put(cacheKey, walletPosBean)
                showPos(walletPosBean, callback)
            } else if (walletPosResponse.isTokenError()) {
                AdRouter.toLogin(context)
            } else if (walletPosResponse.isApiFailed()) {
                //token正确，请求报错
                callback?.onError(walletPosResponse.code, walletPosResponse.msg)
            }
        }

    }

    override fun loadPos(callback: OperationPosCallback?) {

        // Cache first: any cached bean is shown without a network call, and requestPos runs only
        // when the cache returns null, so this path never refreshes cached data.
        val walletCardDto = CacheUtil.get(cacheKey, WalletPosBean::class.java)
        if (walletCardDto == null) {
            //缓存为空
            requestPos(callback)
        } else {
            showPos(walletCardDto, callback)
        }
    }
}
