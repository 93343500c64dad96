/*
 * A screen for entering or editing an Alipay-style account, tied to a presenter through the
 * AliAccountView callbacks. On startup, getExtendValue registers the presenter, lets it read the
 * launching intent, and only then wires the views. The presenter fills the name label, the hint
 * and any existing account through showAccountName and showAliAccount. A text watcher on the
 * account field turns the submit button on or off as the user types. Pressing submit sends the
 * account text and the name label text to the presenter.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountPresenter
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountPresenter.AliAccountView
import com.cytavel.userbundle.business.account.add.ali.presenter.AliAccountPresenterImpl
import com.cytavel.userbundle.business.cash.MaxLengthTextWatcher
import com.cytavel.userbundle.utils.UserLoginUtils

class UserAddAliAccountActivity : BaseBackActivity(), HMUITopBar.OnLeftActionClickListener, AliAccountView {
    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.tv_submit).isEnabled = enabled
    }

    override fun useTransparentStatusBar() = true

    /**
     * Listeners are added after handleIntent. If the presenter fills the account field
     * synchronously, the text watcher will not fire for that prefilled text, and showAliAccount
     * enables submit itself.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        presenter.handleIntent(intent)
        initViews()
    }

    private fun initViews() {
        findViewById<HMUITopBar>(R.id.tob_ali_account).setOnLeftClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The account name is taken from the label, which showAccountName filled, not from
                // user input.
                presenter.submit(
                    findViewById<EditText>(R.id.et_ali_account).text.toString(),
                        findViewById<TextView>(R.id.tv_ali_account_name).text.toString()
                )
            }
        })
        findViewById<EditText>(R.id.et_ali_account).addTextChangedListener(AliAccountTextWatcher(this,findViewById<EditText>(R.id.et_ali_account)))
    }

    /**
     * Passes 30 to MaxLengthTextWatcher for this field. The watcher is attached only to the
     * account field, so a later change to the name label does not re-check the button.
     */
    class AliAccountTextWatcher(private val activity:UserAddAliAccountActivity,et:EditText):MaxLengthTextWatcher(et,30){

        // submit is allowed for an e-mail address or an 11-digit number starting with "1"
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The base watcher runs first, and the account is then read back from the field
            // instead of from s.
            super.onTextChanged(s, start, before, count)

            val account =  activity.findViewById<EditText>(R.id.et_ali_account).text.toString()
            val accountName = activity.findViewById<TextView>(R.id.tv_ali_account_name).text.toString()

            // A blank account or a blank name always disables submit, whatever the format.
            if(account.isBlank() || accountName.isBlank()){
                activity.findViewById<TextView>(R.id.tv_submit).isEnabled = false
                return
            }

        if(Patterns.EMAIL_ADDRESS.matcher(account).matches()){
                activity.findViewById<TextView>(R.id.tv_submit).isEnabled = true
                return
            }else{
                if(UserLoginUtils.isNumeric(account)){
                    // For example, "13800000000" has 11 digits and starts with 1, so it enables
                    // submit. "23800000000" or "1380000" disables it.
                    if(account.startsWith("1") && account.length == 11){
                        activity.findViewById<TextView>(R.id.tv_submit).isEnabled = true
                        return
                    }else{
                        activity.findViewById<TextView>(R.id.tv_submit).isEnabled = false
                        return
                    }

                }else{
                    activity.findViewById<TextView>(R.id.tv_submit).isEnabled = false
                    return
                }
            }
        }


    }
    override fun getLayoutId(): Int {
        return R.layout.activity_add_ali_account
    }

    /**
     * The top bar's left action simply closes the screen.
     */
    override fun onClick() {
        finish()
    }

    override fun showAccountName(name: String) {

        findViewById<TextView>(R.id.tv_ali_account_name).text = name
        // The hint is the string resource formatted with the name, so it changes with every call.
        findViewById<EditText>(R.id.et_ali_account).hint = getString(R.string.user_input_ali_account_hint,name)
    }

    fun reset(){


    }

    /**
     * A null account sets empty text. A non-blank account switches the title to modify mode and
     * enables submit without the watcher's format check.
     */
    override fun showAliAccount(account: String?) {
        findViewById<EditText>(R.id.et_ali_account).setText(account)
        if(!account.isNullOrBlank()){
            findViewById<TextView>(R.id.tv_submit).isEnabled  = true
            findViewById<HMUITopBar>(R.id.tob_ali_account).setTitleText(getString(R.string.user_modify_ali_account))
        }
    }


    companion object {
        const val EXTRA_ALI_ACCOUNT = "key_ali_account"
        const val EXTRA_USER_OPEN_TYPE = "user_open_type"
        const val OPEN_TYPE_ONE = "1"
        const val OPEN_TYPE_TWO = "2"
        const val REQUEST_CODE = 1002
        const val RESULT_ALI_ACCOUNT_NAME = "key_result_ali_account_name"
        const val RESULT_ALI_ACCOUNT = "key_result_ali_account"
        /**
         * All entries of extraParams are copied onto the intent unchanged. The keys above are
         * constants that callers can put into that bundle.
         */
        fun start(context: Context, extraParams: Bundle) {
            context.startActivity(Intent(context, UserAddAliAccountActivity::class.java).putExtras(extraParams))
        }
    }

    /**
     * Created lazily on first use in getExtendValue, with this activity serving as both context
     * and view.
     */
    private val presenter: AliAccountPresenter by lazy { AliAccountPresenterImpl(this, this) }
}
