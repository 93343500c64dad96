/*
 * Shows a screen where the user types a phone number to start account cancellation, and passes
 * that number to a presenter that opens the next step. A text watcher on the number field turns
 * the submit button on only when the field holds exactly 11 characters. The same watcher shows or
 * hides the clear icon and switches the text size between 16 and 20. Setup runs in getExtendValue:
 * the status bar, the presenter, the view binding, and registration in ActivityStack, in that
 * order. The keyboard opens 200 ms after binding and is hidden again when the activity is
 * destroyed.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.account.cancel.presenter.CancelContract
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import kotlinx.android.synthetic.main.apply_cancel_activity.*

class AccountCancelActivity : BaseBackActivity(), View.OnClickListener, CancelContract.CancelView {

    // Built on first access, which is the setPresenter call in getExtendValue; the same instance
    // then handles every submit.
    private val presenter by lazy {
        AccountCancelPresenter(context = this, view = this)
    }

    private val phoneWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val mobile = findViewById<SplitNumberEditText>(R.id.etvCancelPhoneNumber).getSplitText()
            // Only an exact length of 11 turns submit on. For example, 10 or 12 characters from
            // getSplitText leave it off.
            val enable = mobile.isNotBlank() && mobile.length == 11
            updateClearIcon(mobile, findViewById(R.id.phoneEdtClearIv))
            findViewById<TextView>(R.id.tvCancelSubmit).isEnabled = enable
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Resets to the hint size before every edit; updateClearIcon then raises it to 20 once
            // text is present.
            etvCancelPhoneNumber?.setTextSize(16f)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    // Shows the icon whenever the text is not empty. Only for the phone clear icon does it also
    // set the field's text size: 20 with content, 16 when empty.
    private fun updateClearIcon(text: String, iconView: ImageView) {
        iconView.visibility = if (CollectionUtils2.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
        if (iconView == phoneEdtClearIv) {
            etvCancelPhoneNumber?.setTextSize(if (CollectionUtils2.isNotEmpty(text)) 20f else 16f)
        }
    }

    // One guard is shared by every click target in onClick, so a fast second tap on any view is
    // dropped.
    private val clickThrottle = DoubleTapGuard()

    override fun getLayoutId() = R.layout.apply_cancel_activity

    /**
     * 这里初始化非基类的属性和方法
     */
    override fun getExtendValue() {
        // Base setup runs first, so the layout views exist before bindViews reaches them.
        super.getExtendValue()
        UserLoginUtils.initTransparentBar(this, "account_cancel")
        setPresenter(presenter)
        bindViews()
        ActivityStack.getInstance().addActivity(this)
    }

    private fun bindViews() {
        ivBaseTitleBack?.visibility = View.VISIBLE
        ivBaseTitleBack.setOnClickListener(this)
        etvCancelPhoneNumber.setTextSize(16f)
        etvCancelPhoneNumber.addTextChangedListener(phoneWatcher)
        // Focus and the keyboard wait 200 ms after the listeners are attached.
        etvCancelPhoneNumber.postDelayed({
            showKeyboard(etvCancelPhoneNumber)
        }, 200)
        phoneEdtClearIv.setOnClickListener(this)
        tvCancelSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps the guard rejects are ignored entirely, including the back button.
        if (!clickThrottle.isNotDoubleTap()) return
        when (v) {
            ivBaseTitleBack -> finish()
            phoneEdtClearIv -> {
                // Clearing the field fires phoneWatcher, which hides this icon and turns submit
                // off again.
                etvCancelPhoneNumber.setText("")
            }
            tvCancelSubmit -> {
                // Falls back to an empty string if getSplitText yields null.
                presenter.openDeleteRule(etvCancelPhoneNumber.getSplitText() ?: "")
            }
            else -> Unit
        }
    }

    override fun onDestroy() {
        // The keyboard is hidden while the field still has its window token, before the base
        // teardown.
        hideKeyboard(etvCancelPhoneNumber)
        super.onDestroy()
        UserLoginUtils.destroyStatusBar(this, "account_cancel")
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // Launches with a bare intent and no extras.
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    private fun showKeyboard(text: EditText?) {
        if (text != null) {
            text.isFocusableInTouchMode = true
            text.isFocusable = true
            text.requestFocus()
            val imm: InputMethodManager? = text.context?.applicationContext?.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun hideKeyboard(text: EditText?) {
        if (text != null) {
            val imm: InputMethodManager? = text.context?.applicationContext?.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(text.windowToken, 0)
        }
    }
}
