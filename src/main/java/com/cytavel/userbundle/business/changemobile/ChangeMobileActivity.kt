package com.cytavel.userbundle.business.changemobile

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.changemobile.mvp.ChangeMobilePresenter
import com.cytavel.userbundle.business.changemobile.mvp.ChangeMobilePresenterImpl

/**
 * Change of the signed-in account's phone (route /user/changeMobile, the account-and-security page):
 * step 1 checks the number now bound, step 2 sends a code to the new number and binds it. The
 * presenter may skip step 1 when the server's switch says so.
 */
class ChangeMobileActivity : BaseBackActivity(), ChangeMobilePresenter.ChangeMobileView {

    private val presenter: ChangeMobilePresenter by lazy { ChangeMobilePresenterImpl(this, this) }

    private var countDown: CountDownTimer? = null

    private val oldMobile get() = findViewById<EditText>(R.id.et_change_mobile_old)
    private val newMobile get() = findViewById<EditText>(R.id.et_change_mobile_new)
    private val code get() = findViewById<EditText>(R.id.et_change_mobile_code)
    private val sendCode get() = findViewById<TextView>(R.id.tv_change_mobile_send_code)

    override fun getLayoutId() = R.layout.user_activity_change_mobile

    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        setTopBarTitle(getString(R.string.user_account_security_change_mobile))
        oldMobile.addTextChangedListener(watcher { setVerifyEnabled(oldMobile.text.length == MOBILE_LENGTH) })
        val bindWatcher = watcher {
            findViewById<View>(R.id.tv_change_mobile_bind).isEnabled =
                    newMobile.text.length == MOBILE_LENGTH && code.text.length == CODE_LENGTH
        }
        newMobile.addTextChangedListener(bindWatcher)
        code.addTextChangedListener(bindWatcher)
        findViewById<View>(R.id.tv_change_mobile_verify).setOnClickListener {
            presenter.verifyOldCode(oldMobile.text.toString().trim())
        }
        sendCode.setOnClickListener {
            presenter.submitNewMobile(newMobile.text.toString().trim())
        }
        findViewById<View>(R.id.tv_change_mobile_bind).setOnClickListener {
            presenter.bindNewMobile(code.text.toString().trim(), newMobile.text.toString().trim())
        }
        presenter.onIntentReceived(intent)
    }

    private fun watcher(changed: () -> Unit) = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = changed()
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun goToStep(step: Int) {
        findViewById<View>(R.id.ll_change_mobile_step_old).visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_change_mobile_step_new).visibility = if (step == 2) View.VISIBLE else View.GONE
    }

    override fun showRebindStep() {
        setTopBarTitle(getString(R.string.usr_login_change_mobile_title))
    }

    override fun showRebindHint(hint: String) {
        findViewById<TextView>(R.id.tv_change_mobile_hint).apply {
            text = hint
            visibility = if (hint.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun setLoadComplete(complete: Boolean) {
        findViewById<View>(R.id.ll_change_mobile_content).visibility = if (complete) View.VISIBLE else View.INVISIBLE
    }

    override fun setVerifyEnabled(enabled: Boolean) {
        findViewById<View>(R.id.tv_change_mobile_verify).isEnabled = enabled
    }

    /** The code went out: the send button waits 60 seconds before it can send again. */
    override fun onCaptchaPassed() {
        countDown?.cancel()
        sendCode.isEnabled = false
        countDown = object : CountDownTimer(COUNT_DOWN_MS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCode.text = "${(millisUntilFinished + 999) / 1000 - 1}s"
            }

            override fun onFinish() = onRequestFailed()
        }.start()
    }

    override fun onRequestFailed() {
        countDown?.cancel()
        countDown = null
        sendCode.isEnabled = true
        sendCode.setText(R.string.usr_get_msg_code)
    }

    override fun onDestroy() {
        countDown?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val MOBILE_LENGTH = 11
        private const val CODE_LENGTH = 4
        private const val COUNT_DOWN_MS = 60_000L

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeMobileActivity::class.java))
        }
    }
}
