/*
 * Connects share requests from a hosted web page to the native share UI, and reports the outcome
 * back to the page. Each payload first goes through dispatchShare, which loads it into the core
 * handler. Then either setupViews shows a dialog of share targets, or directItemShare picks one
 * target and sends it through onChangeListener, the QR handler or a routed service. Results from
 * the core handler's listener are logged and passed to the page's JavaScript callBack.
 * initHandlers must run first, because both handlers start null and every use of them is
 * null-safe, so without it nothing reaches them.
 */
package com.cytavel.bundlelibrary.webshare

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.R
import com.talrelia.ckshare.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo
import com.cytavel.bundlelibrary.share.callback.ShareCallback
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.web.bridge.NavBarActions
import com.cytavel.bundlelibrary.web.bridge.ShareSupport
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService

/**
 * Context and web view can be swapped through the setters. The handlers built in initHandlers keep
 * the context they were created with, so call initHandlers again after changing it.
 */
class WebShareHandler(private var context: Context?, private var webView: IWebView?) : BaseShareView.ShareItemClickListener, NavBarActions, ShareSupport {

    /**
     * Values for sourceType, which mark what started a share. They decide which analytics event is
     * logged, and whether onChangeListener starts the share itself.
     */
    companion object {
        const val SOURCE_EVENT = 1
        const val SOURCE_DIRECT = 2
        const val SOURCE_DIRECT_ITEM = 3
    }

    private var screenshotObserver: ScreenshotContentObserver? = null

    /**
     * Created lazily by setupViews and reused after that. release sets it to null, so the next
     * setupViews builds a fresh dialog.
     */
    private var shareDialog: ShareDialog? = null
    private var channel: String? = null
    private var pageName: String? = null
    /**
     * Last set by directShare, directItemShare or the tap on the share menu item. It is read later
     * by setupResult and onChangeListener when the user acts.
     */
    private var sourceType = 0
    /**
     * The target last chosen through onChangeListener, kept until the core handler reports a
     * result and setupResult reads it.
     */
    private var shareType = 0
    /**
     * Timestamp for the 500 ms debounce in directItemShare; 0 means no share has been accepted
     * yet.
     */
    private var lastShareTime: Long = 0//记录上次时间

    private var shareCoreHandler: ShareCoreHandler? = null
    private var qrShareHandler: QrShareHandler? = null
    /**
     * Analytics data from the latest event or direct payload. When it is null or has no page id,
     * click logging in setServiceUbt and setupCancel is skipped.
     */
    private var ubtInfo: ShareUBTInfo? = null

    /**
     * Logs a click for a target id. Only ids 1, 2, 3, 4 and 6 have button names, and 3 and 4 share
     * one name. Any other id, such as 5 or 7, logs nothing.
     */
    private fun setServiceUbt(id: Int) {
        if (ubtInfo == null) {
            return
        }
        val pageid = CollectionUtils2.format(ubtInfo?.pageid)
        if (TextUtils.isEmpty(pageid)) {
            return
        }
        val businessMap = ubtInfo?.businessInfo
        var btnName: String? = null
        when (id) {
            1 -> btnName = "commonsharing_app_wechat"
            2 -> btnName = "commonsharing_app_wechatmoments"
            3 -> btnName = "commonsharing_app_QQ"
            4 -> btnName = "commonsharing_app_QQ"
            6 -> btnName = "commonsharing_app_QRcode"
        }
        if (btnName == null) return
        UbtUtil.addClickBtn(pageid, btnName, "platform", businessMap)
    }

    /**
     * Only successful QR shares are logged, and only for SOURCE_EVENT or SOURCE_DIRECT. The
     * direct-item QR path passes SOURCE_DIRECT_ITEM, so it logs nothing here. The keys match
     * setupResult, but the channel value is fixed to the QR label.
     */
    private fun qrShareCallback(sourceType: Int, shareType: Int, shareResult: Boolean) {
        if (!shareResult) {
            return
        }
        var ubtEvent:String? = null
        when (sourceType) {
            SOURCE_EVENT -> ubtEvent = "点击右上角分享按钮分享成功"
            SOURCE_DIRECT -> ubtEvent = "点击h5页面分享按钮分享成功"
        }
        if (ubtEvent == null) return
        val addition = HashMap<String, String>()
        addition["additionType"] = "分享渠道"
        addition["additionValue"] = "二维码"
        addition["flagType"] = "活动类型"
        addition["flagValue"] = "邀请好友"
        UbtUtil.addPlatformClickBtn("App_H5页面", ubtEvent, addition)
    }

    /**
     * Sends the result to the page. The code is OK or FAIL, and the data carries the platform code
     * and the current share URL in a model named userShareCallBack, with callback id -1.
     */
    private fun callBack(code: Int, shareResult: Boolean){
        val hyCallback = HyCallBack()
        hyCallback.setCode(if (shareResult) HybridCode.OK.getCode() else HybridCode.FAIL.getCode())
        //回调给h5用户分享到哪个平台
        val callBackShareInfo = CallBackShareInfo(code, shareCoreHandler?.getShareCore()?.getShareInfo()?.getShareUrl())
        // The model is serialized and parsed back into a generic object, so the hybrid JSON
        // serializer writes it as plain JSON data.
        hyCallback.setData(JsonUtil.fromJson(JsonUtils2.toJson(ShareCallBackModel("userShareCallBack", callBackShareInfo)), Any::class.java))
        hyCallback.setMsg("")
        hyCallback.setCallbackId("-1")
        webView?.loadUrl("javascript:callBack(" + JsonUtil.toJson(hyCallback).replace("%", "\\u0025") + ")")
    }

    /**
     * A new ShareAllView is built on every call, with this class as its click listener, so a tap
     * on a target reaches onChangeListener.
     */
    private fun setupViews(types: ArrayList<Int>?, qrShareBg: String?, shareUrl: String?, sourceType: Int) {
        if (shareDialog == null) {
            shareDialog = ShareDialog(context)
        }
        val shareView = ShareAllView(context)
        shareView.setShareType(types)
        shareView.setSourceType(sourceType)
        shareView.setOnShareClickListener(this)
        // Closing the view dismisses the dialog and logs a cancel click.
        shareView.setOnCloseClickListener {
            if (shareDialog?.isShowing == true) {
                shareDialog?.dismiss()
            }
            setupCancel()
        }
        qrShareHandler?.setQrCode(shareUrl, qrShareBg)
        // The listener captures the sourceType argument, not the field, so a later change to the
        // field does not affect it.
        qrShareHandler?.setResultListener { s, b -> qrShareCallback(sourceType, s, b) }
        shareView.addShareItemHandler(qrShareHandler)
        shareView.addShareItemHandler(shareCoreHandler)
        shareDialog?.setContentView(shareView)
        shareDialog?.show()
    }

    /**
     * Pure-text payloads use their own conversion, and all others use the normal one.
     */
    private fun buildShareInfo(sharePro: SharePro): ShareInfo {
        return if (sharePro.isPureText()) {
            sharePro.convertToPureTextShareInfo()
        } else {
            sharePro.convertToShareInfo()
        }
    }

    private fun setupCancel() {
        if (ubtInfo == null) {
            return
        }
        val pageid = CollectionUtils2.format(ubtInfo?.pageid)
        if (TextUtils.isEmpty(pageid)) {
            return
        }
        UbtUtil.addClickBtn(
            pageid,
            "commonsharing_app_cancel",
            "platform",
            ubtInfo?.businessInfo
        )
    }

    /**
     * Maps shareType 1 to 7 to channel labels, and any other value to a generic label. It logs
     * only when the field sourceType is SOURCE_EVENT or SOURCE_DIRECT. For example, shareType 5
     * after a direct-item share has sourceType 3 and returns without logging.
     */
    private fun setupResult() {
        val shareTypeStr: String = when (shareType) {
            1 -> "微信"
            2 -> "朋友圈"
            3 -> "QQ"
            4 -> "QQ空间"
            5 -> "微博"
            6 -> "二维码"
            7 -> "短信"
            else -> "其他"
        }
        var ubtEvent:String? = null
        when (sourceType) {
            SOURCE_EVENT -> ubtEvent = "点击右上角分享按钮分享成功"
            SOURCE_DIRECT -> ubtEvent = "点击h5页面分享按钮分享成功"
        }
        if (ubtEvent == null) return
        val addition = HashMap<String, String>()
        addition["additionType"] = "分享渠道"
        addition["additionValue"] = shareTypeStr
        addition["flagType"] = "活动类型"
        addition["flagValue"] = "邀请好友"
        UbtUtil.addPlatformClickBtn("App_H5页面", ubtEvent, addition)
    }

    fun getContext(): Context? = context

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setWebView(iWebView: IWebView?) {
        webView = iWebView
    }

    fun getWebView(): IWebView? = webView

     /**
      * Replaces both handlers. The result listener logs only successes, but it calls callBack
      * every time, so the page also hears about failures.
      */
     fun initHandlers() {
        shareCoreHandler = ShareCoreHandler(context)
        shareCoreHandler?.setResultListener(object : DefaultShareResultListener(context) {
            override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                super.OnShareResult(shareType, isSuccess)
                if (isSuccess) {
                    setupResult()
                }
                callBack(shareType, isSuccess)
            }
        })
        qrShareHandler = QrShareHandler(context)
        screenshotObserver?.startObserving()
    }

    /**
     * Dismisses any open dialog and resets both handlers. The dialog is rebuilt by the next
     * setupViews.
     */
    fun release() {
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
        }
        shareDialog = null
        screenshotObserver?.stopObserving()
        shareCoreHandler?.reset()
        qrShareHandler?.reset()
        screenshotObserver?.stopObserving()
        screenshotObserver = null
    }

    /**
     * A mediaType of 0 keeps the core handler's current media type, and any other value overrides
     * it before the share info is set.
     */
    private fun dispatchShare(sharePro: SharePro) {
        val shareInfo = buildShareInfo(sharePro)
        val shareType: Int = sharePro.mediaType
        if (shareType != 0) {
            shareCoreHandler?.setMediaType(shareType)
        }
        shareCoreHandler?.setShareInfo(shareInfo)
    }


    /**
     * Same as the two-argument form with no callback. Only tapType 8 uses the callback.
     */
    override fun directItemShare(sharePro: DirectSharePro) {
        directItemShare(sharePro, null)
    }

    override fun directItemShare(sharePro: DirectSharePro, shareCallback: ShareCallback?) {
        // Calls within 500 ms of the last accepted call are dropped, and only accepted calls
        // update the time. For example, calls at 1000, 1300 and 1600 ms: 1300 is dropped (300 <
        // 500) and 1600 is accepted (600).
        if (lastShareTime != 0L && System.currentTimeMillis() - lastShareTime < 500){
            return
        }
        // 发生的信息，进行时间记录
        lastShareTime = System.currentTimeMillis()

        // The payload reaches the core handler before the tapType check, so it is loaded even when
        // a branch returns early.
        dispatchShare(sharePro)
        sourceType = SOURCE_DIRECT_ITEM

        // tapType 1, 4 and 5 go through onChangeListener after the when. Types 2 and 3 call it
        // directly with the same effect. Type 6 goes to the QR handler, type 8 goes to the routed
        // service, and any other value stops here.
        var directShareType = 0
        when(sharePro.tapType){
            1->{
                directShareType = 1
            }
            2->{
                onChangeListener(2, sourceType)
                return
            }
            3->{
                onChangeListener(3, sourceType)
                return
            }
            4->{
                directShareType = 4
            }
            5->{
                directShareType = 5
            }
            6->{
                 // This QR path skips onChangeListener, so it does not update the shareType field
                 // or log a click.
                 qrShareHandler?.setQrCode(sharePro.shareUrl, sharePro.qrShareBg)
                qrShareHandler?.setResultListener { s, b -> qrShareCallback(SOURCE_DIRECT_ITEM, s, b) }
                qrShareHandler?.handleShareItem(6)
                return
            }
            8->{
                val context = context
                if (context != null && sharePro.mediaType == 2){
                    // If the service is not registered, the share stops silently. It runs only
                    // when a context exists and mediaType is 2.
                    val shareService = Router.getService(IMomentXhsShareService::class.java) ?:return
                    shareService.xhsShare(context, sharePro, shareCallback)
                }
                return
            }
                else -> return
        }

        onChangeListener(directShareType, sourceType)
    }

    /**
     * These navigation bar hooks do nothing in this class.
     */
    override fun onPerformLeftClick() {}

    override fun showRightAction(isShow: Boolean) {}

    override fun setNaviBarVisible(isVisible: Boolean) {}

    override fun setNavBarTitle(title: String?) {}

    @Deprecated("RideHistoryActivity 已被删除")
    override fun setNavBarRightCustService() {
        // Adds a menu item titled from resources. A tap starts the named activity through
        // startActivitySafely.
        val menuItem = JSONObject()
        menuItem.put("title", context?.getString(R.string.customServer))
        webView?.setOptionMenu(menuItem) {
            val intent = Intent()
            val context = getContext()
            if (context != null) {
                intent.setClassName(
                    context,
                    "com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity"
                )
            }
            startActivitySafely(getContext(), intent)
        }
    }

    override fun setRightDealHistory() {
        // The menu item is shown with a title but has an empty action.
        val menuItem = JSONObject()
        menuItem.put("title", context?.getString(R.string.deal_history))
        webView?.setOptionMenu(
            menuItem
        ) {
            // No action is bound to this menu item
        }
    }

    override fun setNavBarRightShare(sharePro: EventSharePro) {
        // A payload with no channel takes the stored one, and then its channel is stored for the
        // next call. For example, a first call with channel a, then a call with an empty channel:
        // the second payload gets a.
        if (TextUtils.isEmpty(sharePro.channel) && !TextUtils.isEmpty(channel)) {
            sharePro.channel = channel
        }
        ubtInfo = sharePro.ubtData
        channel = sharePro.channel
        // The payload is loaded now, but the dialog opens only when the menu item is tapped, and
        // sourceType is set at that moment.
        dispatchShare(sharePro)
        val menuItem = JSONObject()
        menuItem.put("title", context?.getString(R.string.ride_history_share))
        webView?.setOptionMenu(menuItem) {
            sourceType = SOURCE_EVENT
            if (!TextUtils.isEmpty(sharePro.channel)) {
                val addition = HashMap<String, String>()
                addition["channel"] = sharePro.channel ?: ""
                UbtUtil.addPlatformCustomEvent("click_activity_share", addition)
            }
            setupViews(sharePro.getShareParty(), sharePro.qrShareBg, sharePro.shareUrl, SOURCE_EVENT)
        }
    }

    @Deprecated("BikeRideShareActivity 已被删除")
    override fun setNavBarRightRideShare(sharePro: RideSharePro) {
        // A bike type of e, in any case, opens the electric activity, and any other type opens the
        // standard one. A trip-share event is logged after the start.
        val menuItem = JSONObject()
        menuItem.put("title", context?.getString(R.string.ride_history_share))
        webView?.setOptionMenu(menuItem) {
            val bikeType = sharePro.getBikeType()
            val intent = Intent()
            intent.putExtra("orderGuid", sharePro.getRideGuid())
            intent.putExtra("createTime", sharePro.getCreateTime())
            intent.putExtra("pageIndex", 1)

            val context = getContext()
            if (!TextUtils.isEmpty(bikeType) && bikeType.equals("e", ignoreCase = true)) {
                if (context != null) {
                    intent.setClassName(
                        context,
                        "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity"
                    )
                }
            } else {
                if (context != null) {
                    intent.setClassName(
                        context,
                        "com.cytavel.bike.business.rideshare.BikeRideShareActivity"
                    )
                }
            }
            getContext()?.startActivity(intent)
            val addition = HashMap<String, String>()
            addition["page"] = "1"
            addition["version"] = "2"
            UbtUtil.addPlatformCustomEvent("click_trip_share", addition)
        }
    }

    /**
     * 启动界面
     */
    private fun startActivitySafely(context: Context?, intent: Intent) {
        // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity, and Android
        // requires a new task when starting from another context.
        if (context != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context?.startActivity(intent)
    }

    /**
     * Called for dialog taps and by directItemShare. It always dismisses the dialog, logs the
     * click and records shareType. It starts the core handler only when the field is
     * SOURCE_DIRECT_ITEM. Dialog taps follow directShare or the menu tap, which set SOURCE_DIRECT
     * or SOURCE_EVENT, so for them this method only records and logs.
     */
    public override fun onChangeListener(shareType: Int, sourceType: Int) {
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
        }
        setServiceUbt(shareType)
        this.shareType = shareType
        if (this.sourceType==SOURCE_DIRECT_ITEM) {
            shareCoreHandler?.handleShareItem(shareType)
        }
    }

    public override fun setProgressVisible(visible: Boolean) {}

    /**
     * Sets the source and analytics data before showing the dialog, so setupResult and the click
     * logs use this payload's values.
     */
    public override fun directShare(sharePro: DirectSharePro) {
        sourceType = SOURCE_DIRECT
        pageName = sharePro.page
        ubtInfo = sharePro.ubtData
        dispatchShare(sharePro)
        setupViews(sharePro.shareParty, sharePro.qrShareBg, sharePro.shareUrl, SOURCE_DIRECT)
    }
}
