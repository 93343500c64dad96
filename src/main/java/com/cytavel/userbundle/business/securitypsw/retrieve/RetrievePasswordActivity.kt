/*
 * Runs the screen for resetting a forgotten login password, with fields for a mobile number, a
 * verification code and a new password. A text watcher on each field shows or hides that field's
 * icon and recomputes whether the confirm button is enabled. The get-code, submit and
 * password-edit actions go to the presenter, which answers through the RetrievePasswordView
 * callbacks with countdown text, error text and the final result intent. Whether the get-code
 * button is enabled depends on both the mobile length and the presenter's countdown, so the
 * watcher and the countdown callbacks both set it.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordContract
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenter
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.android.synthetic.main.activity_retrieve_password_ui.*

/**
 * 找回登录密码功能
 */
class RetrievePasswordActivity : BaseBackActivity(), RetrievePasswordContract.RetrievePasswordView {

    // Created on first access, which happens in getExtendValue when the initial get-code state
    // reads getCountdown(); the activity is passed as both constructor arguments.
    private val presenter: RetrievePasswordContract by lazy { RetrievePasswordPresenter(this, this) }


    // Exact lengths for the mobile number and code, and an inclusive range for the password, e.g.
    // 6 or 12 characters pass but 13 does not.
    companion object {
        private const val MOBILE_LENGTH = 11
        private const val CODE_LENGTH = 4
        private const val PASSWORD_MIN_LENGTH = 6
        private const val PASSWORD_MAX_LENGTH = 12
    }

    override fun getExtendValue() {
        super.getExtendValue()
        topBar.setOnLeftClickListener { closeActivity() }

        // The stored mobile is filled in before any watcher is attached, so this setText does not
        // run them: its clear icon is not updated and the get-code state must be computed by hand
        // on the next line.
        et_retrieve_mobile.setText(AccountManager.getInstance().accountDao.mobile)

        // For example, a prefilled 11-character number with the countdown at 0 enables the button
        // at once.
        btn_retrieve_get_code.isEnabled = et_retrieve_mobile.text.length == MOBILE_LENGTH && presenter.getCountdown() == 0
        et_retrieve_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var inputStr = et_retrieve_mobile.text.toString()
                updateClearIconVisibility(inputStr, mobilePhoneClearIv)
                // A running countdown (non-zero) keeps the button disabled even when 11 characters
                // are entered.
                btn_retrieve_get_code.isEnabled = et_retrieve_mobile.text.length == MOBILE_LENGTH && presenter.getCountdown() == 0
                btn_retrieve_confirm.isEnabled = isFormValid()
            }

            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_retrieve_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var inputStr = et_retrieve_code.text.toString()
                updateClearIconVisibility(inputStr, mobileCodeClearIv)
                btn_retrieve_confirm.isEnabled = isFormValid()
            }

            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_retrieve_new_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var inputStr = et_retrieve_new_pwd.text.toString()
                // For the password field, the eye toggle rather than a clear icon is shown or
                // hidden by content.
                updateClearIconVisibility(inputStr, passWordVisibleIv)
                // Every edit goes to the presenter, which can then drive showNewInputError and
                // setNewInputErrorVisible.
                presenter.onPasswordChanged(inputStr)
                btn_retrieve_confirm.isEnabled = isFormValid()
            }

            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mobilePhoneClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Clearing fires the mobile watcher, which hides the icon and disables both
                // buttons.
                et_retrieve_mobile.setText("")
            }
        })
        mobileCodeClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                et_retrieve_code.setText("")
            }
        })

        btn_retrieve_get_code.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // The mobile is sent untrimmed here, while submit trims it.
                presenter.requestCode(et_retrieve_mobile.text.toString())
            }
        })

        // 切换新密码的明文/密文显示，后两个参数为两种状态的图标
        passWordVisibleIv.setOnClickListener {
            UserLoginUtils.togglePasswordVisibility(passWordVisibleIv, et_retrieve_new_pwd, R.drawable.userbundle_open_eye, R.drawable.userbundle_close_eye)
        }

        btn_retrieve_confirm.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // The mobile and code are trimmed, but the password is passed as typed, so spaces
                // count.
                presenter.submit(et_retrieve_mobile.text.toString().trim(), et_retrieve_code.text.toString().trim(), et_retrieve_new_pwd.text.toString())
            }
        })
    }

    // This checks only raw character counts, not digits. For example, an 11-character mobile, a
    // 4-character code and a 5-character password give false.
    private fun isFormValid(): Boolean {
        return et_retrieve_mobile.text.length == MOBILE_LENGTH
                && et_retrieve_code.text.length == CODE_LENGTH
                && et_retrieve_new_pwd.text.length >= PASSWORD_MIN_LENGTH
                && et_retrieve_new_pwd.text.length <= PASSWORD_MAX_LENGTH
    }

    /**
     * 更新清除图标显示
     */
    private fun updateClearIconVisibility(inputStr: String, iconView: ImageView) {
        val shouldVisible = CollectionUtils2.isNotEmpty(inputStr)

        // INVISIBLE keeps the icon's layout space, so nearby views do not shift as text appears.
        iconView.visibility = when (shouldVisible) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }


    override fun resetState() {

    }

    private fun closeActivity() {
        finish()
    }

    override fun useTransparentStatusBar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_retrieve_password_ui
    }

    override fun finishWithResult(intent: Intent) {
        // Returns result code 100 with the presenter's intent to the caller, then closes.
        setResult(100, intent)
        finish()
    }

    override fun showNewInputError(text: String) {
        ViewUtils2.showView(newInputErrorTv)
        newInputErrorTv.text = text
    }

    override fun setNewInputErrorVisible(visible: Boolean) {
        ViewUtils2.setVisible(newInputErrorTv, visible)
    }


    override fun showCountdown(text: String) {
        // Disables the button on each tick whatever the mobile field holds.
        btn_retrieve_get_code.isEnabled = false
        btn_retrieve_get_code.text = text
    }

    override fun enableGetCodeButton() {
        // Runs when the countdown ends and re-enables the button only if the mobile currently has
        // 11 characters; unlike the watcher, it does not read getCountdown().
        btn_retrieve_get_code.isEnabled = et_retrieve_mobile.text.length == MOBILE_LENGTH
        btn_retrieve_get_code.text = getString(R.string.user_get_code)
    }

}
