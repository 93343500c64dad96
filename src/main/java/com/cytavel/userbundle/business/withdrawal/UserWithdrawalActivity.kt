/*
 * Screen for withdrawing a balance: it shows the amount field, the payout account row, a marketing
 * strip, a scrolling notice and an error line, and forwards most user actions to a
 * WithdrawalPresenter. Setup runs through getExtendValue. It registers the presenter, wires the
 * static views and then hands the launch intent to the presenter. After that, the presenter pushes
 * state in through the WithdrawalView callbacks. Clicks, amount edits, account-dialog choices and
 * activity results go back to it. The activity holds little state of its own: the lazily built
 * presenter, the account dialog and a click guard.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView
import com.cytavel.userbundle.business.cash.AmountInputFilter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawalPresenter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawalPresenter2
import com.cytavel.userbundle.utils.UserLoginUtils

import kotlin.jvm.JvmStatic

class UserWithdrawalActivity : BaseBackActivity(), TextWatcher, View.OnClickListener, HMUITopBar.OnLeftActionClickListener, WithdrawalPresenter.WithdrawalView {

    /**
     * Built on first access, which happens in getExtendValue through setPresenter; the activity is
     * passed for both constructor arguments.
     */
    private val presenter: WithdrawalPresenter by lazy { WithdrawalPresenter2(this, this) }
    /**
     * One dialog instance is reused for every account list; showAccountList swaps in fresh content
     * each time it opens it.
     */
    private val selectAccountDialog by lazy { BottomDialog(this, R.style.casual_pay_dialog_style) }

    // 防止快速重复点击
    private val clickThrottle = DoubleTapGuard()

    override fun useTransparentStatusBar() = true

    override fun getLayoutId(): Int = R.layout.user_activity_withdrawal

    fun onPresenterReady() {
    }

    /**
     * Results are passed on to the presenter after the base class sees them, so any screen the
     * presenter launched can report back to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters here. The presenter is registered first, then the views get their hint and
     * listeners, and only then is the intent handed over, so whatever handleIntent triggers finds
     * the screen already wired.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        initViews()
        presenter.handleIntent(intent)
    }

    /**
     * Left action of the top bar; this is the HMUITopBar callback, not the View.OnClickListener
     * overload below.
     */
    override fun onClick() {
        finish()
    }

    private fun initViews() {
        findViewById<HMUITopBar>(R.id.topbar).setOnLeftClickListener(this)
        val editText: NullMenuEditText = findViewById(R.id.addAmountET)
        UserLoginUtils.setHintWithSize(editText, 14, resources.getString(R.string.user_input_amount))
        findViewById<TextView>(R.id.tvInputAll).setOnClickListener(this@UserWithdrawalActivity)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this@UserWithdrawalActivity)
    }

    /**
     * Shared handler for the clear icon, the fill-all text and the submit text. A tap that the
     * guard treats as a repeat is dropped before the view is matched.
     */
    override fun onClick(v: View?) {
        if (!clickThrottle.isNotDoubleTap()) {
            return
        }
        // Views are matched by comparing the clicked view with the result of findViewById for each
        // id.
        when (v) {
            findViewById<ImageView>(R.id.iv_del) -> {
                // Clearing the field fires onTextChanged when the watcher is attached, so the
                // presenter also sees the change.
                findViewById<NullMenuEditText>(R.id.addAmountET).setText("")
            }
            findViewById<TextView>(R.id.tvInputAll) -> {
                presenter.fillMaxAmount()
            }
            findViewById<TextView>(R.id.tvCommit) -> {
                // The raw field text is handed over unparsed; checking and converting the amount
                // is the presenter's job.
                presenter.onAmountInput(findViewById<NullMenuEditText>(R.id.addAmountET).text.toString())
            }
        }
    }

    override fun setTopBarTitle(text: String) {
        findViewById<HMUITopBar>(R.id.topbar).setTitleText(text)
    }

    override fun setTagText(tagStr: String, color: Int) {
        findViewById<TextView>(R.id.tvWithdrawTag).apply {
            text = tagStr
            setTextColor(color)
        }
    }

    /**
     * Fills the account row and makes its detail line visible, which showNoAccount hides. Tapping
     * the row asks the presenter to refresh the account list.
     */
    override fun showAccount(accountName: String, accountDetail: String, iconRes: Int, extra: String?) {
        findViewById<TextView>(R.id.tvAccountName).text = accountName
        findViewById<TextView>(R.id.tvAccountContent).apply {
            text = accountDetail
            visibility = View.VISIBLE
        }
        // A null extra clears any earlier free-count text.
        findViewById<TextView>(R.id.tvRestFreeCount).text = extra ?: ""
        findViewById<ImageView>(R.id.imgAccountLogo).setImageResource(iconRes)
        findViewById<RelativeLayout>(R.id.rlAccount).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.refreshAccountListView()
            }
        })
    }

    /**
     * When enabled, the amount filter and text watcher are attached before setText. As a result,
     * the initial price already reaches presenter.onAmountChanged. When disabled, the field only
     * shows the price.
     */
    override fun showPrice(price: String, enabled: Boolean) {
        val etAmount: NullMenuEditText = findViewById(R.id.addAmountET)
        if (enabled) {
            // 仅在可编辑时设置输入过滤和监听
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = AmountInputFilter()
            etAmount.filters = filters
            etAmount.addTextChangedListener(this)
            findViewById<ImageView>(R.id.iv_del).setOnClickListener(this)
            etAmount.requestFocus()
        }
        etAmount.isEnabled = enabled
        etAmount.setText(price)
        // Puts the cursor after the last character, e.g. price "12.50" gives selection index 5.
        etAmount.setSelection(etAmount.text.toString().length)
        findViewById<ImageView>(R.id.iv_del).let {
            // The clear icon is shown only for an editable, non-empty amount; otherwise it is
            // removed from layout.
            it.visibility = when (enabled && price.isNotEmpty()) {
                true -> {
                    View.VISIBLE
                }
                false -> View.GONE
            }
        }
    }

    /**
     * Returns early while the dialog is open, so a second call cannot replace the list under the
     * user.
     */
    override fun showAccountList(userPayAccountList: List<UserPayAccountInfoBean>) {
        if (selectAccountDialog.isShowing) {
            return
        }
        selectAccountDialog.apply {
            setContentView(UserBindAccountListView(this@UserWithdrawalActivity).apply {
                setList(userPayAccountList)
                setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                    override fun onItemClick(data: UserPayAccountInfoBean) {
                        // Choosing an account closes the dialog. Deleting one leaves it open so
                        // the list can change in place.
                        presenter.onAccountSelected(data)
                        selectAccountDialog.dismiss()
                    }

                    override fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
                        presenter.onAccountDeleted(deleteData, firstData)
                    }

                    override fun onMoreClick() {
                        // The "more" entry calls the same presenter action as the empty-account
                        // row in showNoAccount.
                        presenter.onSubmitClick()
                    }

                })
                setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                    override fun onCloseClick() {
                        selectAccountDialog.dismiss()
                    }
                })
            })
        }.show()
    }

    /**
     * Safe to call when the dialog is closed; it only dismisses an open one.
     */
    override fun hideAccountDialog() {
        if (selectAccountDialog.isShowing) {
            selectAccountDialog.dismiss()
        }
    }

    /**
     * Empty-account state: the detail line is hidden and tapping the row goes to onSubmitClick
     * instead of the account list.
     */
    override fun showNoAccount() {
        findViewById<TextView>(R.id.tvAccountName).text = getString(2131824080)
        findViewById<TextView>(R.id.tvAccountContent).visibility = View.GONE
        findViewById<ImageView>(R.id.imgAccountLogo).setImageResource(2131232860)
        findViewById<RelativeLayout>(R.id.rlAccount).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.onSubmitClick()
            }
        })
    }

    /**
     * The strip needs both a message and an action label; if either is missing, or tips is null,
     * it is hidden and nothing is tracked.
     */
    override fun showMarketing(tips: WithdrawDetailEntity.Tips?) {
        if (tips == null || tips.message.isNullOrEmpty() || tips.action.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llMarketing).visibility = View.GONE//营销位
            return
        }
        val exposeEvent = ExposeEvent(
                "bike",
                "APP_余额提现页",
                "withdrawal_marketing",
                "withdrawal_marketing",
                1
        )
        // An exposure event is recorded on each call that shows the strip.
        UbtTracker.getInstance().track(exposeEvent)
        findViewById<LinearLayout>(R.id.llMarketing).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_marketing_info).text = tips.message
        findViewById<TextView>(R.id.tvPlay).text = tips.action
        // Color.parseColor throws IllegalArgumentException on an unrecognised color string.
        // Catching it keeps the default colors and lets the click listener below still be set.
        try {
            if (tips.actionColor.isNotBlankString()) {
                val parseColor = Color.parseColor(tips.actionColor)
                findViewById<TextView>(R.id.tvPlay).setTextColor(parseColor)
                findViewById<ImageView>(R.id.iv_arrow).setColorFilter(parseColor, PorterDuff.Mode.SRC_ATOP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<LinearLayout>(R.id.llPlay).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Without a non-blank actionUrl the tap does nothing, and no click event is
                // recorded.
                if (tips.actionUrl.isNotBlankString()) {
                    val clickButtonEvent = ClickButtonEvent(
                            "bike", "APP_余额提现页", "withdrawal_marketing")
                    UbtTracker.getInstance().track(clickButtonEvent)
                    UrlRouter.with(this@UserWithdrawalActivity).url(tips.actionUrl).start()
                }
            }
        })
    }

    /**
     * Unlike showPrice, this leaves filters, enabled state and the clear icon alone; setText still
     * notifies the watcher if one is attached.
     */
    override fun setPriceText(price: String) {
        findViewById<NullMenuEditText>(R.id.addAmountET).apply {
            requestFocus()
            setText(price)
            setSelection(text.toString().length)
        }
    }

    /**
     * The error line and the marquee share a slot: showing the error hides the marquee, and
     * showMarquee hides the error again.
     */
    override fun showError(text: String) {
        findViewById<TextView>(R.id.tvError).text = text
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rltMarquee).visibility = View.GONE
    }

    override fun showRightText() {
        findViewById<HMUITopBar>(R.id.topbar).apply {
            setRightText(getString(R.string.withdraw_rule))
            // The rule link is added only when the presenter calls this method.
            setOnRightTextClickListener {
                presenter.openRuleUrl()
            }
        }
    }

    /**
     * A blank text hides the marquee. The error line is hidden in either case.
     */
    override fun showMarquee(text: String) {
        if (text.isBlank().not()) {
            findViewById<MarqueeView>(R.id.tvMarquee)
                    .setDataAndScroll(mutableListOf(text), mutableListOf(R.color.c_ff6000))
            findViewById<RelativeLayout>(R.id.rltMarquee).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rltMarquee).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvError).visibility = View.GONE
    }

    override fun showSubtitle(text: String) {
        findViewById<TextView>(R.id.tvAmountTips).text = text
    }

    /**
     * Every edit, typed or set in code, is forwarded as a string. The clear icon here becomes
     * INVISIBLE rather than GONE when the field is empty.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter.onAmountChanged(s.toString())
        findViewById<ImageView>(R.id.iv_del).visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Intent extra keys and the two open-type values used with this screen.
     */
    companion object {
        const val EXTRA_MAX_AMOUNT = "user_withdrawal_max_amount"
        const val EXTRA_WITHDRAW_DATA = "user_withdraw_data"
        const val EXTRA_WITHDRAW_DATA_JSON = "user_withdraw_data_json"
        const val EXTRA_OPEN_WITHDRAW_TYPE = "user_open_withdraw_type"
        const val WITHDRAW_TYPE_ONE = "1"
        const val WITHDRAW_TYPE_TWO = "2"

        /**
         * Copies every entry of the bundle into the launch intent; the bundle must carry whatever
         * extras the presenter reads in handleIntent.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserWithdrawalActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }
}
