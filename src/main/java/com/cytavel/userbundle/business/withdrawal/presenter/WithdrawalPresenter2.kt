/*
 * Drives a withdrawal screen in one of two modes, picked by the open type in the launching intent:
 * "1" pays out an amount passed in the intent, "2" pays out balance using a detail entity that
 * comes with the intent or is fetched from the server. handleIntent sets the mode, the amount
 * ceiling and the ID-card fields, and onResume reloads the bound payout accounts. Amount edits
 * only update the tip line. A submit goes through validateAndSubmitAmount, then maybe an ID
 * verification dialog, then processWithdraw. Mode "2" asks for confirmation before
 * submitBalanceWithdraw, while mode "1" calls submitRedEnvelopeWithdraw at once; callbacks and
 * coroutine results all share selectedPayAccount, amountThreshold, giveAmount and openType.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseNoCallback
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountData
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.balancedetail.BalanceDetailService
import com.cytavel.userbundle.business.balancedetail.BalanceDialogs
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.cash.CashService
import com.cytavel.userbundle.business.cash.model.WithdrawSuccessInfo
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.cytavel.userbundle.business.view.VerifyIdCardAlertDialog
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.service.UserWithdrawalService
import com.cytavel.userbundle.constants.ApiErrorCodes
import com.cytavel.userbundle.utils.RegexUtils
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * All screen output goes through the single WithdrawalView. Network work runs in coroutines
 * launched on the inherited coroutine, and its results write straight into the fields below before
 * updating the view.
 */
class WithdrawalPresenter2(context: Context, val view: WithdrawalPresenter.WithdrawalView) : BasePresenter2(context, view), WithdrawalPresenter {
    /**
     * Recomputed in refreshAmountViews as giveAmount > 0. It picks between the "with give" and
     * "without give" tip strings, and between the full and compact confirm dialogs in
     * processWithdraw.
     */
    private var hasGiveAmount: Boolean = false
    /**
     * Stays null until loadAccountList succeeds, and is replaced on each successful load.
     * Validation treats null and empty alike as "no bound account".
     */
    private var payAccountList: List<UserPayAccountInfoBean>? = null
    private var selectedPayAccount: UserPayAccountInfoBean? = null
    /**
     * When false, onSubmitClick in mode "2" only allows adding a single ALI_ACCOUNT instead of
     * opening the bind-type list.
     */
    private var bindingBankCardSwitch: Boolean = false
    /**
     * This is the upper limit for the amount. It comes from the intent in mode "1" and from
     * maxAmount in mode "2", and stays "0" until one of them sets it. Building it with
     * BigDecimal(String) throws NumberFormatException on a non-numeric string.
     */
    private var amountThreshold: BigDecimal = BigDecimal("0")
    private var giveAmount: BigDecimal = BigDecimal("0")
    /**
     * "1" and "2" select the two modes. It stays empty until handleIntent runs, and with any other
     * value onSubmitClick returns without doing anything.
     */
    private var openType: String = ""
    /**
     * This value is taken from the account list response and passed on unchanged to the
     * add-account and bind-type screens.
     */
    private var aliPayNeedAuthSwitch = true
    private var ruleUrl: String? = ""
    /**
     * Makes applyWithdrawDetail run only once, so a later detail result cannot overwrite the
     * ceiling or the give amount.
     */
    private var isFirstLoad = true
    /**
     * Read from the config center in mode "2" and shown in the marquee only when a settlement
     * amount exists.
     */
    private var settleWithdrawTip = ""

    /**
     * Copies the ceiling into the amount field. For example, a threshold of 12.50 puts "12.50" in
     * the field.
     */
    override fun fillMaxAmount() {
        // compareTo ignores scale, so a zero threshold such as "0" or "0.00" returns early.
        if (amountThreshold.compareTo(BigDecimal("0")) == 0) {
            return
        }
        view.setPriceText(amountThreshold.toString())
    }

    /**
     * Only result code 1002 with both extras present and non-blank is handled. It builds a local
     * ALI_ACCOUNT bean with an empty guid and makes it the selection. Any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1002 && data != null) {
            val aliAccount = data.getStringExtra("key_result_ali_account")
            val aliAccountName = data.getStringExtra("key_result_ali_account_name")
            if (!aliAccount.isNullOrBlank() && !aliAccountName.isNullOrBlank()) {
                val userPayAccountInfoBean = UserPayAccountInfoBean()
                userPayAccountInfoBean.name = aliAccountName
                userPayAccountInfoBean.guid = ""
                userPayAccountInfoBean.bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
                userPayAccountInfoBean.unencryptedAccount = aliAccount
                userPayAccountInfoBean.account = aliAccount
                this.selectedPayAccount = userPayAccountInfoBean
                refreshAccountView()
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            // Tries the serialized entity first and falls back to the JSON string under
            // "user_withdraw_data_json". The result is treated as nullable from here on.
            val withdrawData = bundle.getSerializable("user_withdraw_data") as WithdrawDetailEntity? ?: JsonUtils2.fromJson(bundle.getString("user_withdraw_data_json", ""), WithdrawDetailEntity::class.java)
            certificateType = withdrawData?.certificateType ?: ""
            firstSixOfIdCard = withdrawData?.firstSixOfIdCard?:""
            // A missing open type defaults to mode "2".
            openType = bundle.getString("user_open_withdraw_type") ?: "2"
            if (openType == "1") {
                view.setTopBarTitle(getString(R.string.user_title_red_packet_withdraw))
                view.showMarquee(getString(R.string.user_string_withdrawal_notice))
                // A missing max amount extra gives a ceiling of "0", so every amount of 0.1 or
                // more later fails the ceiling check.
                amountThreshold = BigDecimal(bundle.getString("user_withdrawal_max_amount") ?: "0")
                refreshAmountViews()
            } else if (openType == "2") {
                view.setTopBarTitle(getString(R.string.cash_title))
                settleWithdrawTip = ConfigCenterManager.getInstance().getNamespace("pay").getString("settle_withdraw_tip", "") ?: ""
                var hasSettleAmount = false
                // With no entity in the intent, the screen shows the no-account state and loads
                // the detail from the server. hasSettleAmount then stays false, so the generic
                // cash notice is shown; the fetched detail never changes the marquee.
                if (withdrawData != null) {
                    applyWithdrawDetail(withdrawData)
                    hasSettleAmount = hasSettleAmount(withdrawData)
                } else {
                    showNoAccountPrompt()
                    fetchWithdrawDetail()
                }
                // 根据是否有结算金额显示不同的提示
                val tipText = if (hasSettleAmount && !settleWithdrawTip.isNullOrBlank()) {
                    settleWithdrawTip
                } else {
                    getString(R.string.cash_notice)
                }
                view.showMarquee(tipText)
            }
        }

        // A launch without extras closes the screen. With extras but an open type other than "1"
        // or "2", nothing is set and the screen stays open.
        if (bundle == null) {
            view.finish()
        }
    }

    /**
     * Unlike refreshAccountView, a blank name is shown as it is after formatting. It is not
     * replaced with the account type's default name.
     */
    override fun onAccountSelected(accountDTO: UserPayAccountInfoBean) {
        this.selectedPayAccount = accountDTO
        accountDTO.let {
            val accountNmme = CollectionUtils2.format(it.name)
            val cardAccount = CollectionUtils2.format(it.account)
            val resourceId = getAccountResourceId(it.bindingCardType)
            val activityMsg = it.activityMsg ?: ""
            view.showAccount(accountNmme, cardAccount, resourceId, activityMsg)
        }
    }

    /**
     * Reacts only when the deleted bean equals the current selection. The selection then moves to
     * firstBean, or the screen shows the no-account state when firstBean is null.
     */
    override fun onAccountDeleted(accountDTO: UserPayAccountInfoBean, firstBean: UserPayAccountInfoBean?) {
        val selectPay = this.selectedPayAccount
        if (selectPay != null && selectPay == accountDTO) {
            if (firstBean != null) {
                this.selectedPayAccount = firstBean
                val accountNmme = CollectionUtils2.format(firstBean.name)
                val cardAccount = CollectionUtils2.format(firstBean.account)
                val resourceId = getAccountResourceId(firstBean.bindingCardType)
                val activityMsg = firstBean.activityMsg ?: ""
                view.showAccount(accountNmme, cardAccount, resourceId, activityMsg)
            } else {
                showNoAccountPrompt()
            }
        }
    }

    /**
     * The checks run in this order: non-numeric, empty, below 0.1, above the ceiling, otherwise
     * normal. With a ceiling of 50, "0.05" shows the red minimum notice, "60" shows the red
     * over-limit tip and "20" shows the normal remaining-amount text. The empty branch is reached
     * only if RegexUtils.isNumeric accepts an empty string.
     */
    override fun onAmountChanged(amountStr: String) {
        var tipText = ""
        var tipTextColor = 0
        if (RegexUtils.isNumeric(amountStr)) {
            if (amountStr.isEmpty()) {
                tipText = getString(if (!hasGiveAmount) R.string.user_remain_amount_without_give else R.string.user_remain_amount_with_give, amountThreshold.toString())
                tipTextColor = context.resources.getColor(R.color.color_main_text_color_normal)
            } else {
                // The comparison operators on BigDecimal use compareTo, so "0.10" counts as equal
                // to 0.1 and is not below the minimum.
                val bigDecimalAmount = BigDecimal(amountStr)
                when {
                    bigDecimalAmount < BigDecimal("0.1") -> {
                        tipText = getString(R.string.cash_tag_notice6)
                        tipTextColor = context.resources.getColor(R.color.user_red_bag_detail_red)
                    }
                    bigDecimalAmount > amountThreshold -> {
                        tipText = getString(if (hasGiveAmount) R.string.user_withdrawal_over_amount_with_gift_tip else R.string.user_withdrawal_over_amount_without_gift_tip, amountThreshold.toString())
                        tipTextColor = context.resources.getColor(R.color.user_red_bag_detail_red)
                    }
                    else -> {
                        tipText = getString(if (!hasGiveAmount) R.string.user_remain_amount_without_give else R.string.user_remain_amount_with_give, amountThreshold.toString())
                        tipTextColor = context.resources.getColor(R.color.color_main_text_color_normal)
                    }
                }
            }

        } else {
            tipText = getString(R.string.cash_tag_notice5)
            tipTextColor = context.resources.getColor(R.color.user_red_bag_detail_red)
        }
        view.setTagText(tipText, tipTextColor)
    }

    /**
     * The channel name sent to the server depends on the mode. Because onResume calls this, every
     * return to the screen reselects the first account once the load succeeds. That replaces any
     * earlier choice, including one set in onActivityResult.
     */
    override fun loadAccountList() {
        view.showLoading()
        coroutine.launch {
            val call = ServiceLocator.factory.create(UserAccountService::class.java).getBindAccountChannelList(
                    GetBindAccountChannelListRequest(AccountManager.getInstance().userInfo.guid,
                            if (openType == "1") "redEnvelopeWithdraw" else "balanceWithdraw"))

            val response = awaitHiResponse(call, this@WithdrawalPresenter2)

            if (response.isSuccess) {
                view.hideLoading()
                val data = response.data as UserPayAccountData

                payAccountList = data.payAccountList
                val aliPayMsg = data.aliPayMsg ?: ""
                aliPayNeedAuthSwitch = data.aliPayNeedAuthSwitch
                bindingBankCardSwitch = data.bindingBankCardSwitch
                // The ALI message is attached only to ALI_ACCOUNT entries, and only when the
                // server sent a non-blank message.
                if (!payAccountList.isNullOrEmpty()) {
                    if (!aliPayMsg.isNullOrBlank()) {
                        payAccountList?.forEach {
                            if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                                it.activityMsg = aliPayMsg
                            }
                        }
                    }
                    // The non-empty check above makes the index access safe here.
                    selectedPayAccount = payAccountList!![0]
                    refreshAccountView()
                } else {
                    showNoAccountPrompt()
                }
                return@launch
            }
            // Any failed response ends in the no-account state, and the cached list is left as it
            // was.
            view.hideLoading()
            showNoAccountPrompt()
        }
    }

    override fun onAmountInput(value: String) {
        validateAndSubmitAmount(value)
    }

    /**
     * Any unknown type, WECHAT excluded, falls back to the bank icon.
     */
    override fun getAccountResourceId(bindingCardType: String): Int {
        return when (bindingCardType) {
            UserAccountType.ALI_ACCOUNT.bindingCardType -> UserAccountType.ALI_ACCOUNT.resourceId
            UserAccountType.BANK_ACCOUNT.bindingCardType -> UserAccountType.BANK_ACCOUNT.resourceId
            UserAccountType.WECHAT_ACCOUNT.bindingCardType -> UserAccountType.WECHAT_ACCOUNT.resourceId
            else -> UserAccountType.BANK_ACCOUNT.resourceId
        }
    }

    override fun onViewCreated() {
    }

    override fun refreshAccountListView() {
        payAccountList?.let {
            view.showAccountList(it)
        }
    }

    /**
     * The first failing check wins. For example, an empty account list shows the bind prompt even
     * when the amount is also blank. BigDecimal(amount) is only reached after isNumeric passes. A
     * certificate type of "1" goes straight to processWithdraw; any other value requires the ID
     * dialog.
     */
    override fun validateAndSubmitAmount(amount: String) {
        val errorTip = when {
            payAccountList.isNullOrEmpty() -> R.string.user_please_bind_account_now
            amount.isBlank() -> R.string.user_withdrawal_no_input_amount_hint
            !(RegexUtils.isNumeric(amount)) -> R.string.user_enter_amount_format_illegal
            BigDecimal(amount) < BigDecimal("0.1") -> R.string.user_withdraw_amount_not_less_hint
            BigDecimal(amount) > amountThreshold -> R.string.user_withdrawal_over_amount_hint
            else -> {
                if (!certificateType.isBlank()) {
                    if (certificateType == "1") {
                       processWithdraw(amount)
                        return
                    }
                }

                // The listener is replaced on each call so that it captures the current amount.
                // The confirm text is appended to firstSixOfIdCard before it is sent for
                // verification.
                if (!verifyDialog.isShowing) {
                    verifyDialog.setFirstSixText(firstSixOfIdCard)
                    verifyDialog.onClickConfirmBtnListener = {
                        verifyUserInfoFrom("$firstSixOfIdCard$it", amount)
                    }
                    verifyDialog.show()
                }
                return
            }
        }
        view.showMessage(getString(errorTip))
    }

    override fun onSubmitClick() {
        // In mode "2", with a user who already has an ALI account, only a message is shown and the
        // account dialog stays open. Every path that opens another screen also closes the account
        // dialog.
        if (openType == "2") {
            // 未开放绑定银行卡时，仅支持绑定一个支付宝账户
            if (!bindingBankCardSwitch) {
                var hasAliPayAccount = false
                payAccountList?.forEach {
                    if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                        hasAliPayAccount = true
                    }
                }
                if (!hasAliPayAccount) {
                    val bundle = Bundle()
                    bundle.putString("user_open_type", openType)
                    bundle.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                    UserAddAliAccountActivity.start(context, bundle)
                    // The account picker closes once the add screen is started.
                    view.hideAccountDialog()
                    return
                } else {
                    view.showMessage(getString(R.string.user_balance_withdraw_can_only_bind_one_ali_account_hint))
                    return
                }
            }
            launchBindAccountList("2", payAccountList)
        } else if (openType == "1") {
            launchBindAccountList("1", payAccountList)
        } else {
            return
        }
        view.hideAccountDialog()
    }

    /**
     * ruleUrl is only set by applyWithdrawDetail, so this does nothing in mode "1".
     */
    override fun openRuleUrl() {
        if (!ruleUrl.isNullOrBlank()) {
            UrlRouter.with(context).url(ruleUrl!!).start()
        }
    }

    /**
     * Mode "1" fills the amount field with the ceiling, while mode "2" leaves it empty. For
     * example, giveAmount 3 sets hasGiveAmount, and the subtitle then shows the give tip with "3".
     */
    private fun refreshAmountViews() {
        hasGiveAmount = giveAmount > BigDecimal("0")
        val amountStr = if (openType == "1") amountThreshold.toString() else ""
        view.showPrice(amountStr, openType == "2")
        val giveAmountStr = if (hasGiveAmount) getString(R.string.user_give_amount_tip, giveAmount.toString()) else ""
        view.showSubtitle(giveAmountStr)
        val remeberAmountStr = getString(if (hasGiveAmount) R.string.user_remain_amount_with_give else R.string.user_remain_amount_without_give, amountThreshold.toString())
        view.setTagText(remeberAmountStr, context.resources.getColor(R.color.color_main_text_color_normal))
    }

    /**
     * A blank name is replaced with the default account name of the matching type, found through
     * findAccountType.
     */
    private fun refreshAccountView() {
        selectedPayAccount?.let {
            val accountNmme = if (it.name.isNullOrBlank()) {
                findAccountType(CollectionUtils2.format(it.bindingCardType)).accountName
            } else {
                it.name!!
            }
            val cardAccount = CollectionUtils2.format(it.account)
            val resourceId = getAccountResourceId(it.bindingCardType)
            val activityMsg = it.activityMsg ?: ""
            view.showAccount(accountNmme, cardAccount, resourceId, activityMsg)
        }
    }

    /**
     * An unknown or empty type resolves to ALI_ACCOUNT.
     */
    private fun findAccountType(type: String): UserAccountType {
        UserAccountType.values().forEach {
            if (type == it.bindingCardType) {
                return it
            }
        }
        return UserAccountType.ALI_ACCOUNT
    }


    /**
     * The result reaches the screen only through applyWithdrawDetail, which is ignored once a
     * detail has already been applied.
     */
    private fun fetchWithdrawDetail() {
        view.showLoading()
        coroutine.launch {
            val call = ServiceLocator.factory.create(BalanceDetailService::class.java).getWithdrawDetailCall(
                    WithdrawDetailAction())

            val response = awaitHiResponse(call, this@WithdrawalPresenter2)
            if (response.isSuccess) {
                view.hideLoading()
                val withdrawDetailEntity = response.data as WithdrawDetailEntity
                applyWithdrawDetail(withdrawDetailEntity)
            }
        }
    }

    /**
     * A missing giveAmount or maxAmount defaults to "0". A non-numeric string throws in the
     * BigDecimal constructor. The rule link appears only when the detail carries a non-blank URL.
     */
    private fun applyWithdrawDetail(withdrawDetailEntity: WithdrawDetailEntity) {
        if (isFirstLoad) {
            giveAmount = BigDecimal(withdrawDetailEntity.giveAmount ?: "0")
            amountThreshold = BigDecimal(withdrawDetailEntity.maxAmount ?: "0")
            ruleUrl = withdrawDetailEntity.ruleUrl
            if (!ruleUrl.isNullOrBlank()) {
                view.showRightText()
            }
            refreshAmountViews()
            view.showMarketing(withdrawDetailEntity.tips)
            isFirstLoad = false
        }
    }

    private fun showNoAccountPrompt() {
        view.showNoAccount()
    }

    /**
     * Only ALI and BANK accounts are counted. For example, two ALI accounts, one BANK account and
     * one WECHAT account give counts of 2 and 1.
     */
    private fun launchBindAccountList(userOpenType: String, bindedAccounts: List<UserPayAccountInfoBean>?) {
        var aliAccountCount = 0
        var bankAccountCount = 0
        bindedAccounts?.forEach {
            when (it.bindingCardType) {
                UserAccountType.ALI_ACCOUNT.bindingCardType -> aliAccountCount++
                UserAccountType.BANK_ACCOUNT.bindingCardType -> bankAccountCount++
                else -> {
                }
            }
        }

        val args = Bundle()
        args.putString("user_open_withdraw_type", userOpenType)
        args.putInt("bind_withdraw_ali_account_num", aliAccountCount)
        args.putInt("bind_withdraw_bank_account_num", bankAccountCount)
        args.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)

        UseBindAccountTypeListActivity.start(context, args)
    }

    /**
     * 检查是否有结算金额
     */
    private fun hasSettleAmount(withdrawDetailEntity: WithdrawDetailEntity): Boolean {
        // A null, blank or unparseable value counts as 0 and returns false. For example, "0.01"
        // returns true.
        val settleAmountStr = withdrawDetailEntity.settleAmount
        val settleAmount = settleAmountStr?.takeIf { it.isNotBlank() }?.toBigDecimalOrNull() ?: BigDecimal("0")
        return settleAmount > BigDecimal("0")
    }

    /**
     * Shown when a submit returns CODE_VERIFY_REQUIRED. The confirm button reopens the add-ALI
     * screen prefilled with the selected account's unencrypted account. With no selection it only
     * closes the dialog.
     */
    private fun showTipDialog(message: String) {
        HMUIDialogHelper.Builder04(context)
                .setMessage(message)
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setType(1)
                    this.setText(context.getString(R.string.user_string_next_time))
                    setOnClickListener {
                        HMUIDialogHelper.lookup.dismissDialog(it)
                    }
                })
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setType(0)
                    this.setText(context.getString(R.string.fine))
                    setOnClickListener {
                        HMUIDialogHelper.lookup.dismissDialog(it)
                        selectedPayAccount?.let {
                            val args = Bundle()
                            args.putString("user_open_type", openType)
                            args.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                            args.putString("key_ali_account", it.unencryptedAccount ?: "")
                            UserAddAliAccountActivity.start(context, args)
                        }
                    }
                })
                .build()
                .show()
    }

    /**
     * Reloading on every resume lets accounts added on the add or bind screens show up when the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        loadAccountList()
    }

    /**
     * Both are filled in handleIntent from the withdraw data, defaulting to empty. They are
     * declared late in the class but are initialized with the other properties before any method
     * can run.
     */
    private var certificateType = ""
    private var firstSixOfIdCard = ""

    /**
     * Response code 0 with a positive result goes on to processWithdraw and then closes the
     * dialog. A negative result shows the server's message inside the dialog, which stays open for
     * another try. Any other code shows the server's error.
     */
    private fun verifyUserInfoFrom(text: String, amount: String) {
        val data = text

        coroutine.launch {
            val call = ServiceLocator.factory.create(UserWithdrawalService::class.java).verifyUserInfo(
                VerifyUserInfoRequest(
                    data
                ))
            val response = call.awaitHiResponseNoCallback()

            if (response.code == 0) {
                view.hideLoading()

                if (response.data!!.verifyResult) {
                    processWithdraw(amount)
                   verifyDialog.dismiss()
                } else {
                    verifyDialog.setErrorText(response.data!!.errorMsg)
                }
            } else {
                view.hideLoading()
                view.showError(response.msg)
            }
        }
    }

   /**
    * Mode "2" needs a selected account and only opens a confirm dialog; the request itself is sent
    * from the dialog's confirm button. Every other mode submits the red-packet withdrawal at once.
    */
   private fun processWithdraw(amount: String){
       // 判断提现方式
       if (openType == "2") {
           if (selectedPayAccount == null) return
           // The value passed as bankName is the binding card type. The dialogs use it only to
           // choose between bank and ALI wording.
           val bankName = selectedPayAccount?.bindingCardType
           val cardNo = selectedPayAccount?.account
           val userName = selectedPayAccount?.name
           if(hasGiveAmount) {
               showWithdrawConfirmDialog(bankName?:"", amount, cardNo?:"", userName?:"")
           } else {
               showWithdrawConfirmDialogCompact(bankName?:"", amount, cardNo?:"", userName?:"")
           }
           return
       }

       view.showLoading()
       submitRedEnvelopeWithdraw(amount)
   }

    /**
     * On success the screen closes and the red-packet success screen opens. CODE_VERIFY_REQUIRED
     * with a blank message only hides the loading indicator.
     */
    private fun submitRedEnvelopeWithdraw(amount: String) {
        coroutine.launch {
            val call = ServiceLocator.factory.create(UserAccountService::class.java).redEnvelopeWithdraw(
                    RedEnvelopeWithdrawRequest(
                            amount,
                            selectedPayAccount!!.guid,
                            AccountManager.getInstance().userInfo.guid))
            val response = call.awaitHiResponseNoCallback()
            when (response.code) {
                CODE_SUCCESS -> {
                    view.hideLoading()
                    view.finish()
                    RedPacketToCashCommitSuccessActivity.start(context)
                }
                CODE_VERIFY_REQUIRED -> {
                    view.hideLoading()
                    val message = response.msg
                    if (message.isNullOrBlank()) return@launch
                    showTipDialog(message)
                }
                else -> {
                    view.hideLoading()
                    view.showError(response.msg)
                }
            }
        }
    }

    /**
     * Does nothing when no account is selected. The amount is sent as a double, and an unparseable
     * string becomes 0.0.
     */
    private fun submitBalanceWithdraw(amount: String) {
        selectedPayAccount?.let {
            view.showLoading()
            coroutine.launch {
                val call = ServiceLocator.factory.create(CashService::class.java).submitWithdraw(
                        WithdrawSubmitAction(
                                amount.toDoubleOrNull() ?: "0".toDouble(),
                                it.unencryptedAccount,
                                it.guid,
                                it.name
                        ))
                val response = call.awaitHiResponseNoCallback()
                view.hideLoading()
                when (response.code) {
                    CODE_SUCCESS -> {
                        // An audit URL keeps the user on this screen with a guide dialog. Without
                        // one, the screen opens the success page and closes.
                        val successInfo = response.getData() as WithdrawSuccessInfo
                        // 如果有auditURL，展示提现成功指引弹框而不是跳转成功页
                        val auditURL = successInfo.auditURL
                        if (!auditURL.isNullOrBlank()) {
                            BalanceDialogs.showWithdrawGuideDialog(context, auditURL, successInfo.auditInfo)
                        } else {
                            CommitSuccessActivity.start(context)
                            view.finish()
                        }
                    }
                    CODE_VERIFY_REQUIRED -> {
                        view.hideLoading()
                        val message = response.msg
                        if (message.isNullOrBlank()) return@launch
                        showTipDialog(message)
                    }
                    // These server codes from ApiErrorCodes either close the screen or show the
                    // message in a dialog; neither path opens the success page.
                    ApiErrorCodes.CODE_WITHDRAW_FINISH -> view.finish()
                    ApiErrorCodes.CODE_WITHDRAW_NOTICE -> {
                        BalanceDialogs.showMessageDialog(context, response.msg)
                    }
                    else -> {
                        view.showError(response.msg)
                    }
                }
            }
        }
    }

    /**
     * Used when a give amount exists. The title uses bank wording only when the type equals the
     * BANK binding type, followed by the name and account on a new line, and the message shows the
     * give amount. The confirm button closes the dialog before submitting.
     */
    private fun showWithdrawConfirmDialog(bankName: String, amount: String, cardNo: String, userName: String) {
        HMUIDialogHelper.Builder02(context)
            .setTitle(getString(if (!(bankName.isNullOrBlank()) && bankName == UserAccountType.BANK_ACCOUNT.bindingCardType) { // 银行卡
                R.string.user_bank_confirm_withdraw_tip
            } else {
                R.string.user_ali_confirm_withdraw_tip
            }) + "\n$userName $cardNo")
            .setMessage(getString(R.string.user_give_amount_tip, giveAmount.toString()))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setType(1)
                this.setText(context.getString(R.string.cash_withdrawal_cancel))
                setOnClickListener {
                    HMUIDialogHelper.lookup.dismissDialog(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                this.setType(0)
                this.setText(context.getString(R.string.cash_withdrawal_enable))
                setOnClickListener {
                    HMUIDialogHelper.lookup.dismissDialog(it)
                    submitBalanceWithdraw(amount)
                }
            })
            .build()
            .show()
    }

    /**
     * Same wording and buttons as showWithdrawConfirmDialog, but without a title or the
     * give-amount message.
     */
    private fun showWithdrawConfirmDialogCompact(bankName: String, amount: String, cardNo: String, userName: String) {
        HMUIDialogHelper.Builder04(context)
                .setMessage(getString(if (!(bankName.isNullOrBlank()) && bankName == UserAccountType.BANK_ACCOUNT.bindingCardType) { // 银行卡
                    R.string.user_bank_confirm_withdraw_tip
                } else {
                    R.string.user_ali_confirm_withdraw_tip
                }) + "\n$userName $cardNo")
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setType(1)
                    this.setText(context.getString(R.string.cash_withdrawal_cancel))
                    setOnClickListener {
                        HMUIDialogHelper.lookup.dismissDialog(it)
                    }
                })
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setType(0)
                    this.setText(context.getString(R.string.cash_withdrawal_enable))
                    setOnClickListener {
                        HMUIDialogHelper.lookup.dismissDialog(it)
                        submitBalanceWithdraw(amount)
                    }
                })
                .build()
                .show()
    }

    /**
     * Created on the first submit that needs ID verification, then reused for the life of the
     * presenter.
     */
    private val verifyDialog by lazy {
        VerifyIdCardAlertDialog(context)
    }

    /**
     * These values are compared with response.code in the submit handlers. CODE_VERIFY_REQUIRED
     * leads to the tip dialog.
     */
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_AUTH_NEEDED = 6

        const val CODE_VERIFY_REQUIRED = 5003
    }

    /**
     * Records one page-view event for each presenter instance, when it is constructed.
     */
    init {
        UbtUtil.addPageView("APP_余额提现页", "余额", null)
    }
}
