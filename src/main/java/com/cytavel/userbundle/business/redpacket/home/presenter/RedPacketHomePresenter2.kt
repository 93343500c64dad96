/*
 * Drives the red packet wallet screen by fetching a promotional resource entry and the red packet
 * balance from RedPacketService inside coroutine, then pushing the results into RedPacketHomeView
 * as loading state, hints, button states and an image list. The balance fetch runs on every
 * onResume and again after a successful transfer. It stores the returned amount in
 * withdrawMaxAmount, which the transfer request and the withdrawal screen later read. A transfer
 * passes through two dialogs in order: the confirmation dialog's confirm button opens the rule
 * dialog, and the rule dialog's confirm button calls transferToBalance. Resource entries are kept
 * in rideAwardInfoList so selectPage can route a tapped page to its detail URL.
 */
package com.cytavel.userbundle.business.redpacket.home.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.balancedetail.AuthenticationChecker
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.commitsuccess.TurnToWalletCommitSuccessActivity
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity
import com.cytavel.userbundle.business.redpacket.home.model.RedPacketService
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketSourceRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketToBalanceRequest
import com.cytavel.userbundle.business.redpacket.home.model.entity.RideAwardInfoBean
import com.cytavel.userbundle.business.redpacket.home.presenter.RedPacketHomePresenter.RedPacketHomeView
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.api.ServiceLocator
import kotlinx.coroutines.launch
import java.math.BigDecimal

class RedPacketHomePresenter2(context: Context, view: RedPacketHomeView) :
    BasePresenter2(context, view), RedPacketHomePresenter {
    var view: RedPacketHomeView = view
    /**
     * selectPage reads this list by page position, so it needs an entry for every page shown. Each
     * successful resource load appends one entry. A parse failure resets the list to a single
     * empty bean, so index 0 stays valid but its detailUrl is empty.
     */
    private val rideAwardInfoList = arrayListOf<RideAwardInfoBean>()
    /**
     * Balance string from the last successful refresh, and empty until one succeeds. It is sent as
     * the transfer amount and handed to the withdrawal screen.
     */
    private var withdrawMaxAmount = ""
    /**
     * Built on the first requestWithdraw and reused on later calls instead of being rebuilt.
     */
    private var confirmDialog: ProviderDialog? = null

    /**
     * Requests the resource configured under the fixed key for the current ad and city codes, and
     * shows its image only when it is complete.
     */
    override fun loadRedPacketInfo() {
        view.showLoading()
        coroutine.launch {
            val deferred =
                ServiceLocator.factory.create(RedPacketService::class.java).getRedPacketSourceInfo(
                    RedPacketSourceRequest().apply {
                        adCode = LocationManager.getInstance().getAdCode()
                        cityCode = LocationManager.getInstance().getCityCode()
                        configKey = "rideAwardInfo"
                    })
            val response = deferred.awaitHiResponse(this@RedPacketHomePresenter2)
            // hideLoading runs on both branches, so the spinner clears whether or not the request
            // succeeds.
            if (response.isSuccess) {
                view.hideLoading()
                try {
                    val rideAwardInfoBean = JsonUtils2.fromJson(response.data, RideAwardInfoBean::class.java)
                    rideAwardInfoList.add(rideAwardInfoBean)
                    // The image is shown only when both the image and the link are present. A bean
                    // missing either still stays in the list, so its page index stays aligned.
                    if (rideAwardInfoBean.imageUrl.isNotEmpty() && rideAwardInfoBean.detailUrl.isNotEmpty()) {
                        val imgList = arrayListOf<String>().apply {
                            add(rideAwardInfoBean.imageUrl)
                        }
                        view.showSourceList(imgList)
                    } else {
                        view.showSourceList(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    rideAwardInfoList.clear()
                    rideAwardInfoList.add(RideAwardInfoBean())
                    view.showSourceList(null)
                }
            } else {
                view.showSourceList(null)
                view.hideLoading()
            }
        }
    }

    /**
     * Reloads the balance and derives the transfer button, the withdraw hint and the refreshing
     * flag from the response. It runs on every onResume and after a transfer.
     */
    private fun refreshRedPacketInfo() {
        view.showLoading()
        coroutine.launch {
            val deferred =
                ServiceLocator.factory.create(RedPacketService::class.java).getRedPacketInfo(RedPacketRequest())
            val response = deferred.awaitHiResponse(this@RedPacketHomePresenter2)
            if (response.isSuccess) {
                view.hideLoading()

                // Kept for transferToBalance and openWithdrawal, which have no other source for
                // the amount.
                withdrawMaxAmount = response.data.amount
                //最大可提现金额
                view.showBankInfo(response.data.amount)
                //可提现金额是否>0
                view.setRefreshing(response.data.canWithdraw)
                // For example, "0.00" parses to 0.0 and disables transfer, while "12.5" enables
                // it.
                view.setTransferEnabled(response.data.amount.toDouble() > 0)

                // An empty or null pending amount is treated as "0" so the BigDecimal parse below
                // has a value.
                val witheDrawAmountStr =
                    if (TextUtils.isEmpty(response.data.withDrawAmount)) {
                        "0"
                    } else {
                        response.data.withDrawAmount
                    }

                // A non-numeric value also falls back to zero, which disables the button instead
                // of throwing out of the coroutine.
                val witheDrawAmount = try {
                    BigDecimal(witheDrawAmountStr)
                } catch (e: Exception) {
                    BigDecimal("0")
                }
                //有待转入金额时可转到钱包
                if (witheDrawAmount.compareTo(BigDecimal("0")) == 1) {
                    view.setButtonEnabled(true)
                    view.showWithdrawHint(getString(R.string.userbundle_can_withdraw_hint))
                    // Overrides the canWithdraw value set above whenever there is a pending
                    // amount.
                    view.setRefreshing(false)
                } else {
                    //剩余提现次数
                    val remainWithdrawTime = response.data.remainWithdrawTime
                    // A count of zero forces refreshing off. A positive count keeps the
                    // canWithdraw value set earlier.
                    if (remainWithdrawTime == 0) {
                        view.setRefreshing(false)
                    }
                    view.setButtonEnabled(false)
                    // For example, a count of 3 formats the limit hint with lowerLimitAmount and
                    // 3, while 0 or a negative count uses the fixed hint.
                    val withDrawLabel = if (remainWithdrawTime > 0) {
                        getString(
                            R.string.userbundle_can_withdraw_limit_hint,
                            response.data.lowerLimitAmount,
                            remainWithdrawTime
                        )
                    } else {
                        getString(R.string.userbundle_can_withdraw_limit_hint1)
                    }
                    view.showWithdrawHint(withDrawLabel)
                }
                // Reached only on a successful response.
                view.onRedPacketInfoLoaded()
            }
        }
    }

    /**
     * index is the page position in the resource list. An entry without a link is ignored.
     */
    override fun selectPage(index: Int) {
        val jumpUrl = rideAwardInfoList[index].detailUrl
        if (jumpUrl.isEmpty()) {
            return
        }
        // The click is tracked together with the link being opened.
        val eventMap = hashMapOf<String, String>()
        eventMap["attributeType1"] = "链接地址"
        eventMap["attributeValue1"] = jumpUrl
        UbtUtil.addPlatformClickBtn(
            "APP_钱包_红包",
            "APP_钱包_红包_资源位",
            eventMap
        )
        UrlRouter.with(context).url(jumpUrl).start()
    }

    /**
     * Does not reload data. It opens the red packet detail screen and logs the click.
     */
    override fun refresh() {
        RedPacketDetailActivity.start(context)
        UbtUtil.addPlatformClickBtn("APP_我的钱包_红包", "APP_红包明细", null)
    }

    /**
     * Logs the click and shows the confirmation dialog, whose confirm button leads to the rule
     * dialog.
     */
    override fun requestWithdraw() {
        UbtUtil.addPlatformClickBtn("APP_我的钱包_红包", "APP_红包_转入示例钱包", null)
        if (confirmDialog == null) {
            val message = SpannableBuilder.of(context.getText(R.string.userbundle_withdraw_text1))
                .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level1))
                .append(context.getText(R.string.userbundle_withdraw_text2))
                .setBold()
                .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level3))
                .append(context.getText(R.string.userbundle_withdraw_text3))
                .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level1))
                .build()
            confirmDialog = HMUIDialogHelper.Builder04(context)
                .setMessage(message).setButton(
                    IDialogContentProvider.DialogConfig().apply {
                        title = getString(R.string.my_red_packet_cancle)
                        buttonType = 1
                        // Cancel only dismisses, so the cached dialog can be shown again later.
                        closeListener = View.OnClickListener {
                            confirmDialog?.dismiss()
                        }
                    }
                ).setButton(
                    IDialogContentProvider.DialogConfig().apply {
                        title = getString(R.string.my_red_packet_sure)
                        buttonType = 0
                        // This listener does not dismiss confirmDialog itself. It opens the rule
                        // dialog.
                        closeListener = View.OnClickListener {
                            showWithdrawRuleDialog()
                        }
                    }
                ).build()
            confirmDialog?.setCanceledOnTouchOutside(true)
            confirmDialog?.setCancelable(true)
        }
        confirmDialog?.show()
    }

    /**
     * Withdrawal opens only after the authentication check passes. A failed check hands its code
     * and message to onFailed.
     */
    override fun loadWithdrawDetail() {
        AuthenticationChecker.checkAuthentication(
                context as Activity,
                view,
                false,
                object : AuthenticationChecker.AuthCallback {
                    override fun onCheckFailed(errCode: Int, errMsg: String?) {
                        onFailed(errCode, errMsg)
                    }

                    override fun onCheckPassed(data: CheckAuthenticationEntity) {
                        openWithdrawal(data)
                    }
                })
    }

    /**
     * Passes the verified certificate fields and the last known balance to the withdrawal screen.
     * The balance is empty if no refresh has succeeded yet.
     */
    private fun openWithdrawal(entity: CheckAuthenticationEntity) {
        UserWithdrawalActivity.start(context, Bundle().apply {
            putString("user_open_withdraw_type", "1")
            putString("user_withdrawal_max_amount", withdrawMaxAmount)
            putSerializable("user_withdraw_data", WithdrawDetailEntity().apply {
                certificateType = entity.certificateType
                firstSixOfIdCard = entity.firstSixOfIdCard
            })
        })
    }

    /**
     * Opens the guide page whose URL UrlBuilder builds from a fixed guid, then logs the click.
     */
    override fun openRedPacketGuide() {
        UrlRouter
            .with(context)
            .url(UrlBuilder.buildUrl("guid=b164adc29a82436aa9ab2f9e2534a828"))
            .start()

        UbtUtil.addPlatformClickBtn("APP_我的钱包_红包", "APP_红包攻略", null)
    }

    /**
     * Moves withdrawMaxAmount into the balance. On success it opens the success screen and
     * refreshes, so the hints and buttons reflect the new balance.
     */
    override fun transferToBalance() {
        view.showLoading()
        coroutine.launch {
            val deferred = ServiceLocator.factory.create(RedPacketService::class.java).transferToBalance(
                RedPacketToBalanceRequest(withdrawMaxAmount)
            )
            val response = deferred.awaitHiResponse(this@RedPacketHomePresenter2)
            if (response.isSuccess) {
                view.hideLoading()
                TurnToWalletCommitSuccessActivity.launch(context)
                refreshRedPacketInfo()
            }
        }
    }

    override fun onResume() {
        refreshRedPacketInfo()
    }

    /**
     * Builds a new rule dialog on each call, unlike the cached confirmation dialog. Its confirm
     * button starts the transfer.
     */
    fun showWithdrawRuleDialog() {
        val message = SpannableBuilder.of(context.getText(R.string.userbundle_bonus_text1))
            .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level1))
            .append(context.getText(R.string.userbundle_bonus_text2))
            .setBold()
            .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level3))
            .append(context.getText(R.string.userbundle_bonus_text3))
            .setForegroundColor(ContextCompat.getColor(context, R.color.hm_tx_level1))
            .build()
        // Declared before it is assigned so the button listeners can refer to it. They run only
        // after build has set it.
        var dialog: ProviderDialog? = null
        dialog = HMUIDialogHelper.Builder04(context)
            .setMessage(message).setButton(
                IDialogContentProvider.DialogConfig().apply {
                    title = getString(R.string.my_red_packet_sure)
                    buttonType = 0
                    closeListener = View.OnClickListener {
                        // Dismissed before the transfer starts, so the loading state is not shown
                        // under the dialog.
                        dialog?.dismiss()
                        transferToBalance()
                    }
                }
            ).setButton(
                IDialogContentProvider.DialogConfig().apply {
                    title = getString(R.string.my_red_packet_cancle)
                    buttonType = 1
                    closeListener = View.OnClickListener {
                        dialog?.dismiss()
                    }
                }
            ).build()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
    }

}
