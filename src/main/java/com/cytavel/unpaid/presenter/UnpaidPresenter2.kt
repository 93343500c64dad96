/*
 * Runs the cashier flow for outstanding unpaid orders. It fetches the debt through
 * UnpaidRepository, derives screen state from the repository's cached info (selected product ids,
 * business type, scene, bundle-sale flag) and asks the view to render channels through reset().
 * selectChannel routes a choice to one of three paths: a balance-sign dialog, a product
 * confirmation call followed by submitUnpaidOrders, or submitAggregatePay directly. Both submit
 * paths build an AggregateData and hand it to AgentPayManager, whose callback either clears the
 * repository and closes the view or handles the error code and may show a failure template. Many
 * methods force-unwrap the cached info, so a successful fetch or refresh() must come before
 * reset() or a channel choice.
 */
package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.agentpay.AgentPayManager
import com.cytavel.allpay.paycomponent.HuaBeiHelper
import com.cytavel.allpay.paycomponent.callback.PayComponentListener
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.helper.BalanceSignDialog
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.R
import com.cytavel.unpaid.manager.ServiceListenerRegistry
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.DecreaseBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.model.request.ConfirmProductRequest
import com.cytavel.unpaid.repo.UnpaidRepository
import com.cytavel.unpaid.service.ServiceProvider2
import com.cytavel.unpaid.tracking.CashierTracker
import com.cytavel.unpaid.tracking.UnpaidChecker
import com.rentatix.sinan.engine.BaseCallback
import com.rentatix.sinan.engine.ErrorInfo
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateView
import kotlinx.coroutines.launch

/**
 * The constructor's view is also stored in a private field, so setView can replace it later and
 * every view call can be guarded with a null check.
 */
class UnpaidPresenter2(context: Context, view: UnpaidPresenter.UnpaidView?) : BasePresenter(context, view), UnpaidPresenter {

    /**
     * Nullable; every use goes through ?., so after setView(null) all view updates become no-ops.
     */
    private var view: UnpaidPresenter.UnpaidView? = null
    /**
     * Becomes true after the first successful query; onResume then passes 1 instead of 0 as the
     * second fetch argument.
     */
    private var useFullRefresh = false
    /**
     * Null or empty sends selectChannel to submitAggregatePay, and any ids send it to
     * confirmProducts; reset() also turns this into the "Y"/"N" hasProducts flag.
     */
    private var selectedProductIds: HashSet<String>? = null
    private var payTypeData: PayTypeData? = null
    /**
     * Bound to the main looper, so the delayed balance-sign retry runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The first onResume only clears this flag, so refetching on resume starts with the second
     * call.
     */
    private var isFirstResume = true
    /**
     * "N" or "Y"; refresh() sets it to "Y" when any cached order has products, and no shown code
     * sets it back to "N".
     */
    private var bundleSaleInfo = "N"
    private var marketId: String? = ""
    private var businessType: String? = ""
    private var scene: String? = ""
    /**
     * Taken from the first product of a single order; resolveBusinessType compares it with
     * businessType.
     */
    private var couponBusinessType = ""
    /**
     * resolveBusinessType sets this to "Y" when the coupon and order business types differ; no
     * shown code resets it.
     */
    private var sinanFlag = "N"
    /**
     * Copied from the cached info in refresh() and passed to every fetch, with "" used when it is
     * null.
     */
    private var lifeCollection: String? = ""
    /**
     * Filled by updatePayType and copied into every AggregateData; it stays "" until a pay type
     * arrives.
     */
    private var payProjectGuid: String = ""

    init {
        this.view = view
    }

    fun setView(view: UnpaidPresenter.UnpaidView?) {
        this.view = view
    }

    /**
     * 查询订单欠款信息
     */
    override fun queryUnpaidProducts(selectedIds: HashSet<String>?, callback: ((Boolean) -> Unit)?) {
        // On the success branch, onFetchSuccess hides this loading state, and onFetchFail always
        // hides it.
        view?.showLoading()
        // The context must be an Activity, or this cast throws; the success lambda passes
        // selectedIds on so they are stored only once the fetch succeeds.
        UnpaidRepository.fetchUnpaidInfo(
            context as Activity,
            1,
            selectedIds,
            lifeCollection ?: "",
            { onFetchSuccess(it, selectedIds, callback) },
            { code, msg -> onFetchFail(code, msg, callback) }
        )
    }

    override fun getPayTypeData(): PayTypeData? {
        return payTypeData
    }

    override fun updatePayType(data: PayTypeData) {
        payTypeData = data
        // Falls back to "" so AggregateData never receives a null project guid; marketId is stored
        // as it is and may be null.
        payProjectGuid = data.payProjectGuid ?: ""
        marketId = data.marketingActivityId
    }

    override fun selectChannel(
        channelInfo: ChannelInfo?,
        onBalanceSignExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit,
        onBalanceSignResult: (Boolean, PayTypeBean) -> Unit,
    ) {
        // A null channelInfo leaves the run block through return@run and reaches the message
        // below; every non-null path ends with return, so the message shows only for null input.
        run {
            channelInfo ?: return@run
            val channelCode = channelInfo.channelCode
            val allPayChannel = PayTypeEnum.ALL_BALANCE_PAY.channelCode
            // A whole-balance channel that still needs the settle-balance guidance opens the sign
            // dialog instead of paying; the caller's onBalanceSignResult decides what happens
            // next.
            if (channelCode == allPayChannel) {
                val settlePay = channelInfo.selectChannel
                if (settlePay != null && settlePay.needGuidUseSettleBal) {
                    startBalanceSign(channelInfo.selectChannel!!, onBalanceSignExposeOrClick) { success, channelBean ->
                        onBalanceSignResult(success, channelBean)
                    }
                    return
                }
            }
            val selectIds = selectedProductIds
            // No selected products means the cached orders are paid as they stand; selected
            // products first need server confirmation.
            if (selectIds.isNullOrEmpty()) {
                val settlePay = channelInfo.selectChannel
                val signWithPay = channelInfo.isPayWithSign
                val channelCodeV = channelInfo.channelCode ?: ""
                // A null channel code is sent as "".
                submitAggregatePay(settlePay, signWithPay, channelCodeV)
            } else {
                // confirmProducts later takes the code from selectChannel, not from
                // channelInfo.channelCode.
                confirmProducts(channelInfo)
            }
            return
        }
        // channelInfo 为 null 时提示没有可用的支付渠道
        view?.showMessage("\u6ca1\u6709\u53ef\u7528\u7684\u652f\u4ed8\u6e20\u9053")
    }

    /**
     * Returns without showing anything when the context is null or is not an Activity. On a
     * successful sign, the bean's guidance flag is cleared, so selecting the same channel again
     * goes straight to payment. On a failed sign, channels are reloaded through reset() and false
     * is reported. Exposure is reported once with true and a null text right after the dialog
     * opens, and again with false and the button text when the dialog's third callback fires.
     */
    private fun startBalanceSign(
        payType: PayTypeBean,
        exposureCallback: (Boolean, PayTypeBean, String?) -> Unit,
        clickCallback: (Boolean, PayTypeBean) -> Unit,
    ) {
        val ctx = context ?: return
        val activity = ctx as? Activity ?: return
        val balanceSignDialog = BalanceSignDialog(activity)
        balanceSignDialog.showSignDialog("DefaulterCashier", payType.guidUseSettleBalText ?: "", payType.guidUseSettleBalTitle, {
            if (isContextDead()) return@showSignDialog
            // This mutates the shared PayTypeBean, so the cleared flag is seen by any later
            // selectChannel call that holds the same bean.
            payType.needGuidUseSettleBal = false
            view?.showMessage(getString(R.string.unpaid_balance_sign_result_success))
            clickCallback.invoke(true, payType)
        }, { _, message ->
            if (isContextDead()) return@showSignDialog
            view?.showMessage(message)
            // reset() force-unwraps the cached unpaid info, so this path needs a prior successful
            // fetch.
            reset()
            clickCallback.invoke(false, payType)
        }) { btnText ->
            exposureCallback.invoke(false, payType, btnText)
        }
        exposureCallback.invoke( /* isExposure = */ true, payType, null)
    }

    /**
     * Shows a success loading bar, then after 1000 ms re-enters selectChannel through
     * retryBalanceSign; the handler runs the retry on the main thread.
     */
    private fun showBalanceSignSuccess(
        channelInfo: ChannelInfo,
        exposure: (Boolean, PayTypeBean, String?) -> Unit,
        dismiss: (Boolean, PayTypeBean) -> Unit,
    ) {
        view?.showHorizontalLoading(getString(R.string.unpaid_balance_sign_result_success))
        handler.postDelayed({ retryBalanceSign(channelInfo, exposure, dismiss) }, 1000L)
    }

    /**
     * Returns at once when the repository has no first order. Otherwise it builds a request from
     * that order's guid, source 1 and the resolved business type, plus the selected products and
     * every preferential across all cached orders. It then suspends on confirmProduct and, on
     * success, submits the server's returned UnPaidInfo rather than the cached one.
     */
    private fun confirmProducts(channelInfo: ChannelInfo) {
        val order = UnpaidRepository.getFirstOrder() ?: return
        coroutine.launch {
            val req = ConfirmProductRequest().apply {
                guid = order.guid
                source = 1
                // resolveBusinessType may set sinanFlag to "Y" as a side effect.
                businessType = resolveBusinessType()
            }
            val products = mutableListOf<CouponDetailBean>()
            UnpaidRepository.peekUnpaidInfo()
                ?.orders
                ?.let { orders ->
                    for (ord in orders) {
                        val productList = ord.products ?: continue
                        // Only products marked isSelect are sent; orders whose product list is
                        // null are skipped.
                        products.addAll(productList.filter { p -> p.isSelect })
                    }
                }
            req.products = products
            reportSelectedProducts(products)

            val preferentials = mutableListOf<DecreaseBean>()
            (UnpaidRepository.peekUnpaidInfo()
                ?.orders)
                ?.let { orders ->
                    for (ord in orders) {
                        val decreaseList = ord.preferentials ?: continue
                        // Preferentials are copied whole, with no selection filter.
                        preferentials.addAll(decreaseList)
                    }
                }
            req.preferentials = preferentials

            val life = ServiceProvider2
                .getService(UnpaidService::class.java)
            val response = awaitHiResponse(life.confirmProduct(req))
            // Hidden on every outcome, since both branches below follow this line.
            view?.hideLoading()
            // isSuccess and isApiFailed are checked independently; when neither holds, nothing
            // beyond hiding the loading state happens.
            if (response.isSuccess) {
                val code = channelInfo.selectChannel?.channelCode ?: ""
                // payAndGranted is always false on this path.
                submitUnpaidOrders(code, channelInfo.selectChannel, response.data, false)
            }
            if (response.isApiFailed) {
                handleErrorCode(response.code)
                showToast(context, response.msg)
            }
        }
    }

    /**
     * Pays the cached orders directly. It returns silently when UnpaidChecker finds no unpaid
     * amount or the cached order list is null or empty.
     */
    private fun submitAggregatePay(
        payType: PayTypeBean?,
        payAndGranted: Boolean,
        channel: String,
    ) {
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        if (!UnpaidChecker.hasUnpaidAmount(unpaidInfo)) return
        val peek = UnpaidRepository.peekUnpaidInfo()
        val ordersList = peek?.orders
        if (ordersList == null || ordersList.isEmpty()) return

        val aggregate = AggregateData().apply {
            this.payProjectGuid = this@UnpaidPresenter2.payProjectGuid
            // Not null here, because the orders check above returns when the cached info is null.
            frontPageId = UnpaidRepository.peekUnpaidInfo()!!.frontPageId
            this.payAndGranted = payAndGranted

            val orderInfoList = mutableListOf<OrderInfoBean>()
            for (order in ordersList) {
                val bean = OrderInfoBean()
                // Null orders are dropped on this path; "" + value turns any null field of a kept
                // order into the text "null".
                if (order != null) {
                    bean.guid = "" + order.guid
                    bean.amount = "" + order.amount
                    bean.type = "" + order.type
                    orderInfoList.add(bean)
                }
            }

            ordersData = orderInfoList
            val info1 = UnpaidRepository.peekUnpaidInfo()!!
            amount = info1.totalAmount.toDouble()
            this.channel = channel
            this.marketId = this@UnpaidPresenter2.marketId
            actionOrigin = "DefaulterCashier"
            // Uses the presenter-level businessType, not each order's own type as
            // submitUnpaidOrders does.
            businessType = this@UnpaidPresenter2.businessType
            creditModel = "normal"
            signChannel = ""
            // Only this path sends location codes; a missing code becomes "".
            adCode = LocationManager.getInstance().getAdCode().orEmpty()
            cityCode = LocationManager.getInstance().getCityCode().orEmpty()
            hasBundleSaleInfo = this@UnpaidPresenter2.bundleSaleInfo
            alipayOperationInfo = payType?.alipayOperationInfo

            // Installment fields are set only when pickFqInfo returns a choice; otherwise they
            // keep AggregateData's defaults.
            payType?.fqInfos?.let { fqInfos ->
                val fqInfo = HuaBeiHelper.pickFqInfo(fqInfos)
                if (fqInfo != null) {
                    this.fqNum = fqInfo.fqNum
                    this.fqSellerPercent = fqInfo.fqSellerPercent
                }
            }
        }

        val pay = AgentPayManager(context as Activity)
        pay.aggregateData = aggregate
        // Only this path gives the manager the PayTypeBean; submitUnpaidOrders leaves it unset.
        pay.payType = payType
        pay.callback = object : PaymentCallback {
            override fun onFail(code: Int, text: String) {
                // Results that arrive after the Activity is finishing or destroyed are ignored.
                if ((context as Activity).isFinishing ||
                    (context as Activity).isDestroyed
                ) return
                handleErrorCode(code)
                showToast(context, text)
                // getFailMessage returns "" for channels without a template, and showSinanTemplate
                // then does nothing.
                showSinanTemplate(getFailMessage(channel))
            }

            override fun onSuccess() {
                if ((context as Activity).isFinishing ||
                    (context as Activity).isDestroyed
                ) return
                onPaySuccess()
            }
        }
        pay.listener = object : PayComponentListener {
            // Each time the component reports loading, the chosen pay type is sent to
            // CashierTracker.
            override fun onLoadArear(data: ComponentData) = CashierTracker.trackPayChannelTriggered(payType)
        }
        pay.pay()
    }

    /**
     * Joins the non-blank product ids with commas and tracks them as one click event; for ids "A",
     * null and "B" it sends "A,B", and it sends nothing when no id remains.
     */
    private fun reportSelectedProducts(products: List<CouponDetailBean>) {
        if (products.isEmpty()) return
        val ids = StringBuilder()
        for ((i, item) in products.withIndex()) {
            if (!item.productId.isNullOrBlank()) {
                if (ids.isNotEmpty()) ids.append(",")
                ids.append(item.productId)
            }
        }
        if (ids.toString().isBlank()) return
        val event = ClickButtonEvent(
            "alphapay",
            "alphapay_bundlingsale",
            "alphapay_cardtype"
        )
        event.putBusinessInfo("productId", ids.toString())
        UbtTracker.getInstance().track(event)
    }

    /**
     * Returns when unpaidInfo is null or has no orders. The orders and total amount come from the
     * passed info, while frontPageId still comes from the cached info, which must therefore exist.
     */
    private fun submitUnpaidOrders(
        channel: String,
        payType: PayTypeBean?,
        unpaidInfo: UnPaidInfo?,
        payAndGranted: Boolean,
    ) {
        if (unpaidInfo == null) return
        val ordersList: List<UnpaidOrder?> = unpaidInfo.orders
        if (ordersList.isEmpty()) return

        val aggregate = AggregateData().apply {
            this.payProjectGuid = this@UnpaidPresenter2.payProjectGuid
            frontPageId = UnpaidRepository.peekUnpaidInfo()!!.frontPageId
            this.payAndGranted = payAndGranted

            val orderInfoList = mutableListOf<OrderInfoBean>()
            for (order in ordersList) {
                // A null order is still added, and its guid and amount become the text "null".
                val orderGuid = "" + order?.guid
                val orderAmount = "" + order?.amount
                val bean = OrderInfoBean().apply {
                    this.guid = orderGuid
                    this.amount = orderAmount
                    this.businessType = if (order != null) {
                        val orderBizType = order.businessType
                        when {
                            // An order's own business type wins; a blank one falls back to the
                            // presenter's businessType, and a null order gets "".
                            orderBizType.isNullOrBlank() -> this@UnpaidPresenter2.businessType.orEmpty()
                            else -> orderBizType
                        }
                    } else {
                        ""
                    }
                }
                orderInfoList.add(bean)
            }

            ordersData = orderInfoList
            this.amount = unpaidInfo.totalAmount.toDouble()
            this.channel = channel
            this.marketId = this@UnpaidPresenter2.marketId
            actionOrigin = "DefaulterCashier"
            hasBundleSaleInfo = this@UnpaidPresenter2.bundleSaleInfo

            // orderInfoList is never empty here, because every entry of the non-empty list is
            // added. Two orders give BUSINESS_TYPE_MULTI even when both carry the same type, for
            // example "3" and "3".
            val computedBizType = if (orderInfoList.size > 1) {
                BUSINESS_TYPE_MULTI
            } else {
                orderInfoList[0].businessType
            }
            businessType = computedBizType
            creditModel = "normal"
            signChannel = ""
            alipayOperationInfo = payType?.alipayOperationInfo

            payType?.fqInfos?.let { fqInfos ->
                val fqInfo = HuaBeiHelper.pickFqInfo(fqInfos)
                if (fqInfo != null) {
                    this.fqNum = fqInfo.fqNum
                    this.fqSellerPercent = fqInfo.fqSellerPercent
                }
            }
        }

        // Unlike submitAggregatePay, no payType, adCode or cityCode is set on this path.
        val pay = AgentPayManager(context as Activity)
        pay.aggregateData = aggregate
        pay.callback = object : PaymentCallback {
            override fun onFail(code: Int, text: String) {
                if ((context as Activity).isFinishing ||
                    (context as Activity).isDestroyed
                ) return
                handleErrorCode(code)
                showToast(context, text)
                showSinanTemplate(getFailMessage(channel))
            }

            override fun onSuccess() {
                if ((context as Activity).isFinishing ||
                    (context as Activity).isDestroyed
                ) return
                onPaySuccess()
            }
        }
        pay.listener = object : PayComponentListener {
            override fun onLoadArear(data: ComponentData) = CashierTracker.trackPayChannelTriggered(payType)
        }
        pay.pay()
    }

    /**
     * Does nothing once the context is dead. After a successful sign the guidance flag is false,
     * so the re-entered selectChannel goes on to payment routing.
     */
    private fun retryBalanceSign(
        channelInfo: ChannelInfo,
        exposure: (Boolean, PayTypeBean, String?) -> Unit,
        dismiss: (Boolean, PayTypeBean) -> Unit,
    ) {
        if (isContextDead()) return
        view?.onBalanceSignRetry()
        selectChannel(channelInfo, exposure, dismiss)
    }

    /**
     * A blank key loads nothing. A loaded template is shown only while the presenter is alive and
     * has a context, and load errors are ignored.
     */
    private fun showSinanTemplate(failMessage: String?) {
        if (failMessage.isNullOrBlank()) return
        val engine = SinanEngine.getInstance()
        engine.checkAndLoadTemplate(context, "platform", failMessage,
            object : BaseCallback() {
                override fun onView(view: TemplateView) {
                    if (isDestroy()) return
                    if (context == null) return
                    view.show()
                }

                override fun onError(
                    errorInfo: ErrorInfo,
                ) {
                }
            }
        )
    }

    /**
     * Returns when there is no view. It force-unwraps the cached info, so a fetch or refresh must
     * come first. Example: a single order of type "3" with a coupon type "5" resolves to
     * BUSINESS_TYPE_MULTI, which sets sinanFlag to "Y" and sceneFlag to SCENE_MULTI.
     */
    override fun reset() {
        val viewLocal = view ?: return
        val bizType = resolveBusinessType()
        // Read after resolveBusinessType has run, so it already holds any "Y" set during that
        // call.
        val sinanFlag = sinanFlag
        var sceneFlag: String? = null
        sceneFlag = if (resolveBusinessType() ==
            BUSINESS_TYPE_MULTI
        ) SCENE_MULTI
        else scene
        val unpaidAmount =
            UnpaidRepository.peekUnpaidInfo()!!.getTotalAmount()
        val unpaidOrders =
            UnpaidRepository.peekUnpaidInfo()!!.getOrders()
        val displayMode =
            UnpaidRepository.peekUnpaidInfo()!!.getDisplayMode() ?: DisplayModeEnum.NORMAL
        val bundleSale = bundleSaleInfo
        val hasProducts =
            if (selectedProductIds.isNullOrEmpty()) "N" else "Y"
        viewLocal.loadChannel(
            bizType, sinanFlag, sceneFlag,
            unpaidAmount, unpaidOrders, displayMode, bundleSale, hasProducts
        )
    }

    /**
     * Maps three channel codes to failure-template keys; any other code, including null, gives "".
     */
    private fun getFailMessage(channelCode: String?): String {
        return when (channelCode) {
            PayTypeEnum.ALI_PAY.channelCode -> "platform_DC_ALI_PAYFAILED"
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "platform_DC_ALISIGN_PAYFAILED"
            PayTypeEnum.HUABEIPRE_PAY.channelCode -> "platform_DCashier_Huabei_pay_Failed"
            else -> ""
        }
    }

    /**
     * 602 asks the view to reload products; 4001 closes the view, notifies listeners and clears
     * the repository; every other code is ignored.
     */
    private fun handleErrorCode(code: Int) {
        when (code) {
            ERROR_CODE_RETRY -> view?.reloadProducts()
            ERROR_CODE_SESSION_INVALID -> {
                view?.finishDelayed()
                ServiceListenerRegistry.getInstance().notifyChanged()
                UnpaidRepository.clear()
                return
            }

            else -> return
        }
    }

    private fun showToast(context: Context?, msg: String?) {
        try {
            // A null context returns from showToast before toasting; any exception thrown by the
            // toast is only printed.
            HMUIToast.toast(context ?: return, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getView(): UnpaidPresenter.UnpaidView? {
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        view?.showLoading()
        UnpaidRepository.fetchUnpaidInfo(
            context as Activity,
            if (useFullRefresh) 1 else 0,
            selectedProductIds,
            lifeCollection ?: "",
            { resumeProcess(it) },
            { code, msg -> onResumeFetchFail(code, msg) })
    }

    /**
     * True when at least one cached order has one or more products; null orders or product lists
     * count as none.
     */
    private fun hasProductOrder(): Boolean {
        var result = false
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        val orders = unpaidInfo?.orders
        if (orders != null) {
            result = orders.any { order ->
                (order.products?.size ?: 0) > 0
            }
        }
        return result
    }

    /**
     * Keeps the same set instance when one exists. onFetchSuccess stores the caller's set by
     * reference, so clearing it here also empties the caller's set. The set is then refilled from
     * the isSelect flags in the cached info.
     */
    private fun resetSelectedProducts() {
        selectedProductIds?.clear()
        if (selectedProductIds == null) {
            selectedProductIds = HashSet()
        }
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        val orders = unpaidInfo?.orders
        if (orders != null) {
            for (order in orders) {
                val products = order.products ?: continue
                for (p in products) {
                    if (p.isSelect) {
                        selectedProductIds?.add(p.productId)
                    }
                }
            }
        }
    }

    /**
     * On success it stores the selection, switches to full refresh, renders, loads business info,
     * reports true and reloads channels. loadBusinessInfo must run before reset(), because reset()
     * resolves the business type from it. On failure it reports -1002 to listeners and closes the
     * view without invoking the callback.
     */
    private fun onFetchSuccess(
        unpaidInfo: UnPaidInfo?,
        selectedIds: HashSet<String>?,
        callback: ((Boolean) -> Unit)?,
    ) {
        if (UnpaidChecker.hasUnpaidAmount(unpaidInfo)) {
            selectedProductIds = selectedIds
            useFullRefresh = true
            view?.showUnpaidInfo(unpaidInfo!!)
            view?.hideLoading()
            loadBusinessInfo()
            callback?.invoke(true)
            reset()
        } else {
            ServiceListenerRegistry.getInstance().notifyResult(-1002, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            view?.finishDelayed()
        }
    }

    /**
     * Force-unwraps the cached info and its orders. A single order supplies businessType, scene
     * and the first product's business type as the coupon type. More orders set both values to the
     * multi constants, and couponBusinessType keeps its previous value.
     */
    private fun loadBusinessInfo() {
        val orders = UnpaidRepository.peekUnpaidInfo()!!.orders!!
        if (orders.size == 1) {
            businessType = orders[0].businessType
            scene = orders[0].scene
            orders[0].products?.let { products ->
                if (products.isNotEmpty()) {
                    couponBusinessType = products[0].businessType ?: ""
                }
            }
        } else {
            businessType = BUSINESS_TYPE_MULTI
            scene = SCENE_MULTI
        }
    }

    // 券的业务线与订单业务线不一致时按多业务线处理
    private fun resolveBusinessType(): String? {
        // A blank coupon type, or an order type that is already BUSINESS_TYPE_MULTI, returns
        // businessType unchanged.
        if (couponBusinessType.isBlank()) return businessType
        if (businessType != BUSINESS_TYPE_MULTI && couponBusinessType != businessType) {
            sinanFlag = "Y"
            return BUSINESS_TYPE_MULTI
        }
        return businessType
    }

    private fun onFetchFail(
        code: Int,
        msg: String?,
        callback: ((Boolean) -> Unit)?,
    ) {
        // The code is not used; only the message reaches the view.
        callback?.invoke(false)
        view?.hideLoading()
        view?.showMessage(msg)
    }

    /**
     * Runs loadBusinessInfo before rendering and rebuilds the selection from the server's isSelect
     * flags before reset(). When no unpaid amount remains, it reports -1002 and closes the view.
     */
    private fun resumeProcess(unpaidInfo: UnPaidInfo?) {
        if (UnpaidChecker.hasUnpaidAmount(unpaidInfo)) {
            loadBusinessInfo()
            view?.showUnpaidInfo(unpaidInfo!!)
            view?.hideLoading()
            resetSelectedProducts()
            reset()
        } else {
            ServiceListenerRegistry.getInstance().notifyResult(-1002, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            view?.finishDelayed()
        }
    }

    /**
     * Passes the failure code and message to the listeners but leaves the view open.
     */
    private fun onResumeFetchFail(code: Int, msg: String?) {
        ServiceListenerRegistry.getInstance().notifyResult(code, msg)
        view?.hideLoading()
    }

    /**
     * Listeners are notified before the repository is cleared, then the view shows a message and
     * closes.
     */
    private fun onPaySuccess() {
        ServiceListenerRegistry.getInstance().notifyChanged()
        UnpaidRepository.clear()
        view?.showMessage("\u652f\u4ed8\u6210\u529f")
        view?.finishDelayed()
    }

    /**
     * A null context counts as dead, while a context that is not an Activity counts as alive.
     */
    private fun isContextDead(): Boolean {
        val ctx = context ?: return true
        val activity = ctx as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * Works only from the cached info and makes no network call. When no unpaid amount is cached,
     * it reports -1002 and closes the view. Otherwise it takes lifeCollection for later fetches,
     * renders, marks bundle sale, adds the selected ids, tracks every product and reloads
     * channels.
     */
    override fun refresh() {
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        if (!UnpaidChecker.hasUnpaidAmount(unpaidInfo)) {
            ServiceListenerRegistry.getInstance().notifyResult(-1002, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            view?.finishDelayed()
            return
        }
        val info = UnpaidRepository.peekUnpaidInfo()
        lifeCollection = info?.lifeCollection

        loadBusinessInfo()

        view?.showUnpaidInfo(UnpaidRepository.peekUnpaidInfo()!!)

        val info2 = UnpaidRepository.peekUnpaidInfo()
        // The filter and findFirst amount to "any order has at least one product".
        val hasProduct = info2?.orders?.stream()
            ?.filter { order ->
                val products = order.products
                (products?.size ?: 0) > 0
            }
            ?.findFirst()
            ?.isPresent ?: false
        if (hasProduct) {
            bundleSaleInfo = "Y"
        }

        // Ids are added to the existing set without clearing it first, unlike
        // resetSelectedProducts.
        if (selectedProductIds == null) {
            selectedProductIds = HashSet()
        }
        UnpaidRepository.peekUnpaidInfo()?.orders?.forEach { order ->
            val products = order.products ?: return@forEach
            products.forEach { product ->
                if (product.isSelect) {
                    selectedProductIds?.add(product.productId)
                }
                // Tracked for every product, selected or not, with its selection state.
                CashierTracker.trackTyingBanner(true, order, product.isSelect, product)
            }
        }

        reset()
    }

    /**
     * BUSINESS_TYPE_MULTI and SCENE_MULTI stand for multi-order payment in both AggregateData and
     * loadChannel; the two error codes are the ones handleErrorCode acts on.
     */
    companion object {
        const val BUSINESS_TYPE_MULTI: String = "9"
        const val SCENE_MULTI: String = "501"
        private const val ERROR_CODE_RETRY = 602
        private const val ERROR_CODE_SESSION_INVALID = 4001
    }
}
