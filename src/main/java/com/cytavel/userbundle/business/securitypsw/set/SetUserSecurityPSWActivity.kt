/*
 * Lets the user enter a new security password and hands it to SetUserSecurityPSWPresenterImpl for
 * checking and submission. getExtendValue registers the presenter and then wires the next button,
 * the eye icon and a text watcher on the input. The watcher keeps next disabled until the raw
 * input reaches PSW_MIN_LENGTH characters. The presenter reports back through setErrorVisible,
 * showErrorTip and the view contract's loading and message calls.
 */
package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWContract
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.android.synthetic.main.userbundle_activity_set_security_psw.*

class SetUserSecurityPSWActivity : BaseBackActivity(), SetUserSecurityPSWContract.SetPswView, View.OnClickListener {

    companion object {

        /**
         * Counted on the raw, untrimmed input. The presenter still checks the trimmed text on its
         * own.
         */
        const val PSW_MIN_LENGTH = 6

        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            // Extras are copied onto the intent only when a bundle is passed.
            Intent(context, SetUserSecurityPSWActivity::class.java).also {
                bundle?.run { it.putExtras(bundle) }
            }.run {
                context.startActivity(this)
            }
        }

    }

    // Lazy, so the presenter is built on first use after the activity exists. The activity acts as
    // both its context and its view.
    private val presenter by lazy { SetUserSecurityPSWPresenterImpl(this, this) }

    override fun setErrorVisible(visible: Boolean) {
        error_tip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val clickFilter = DoubleTapGuard()

    override fun getLayoutId() = R.layout.userbundle_activity_set_security_psw

    override fun getExtendValue() {
        super.getExtendValue()
        // The presenter is registered before initViews attaches any listener that could call it.
        setPresenter(presenter)
        initViews()
    }

    private fun initViews() {
        //下一步按钮
        tv_next.setOnClickListener(this)
        //眼睛图标
        iv_eye.setOnClickListener(this)
        //密码输入框内容时时监听
        et_psw.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                iv_eye.visibility = if (et_psw.text.isNotEmpty()) View.VISIBLE else View.GONE
                // Example: with five characters next stays disabled, and the sixth enables it.
                // Deleting back to five disables it again.
                tv_next.isEnabled = et_psw.text.length >= PSW_MIN_LENGTH
            }
        })
    }

    override fun onClick(v: View?) {
        // Clicks the guard rejects are ignored for both buttons.
        if (clickFilter.isNotDoubleTap()) {
            if (v == tv_next) {
                // The text is trimmed here, so spaces that counted toward the enable threshold are
                // not sent.
                presenter.setPsw(et_psw.text.toString().trim())
            } else if (v == iv_eye) {
                UserLoginUtils.togglePasswordVisibility(iv_eye, et_psw, R.drawable.userbundle_open_eye, R.drawable.userbundle_close_eye)
            }
        }
    }

    override fun showErrorTip(text: String) {
        error_tip.text = text
        error_tip.visibility = View.VISIBLE
    }

    fun refresh() {
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

}
