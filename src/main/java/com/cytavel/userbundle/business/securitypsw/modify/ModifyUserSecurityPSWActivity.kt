/*
 * Screen where the user enters the old and new security password and submits the change through
 * the presenter, which reports back through the ModifyPswView methods. getExtendValue registers
 * the presenter and then binds every listener. One text watcher, shared by both fields, shows each
 * field's icon only while that field has text, and it enables the confirm button once both fields
 * reach six characters. Every click must first pass a double-tap guard. The link opens
 * RetrievePasswordActivity for a result, and this screen finishes when that activity returns
 * result code 100.
 */
package com.cytavel.userbundle.business.securitypsw.modify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyPswContract
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.android.synthetic.main.trip_commonbundle_activity_modify_user_security_psw.*
import kotlin.jvm.JvmStatic

/**
 * 用户安全设置密码修改
 */
class ModifyUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener, ModifyPswContract.ModifyPswView {

    /**
     * Created on first use, which is the setPresenter call in getExtendValue.
     */
    private val presenter: ModifyUserSecurityPSWPresenterImpl by lazy {
        ModifyUserSecurityPSWPresenterImpl(this, this)
    }
    /**
     * One watcher serves both fields, so each edit re-reads both lengths instead of using s.
     */
    private val textWatch: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Lengths include spaces: an old value of "ab" followed by four spaces counts as 6 and
            // passes, even though doModify trims it to "ab" before sending.
            val size = ed_new_psw_modify_user_security_psw.text.length
            val oldSize = ed_old_psw_modify_user_security_psw.text.length
            visibility(iv_clear_new_psw_modify_user_security_psw, size)
            visibility(iv_clear_old_psw_modify_user_security_psw, oldSize)
            // Both lengths must be at least MIN_PASSWORD_LENGTH; for example, old 6 and new 5
            // keeps the button disabled.
            tv_confirm_modify_user_security_psw.isEnabled =
                (oldSize >= MIN_PASSWORD_LENGTH && size >= MIN_PASSWORD_LENGTH)
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
    /**
     * A single guard covers every view handled in onClick, so its check applies across views
     * rather than per view.
     */
    private val clickGuard = DoubleTapGuard()

    /**
     * The synthetic view accessors used here need the layout to be inflated already.
     */
    private fun bindListeners() {
        tv_confirm_modify_user_security_psw.setOnClickListener(this)
        iv_clear_new_psw_modify_user_security_psw.setOnClickListener(this)
        iv_clear_old_psw_modify_user_security_psw.setOnClickListener(this)
        tv_modify_pw_modify_user_security_psw.setOnClickListener(this)
        ed_new_psw_modify_user_security_psw.addTextChangedListener(textWatch)
        ed_old_psw_modify_user_security_psw.addTextChangedListener(textWatch)
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // This first access creates the lazy presenter, and the listeners are bound only after it
        // is registered.
        setPresenter(presenter)
        bindListeners()
    }


    override fun getLayoutId(): Int {
        return R.layout.trip_commonbundle_activity_modify_user_security_psw
    }


    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // A rejected tap returns before the clicked view is even compared.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }
        // v is matched by equality against each view; any other view does nothing.
        when (v) {
            tv_confirm_modify_user_security_psw -> {
                doModify()
            }
            iv_clear_old_psw_modify_user_security_psw -> {
                UserLoginUtils.togglePasswordVisibility(
                    iv_clear_old_psw_modify_user_security_psw,
                    ed_old_psw_modify_user_security_psw,
                    R.drawable.hu_trip_rentcar_common_business_visible,
                    R.drawable.hu_trip_rentcar_common_business_gone
                )
            }
            iv_clear_new_psw_modify_user_security_psw -> {
                UserLoginUtils.togglePasswordVisibility(
                    iv_clear_new_psw_modify_user_security_psw,
                    ed_new_psw_modify_user_security_psw,
                    R.drawable.hu_trip_rentcar_common_business_visible,
                    R.drawable.hu_trip_rentcar_common_business_gone
                )
            }
            tv_modify_pw_modify_user_security_psw -> {
                // Launched for a result so that onActivityResult can close this screen when the
                // retrieve screen reports back.
                startActivityForResult(
                    Intent(this, RetrievePasswordActivity::class.java),
                    REQUEST_CODE_RETRIEVE
                )
            }
        }
    }


    /**
     * A true flag targets the old-password error view and false the new-password one; only the
     * chosen view gets the text and is shown, and the other keeps its state.
     */
    override fun showInputError(text: String, isFirstPwErrorInput: Boolean) {
        val viewId = if (isFirstPwErrorInput) {
            R.id.tv_old_pw_error_modify_user_security_psw
        } else {
            R.id.tv_new_pw_error_modify_user_security_psw
        }
        findViewById<TextView>(viewId).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }


    /**
     * The flag drives both error views together: true shows both, false hides both.
     */
    override fun setInputErrorVisible(isFirstPwErrorInput: Boolean) {
        tv_old_pw_error_modify_user_security_psw.visibility =
            if (isFirstPwErrorInput) View.VISIBLE else View.GONE
        tv_new_pw_error_modify_user_security_psw.visibility =
            if (isFirstPwErrorInput) View.VISIBLE else View.GONE
    }


    override fun setButtonEnabled(enabled: Boolean) {
        tv_confirm_modify_user_security_psw.isEnabled = enabled
    }

    fun onModifyComplete() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code must equal the request code, 100, for this screen to finish; any other
        // result, including a cancel, leaves it open.
        if (requestCode == REQUEST_CODE_RETRIEVE && resultCode == REQUEST_CODE_RETRIEVE) {
            finish()
        }
    }

    //修改密码
    private fun doModify() {
        // The old password is passed first, then the new one, and both are trimmed so that
        // surrounding whitespace never reaches the presenter.
        val newPw = ed_new_psw_modify_user_security_psw.text.toString()
        val oldPw = ed_old_psw_modify_user_security_psw.text.toString()
        presenter.modifySecurityPsw(oldPw.trim(), newPw.trim())
    }

    private fun visibility(view: View, size: Int) {
        // A size of 0 hides the view; any positive length shows it.
        view.visibility = if (size > 0) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Serves both as the request code and as the result code that onActivityResult expects.
         */
        const val REQUEST_CODE_RETRIEVE = 100
        const val MIN_PASSWORD_LENGTH = 6

        @JvmStatic
        fun start(context: Context, extra: Bundle? = null) {
            context.startActivity(Intent(context, ModifyUserSecurityPSWActivity::class.java).also {
                extra?.let { extra -> it.putExtras(extra) }
            })
        }
    }
}
