/*
 * Lets the user bind a new mobile number during account recovery. The screen collects the number
 * and an SMS code and hands both to the presenter. The presenter sends back countdown text while a
 * new code cannot be requested. One TextWatcher watches both fields and updates the clear icons
 * and the enabled state of the two action buttons. The activity is registered in ActivityStack
 * when it sets up and removed when it finishes, with page-view events tracked at both points.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.ChangeMobilePresenter
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.activitystack.ActivityStack

class LoginChangeMobileActivity : BaseBackActivity(), View.OnClickListener, ChangeMobilePresenter.ChangeMobileView {

    /**
     * The mobile number must be exactly this long, not merely at most, for either button to become
     * enabled.
     */
    private val mobileMaxLength = 11

    /**
     * The SMS code must be exactly four characters. For example, an 11-digit number and a
     * 4-character code enable verify, while a 10-digit number keeps it disabled.
     */
    private val codeLength = 4

    /**
     * Kept as a separate Lazy so the presenter is built on first use, after the activity exists,
     * with the activity as both its context and its view.
     */
    private val presenterLazy = lazy {
        LoginChangeMobilePresenter(this, this)
    }

    /**
     * Registered on both EditTexts, so editing either field re-reads both values and recomputes
     * all derived UI state.
     */
    private val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val mobileText = findViewById<EditText>(R.id.et_login_change_mobile_et).text.toString()
            val captchaText = findViewById<EditText>(R.id.et_login_change_mobile_msg_code).text.toString()

            updateClearIconVisibility(mobileText, findViewById(R.id.mobilePhoneClearIv))
            updateClearIconVisibility(captchaText, findViewById(R.id.mobileCodeClearIv))

            // The get-code button enables only when the number is complete and getCountdown()
            // returns 0, so typing during a countdown cannot re-enable it.
            findViewById<TextView>(R.id.tv_login_change_mobile_get_msg_code_tv).isEnabled = (mobileText.length == mobileMaxLength) && (presenter.getCountdown() == 0)
            // The verify button depends only on the lengths of the two inputs, not on the
            // countdown.
            findViewById<TextView>(R.id.tv_login_change_mobile_verify_tv).isEnabled = (mobileText.length == mobileMaxLength) && (captchaText.length == codeLength)
        }

        override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Empty text shows INVISIBLE rather than GONE, so the icon keeps its space in the layout.
     */
    private fun updateClearIconVisibility(text: String, view: ImageView) {
        view.visibility = if (StringUtils.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
    }

    private val presenter by presenterLazy

    private val clickThrottler = DoubleTapGuard()

    override fun useTransparentStatusBar() = true

    /**
     * Order matters: the presenter is registered, then views and listeners are bound, then the
     * Intent is passed to the presenter, and only then is the activity added to ActivityStack and
     * the page view tracked.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        bindViews()
        presenter.handleIntent(intent)
        ActivityStack.getInstance().addActivity(this)
        UbtTracker.getInstance().track(PageViewEvent("usr", "usr_account_recovery_rebind"))
    }

    private fun bindViews() {
        findViewById<ImageView>(R.id.iv_back).apply {
            visibility = View.VISIBLE
            setOnClickListener(this@LoginChangeMobileActivity)
        }

        findViewById<ImageView>(R.id.ivUserTransparentBack).apply {
            visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_login_change_mobile_get_msg_code_tv).apply {
            setOnClickListener(this@LoginChangeMobileActivity)
        }
        findViewById<TextView>(R.id.tv_login_change_mobile_verify_tv).apply {
            setOnClickListener(this@LoginChangeMobileActivity)
        }

        findViewById<ImageView>(R.id.mobilePhoneClearIv).apply {
            setOnClickListener(this@LoginChangeMobileActivity)
        }

        findViewById<ImageView>(R.id.mobileCodeClearIv).apply {
            setOnClickListener(this@LoginChangeMobileActivity)
        }

        findViewById<EditText>(R.id.et_login_change_mobile_et).apply {
            addTextChangedListener(inputWatcher)
        }

        findViewById<EditText>(R.id.et_login_change_mobile_msg_code).apply {
            addTextChangedListener(inputWatcher)
        }
    }

    override fun getLayoutId() = R.layout.usr_activity_login_change_mobile

    /**
     * Disabling the button here keeps it disabled while the countdown text is shown.
     */
    override fun showCountdown(text: String) {
        findViewById<TextView>(R.id.tv_login_change_mobile_get_msg_code_tv).apply {
            isEnabled = false
            this.text = text
        }
    }

    /**
     * Restores the default label and re-enables the button whatever the current input, until the
     * next text change recomputes it.
     */
    override fun resetCountdown() {
        findViewById<TextView>(R.id.tv_login_change_mobile_get_msg_code_tv).apply {
            isEnabled = true
            text = getString(R.string.usr_get_msg_code)
        }
    }

    /**
     * Removes the entry by simple class name, matching the instance added in getExtendValue; the
     * page-out event fires whenever finish is called.
     */
    override fun finish() {
        super.finish()
        UbtTracker.getInstance().track(PageViewOutEvent("usr", "usr_account_recovery_rebind"))
        ActivityStack.getInstance().removeActivity(LoginChangeMobileActivity::class.java.simpleName)
    }

    override fun onClick(v: View?) {
        // Any click the guard reports as a double tap is dropped before dispatch, so repeated taps
        // cannot fire duplicate captcha or verify requests.
        if (!clickThrottler.isNotDoubleTap()) {
            return
        }
        // Matches the clicked view by comparing it with each view looked up again by id.
        when (v) {
            findViewById<TextView>(R.id.tv_login_change_mobile_get_msg_code_tv) -> {
                // The number is passed untrimmed, while the verify branch trims both inputs.
                presenter.requestCaptcha(findViewById<EditText>(R.id.et_login_change_mobile_et).text.toString())
            }
            findViewById<ImageView>(R.id.mobilePhoneClearIv) -> {
                findViewById<EditText>(R.id.et_login_change_mobile_et).setText("")
            }
            findViewById<ImageView>(R.id.mobileCodeClearIv) -> {
                findViewById<EditText>(R.id.et_login_change_mobile_msg_code).setText("")
            }
            findViewById<ImageView>(R.id.iv_back) -> finish()
            findViewById<TextView>(R.id.tv_login_change_mobile_verify_tv) -> {
                presenter.changeMobile(
                        findViewById<EditText>(R.id.et_login_change_mobile_et).text.toString().trim(),
                        findViewById<EditText>(R.id.et_login_change_mobile_msg_code).text.toString().trim())
            }
        }
    }

    override fun dismissLoading() {
    }

    companion object LoginChangeMobileNavigator {

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, LoginChangeMobileActivity::class.java).apply {
                bundle?.let {
                    putExtras(it)
                }
            })
        }

        const val KEY_USER_PHONE = "key_login_change_mobile_user_phone"

        const val KEY_LOGIN_TYPE = "key_login_change_mobile_login_type"

        const val KEY_ENCRYPT_UID = "key_login_change_mobile_encrypt_uid"

        const val KEY_FACE_AUTH_ORDER_ID = "key_login_change_mobile_face_auth_order_id"

        const val KEY_VERIFICATION_AUTH_TOKEN = "key_login_change_mobile_verification_auth_token"

        const val KEY_CHANGE_TYPE = "key_login_change_mobile_change_type"

        /**
         * Default value for the change-type extra.
         */
        const val DEFAULT_CHANGE_TYPE = 1
    }
}
