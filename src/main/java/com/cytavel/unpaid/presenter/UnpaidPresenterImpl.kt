/*
 * Runs an unpaid-order payment screen: it reads the cached order from UnpaidRepo, renders it
 * through the view, asks the view to load payment channels, and starts payment through
 * HBAllPayManagerKt. refresh renders the cached order, while refreshOrder and every onResume after
 * the first refetch it with the selected product ids. Each successful load ends in clearPayType,
 * which passes business type, scene, amount and bundle flags to loadPayChannel. doPay routes a
 * payment in one of three ways: balance signing for an all-balance channel that needs it, direct
 * aggregate pay when no products are selected, or product confirmation followed by pay with the
 * confirmed order. Shared fields (selectedProductIds, businessType, scene, productBusinessType,
 * payProjectGuid, marketId) carry state between these calls, and outcomes are reported to
 * UnpaidPayResultManager.
 */
package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.agentpay.HBAllPayManagerKt
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.BalanceSignHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.DecreaseBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.request.ConfirmProductRequest
import com.cytavel.unpaid.net.UnpaidNetClient
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.isPayable
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView
import kotlinx.coroutines.launch

/**
 * Presenter 实现类。
 */
class UnpaidPresenterImpl(
    context: Context,
    var view: IUnpaidPresenter.View?
) : AbstractMustLoginPresenter(context, view), IUnpaidPresenter {

    /**
     * Main-thread handler used only for the delayed re-pay after a balance-sign success message.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Ids of selected bundled products; null or empty makes doPay pay directly, non-empty sends it
     * through doConfirmOrder. It is also passed back to fetchUnpaidInfo.
     */
    private var selectedProductIds: HashSet<String>? = null
    /**
     * Makes the first onResume return without fetching; every later resume refetches.
     */
    private var firstResume = true
    /**
     * Set true by a successful refreshOrder, after which every onResume fetch uses forceRefresh =
     * 1; nothing in this class sets it back to false.
     */
    private var pendingRefresh = false

    /**
     * "Y" once refresh sees any order carrying products. It is sent both in the pay data and to
     * loadPayChannel.
     */
    private var hasBundleSale = "N"
    /**
     * Marketing activity id copied from setPayTypeData into each AggregateData.
     */
    private var marketId = ""
    /**
     * Written by resolveOrderFields: the single order's business type, or MULTI_BUSINESS_TYPE when
     * there are several orders.
     */
    private var businessType: String? = ""
    /**
     * Written alongside businessType: the single order's scene, or MULTI_SCENE.
     */
    private var scene: String? = ""
    /**
     * Business type of the first product of a single order; resolveBusinessType compares it with
     * businessType.
     */
    private var productBusinessType = ""
    /**
     * 多业务时的标记，除多业务外为N
     */
    private var businessTypeOverride = "N"
    /**
     * Taken from the order info in refresh and passed back on every refetch.
     */
    private var lifeCollection: String? = ""

    /**
     * Last PayTypeData given to setPayTypeData, returned unchanged by getPayTypeData.
     */
    private var payTypeData: PayTypeData? = null

    /**
     * Pay project guid from setPayTypeData, defaulting to "" when that value is null.
     */
    private var payProjectGuid: String = ""

    // ====== 余额签约相关 ======

    private fun goBalanceSign(
        channelData: PayTypeBean,
        onBalanceSignExposeOrClick: (isExpose: Boolean, payTypeBean: PayTypeBean, btnText: String?) -> Unit,
        onBalanceSignResult: (success: Boolean, payTypeBean: PayTypeBean) -> Unit
    ) {
        // A context that is not an Activity ends here without signing and without calling either
        // callback.
        val activity = context as? Activity ?: return
        val helper = BalanceSignHelper(activity)
        // Both result callbacks do nothing once the activity is gone. Success clears
        // needGuidUseSettleBal so a repeated doPay no longer diverts to signing. Failure shows the
        // message and reloads channels through clearPayType. onExpose forwards isExpose = false
        // with the button text.
        helper.startBalanceSign(
            "DefaulterCashier",
            channelData.guidUseSettleBalText ?: "",
            channelData.guidUseSettleBalTitle,
            onSuccess = {
                if (isActivityGone()) return@startBalanceSign
                channelData.needGuidUseSettleBal = false
                val successMsgRes: Int = 2131823561 // signSuccess
                view?.showMessage(getString(successMsgRes))
                onBalanceSignResult(true, channelData)
            },
            onFail = { _, msg ->
                if (isActivityGone()) return@startBalanceSign
                view?.showMessage(msg)
                clearPayType()
                onBalanceSignResult(false, channelData)
            },
            onExpose = { btnText ->
                onBalanceSignExposeOrClick(false, channelData, btnText)
            }
        )
        // Reports exposure (isExpose = true, no button text) right after signing is started, so it
        // is called before any sign result.
        onBalanceSignExposeOrClick(true, channelData, null)
    }

    /**
     * Shows the sign-success text, then after 1000 ms hides the content and runs doPay again with
     * the same channel info.
     */
    private fun showBalanceSignSuccess(
        info: ChannelInfo,
        onBalanceSignExposeOrClick: (isExpose: Boolean, payTypeBean: PayTypeBean, btnText: String?) -> Unit,
        onBalanceSignResult: (success: Boolean, payTypeBean: PayTypeBean) -> Unit
    ) {
            val successMsgRes: Int = 2131823561 // signSuccess
            view?.showText(getString(successMsgRes))
        mainHandler.postDelayed({
            // Skips the re-pay if the activity finished during the delay.
            if (isActivityGone()) return@postDelayed
            view?.hideContent()
            doPay(info, onBalanceSignExposeOrClick, onBalanceSignResult)
        }, 1000)
    }

    // ====== 支付方法 ======

    private fun startAggregatePay(
        bean: PayTypeBean?,
        payAndGranted: Boolean,
        channel: String
    ) {
        // The isPayable guard is what the later getOrderInfo()!! reads on this path rely on.
        if (!isPayable(UnpaidRepo.getOrderInfo())) return
        val orders = UnpaidRepo.getOrderInfo()?.orders ?: return
        if (orders.isEmpty()) return

        // Null orders are dropped. Each remaining order's fields are turned into strings for
        // OrderInfoBean.
        val orderInfoBeanList = orders.mapNotNull { order ->
            order?.let { OrderInfoBean().also { b ->
                b.guid = "${it.guid}"; b.amount = "${it.amount}"; b.type = "${it.type}"
            } }
        }

        // Uses the stored businessType as is, not resolveBusinessType, and the cached order total
        // as the amount.
        val aggregateData = AggregateData().apply {
            this.payProjectGuid = this@UnpaidPresenterImpl.payProjectGuid
            this.frontPageId = UnpaidRepo.getOrderInfo()!!.frontPageId
            this.payAndGranted = payAndGranted
            this.ordersData = orderInfoBeanList
            this.amount = UnpaidRepo.getOrderInfo()!!.totalAmount.toDouble()
            this.channel = channel
            this.marketId = this@UnpaidPresenterImpl.marketId
            this.actionOrigin = "DefaulterCashier"
            this.businessType = this@UnpaidPresenterImpl.businessType
            this.creditModel = "normal"
            this.signChannel = ""
            // Location codes fall back to "" when LocationManager has none.
            this.adCode = LocationManager.getInstance().getAdCode() ?: ""
            this.cityCode = LocationManager.getInstance().getCityCode() ?: ""
            this.hasBundleSaleInfo = this@UnpaidPresenterImpl.hasBundleSale
            this.alipayOperationInfo = bean?.alipayOperationInfo
            // Installment fields are set only when the bean has fqInfos and one of them is
            // selected.
            bean?.fqInfos?.let { fqInfos -> PayChannelDataTransfer.getSelectedFqInfo(fqInfos)?.let { fqInfo ->
                this.fqNum = fqInfo.fqNum
                this.fqSellerPercent = fqInfo.fqSellerPercent
            } }
        }

        // Success shows the paid state only if the activity is still alive. Failure handles known
        // codes, toasts the message and may show a channel-specific failure template.
        HBAllPayManagerKt(context as Activity).run {
            setAggregateData(aggregateData)
            setPayTypeBean(bean)
            setResultListener(object : AggregateResultListener {
                override fun onSuccess() {
                    if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed)
                        showPaySuccess()
                }

                override fun onFail(code: Int, msg: String) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    handleErrorCode(code)
                    showToast(context, msg)
                    // getFailMessageKey gives "" for most channels, and showBalanceTemplate
                    // ignores a blank key, so only the three listed channels show a template.
                    showBalanceTemplate(getFailMessageKey(channel))
                }
            })
            // Tracks pay-message triggers for the chosen channel when the pay component reports
            // data.
            setComponentDataListener { UnpaidUBTUtils.trackPayMsgTrigger(bean) }
            startPay()
        }
    }

    /**
     * Sends one tracking event listing the ids of the given products.
     */
    private fun reportBundlingSale(list: List<CouponDetailBean>) {


        if (list.isEmpty()) {
            return
        }

        val sb = StringBuilder()
        // A comma is added only between appended ids. For
        // example, ids "a", blank, "b" give "a,b".
        for ((index, value) in list.withIndex()) {
            if (value.productId.isNullOrBlank()) {
                continue
            }
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(value.productId)
        }

        val productIds = sb.toString()

        // If every productId is null or blank, no event is sent.
        if (productIds.isNotBlank()) {
            val clickButtonEvent =
                ClickButtonEvent("alphapay", "alphapay_bundlingsale", "alphapay_cardtype")
            clickButtonEvent.putBusinessInfo("productId", sb.toString())
            HiUBT.getInstance().track(clickButtonEvent)
        }

    }

    /**
     * Confirms the selected bundled products for the first order, then pays with the order data
     * the server returns. Without a first order nothing happens.
     */
    private fun doConfirmOrder(info: ChannelInfo) {
        val order = UnpaidRepo.firstOrder ?: return

        coroutine.launch {
            val params = ConfirmProductRequest().apply {
                guid = order.guid
                source = 1
                // resolveBusinessType may also set businessTypeOverride to "Y" as a side effect.
                businessType = resolveBusinessType()
            }

            // Collects every selected product across all orders, not just the first.
            val products = ArrayList<CouponDetailBean>()
            UnpaidRepo.getOrderInfo()?.orders?.forEach { order ->
                order.products?.forEach {
                    if (it.isSelect) products.add(it)
                }
            }
            params.products = products
            reportBundlingSale(products)

            // Every order's preferentials are sent, whatever is selected.
            val preferentials = ArrayList<DecreaseBean>()
            UnpaidRepo.getOrderInfo()?.orders?.forEach { order ->
                order.preferentials?.let { preferentials.addAll(it) }
            }
            params.preferentials = preferentials

            // await suspends the coroutine until the confirm call completes.
            val api = UnpaidNetClient.createService(UnpaidService::class.java).confirmProduct(params)
                .await()

            // Loading is hidden before the result is checked, on success and failure alike.
            view?.hideLoading()

            // Pays with the confirmed UnPaidInfo. payAndGranted is always false here, whatever
            // info.isPayWithSign holds.
            if (api.isSuccess) {
                startOrdersPay(info.selectChannel?.channelCode
                    ?: "", info.selectChannel, api.data, false)
            }

            // Checked separately from isSuccess; a failed call handles known codes and toasts the
            // server message.
            if (api.isApiFailed) {
                handleErrorCode(api.code)
                showToast(context, api.msg)
            }
        }
    }

    /**
     * Like startAggregatePay but driven by confirmed order data. It differs in three ways:
     * business type is set per order, there is no setPayTypeBean call, and no location codes are
     * sent.
     */
    private fun startOrdersPay(
        channel: String,
        payTypeBean: PayTypeBean?,
        unpaidInfo: UnPaidInfo?,
        payAndGranted: Boolean
    ) {
        if (unpaidInfo == null) return
        val orders = unpaidInfo.orders
        if (orders.isEmpty()) return

        val aggregateData = AggregateData()

        val orderInfoBeanList = ArrayList<OrderInfoBean>().apply {
            orders.forEach { order ->
                val guid = "${order?.guid}"
                val amount = "${order?.amount}"
                add(OrderInfoBean().also { b ->
                    b.guid = guid; b.amount = amount; b.businessType = if (order == null) "" else order.businessType
                        ?.takeIf { it.isNotBlank() } ?: businessType ?: ""
                })
            }
        }

        aggregateData.apply {
            this.payProjectGuid = this@UnpaidPresenterImpl.payProjectGuid
            this.frontPageId = UnpaidRepo.getOrderInfo()!!.frontPageId
            this.payAndGranted = payAndGranted
            this.ordersData = orderInfoBeanList
            this.amount = unpaidInfo.totalAmount.toDouble()
            this.channel = channel
            this.marketId = this@UnpaidPresenterImpl.marketId
            this.actionOrigin = "DefaulterCashier"
            this.hasBundleSaleInfo = this@UnpaidPresenterImpl.hasBundleSale
            // More than one order sends MULTI_BUSINESS_TYPE ("9"); a single order sends its own
            // resolved type. The earlier isEmpty check makes index 0 valid.
            this.businessType = if (orderInfoBeanList.size > 1) MULTI_BUSINESS_TYPE else orderInfoBeanList[0].businessType
            this.creditModel = "normal"
            this.signChannel = ""
            this.alipayOperationInfo = payTypeBean?.alipayOperationInfo
            payTypeBean?.fqInfos?.let { fqInfos -> PayChannelDataTransfer.getSelectedFqInfo(fqInfos)?.let { fqInfo ->
                this.fqNum = fqInfo.fqNum
                this.fqSellerPercent = fqInfo.fqSellerPercent
            } }
        }

        HBAllPayManagerKt(context as Activity).run {
            setAggregateData(aggregateData)
            setResultListener(object : AggregateResultListener {
                override fun onSuccess() {
                    if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed)
                        showPaySuccess()
                }

                override fun onFail(code: Int, msg: String) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    handleErrorCode(code)
                    showToast(context, msg)
                    showBalanceTemplate(getFailMessageKey(channel))
                }
            })
            setComponentDataListener { UnpaidUBTUtils.trackPayMsgTrigger(payTypeBean) }
            startPay()
        }
    }

    // ====== 方法实现 ======

    override fun refresh() {
        // An unpayable cache is reported as failure -1002 and the empty state is shown.
        if (!isPayable(UnpaidRepo.getOrderInfo())) {
            UnpaidPayResultManager.getInstance().notifyFail(-1002, "网络异常，请稍后再试")
            view?.showEmpty()
            return
        }

        lifeCollection = UnpaidRepo.getOrderInfo()?.lifeCollection
        // Must run before clearPayType, which reads businessType, scene and productBusinessType.
        resolveOrderFields()

        view?.showUnpaidInfo(UnpaidRepo.getOrderInfo()!!)

        // Only ever switches the flag to "Y"; refresh never resets it to "N".
        if (UnpaidRepo.getOrderInfo()?.orders?.any { (it.products?.size ?: 0) > 0 } == true) {
            hasBundleSale = "Y"
        }

        // Selected ids are added to any existing set without clearing it. Every product, selected
        // or not, is tracked as a banner exposure.
        if (selectedProductIds == null) {
            selectedProductIds = HashSet()
        }
        UnpaidRepo.getOrderInfo()?.orders?.forEach { order ->
            order.products?.forEach {
                if (it.isSelect) {
                    selectedProductIds?.add(it.productId)
                }
                UnpaidUBTUtils.trackTyingBanner(true, order, it.isSelect, it)
            }
        }

        // Reloads payment channels for the order just rendered.
        clearPayType()
    }

    override fun refreshOrder(
        productIds: HashSet<String>?,
        refreshCallback: ((Boolean) -> Unit)?
    ) {
        // Refetches with forceRefresh = 1 and the caller's product ids. Only a payable result
        // replaces selectedProductIds and arms pendingRefresh.
        view?.showLoading()

        val activity = context as Activity
        UnpaidRepo.fetchUnpaidInfo(
            activity, forceRefresh = 1,
            selectedProductIds = productIds,
            lifeCollection = lifeCollection,
            onSuccess = { confirmData ->
                if (isPayable(confirmData)) {
                    this.selectedProductIds = productIds
                    pendingRefresh = true
                    view?.showUnpaidInfo(confirmData!!)
                    view?.hideLoading()
                    resolveOrderFields()
                    refreshCallback?.invoke(true)
                    clearPayType()
                } else {
                    refreshCallback?.invoke(false)
                    UnpaidPayResultManager.getInstance().notifyFail(-1002, "网络异常，请稍后再试")
                    view?.showEmpty()
                }
            },
            onError = { _, msg ->
                refreshCallback?.invoke(false)
                view?.hideLoading()
                view?.showMessage(msg)
            }
        )
    }

    override fun setPayTypeData(data: PayTypeData) {
        this.payTypeData = data
        // payProjectGuid defaults to ""; marketId is taken as given.
        payProjectGuid = data.payProjectGuid ?: ""
        marketId = data.marketingActivityId
    }

    override fun getPayTypeData(): PayTypeData? = payTypeData

    override fun doPay(
        info: ChannelInfo?,
        onBalanceSignExposeOrClick: (isExpose: Boolean, payTypeBean: PayTypeBean, btnText: String?) -> Unit,
        onBalanceSignResult: (success: Boolean, payTypeBean: PayTypeBean) -> Unit
    ) {
        // With no channel info, only a message is shown.
        if (info == null) {
            view?.showMessage("没有可用的支付渠道")
            return
        }

        // An all-balance channel that still needs balance signing starts signing and returns.
        // Payment is not started here, and the sign result goes to onBalanceSignResult.
        if (info.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            val selected = info.selectChannel
            if (selected?.needGuidUseSettleBal == true) {
                goBalanceSign(selected, onBalanceSignExposeOrClick) { success, channelBean ->
                    onBalanceSignResult(success, channelBean)
                }
                return
            }
        }

        // No selected products means direct pay with the cached order; otherwise the products are
        // confirmed first.
        if (selectedProductIds.isNullOrEmpty()) {
            startAggregatePay(info.selectChannel, info.isPayWithSign, info.channelCode ?: "")
        } else {
            doConfirmOrder(info)
        }
    }

    /**
     * Nothing happens when view is null. resolveBusinessType runs first and may set
     * businessTypeOverride, so the override read next already reflects it. Example: one order of
     * type "1" whose first product is type "2" resolves to "9", with override "Y" and scene "501".
     */
    override fun clearPayType() {
        view?.run {
            val businessType = resolveBusinessType()
            // 业务类型是否被覆写
            val businessTypeOverride = businessTypeOverride
            // 场景值（具体业务未被覆写前的场景值）
            val scene = if (resolveBusinessType() == MULTI_BUSINESS_TYPE) MULTI_SCENE else this@UnpaidPresenterImpl.scene
            // 欠款金额
            val totalAmount = UnpaidRepo.getOrderInfo()!!.totalAmount
            // 项目列表
            val orders = UnpaidRepo.getOrderInfo()!!.orders
            // 展示模式
            val displayModeEnum = UnpaidRepo.getOrderInfo()!!.displayMode ?: DisplayModeEnum.NORMAL
            // 是否搭售
            val hasBundleSale = hasBundleSale
            // 是否需要调用确认产品接口
            val needConfirmProductsOnLastTime = if (selectedProductIds.isNullOrEmpty()) "N" else "Y"
            // needConfirmProductsOnLastTime is "Y" exactly when selectedProductIds is non-empty.
            loadPayChannel(businessType, businessTypeOverride, scene, totalAmount, orders, displayModeEnum, hasBundleSale, needConfirmProductsOnLastTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }

        // Each resume after the first refetches using the current selection and lifeCollection.
        view?.showLoading()
        val activity = context as Activity
        UnpaidRepo.fetchUnpaidInfo(
            activity,
            forceRefresh = if (pendingRefresh) 1 else 0,
            selectedProductIds = selectedProductIds,
            lifeCollection = lifeCollection,
            onSuccess = { confirmData ->
                if (isPayable(confirmData)) {
                    // resolveOrderFields reads the repo cache, which the fetch is expected to have
                    // updated.
                    resolveOrderFields()
                    view?.showUnpaidInfo(confirmData!!)
                    view?.hideLoading()
                    // Replaces the selection with the products the server now marks as selected.
                    rebuildSelectedProducts()
                    clearPayType()
                } else {
                    // An unpayable result notifies failure -1002 and shows the empty state;
                    // loading stays visible.
                    UnpaidPayResultManager.getInstance().notifyFail(-1002, "网络异常，请稍后再试")
                    view?.showEmpty()
                }
            },
            onError = { code, msg ->
                UnpaidPayResultManager.getInstance().notifyFail(code, msg)
                view?.hideLoading()
            }
        )
    }

    companion object {
        /** 多业务时的场景值 */
        const val MULTI_SCENE = "501"
        /**
         * 多业务时的business_type
         */
        const val MULTI_BUSINESS_TYPE = "9"
        /**
         * Treated by handleErrorCode as a successful payment.
         */
        private const val CODE_ORDER_PAID = 4001 // 已经支付，无欠款订单
        /**
         * Makes handleErrorCode show the content again.
         */
        private const val CODE_REFRESH_REQUIRED = 602

    }

    /**
     * Maps a channel code to a failure-template key, with "" for any other channel.
     */
    private fun getFailMessageKey(channel: String): String =
        when (channel) {
            PayTypeEnum.ALI_PAY.channelCode -> "platform_DC_ALI_PAYFAILED"
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "platform_DC_ALISIGN_PAYFAILED"
            PayTypeEnum.HUABEIPRE_PAY.channelCode -> "platform_DCashier_Huabei_pay_Failed"
            else -> ""
        }

    /**
     * Codes other than these two do nothing here; callers still toast the message.
     */
    private fun handleErrorCode(code: Int) {
        when (code) {
            CODE_ORDER_PAID -> {
                view?.showEmpty()
                UnpaidPayResultManager.getInstance().notifySuccess()
                // The cache is cleared after success is notified, as showPaySuccess also does.
                UnpaidRepo.clear()
            }

            CODE_REFRESH_REQUIRED -> view?.showContent()
        }
    }

    /**
     * Any exception thrown while showing the toast is printed and swallowed.
     */
    private fun showToast(context: Context, text: String) {
        try {
            HMUIToast.toast(context, text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepares a template from the "platform" group and shows it only if the presenter is not
     * destroyed and context is non-null when it becomes ready.
     */
    private fun showBalanceTemplate(key: String?) {
        if (key.isNullOrBlank()) return
        val templateManager = SNTemplateManager.getInstance()
        val group = "platform"
        templateManager.prepareTemplate(
            context,
            group,
            key,
            object : SNTemplateLifeCycleListener {
                override fun onPrepareResult(result: TemplatePrepareResult) {}
                override fun onTemplateReady(templateView: TemplateView) {
                    if (!isDestroy() && context != null) {
                        templateView.show()
                    }
                }
            }
        )
    }

    /**
     * Notifies success, clears the cached order, then shows the message and the empty state.
     */
    private fun showPaySuccess() {
        UnpaidPayResultManager.getInstance().notifySuccess()
        UnpaidRepo.clear()
        view?.showMessage("支付成功")
        view?.showEmpty()
    }

    /**
     * A null context counts as gone. A non-Activity context counts as alive.
     */
    private fun isActivityGone(): Boolean {
        if (context == null) return true
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    /** 辅助方法：是否有订单下带有产品(可搭售)。 */
    private fun hasOrderWithProducts(): Boolean =
        UnpaidRepo.getOrderInfo()?.orders?.any { (it.products?.size ?: 0) > 0 } == true

    /**
     * The set is cleared and always non-null afterwards. With no orders it stays empty.
     */
    private fun rebuildSelectedProducts() {
        selectedProductIds?.clear()
        if (selectedProductIds == null) selectedProductIds = HashSet()
        val orders = UnpaidRepo.getOrderInfo()?.orders ?: return
        orders.forEach { order ->
            order.products?.forEach {
                if (it.isSelect) selectedProductIds?.add(it.productId)
            }
        }
    }

    /** 解析订单字段：businessType、scene、productBusinessType */
    private fun resolveOrderFields() {
        // A single order sets businessType and scene from itself. productBusinessType comes from
        // its first product, or keeps its previous value if there are no products. Several orders
        // set "9" and "501" and leave productBusinessType untouched.
        val unpaidInfo = UnpaidRepo.getOrderInfo()!!
        val orders = unpaidInfo.orders!!
        if (orders.size == 1) {
            businessType = orders[0].businessType

            // 原始场景值
            scene = orders[0].scene
            if(orders[0].products.isNullOrEmpty()) {
                return
            }
            productBusinessType = orders[0].products[0].businessType ?: ""
        } else {
            businessType = MULTI_BUSINESS_TYPE
            // 多业务情形直接写场景值
            scene = MULTI_SCENE
        }
    }

    /**
     * 多业务时的检查和处理
     */
    private fun resolveBusinessType(): String? {
        // A blank product type or an existing multi type returns businessType. A mismatch sets
        // businessTypeOverride to "Y" for good and returns "9". Example: businessType "2" with
        // product type "5" gives "9"; with product type "2" it gives "2".
        if (productBusinessType.isBlank()) {
            return businessType
        } else {
            if (businessType == MULTI_BUSINESS_TYPE) {
                return businessType
            } else if (productBusinessType != businessType) {
                businessTypeOverride = "Y"
                return MULTI_BUSINESS_TYPE
            }
            return businessType
        }
    }
}
