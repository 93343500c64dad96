/*
 * Shows an unpaid-fare cashier screen for the UnPaidInfo passed in the intent, and wires its order
 * detail, payment channel and sign/pay views to a presenter and to tracking calls. Channel loading
 * runs through loadChannel, which builds a ChannelViewRequestModel and sends success or error back
 * into the price area through updatePayTypeData and refreshPriceDisplay. The pay button goes to
 * presenter.selectChannel, while the sign button goes to SignHelper.startSign, whose callbacks
 * drive payLoading and closing. Every delayed or asynchronous callback checks
 * isFinishing/isDestroyed before touching views. The static callback is fired and cleared in
 * finish and again in onDestroy, so it runs at most once per assignment.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.paycomponent.callback.ChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.throttle.gone
import com.cytavel.throttle.visible
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.unpaid.manager.ServiceListenerRegistry
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.presenter.UnpaidPresenter
import com.cytavel.unpaid.presenter.UnpaidPresenter2
import com.cytavel.unpaid.repo.UnpaidRepository
import com.cytavel.unpaid.tracking.CashierTracker
import com.cytavel.unpaid.tracking.NumberUtils
import com.cytavel.unpaid.view.PayChannelView
import com.cytavel.unpaid.view.PaySignView
import com.cytavel.unpaid.view.UnpaidOrderDetailView
import java.io.Serializable

/**
 * 车费查询 页面
 */
class UnpaidOrderActivity : BaseActivity(), UnpaidPresenter.UnpaidView {

    /**
     * Created by showLoading and set back to null by hideLoading, so the next showLoading builds a
     * fresh dialog with the new tip text.
     */
    private var loadingDialog3: HMUILoadingDialog? = null
    /**
     * Set up in getExtendValue and released in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null
    /**
     * Created lazily on first use, which is in getExtendValue; the activity is passed as both
     * constructor arguments.
     */
    private val presenter: UnpaidPresenter by lazy { UnpaidPresenter2(this, this) }
    /**
     * Horizontal progress used by the sign-and-pay flow and by the presenter through
     * showHorizontalLoading/closeHorizontalLoading.
     */
    private var payLoading: PayLoading? = null

    companion object {
        /**
         * Static, so it outlives a single activity instance; finish and onDestroy both invoke it
         * and then clear it.
         */
        var callback: DisappearCallback? = null

        /**
         * With an Activity context the screen joins the caller's task; otherwise it is launched
         * from the application context in a new task, because Android rejects startActivity from a
         * non-Activity context without FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context: Context, unPaidInfo: UnPaidInfo) {
            val activity = context as? Activity
            if (activity != null) {
                val intent = Intent(activity, UnpaidOrderActivity::class.java)
                // The cast selects the putExtra(String, Serializable) overload; both branches use
                // the same "unpaid" key.
                intent.putExtra("unpaid", unPaidInfo as Serializable)
                activity.startActivity(intent)
            } else {
                val applicationContext = context.applicationContext
                val intent = Intent(applicationContext, UnpaidOrderActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("unpaid", unPaidInfo as Serializable)
                applicationContext.startActivity(intent)
            }
        }
    }

    /**
     * Does all one-time setup: window styling, presenter registration and first refresh, then
     * listeners on the detail, channel and sign views.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        overridePendingTransition(R.anim.fade_in, 0)
        immersionBar = ImmersionBar.with(this@UnpaidOrderActivity).also {
            // "#99000000" is translucent black, and fitsSystemWindows pads the content below the
            // status bar.
            it.fitsSystemWindows(true).statusBarColor("#99000000")
        }
        immersionBar?.init()
        presenter.let { presenter ->
            setPresenter(presenter as BasePresenter)
            presenter.refresh()
        }
        payLoading = PayLoading(this@UnpaidOrderActivity)
        val typeface = TypefaceUtils.getTypeface(this, TypefacesType.DIN_ALTERNATE)
        findViewById<TextView>(R.id.unpaid_amount_text).typeface = typeface
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            // Closing by the X reports cancellation with code -1001 to registered listeners before
            // the page finishes.
            ServiceListenerRegistry.getInstance().notifyResult(-1001, "已取消支付")
            finish()
        }
        findViewById<UnpaidOrderDetailView>(R.id.unpaid_order_detail_view).apply {
            // Forwards the selected product ids and a refresh callback to the presenter;
            // reloadProducts calls the same query with an empty set.
            onProductCheckCallback = { selectedIds, refreshCallback ->
                presenter.queryUnpaidProducts(selectedIds, refreshCallback)
            }
            productClickCallback = { isClick, order, product ->
                CashierTracker.trackTyingBanner(false, order, isClick, product)
            }
        }
        findViewById<PayChannelView>(R.id.payChannelView).apply {
            // The first tracking argument separates a tap on the more button (false) from the
            // folded list becoming visible (true, set below).
            onMoreBtnClick = {
                CashierTracker.trackMorePayChannel(false,
                    it,
                    getShowChannelList(),
                    getFoldChannelList())
            }
        }
        findViewById<PayChannelView>(R.id.payChannelView).apply {
            onMoreListShow = {
                CashierTracker.trackMorePayChannel(true,
                    it,
                    getShowChannelList(),
                    getFoldChannelList())
            }
        }
        // Sign button: orderGuid is the first order's guid, or "" when there are no orders. With
        // no current channel, neither signing nor tracking happens.
        findViewById<PaySignView>(R.id.paySignView).signBtnClickListener = {
            val requestModel = findViewById<PayChannelView>(R.id.payChannelView).getRequestModel()
            val orderGuid = requestModel?.orders?.firstOrNull()?.guid ?: ""
            val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
            currentChannel?.apply {
                // 签约
                val signChannel: String = if (selectChannel?.supportWxpayScore == true) {
                    // Only an explicit true for supportWxpayScore picks WECHAT_SCORE; false or a
                    // null selectChannel falls back to ALI.
                    HBPFPSignChannel.WECHAT_SCORE.type
                } else {
                    HBPFPSignChannel.ALI.type
                }
                startSignAndWithhold(
                    signChannel,
                    requestModel?.businessType,
                    channelInfo?.sceneType,
                    channelInfo?.paySignOrderNo,
                    orderGuid
                )
                // Second argument false marks this as a sign-button click; the pay-submit path
                // below passes true.
                CashierTracker.trackPayButton(
                    false,
                    false,
                    findViewById<PaySignView>(R.id.paySignView).getSignTextString(),
                    this,
                    channelInfo,
                    findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                    findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignSwitch(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignStyle()
                )
            }
        }
        // 设置支付提交监听
        findViewById<PaySignView>(R.id.paySignView).onPaySubmitListener = {
            // 快速点击防抖：禁用按钮
            findViewById<PaySignView>(R.id.paySignView).setPayBtnEnable(false)
            findViewById<PaySignView>(R.id.paySignView).postDelayed({
                // The delayed runnable can fire after the page has closed, so the button is
                // re-enabled after 3000 ms only while the activity is alive, whether or not the
                // payment has finished.
                if (!isDestroyed && !isFinishing) {
                    findViewById<PaySignView>(R.id.paySignView).setPayBtnEnable(true)
                }
            }, 3000)
            val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
            presenter.selectChannel(currentChannel, { accountBalance, channel, message ->
                CashierTracker.trackStandardCashierSign(
                    accountBalance,
                    currentChannel?.selectChannel,
                    presenter.getPayTypeData(),
                    findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                    findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                    channel.accountBalance,
                    message
                )
            }) { accountBalance, param ->
                CashierTracker.trackBalanceSignResult(
                    accountBalance,
                    param.accountBalance
                )
            }
            currentChannel?.apply {
                // selectChannel above runs even when currentChannel is null, but this pay-button
                // tracking happens only with a non-null channel.
                CashierTracker.trackPayButton(
                    false,
                    true,
                    findViewById<PaySignView>(R.id.paySignView).getSignTextString(),
                    this,
                    presenter.getPayTypeData(),
                    findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                    findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignSwitch(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignStyle()
                )
            }
        }
    }

    /**
     * 更新支付类型数据
     */
    fun updatePayTypeData(data: PayTypeData?) {
        // 从 Repository 获取原价
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        // Original amount comes from the repository, "0" if nothing is stored. Three cases follow:
        // null data shows only this total; a blank activity id shows realAmount without a discount
        // label; otherwise the label, button text and reduced amount are applied.
        val requireAmount: String = unpaidInfo?.totalAmount ?: "0"
        // Used by the channel-load error path to clear any previously shown discount.
        if (data == null) {
            val labelView = findViewById<TextView>(R.id.tvDiscountHead)
            labelView.gone()
            findViewById<PaySignView>(R.id.paySignView).setPayBtnDiscountText(null)
            refreshPriceDisplay(requireAmount, null, null)
            return
        }
        val actualPayPrice = data.realAmount
        val promotionAmount = data.reducedAmount
        val activityId = data.marketingActivityId
        // No marketing activity means no discount label or button text, but realAmount can still
        // replace the total.
        if (activityId.isNullOrBlank()) {
            val labelView = findViewById<TextView>(R.id.tvDiscountHead)
            labelView.gone()
            findViewById<PaySignView>(R.id.paySignView).setPayBtnDiscountText(null)
            refreshPriceDisplay(requireAmount, actualPayPrice, null)
            return
        }
        val labelText = data.activityDisplayText
        val buttonText = data.payButtonText
        // 更新使用优惠标签
        val labelView = findViewById<TextView>(R.id.tvDiscountHead)
        // The label is hidden for blank text even when a discount is being applied to the price.
        if (labelText.isNullOrBlank()) {
            labelView.gone()
        } else {
            labelView.visible()
            labelView.text = labelText
        }
        // A null buttonText is passed through as is, the same as the cases above.
        findViewById<PaySignView>(R.id.paySignView).setPayBtnDiscountText(buttonText)
        refreshPriceDisplay(requireAmount, actualPayPrice, promotionAmount)
    }

    /**
     * 刷新价格显示
     */
    private fun refreshPriceDisplay(
        totalAmount: String,
        actualPayPrice: String?,
        promotionAmount: String?
    ) {
        // Example: total "30", actual "25", promotion "5" shows the formatted "30" struck through
        // and "25" as the main amount. If NumberUtils does not judge the promotion positive, or
        // the actual price is empty, the else branch shows one amount.
        val hasPromotion = NumberUtils.isPositive(promotionAmount)
        if (hasPromotion && !actualPayPrice.isNullOrEmpty()) {
            val originalPriceText = getString(R.string.tripfare_amount_format, totalAmount)
            findViewById<TextView>(R.id.tv_original_price).text =
                originalPriceText
            // Assigning paintFlags replaces every flag, so anti-aliasing is set again next to
            // strike-through.
            findViewById<TextView>(R.id.tv_original_price).paintFlags =
                Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.unpaid_amount_text).text =
                actualPayPrice
        } else {
            // Clears the text as well as hiding it, so an earlier struck-through price never
            // remains from a previous load.
            findViewById<TextView>(R.id.tv_original_price).text = ""
            findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            findViewById<TextView>(R.id.unpaid_amount_text).text =
                if (actualPayPrice.isNullOrEmpty()) totalAmount else actualPayPrice
        }
    }

    /**
     * 启动签约和支付
     * @param signChannel 签约渠道
     * @param businessType 业务类型
     * @param sceneType 场景类型
     * @param paySignOrderNo 签约订单号
     * @param payOrderNo 支付订单号
     */
    private fun startSignAndWithhold(
        signChannel: String?,
        businessType: String?,
        sceneType: String?,
        paySignOrderNo: String?,
        payOrderNo: String?
    ) {
        // 构建签约参数
        val signParam =
            SignContractBean().apply {
                // 固定传normal
                this.creditModel = "normal"
                // 固定传 DefaulterCashier
                this.actionOrigin = "DefaulterCashier"
                // Every nullable argument is turned into "" before it reaches SignContractBean.
                this.signChannel = signChannel ?: ""
                // Null strings become "".
                this.businessType = businessType ?: ""
                this.sceneType = sceneType ?: ""
                this.paySignOrderNo = paySignOrderNo ?: ""
                needLoadingView = true
            }
        // 调用 SignHelper 的签约并扣款方法
        SignHelper.startSign(
            this@UnpaidOrderActivity,
            signParam,
            payOrderNo,
            listener = object : SignHelper.SignListener2 {
                // On sign success the horizontal loading opens and stays up until onPayFinished or
                // onPayFailed closes it.
                override fun onSignSuccess() {
                    if (!isFinishing && !isDestroyed) {
                        // 签约成功，继续扣款
                        payLoading?.showHorizontalLoading(getString(R.string.payment_pay_success), false)
                    }
                }

                // Sign failure only shows a toast; code and msg are not used, and no loading was
                // opened on this path.
                override fun onSignFailed(code: Int, msg: String) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // 签约失败
                    showToastRes(R.string.payment_sign_payment_failed)
                }

                // finish here also fires the disappear callback and the page-view tracking.
                override fun onPayFinished() {
                    if (!isFinishing && !isDestroyed) {
                        // 支付成功，结束 loading
                        payLoading?.closeHorizontalLoading()
                        // 显示支付成功提示
                        showMessage("支付成功")
                        // 关闭页面
                        finish()
                    }
                }

                // After a failed payment, the sign layer is hidden and the channel view's sign
                // state is set to true.
                override fun onPayFailed(code: Int, msg: String) {
                    if (!isFinishing && !isDestroyed) {
                        // 支付失败，结束 loading
                        payLoading?.closeHorizontalLoading()
                        // 显示支付失败提示
                        showToastRes(R.string.payment_pay_failed)
                        findViewById<PaySignView>(R.id.paySignView)?.hideSignLayer()
                        findViewById<PayChannelView>(R.id.payChannelView)?.setSignState(true)
                    }
                }
            })
    }

    /**
     * Handler() binds to the calling thread's Looper; the 500 ms delay runs finish only if the
     * page is still alive, and any exception is swallowed.
     */
    override fun finishDelayed() {
        // 延迟关闭页面
        Handler().postDelayed({
            try {
                if (!isDestroyed && !isFinishing) {
                    finish()
                }
            } catch (e: Exception) {
            }
        }, 500)
    }

    /**
     * An existing dialog that is still showing is reused with its old text; otherwise a new one is
     * built. A null msg makes msg!! throw, and the catch absorbs it, so no dialog appears.
     */
    override fun showLoading(msg: String?) {
        try {
            if (isFinishing) return
            if (loadingDialog3 == null || loadingDialog3?.isShowing == false) {
                val loadingDialogBuilder1 = HMUILoadingDialog.Builder(this@UnpaidOrderActivity)
                loadingDialogBuilder1.withTipWord(msg!!)
                loadingDialog3 = loadingDialogBuilder1.create()
                loadingDialog3?.setCanceledOnTouchOutside(false)
                // The dialog ignores outside taps but can be dismissed with the back key.
                loadingDialog3?.setCancelable(true)
                // Show is skipped once the activity is destroyed, although the new dialog is still
                // kept in loadingDialog3.
                if (isDestroyed) return
                loadingDialog3?.show()
            } else {
                if (isDestroyed) return
                loadingDialog3?.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only a showing dialog is dismissed and dropped; a null or hidden dialog is left as it is.
     */
    override fun hideLoading() {
        try {
            if (loadingDialog3?.isShowing ?: false) {
                loadingDialog3?.dismiss()
                loadingDialog3 = null
            }
        } catch (e: Exception) {
        }
    }

    override fun shouldAnimateFinish(): Boolean {
        return false
    }

    fun getImmersionBar() {}

    /**
     * Exit animation and callback come after super.finish; the page-view tracking then reports
     * with its last flag false, unlike the first-load report, which passes true. Missing views
     * fall back to a null sign switch and empty channel lists.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in_none, 0)
        callback?.onDisappear()
        callback = null
        // 车费查询页曝光埋点
        val payTypeData = presenter.getPayTypeData()

        val isSignEnabled = findViewById<PaySignView>(R.id.paySignView)?.getSignSwitch()
        val showChannelList = findViewById<PayChannelView>(R.id.payChannelView)?.getShowChannelList() ?: emptyList()
        val foldChannelList = findViewById<PayChannelView>(R.id.payChannelView)?.getFoldChannelList() ?: emptyList()
        CashierTracker.trackDefaulterCashierPageView(
            payTypeData,
            isSignEnabled,
            showChannelList,
            foldChannelList,
            false
        )
    }

    /**
     * Queries with no selected products and no refresh callback.
     */
    override fun reloadProducts() {
        presenter.queryUnpaidProducts(hashSetOf(), null)
    }

    override fun showHorizontalLoading(msg: String) {
        payLoading?.showHorizontalLoading(msg, false)
    }

    override fun closeHorizontalLoading() {
        payLoading?.closeHorizontalLoading()
    }

    override fun showUnpaidInfo(unPaidInfo: UnPaidInfo) {
        // Only the order list is handed to the detail view; prices are set by updatePayTypeData.
        findViewById<UnpaidOrderDetailView>(R.id.unpaid_order_detail_view).setNewData(unPaidInfo.orders)
    }

    override fun getLayoutId(): Int {
        return R.layout.payment_unpaid_activity_unpaid_order
    }

    /**
     * Builds the channel request, installs the load, error and expose callbacks, then starts
     * loading. Callbacks are set before load so that results from load find them.
     */
    override fun loadChannel(
        businessType: String?,
        useClientBizType: String?,
        scene: String?,
        amount: String?,
        orders: List<UnpaidOrder>?,
        displayMode: DisplayModeEnum,
        isNetHasProduct: String,
        selectBundleSale: String,
        onComplete: () -> Unit
    ) {
        // 加载支付渠道
        val requestModel = ChannelViewRequestModel().apply {
            this.useClientBizType = useClientBizType
            this.businessType = businessType
            this.scene = scene
            this.amount = amount
            this.selectBundleSale = selectBundleSale
            // Each UnpaidOrder maps to an OrderInfoBean: null guid, amount and businessType become
            // "", orderId is always "", and a null type defaults to "1". A null orders list stays
            // null.
            this.orders = orders?.map {
                OrderInfoBean().apply {
                    guid = it.guid.orEmpty()
                    orderId = ""
                    this.amount = it.amount.orEmpty()
                    this.businessType = it.businessType.orEmpty()
                    type = it.type ?: "1"
                }
            }
            // The extras map carries only the isNetHasProduct flag.
            this.extras = hashMapOf<String, Any>().apply {
                put("isNetHasProduct", isNetHasProduct)
            }
        }
        findViewById<PayChannelView>(R.id.payChannelView).onChannelLoadCallback = object :ChannelLoadCallback{
            override fun onLoadError(errorCode: Int, errorMessage: String) {
                if (!isFinishing && !isDestroyed) {
                    hideLoading()
                    // 渠道加载失败
                    if (4005 == errorCode) {
                        showMessage(errorMessage)
                        findViewById<PayChannelView>(R.id.payChannelView)?.postDelayed({
                            if (!isFinishing && !isDestroyed) {
                                ServiceListenerRegistry.getInstance()
                                    .notifyResult(errorCode, errorMessage)
                                finish()
                            }
                        }, 1000)
                    } else {
                        // 清空优惠信息
                        updatePayTypeData(null)
                    }
                }
            }

            override fun onLoadSuccess(payTypeData: PayTypeData?) {
                if (!isFinishing && !isDestroyed) {
                    hideLoading()
                    // 渠道加载成功，保存支付类型数据
                    payTypeData?.apply {
                        // The presenter stores the data before the display update, so later
                        // presenter.getPayTypeData calls see this load.
                        presenter.updatePayType(this)
                        updatePayTypeData(this)
                        // 车费查询页曝光埋点（包含签约开关信息）
                        if (autoSignEnabled) {
                            val isSignEnabled = findViewById<PaySignView>(R.id.paySignView).getSignSwitch()

                            CashierTracker.trackDefaulterCashierPageView(
                                payTypeData,
                                isSignEnabled,
                                findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                                findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                                true
                            )
                            autoSignEnabled = false
                        }
                    }
                }
            }
        }
        // On exposure, the sign view is updated for the current channel with the exposed value and
        // a pay-button exposure is tracked; nothing happens without a current channel.
        findViewById<PayChannelView>(R.id.payChannelView).onChannelExpose = {
            val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
            currentChannel?.apply {
                findViewById<PaySignView>(R.id.paySignView).setSignState(it, this.selectChannel)
                CashierTracker.trackPayButton(true,
                    null,
                    findViewById<PaySignView>(R.id.paySignView).getSignTextString(),
                    this,
                    it,
                    findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                    findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignSwitch(),
                    findViewById<PaySignView>(R.id.paySignView)?.getSignStyle())
            }
        }
        // Loading starts only after every callback above has been assigned.
        findViewById<PayChannelView>(R.id.payChannelView).load(requestModel)
    }

    /**
     * 首次加载渠道成功时上报页面曝光埋点
     */
    private var autoSignEnabled = true

    /**
     * Back is ignored; the page closes through the close button, payment success, the 4005 error
     * path or finishDelayed.
     */
    override fun onBackPressed() {
        // 禁止返回键关闭页面
    }

    /**
     * hideLoading runs before super.onDestroy while the window still exists. The callback fires
     * here only if finish has not already consumed it, for example when the activity is destroyed
     * without finish.
     */
    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
        immersionBar?.destroy()
        callback?.onDisappear()
        callback = null
    }
}
