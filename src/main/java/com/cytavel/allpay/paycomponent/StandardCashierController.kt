/*
 * Runs a bottom-sheet cashier over the host activity: it loads pay channels, lets the user pick
 * one, starts payment and reports an outcome to a PaymentCallback. loadPayChannels is the entry
 * point and also the reload path; its loader callback fills the visible and folded channel lists
 * and calls showDialog, which builds the StandardCashierView, wires its listeners and shows the
 * BottomDialog. A pay click goes through validateAndPay and startChannelPay, which may first show
 * a balance-sign guide, and then through startPay into the confirmation flow and queryPayResult.
 * Outcomes are posted on a main-thread Handler. The resultReported flag stops a dismiss from being
 * reported as a cancel after another outcome, and the pending flag lets only the first of a
 * delayed failure or a result query start.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.cytavel.allpay.R
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.lifecycle.HostActivityLifecycleCallbacks
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.helper.BalanceSignDialog
import com.cytavel.allpay.paycomponent.helper.ComposePayHelper
import com.cytavel.allpay.paycomponent.helper.PayChannelLoader
import com.cytavel.allpay.paycomponent.helper.PayConfirmDialog
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.query.OrderPayResultQuery
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.paysuccess.PaySuccessDialog
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.PayValueUtils

/**
 * The request is also written to: applyDefaultChannel stores a new defaultChannelSetting in it
 * before reloading channels.
 */
internal class StandardCashierController(
    private val activity: Activity,
    private val request: StandardCashierRequest
) {
    /**
     * Created once in showDialog and reused on every reload; its isShowing state is what
     * isDialogGone reads to drop late callbacks.
     */
    private var dialog: BottomDialog? = null
    /**
     * Created on the first load and reused; the same object also shows the horizontal loading used
     * while signing and before a retried payment.
     */
    private var loading: PayLoading? = null

    /**
     * Last successful channel response; null after a failed load, in which case prices fall back
     * to request.payMoney with no discount texts.
     */
    private var payTypeData: PayTypeData? = null
    /**
     * Rows shown at first, filled by HuaBeiHelper from the loaded data or with default channels
     * after a load error.
     */
    private val visibleChannelList = mutableListOf<PayTypeBean>()
    /**
     * Rows held back until the more-channels view is clicked; each one carries the adapter
     * position it is inserted at.
     */
    private val foldedChannelList = mutableListOf<PayTypeBean>()
    /**
     * Compose-pay channel taken from the response in a compose scene, else null; its
     * composePaySwitch decides whether compose amounts and marketing ids are used.
     */
    private var selectedChannel: PayTypeBean? = null
    /**
     * Nulled after a terminal callback, so a later delayed runnable finds nothing to call.
     */
    private var resultListener: PaymentCallback? = null
    /**
     * Main-looper handler, so delayed reports and the post-guide retry run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True once an outcome has been or is about to be reported; the dismiss listener reads it to
     * tell a user cancel from a dismiss done by code.
     */
    private var resultReported = false
    /**
     * Adapter index of the checked row; -1 means nothing is checked.
     */
    private var checkedIndex = -1
    /**
     * Shared by notifyFailureDelayed and queryPayResult; nothing in this class resets it, so
     * whichever runs first blocks the other for the life of this controller.
     */
    private var pending: Boolean = false

    /**
     * Created on the first showDialog and kept across reloads so the open dialog keeps the same
     * content view.
     */
    private var cashierView: StandardCashierView? = null
    
    /**
     * Returns this so the listener can be set in the same expression that starts loadPayChannels.
     */
    fun setResultListener(listener: PaymentCallback?): StandardCashierController {
        this.resultListener = listener
        return this
    }

    /**
     * Registered in showDialog and unregistered when the dialog is dismissed. startPay disables
     * the pay button, and this turns it back on when the host activity resumes. Callbacks for any
     * other activity in the application are ignored by the equality check.
     */
    private val lifecycleCallback = object : HostActivityLifecycleCallbacks() {
        override fun onActivityResumed(resumed: Activity) {
            Log.i(TAG, "onActivityResumed currentActivity${activity}  ResumedActivity $resumed")
            if (activity.isDestroyed || activity.isFinishing) return
            if (activity == resumed) setSubmitEnabled(true)
        }
    }

    /**
     * Loads channels and opens or refreshes the dialog. It returns at once while the shared
     * PayRequestGuard reports a load in flight or the host is closing. The loader takes three
     * callbacks: success, error and a final one that also clears the guard and closes the loading
     * view.
     */
    fun loadPayChannels() {
        if (PayRequestGuard.getInstance().isRunning) return
        if (hasPendingOrder(activity, request)) return
        // The guard is set before the request and cleared in each callback, so the early return
        // above only blocks overlapping loads.
        PayRequestGuard.getInstance().setRunning(true)
        PayRequestGuard.getInstance().clear()
        if (this.loading == null) {
            this.loading = PayLoading(activity)
        }
        loading?.showLoading()
        PayChannelLoader.load(activity, request, { data ->
            PayRequestGuard.getInstance().setRunning(false)
            // The guard is cleared before this check, so a closing host cannot leave later loads
            // blocked.
            if (activity.isDestroyed || activity.isFinishing) return@load
            if (data.channelList.isNullOrEmpty()) {
                failNoChannel()
                return@load
            }
            // In a compose scene the compose channel is kept aside in selectedChannel and taken
            // out of channelList, so it is not listed again as an ordinary row.
            payTypeData = data.fixSignSwitchStatus()
            if (ComposePayHelper.isComposePayScene(data)) {
                selectedChannel = data.composeChannel
                data.channelList =
                    ComposePayHelper.removeChannelByCode(data.channelList, data.composeChannel?.channelCode)
            } else {
                selectedChannel = null
            }
            // Both lists are rebuilt from scratch because reloads reuse the same controller and
            // lists.
            visibleChannelList.clear()
            foldedChannelList.clear()
            HuaBeiHelper.buildChannelLists(activity, data, visibleChannelList, foldedChannelList, request.payMoney, false, null)
            showDialog()
        }, { code, msg ->
            StandardCashierTrack.trackRequestGetPayChannelFail(request, code, msg)
            PayRequestGuard.getInstance().setRunning(false)
            if (activity.isDestroyed || activity.isFinishing) return@load
            // Error code 4005 ends the cashier the same way as an empty channel list; any other
            // error still opens the dialog with default channels and no payTypeData.
            if (4005 == code) {
                failNoChannel()
            } else {
                payTypeData = null
                selectedChannel = null
                HuaBeiHelper.fillDefaultChannels(visibleChannelList, foldedChannelList)
                showDialog()
            }
        }, {
            PayRequestGuard.getInstance().setRunning(false)
            this.loading?.closeLoading()
        })
    }

    /**
     * Delivers the failure 400 ms later and only once, because pending is set here and checked
     * again by queryPayResult.
     */
    private fun notifyFailureDelayed(code: Int, msg: String) {
        if (pending) return
        pending = true
        handler.postDelayed({ deliverFailure(code, msg) }, 400)
    }

    /**
     * Clearing the listener after onFail means no success or failure can reach it afterwards.
     */
    private fun deliverFailure(code: Int, msg: String) {
        resultListener?.onFail(code, msg)
        resultListener = null
    }

    /**
     * Inserting folded rows shifts indices, so checkedIndex is recomputed from the adapter data.
     * Example: with row 2 checked, a folded row inserted at position 1 moves the checked row to
     * index 3.
     */
    private fun expandMoreChannels(adapter: HelloPayTypeAdapter) {
        for (bean in foldedChannelList) {
            adapter.addData(bean.position, bean)
        }
        checkedIndex = HuaBeiHelper.findCheckedIndex(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(false, request, payTypeData, visibleChannelList, foldedChannelList)
    }

    /**
     * Called from the adapter's subChannelListener. It clears the old row's check and its
     * installment selections, stores the new index, refreshes the price and sign layer, and tracks
     * an exposure only when the new index is inside the adapter data.
     */
    private fun switchCheckedIndex(adapter: HelloPayTypeAdapter, position: Int) {
        val oldChecked = checkedIndex
        if (oldChecked in 0..adapter.data.size - 1) {
            adapter.data[oldChecked].isCheck = false
            adapter.data[oldChecked].fqInfos?.forEach {
                it.selected = false
            }
        }
        checkedIndex = position
        refreshCashierView(true, true)
        adapter.notifyDataSetChanged()

        if (checkedIndex in 0..adapter.data.size - 1) {
            val checkedBean = adapter.data[checkedIndex]
            StandardCashierTrack.trackSignPayExposeOrClick(
                isExpose = true,
                isPayBtnClick = null,
                request = request,
                channelBean = checkedBean,
                payTypeData = payTypeData,
                visibleChannelList = visibleChannelList,
                foldedChannelList = foldedChannelList,
                cashierView = cashierView,
                selectedChannel = selectedChannel
            )
        }
    }

    /**
     * Handles a plain row click. Rows it refuses: a balance row whose balance is below payMoney,
     * the first row that has sub-channels (it only toggles its sub list), rows with installment
     * infos, and the row already checked.
     */
    private fun onChannelClicked(
        adapter: HelloPayTypeAdapter,
        n: Int,
        view: StandardCashierView
    ) {
        val currItem = adapter.data[n]
        if (currItem.isBalanceChannel && !currItem.isBalanceEnough(request.payMoney)) return
        val hbItem = adapter.data.firstOrNull { it.subChannelList.isNullOrEmpty().not() }
        // The first row with a non-empty subChannelList is treated as the HuaBei row; a click on
        // it never changes checkedIndex.
        if (hbItem != null && n == adapter.data.indexOf(hbItem)) {
            val checkedHbItem = hbItem.subChannelList!!.firstOrNull { it.isCheck }
            if (checkedHbItem == null) {
                // 未选择花呗的时候才能点击打开列表
                adapter.data[n].isSubChannelShow = !adapter.data[n].isSubChannelShow
                adapter.notifyItemChanged(n)
            }
            return
        }
        // Rows with installment infos are selected through the adapter's huabeiListener and
        // selectChannel, not through a row click.
        if (currItem.fqInfos.isNullOrEmpty().not()) return
        if (checkedIndex == n) return
        // Leaving an installment row clears its installment choices; leaving any other row also
        // unchecks every folded row.
        if (isHuaBeiIndex(checkedIndex)) {
            adapter.data[checkedIndex].isCheck = false
            adapter.data[checkedIndex].fqInfos?.forEach { it.selected = false }
        } else {
            appendFoldedChannels(adapter, foldedChannelList)
        }
        adapter.data[n].isCheck = true
        // Sub-channels of the HuaBei row are cleared so only the newly clicked row stays checked.
        hbItem?.subChannelList?.forEach { it.isCheck = false }
        checkedIndex = n
        refreshCashierView(true, true)
        adapter.notifyDataSetChanged()
        StandardCashierTrack.trackSignPayExposeOrClick(
            isExpose = true,
            isPayBtnClick = null,
            request = request,
            channelBean = currItem,
            payTypeData = payTypeData,
            visibleChannelList = visibleChannelList,
            foldedChannelList = foldedChannelList,
            cashierView = view,
            selectedChannel = selectedChannel
        )
    }

    // Success is reported to the listener after a short delay.
    private fun reportSuccessDelayed(payResultData: PayResultData?) {
        // cancelPayFlow runs first so the dismiss it causes does not also report a user cancel.
        cancelPayFlow()
        val successRunner = Runnable {
            resultListener?.onSuccess()
            // A detail callback also gets a map that holds discountAmount only when it is
            // non-empty; with a null result or an empty amount the map is empty.
            if (resultListener is PayResultDetailCallback) {
                val map = LinkedHashMap<String, Any?>()
                payResultData?.let {
                    if (!TextUtils.isEmpty(it.discountAmount)) {
                        map["discountAmount"] = it.discountAmount
                    }
                }
                (resultListener as PayResultDetailCallback).onResultDetail(map)
            }
            resultListener = null
        }
        // Uses the same 400 ms delay as notifyFailureDelayed.
        handler.postDelayed({ successRunner.run() }, 400)
    }

    /**
     * Signs through WECHAT_SCORE when the channel supports it and through ALI otherwise, then
     * tracks the sign click.
     */
    private fun signWithChannel(channel: PayTypeBean) {
        val signChannel =
            if (channel.supportWxpayScore) HBPFPSignChannel.WECHAT_SCORE.type else HBPFPSignChannel.ALI.type
        startContractSign(signChannel)
        StandardCashierTrack.trackSignPayExposeOrClick(
            isExpose = false,
            isPayBtnClick = false,
            request = request,
            channelBean = channel,
            payTypeData = payTypeData,
            visibleChannelList = visibleChannelList,
            foldedChannelList = foldedChannelList,
            cashierView = cashierView,
            selectedChannel =  selectedChannel
        )
    }

    /**
     * Shows the balance-sign dialog for guideChannel and tracks it against payChannel. On success
     * it runs onAfterGuide; on failure it shows the message and reloads channels with the
     * all-balance channel as default.
     */
    private fun showBalanceGuide(guideChannel: PayTypeBean, payChannel: PayTypeBean, onAfterGuide: () -> Unit) {
        // JSON value for request.defaultChannelSetting, used only by the failure callback below.
        val defaultChannelSetting =
            "{\"defaultChannel\":\"" + PayTypeEnum.ALL_BALANCE_PAY.channelCode + "\"}"
        val balanceSignDialog = BalanceSignDialog(activity)
        balanceSignDialog.showSignDialog(TAG,
            guideChannel.guidUseSettleBalText ?: "",
            guideChannel.guidUseSettleBalTitle,
            {
                if (isDialogGone()) return@showSignDialog
                // Clearing the flag lets the retried startChannelPay get past both guide checks
                // instead of opening this dialog again.
                guideChannel.needGuidUseSettleBal = false
                InitManager.getConfig()?.toastHandler?.showToast(
                    activity.getString(2131820686)
                )
                onAfterGuide()
                StandardCashierTrack.trackBalanceSignResult(true,  guideChannel.accountBalance, request)
            },
            { code, msg ->
                if (isDialogGone()) return@showSignDialog
                InitManager.getConfig()?.toastHandler?.showToast(msg)
                applyDefaultChannel(defaultChannelSetting)
                StandardCashierTrack.trackBalanceSignResult(false,  guideChannel.accountBalance, request)
            },
            { btnText ->
                StandardCashierTrack.trackBalanceSignExposeOrClick(false, request, payChannel, payTypeData, visibleChannelList, foldedChannelList, btnText)
            })
        StandardCashierTrack.trackBalanceSignExposeOrClick(true, request, payChannel, payTypeData,visibleChannelList, foldedChannelList, null)
    }

    /**
     * Starts contract signing for the current order. Each listener callback first checks
     * isDialogGone, so results that arrive after the cashier closed have no effect.
     */
    private fun startContractSign(signChannel: String) {
        // The first order guid in payList is sent along, or an empty string when there are no
        // orders.
        val oldOrderNo = if (request.payList.isNullOrEmpty()) "" else request.payList!![0].guid
        val signParam = SignContractBean().apply {
            creditModel = "normal"
            actionOrigin = TAG
            this.signChannel = signChannel
            businessType = request.businessType
            sceneType = payTypeData?.sceneType ?: ""
            paySignOrderNo = payTypeData?.paySignOrderNo ?: ""
            needLoadingView = true
        }
        SignHelper.startSign(activity, signParam, oldOrderNo, request.paramsExt, object : SignHelper.SignListener2 {
            override fun onSignSuccess() {
                if (isDialogGone()) return
                loading?.showHorizontalLoading(activity.getString(2131820697), false)
            }
            override fun onSignFailed(code: Int, msg: String) {
                if (isDialogGone()) return
                InitManager.getConfig()?.toastHandler?.showToast(activity.getString(2131820696))
            }
            override fun onPayFinished() {
                if (isDialogGone()) return
                loading?.closeHorizontalLoading()
                // Once signing has led to a finished payment, the order result is queried as for a
                // normal payment.
                queryPayResult()
            }
            override fun onPayFailed(code: Int, msg: String) {
                if (isDialogGone()) return
                loading?.closeHorizontalLoading()
                InitManager.getConfig()?.toastHandler?.showToast(activity.getString(2131820698))
                // Marking the data as signed makes later startChannelPay calls skip the agreement
                // branch and pay with the plain channel code.
                payTypeData?.signState = true
                cashierView?.hideSignLayout()
            }
        })
    }

    private fun setPriceText(curPrice: String, curRealPrice: String?, curReduceAmount: String?) {
        if (PayValueUtils.isDiscountValid(curReduceAmount) && !curRealPrice.isNullOrEmpty()) {
            cashierView?.setPayPrice(curRealPrice)
            cashierView?.setPriceLine(curPrice)
        } else {
            cashierView?.setPayPrice(if (curRealPrice.isNullOrEmpty()) curPrice else curRealPrice)
            cashierView?.setPriceLine(null)
        }
    }

    /**
     * Starts the pay confirmation for an order number that is either the channel code or the
     * agreement code. An invalid payMoney ends the cashier with failure -1001 before any
     * confirmation opens.
     */
    private fun startPay(payOrderNo: String, isOpenAgreement: Boolean, payBean: PayTypeBean) {
        if (PayValueUtils.isPayMoneyValid(request.payMoney).not()) {
            cancelPayFlow()
            notifyFailureDelayed(-1001, "订单金额输入异常")
            return
        }
        // Stays disabled until a confirmation callback or a host resume enables it again.
        setSubmitEnabled(false)
        val (marketingActivityId, marketingType) = resolveMarketing(payBean)
        val payProjectGuid = payTypeData?.payProjectGuid ?: ""
        PayConfirmDialog.show(
            activity,
            PayConfirmDialog.createParams(payOrderNo, isOpenAgreement, marketingActivityId, marketingType, payBean, selectedChannel, payProjectGuid, request),
            {
                if (isDialogGone()) return@show
                queryPayResult()
                setSubmitEnabled(true)
            },
            { code, msg ->
                if (isDialogGone()) return@show
                // A confirmation server error ends the cashier with a failure. Other errors keep
                // it open and reset resultReported, so a later dismiss is still reported as a user
                // cancel.
                if (code == PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode) {
                    cancelPayFlow()
                    notifyFailureDelayed(code, msg ?: "")
                } else {
                    resultReported = false
                    if (!msg.isNullOrBlank()) {
                        InitManager.getConfig()?.toastHandler?.showToast(msg)
                    }
                }
                setSubmitEnabled(true)
            },
            { data ->
                StandardCashierTrack.trackGetPayMsg(request, payOrderNo, payBean)
            }
        )
        showHuaBeiGuide(payOrderNo) {
            if (isDialogGone()) return@showHuaBeiGuide
            applyDefaultChannel("")
        }
        StandardCashierTrack.trackSignPayExposeOrClick(
            isExpose = false, 
            isPayBtnClick = true, 
            request = request, 
            channelBean = payBean, 
            payTypeData = payTypeData, 
            visibleChannelList = visibleChannelList, 
            foldedChannelList = foldedChannelList, 
            cashierView = cashierView, 
            selectedChannel = selectedChannel
        )
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        cashierView?.setSubmitBtnEnable(enabled)
    }

    /**
     * Picks the discount text, price and button text for the current row. Without payTypeData it
     * shows payMoney and clears both discount texts.
     */
    private fun updatePriceAndDiscountInfo(channelData: PayTypeBean?) {
        val currentPayData = payTypeData ?: run {
            setPriceText(request.payMoney, null, null)
            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
            return
        }

        val isNeedUseComposeChannel = selectedChannel?.composePaySwitch == true
        // The four nullable values are unpacked from an array by position; compose fields are used
        // only while the selected compose channel has its switch on.
        val (discountTxt, discount, marketingActivityId, totalRealAmount) = if (isNeedUseComposeChannel) {
            arrayOf(
                channelData?.composeActivityDisplayText,
                channelData?.composeReducedAmount,
                channelData?.composeMarketingActivityId,
                channelData?.composeTotalRealAmount
            )
        } else {
            arrayOf(
                channelData?.activityDisplayText,
                channelData?.reducedAmount,
                channelData?.marketingActivityId,
                channelData?.realAmount
            )
        }

        // Precedence: a row-level marketing id wins, then a response-level id (which also sets the
        // pay button text), else the response realAmount with no discount.
        if (!TextUtils.isEmpty(marketingActivityId)) {
            cashierView?.setTitleDiscountText(discountTxt)
            cashierView?.setPayBtnDiscountText(null)
            setPriceText(request.payMoney, totalRealAmount, discount)
        } else if (!TextUtils.isEmpty(currentPayData.marketingActivityId)) {
            cashierView?.setTitleDiscountText(currentPayData.activityDisplayText)
            cashierView?.setPayBtnDiscountText(currentPayData.payButtonText)
            setPriceText(request.payMoney, currentPayData.realAmount, currentPayData.reducedAmount)
        } else {
            setPriceText(request.payMoney, currentPayData.realAmount, null)
            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
        }
    }

    /**
     * When needCurrentChannel is false nothing is refreshed; selectChannel passes false when the
     * same row is picked again.
     */
    private fun refreshCashierView(signLayerRefresh: Boolean = true, needCurrentChannel: Boolean = true) {
        if (needCurrentChannel) {
            val curChannelBean = HuaBeiHelper.findCurrentSelected(visibleChannelList, foldedChannelList)
            val preSelectChannelBean = selectedChannel
            cashierView?.setComposePayView(signLayerRefresh, curChannelBean, preSelectChannelBean)
            updatePriceAndDiscountInfo(curChannelBean)
            cashierView?.setSignLayer(payTypeData?.signState == true,  payTypeData?.defaultOpenAgreement == true, request.recommendAgreement, curChannelBean)
        }
    }

    /**
     * Reloads through loadPayChannels. If the dialog is already showing, showDialog rebuilds the
     * list inside it and returns before showing it again.
     */
    private fun applyDefaultChannel(value: String) {
        request.defaultChannelSetting = value
        loadPayChannels()
    }

    /**
     * Creates a new adapter over visibleChannelList on every build and wires all view listeners to
     * controller methods.
     */
    private fun buildChannelView() {
        val channelAdapter = HelloPayTypeAdapter(
            request.payMoney, visibleChannelList, 1,
            selectedChannel
        )
        // Returns when no view exists yet; showDialog creates the view before calling this.
        val cashierView = this.cashierView ?: return
        with(cashierView) {
            setTitle(request.title, request.subTitle)
            setListAdapter(channelAdapter)
            channelAdapter.setOnItemClickListener { _, _, position ->
                onChannelClicked(channelAdapter, position, this)
            }
            channelAdapter.subChannelListener = { position ->
                switchCheckedIndex(channelAdapter, position)
            }
            channelAdapter.huabeiListener = { position ->
                selectChannel(channelAdapter, position)
            }
            setOnPayBtnClickListener { channel ->
                validateAndPay(channel)
            }
            setOnSignBtnClickListener { channel -> signWithChannel(channel) }
            onCancelListener = { dismissDialog() }
            composePaySwitchListener = { adapter, checked ->
                val curChannelBean = HuaBeiHelper.findCurrentSelected(visibleChannelList, foldedChannelList)
                updatePriceAndDiscountInfo(curChannelBean)
                adapter.notifyDataSetChanged()
            }
            // The more-channels entry is shown and tracked only when folded rows exist.
            if (foldedChannelList.isNotEmpty()) {
                setMorePayChannelView(payTypeData?.hasActivityPop == true, payTypeData?.moreChannelTip ?: "", payTypeData?.foldPromptTag ?: "")
                onMorePayChannelViewClickListener = { _, _ ->
                    expandMoreChannels(channelAdapter)
                }
                StandardCashierTrack.trackMoreViewExposeOrClick(true, request, payTypeData, visibleChannelList, foldedChannelList)
            }
            // The checked index is set from the visible list before the first refresh, which
            // passes false so the sign layer is not refreshed yet.
            checkedIndex = HuaBeiHelper.findCheckedIndex(visibleChannelList)
            load(selectedChannel, payTypeData?.composeSwitch == true)
            refreshCashierView(false, true)
            if (visibleChannelList.isEmpty().not() && checkedIndex in 0..visibleChannelList.size - 1) {
                StandardCashierTrack.trackSignPayExposeOrClick(
                    isExpose = true,
                    isPayBtnClick = null,
                    request = request,
                    channelBean = visibleChannelList[checkedIndex],
                    payTypeData = payTypeData,
                    visibleChannelList = visibleChannelList,
                    foldedChannelList = foldedChannelList,
                    cashierView = cashierView,
                    selectedChannel = selectedChannel
                )
            }
        }
    }

    /**
     * A row with a blank channel code does nothing.
     */
    private fun validateAndPay(channel: PayTypeBean) {
        val payOrderNo = channel.channelCode
        if (payOrderNo.isNullOrBlank()) return
        startChannelPay(channel)
    }

    /**
     * Sets resultReported before dismissing, so the dismiss listener does not add a user-cancel
     * report to the -1007 failure.
     */
    private fun failNoChannel() {
        loading?.closeLoading()
        resultReported = true
        dismissDialog()
        notifyFailureDelayed(-1007, "当前没有可用的支付渠道")
    }

    /**
     * Decides which order number to pay with. The balance guide comes first, for the clicked
     * balance row or for a selected compose balance channel; after it succeeds this method runs
     * again.
     */
    private fun startChannelPay(payBean: PayTypeBean) {
        var payOrderNo = payBean.channelCode ?: ""
        var isOpenAgreement = false
        var agreementOrderNo = payBean.agreementChannelCode ?: ""
        val supportAgreement = payBean.supportAgreement
        if (payOrderNo == PayTypeEnum.ALL_BALANCE_PAY.channelCode && payBean.needGuidUseSettleBal) {
            showBalanceGuide(payBean, payBean) { showSignSuccessThenPay(payBean) }
            return
        }
        val selected = selectedChannel
        if (selected != null && selected.composePaySwitch == true && selected.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && selected.needGuidUseSettleBal) {
            showBalanceGuide(selected, payBean) { showSignSuccessThenPay(payBean) }
            return
        }
        // The agreement code is used only while not yet signed and the row supports agreements.
        // Example with the NEW sign style: recommendAgreement 1 always opens the agreement, 2
        // never does, and any other value follows defaultOpenAgreement. The older style opens it
        // by default or when the switch is ON.
        if (payTypeData?.signState != true && supportAgreement) {
            if (cashierView?.getSignStyle() == "NEW") {
                val recommend = request.recommendAgreement
                if (recommend == 1) {
                    payOrderNo = agreementOrderNo
                    isOpenAgreement = true
                } else if (recommend != 2) {
                    if (payTypeData?.defaultOpenAgreement == true) {
                        payOrderNo = agreementOrderNo
                        isOpenAgreement = true
                    }
                }
            } else {
                if (payTypeData?.defaultOpenAgreement == true) {
                    payOrderNo = agreementOrderNo
                    isOpenAgreement = true
                } else if (cashierView?.getSwitchStatus() == "ON") {
                    payOrderNo = agreementOrderNo
                    isOpenAgreement = true
                }
            }
            startPay(payOrderNo, isOpenAgreement, payBean)
            return
        }
        startPay(payOrderNo, false, payBean)
    }

    /**
     * Shows the loading for 1000 ms, then retries startChannelPay unless the cashier has closed in
     * the meantime.
     */
    private fun showSignSuccessThenPay(payBean: PayTypeBean) {
        loading?.showHorizontalLoading(activity.getString(2131820686))
        handler.postDelayed({
            if (isDialogGone()) return@postDelayed
            loading?.closeHorizontalLoading()
            startChannelPay(payBean)
        }, 1_000)
    }

    /**
     * A response-level marketing id takes precedence; otherwise the row's compose or plain
     * marketing fields are used, chosen the same way as in updatePriceAndDiscountInfo.
     */
    private fun resolveMarketing(channel: PayTypeBean): Pair<String?, String?> {
        var marketingActivityId = payTypeData?.marketingActivityId
        var marketingType = payTypeData?.marketingType
        if (marketingActivityId.isNullOrEmpty()) {
            if (selectedChannel?.composePaySwitch == true) {
                marketingActivityId = channel.composeMarketingActivityId
                marketingType = channel.composeMarketingType
            } else {
                marketingActivityId = channel.marketingActivityId
                marketingType = channel.marketingType
            }
        }
        return Pair(marketingActivityId, marketingType)
    }

    /**
     * Exceptions from dismiss are ignored. A real dismiss fires the listener set in showDialog,
     * which unregisters the lifecycle callback and may report a cancel.
     */
    private fun dismissDialog() {
        if (activity.isDestroyed || activity.isFinishing) return
        dialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    // Gone means the host is closing or the dialog was created and is no longer showing.
    private fun isDialogGone(): Boolean {
        if (activity.isDestroyed || activity.isFinishing) return true
        return dialog?.isShowing == false
    }

    /**
     * The flag is set before dismissing, because the dismiss listener checks it at once.
     */
    private fun cancelPayFlow() {
        resultReported = true
        dismissDialog()
    }

    /**
     * The list is built on every call, before the isShowing check, so a reload refreshes an open
     * dialog. The lifecycle callback and the dismiss listener are set up only when the dialog is
     * not showing yet.
     */
    private fun showDialog() {
        loading?.closeLoading()
        if (cashierView == null) {
            cashierView = StandardCashierView(activity, payProjectGuid = payTypeData?.payProjectGuid)
        }
        buildChannelView()
        if (dialog == null) {
            dialog = BottomDialog(activity, R.style.bd_paycomponent_root_dialog)
        }
        val dialog = dialog ?: return
        if (dialog.isShowing) return
        registerLifecycle()
        dialog.setContentView(cashierView!!)
        dialog.setOnDismissListener { dialog ->
            unregisterLifecycle()
            val curChannelBean = HuaBeiHelper.findCurrentSelected(visibleChannelList, foldedChannelList)
            StandardCashierTrack.trackShowDialogEvent(
                isExpose = false,
                request = request,
                curChannelBean = curChannelBean,
                payTypeData = payTypeData,
                visibleChannelList = visibleChannelList,
                foldedChannelList = foldedChannelList,
                cashierView = cashierView,
                selectedChannel = selectedChannel
            )
            // A dismiss counts as a user cancel only when no other outcome was set before it.
            if (resultReported) return@setOnDismissListener
            notifyFailureDelayed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
        }
        // Exceptions from show are ignored; the exposure below is tracked either way.
        try {
            dialog.show()
        } catch (_: Exception) {
        }
        val curChannelBean = HuaBeiHelper.findCurrentSelected(visibleChannelList, foldedChannelList)
        StandardCashierTrack.trackShowDialogEvent(
            isExpose = true,
            request = request,
            curChannelBean = curChannelBean,
            payTypeData = payTypeData,
            visibleChannelList = visibleChannelList,
            foldedChannelList = foldedChannelList,
            cashierView = cashierView,
            selectedChannel = selectedChannel
        )
    }

    /**
     * Selects an installment row. Example: old index -1 and position 2 mark the change, uncheck
     * nothing and refresh. The same position again counts as no change, so the refresh does
     * nothing and no exposure is tracked.
     */
    private fun selectChannel(
        channelAdapter: HelloPayTypeAdapter,
        position: Int
    ) {
        val oldCheckedIndex = checkedIndex
        var isCheckedChanged = (oldCheckedIndex == position).not()
        if (oldCheckedIndex in 0..channelAdapter.data.size - 1) {
            isCheckedChanged = isCheckedChanged && oldCheckedIndex >= 0
            if (isCheckedChanged) {
                val oldCheckedItem = channelAdapter.data[oldCheckedIndex]
                oldCheckedItem.isCheck = false
                oldCheckedItem.fqInfos?.forEach {
                    it.selected = false
                }
            }
        }
        checkedIndex = position
        val hbItem = channelAdapter.data.firstOrNull { it.subChannelList.isNullOrEmpty().not() }
        hbItem?.subChannelList?.forEach { it.isCheck = false }
        val curItem = channelAdapter.data[position]
        curItem.isCheck = true
        refreshCashierView(true, isCheckedChanged)
        channelAdapter.notifyDataSetChanged()
        if (isCheckedChanged) {
            StandardCashierTrack.trackSignPayExposeOrClick(
                isExpose = true,
                isPayBtnClick = null,
                request = request,
                channelBean = curItem,
                payTypeData = payTypeData,
                visibleChannelList = visibleChannelList,
                foldedChannelList = foldedChannelList,
                cashierView = cashierView,
                selectedChannel = selectedChannel
            )
        }
    }

    // Queries the order result once; a failed query is still reported through the success path.
    private fun queryPayResult() {
        // One-shot through pending, so repeated confirmations or sign results query only once.
        if (pending) return
        pending = true
        val orderGuid = mutableListOf<String>()
        // Queries with the guids of every order in the request.
        request.payList?.forEach { item -> orderGuid.add(item.guid) }
        OrderPayResultQuery(activity).query(orderGuid, { data ->
            if (data.result) {
                cancelPayFlow()
                val showPayment = PaySuccessDialog(activity, InitManager.getConfig()?.payExtra)
                val listener = resultListener
                val options = HashMap<String, Any?>()
                options["orders"] = data.orders
                options["realAmount"] = data.realAmount
                options["discountAmount"] = data.discountAmount
                options["paymentDetail"] = data.paymentDetail
                showPayment.show(listener, options as Map<String, Any>) {
                    resultListener = null
                }
            } else {
                reportSuccessDelayed(data)
            }
        }, { _, _ ->
            reportSuccessDelayed(null)
        })
    }

    // 宿主页面正在关闭时不再打开收银台
    private fun hasPendingOrder(activity: Activity, request: StandardCashierRequest): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    // 选中项是否是花呗分期渠道（列表即适配器的数据）
    private fun isHuaBeiIndex(index: Int): Boolean {
        return visibleChannelList.getOrNull(index)?.fqInfos.isNullOrEmpty() == false
    }

    // 切换到普通渠道：取消原选中项，折叠列表中的渠道也不再选中
    private fun appendFoldedChannels(adapter: HelloPayTypeAdapter, folded: List<PayTypeBean>) {
        adapter.data.getOrNull(checkedIndex)?.isCheck = false
        folded.forEach { it.isCheck = false }
    }

    // 花呗引导：这一版本的渠道数据不带引导内容，不展示引导，也不重新加载渠道
    @Suppress("UNUSED_PARAMETER")
    private fun showHuaBeiGuide(payOrderNo: String, onReload: () -> Unit) {
    }

    /**
     * TAG is used for logging and as the action origin passed to signing and to the balance-sign
     * dialog.
     */
    companion object {
        private const val TAG = "StandardCashier"
    }
}
