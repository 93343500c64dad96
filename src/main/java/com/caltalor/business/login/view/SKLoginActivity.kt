/*
 * Drives the phone-number login screen: it formats what the user types, passes the digits to the
 * presenter, and shows the presenter's callbacks through the login button and the agreement view.
 * getExtendValue creates and attaches the presenter, and the listeners set up in initViews call
 * it, so the presenter must exist before any input arrives. When hard login is enabled, the close
 * button is hidden and the back key is ignored.
 */
package com.caltalor.business.login.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alipay.mobile.antui.R
import com.fangrong.duoloan.login.databinding.ActivityLoginBinding
import com.caltalor.business.login.components.PrivacyView
import com.caltalor.business.login.contract.LoginContract
import com.caltalor.business.login.entity.AgreementBean
import com.caltalor.business.login.user.SKUserAuthManager
import com.caltalor.business.login.view.presenter.LoginPresenter

/**
 * 登录页面 Activity
 *
 * 负责登录界面 UI 渲染与用户交互，业务逻辑由 [presenter] 接管：
 *  登录按钮点击 → [LoginContract.LoginContractPresenter.requestVerifyCode]
 *  协议勾选    → [LoginContract.LoginContractPresenter.onAgreementChanged]
 */
class SKLoginActivity : DBaseActivity(), LoginContract.LoginContractView, PrivacyView.PrivacyCheckListener {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var presenter: com.caltalor.business.login.contract.LoginContract.LoginContractPresenter
    /**
     * Set while afterTextChanged rewrites the field, so the setText it triggers returns at once
     * instead of recursing.
     */
    private var suppressTextWatch = false

    private fun formatPhone(s: String): String {
        val t = s.replace("\\D".toRegex(), "")
        val len = t.length
        // Keeps digits only and groups them as 3, 4, then the rest; for example "1381234567"
        // becomes "138 1234 567" and "13812" becomes "138 12".
        return when {
            len <= 3 -> t
            len <= 7 -> "${t.substring(0, 3)} ${t.substring(3)}"
            else -> "${t.substring(0, 3)} ${t.substring(3, 7)} ${t.substring(7)}"
        }
    }
    private fun stripSpaces(s: String): String = s.replace(" ", "")
override
    fun initViews() {
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        binding = ActivityLoginBinding.bind(contentView.getChildAt(0))
        //隐藏关闭按钮
        binding.ivClose.visibility =
            if (SKUserAuthManager.getInstance().isHardLoginEnabled()) View.GONE else View.VISIBLE
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.etInputPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (suppressTextWatch) return
                suppressTextWatch = true
                val current = s?.toString() ?: ""
                val formatted = formatPhone(current)
                // The presenter gets the digits-only value, with no spaces.
                val stripped = stripSpaces(formatted)

                presenter.onPhoneInput(stripped)

                // The field is only rewritten when formatting changed the text, and the cursor is
                // then moved to the end.
                if (current != formatted) {
                    binding.etInputPhone.setText(formatted)
                    binding.etInputPhone.setSelection(formatted.length)
                }
                // The clear icon is shown whenever the field has text.
                binding.ivClear.visibility = if (s?.isEmpty() == true) View.INVISIBLE else View.VISIBLE
                suppressTextWatch = false
            }
        })
        binding.btnLogin.setOnClickListener {
            // The button is disabled during the request and enabled again 300 ms after the
            // presenter runs the callback, which blocks repeated taps.
            binding.btnLogin.isEnabled = false
            presenter.requestVerifyCode(stripSpaces(binding.etInputPhone.text.toString())){
                binding.btnLogin.postDelayed({
                    binding.btnLogin.isEnabled = true
                }, 300)
            }
        }
        binding.ivClear.setOnClickListener { binding.etInputPhone.text.clear() }
    }
override
    fun getExtendValue() {
        super.getExtendValue()
        initNavigation()
        // The presenter is created, attached to this view and started here, before the input
        // listeners can use it.
        presenter = LoginPresenter()
        presenter.attachView(this)
        presenter.onCreate()
    }

    override fun showAgreements(list: ArrayList<AgreementBean>) {
        binding.privacyView.initView(list, this)
    }

    override fun onCheckChanged(isChecked: Boolean) {
        presenter.onAgreementChanged(isChecked)
    }

    override fun getLayoutId(): Int {
        return com.fangrong.duoloan.login.R.layout.activity_login
    }

    override fun setLoginEnabled(isEnabled: Boolean) {
        binding.btnLogin.isEnabled = isEnabled
        // The text is white when the button is enabled and gray when it is disabled.
        binding.btnLogin.setTextColor(
            ContextCompat.getColor(
                this,
                if (isEnabled) R.color.white else com.fangrong.duoloan.login.R.color.color_bfbfbf
            )
        )
    }

    override fun checkAgreement() {
        // Part of the view contract: it ticks the agreement box from code.
        binding.privacyView.setChecked(true)
    }
    override fun onBackPressed() {
        // 强制登录模式下，返回键无效
        if (SKUserAuthManager.getInstance().isHardLoginEnabled()) return
        super.onBackPressed()
    }
}
