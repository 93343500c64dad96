/*
 * Shows whether a video upload succeeded or failed, using the success, title and code extras, and
 * reports how the user leaves through a CertFinishEvent on EventBus. updateResultView decides
 * which views are visible and what they say. The click handlers and the back press each post an
 * event and finish. Every event posted with false carries the intent's code unchanged.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.createDialog
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.show
import kotlinx.android.synthetic.main.sc_activity_result.*
import org.greenrobot.eventbus.EventBus

/**
 * 上传视频结果页的Activity
 */
class CertResultActivity: BaseActivity(){

    private var exitDialog: Dialog? = null

    /**
     * Kept as fields because the back press and the dialog need them after onCreate.
     */
    private var success = false
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarColor(R.color.navigatorTextColor)
            .fitsSystemWindows(true)
            .init()

        success = intent.getBooleanExtra(SUCCESS_KEY, false)
        code = intent.getStringExtra(CODE_KEY)

        // A missing title becomes an empty string, which updateResultView then replaces with the
        // default failure title.
        updateResultView(success, intent.getStringExtra(TITLE_KEY) ?: "")
        bindClickListeners()
    }

    private fun updateResultView(success: Boolean, title: String) {

        // Success returns early and hides the close icon and cert_result_reverification_txt.
        // Failure shows both of them.
        if (success) {
            // 成功

            cert_result_close_iv.gone()
            cert_result_reverification_txt.gone()
            tvConfirm.setBackgroundResource(R.drawable.sc_bg_ff522b_43_cont)
            ivResult.setImageResource(R.drawable.sc_ic_cert_success)
            cert_result_title.text = getString(R.string.cert_result_success_title)
            cert_result_subtitle.text = getString(R.string.cert_result_success_content)
            return
        }

        cert_result_close_iv.show()

        // 失败

        ivResult.setImageResource(R.drawable.sc_ic_cert_fail)

        cert_result_reverification_txt.show()

        cert_result_title.show()
        cert_result_title.text = if (TextUtils.isEmpty(title)) getString(R.string.cert_fail_title) else title


        // Codes 998 and 996 hide the subtitle. Any other code, including null, shows the
        // highlighted failure text.
        if (code == "998" || code == "996") {
            cert_result_subtitle.gone()
        } else {
            cert_result_subtitle.show()


            // The spans use fixed character indexes into the cert_fail_content string: 7 to 9 and
            // 11 to 15, end exclusive. The resource text must be at least 15 characters long, and
            // any edit to it shifts the highlighted part.
            val contentText = SpannableString(getString(R.string.cert_fail_content))
            contentText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.ff522b)),
                7, 9, 0)
            contentText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.ff522b)),
                11, 15, 0)
            cert_result_subtitle.text = contentText
        }
    }

    private fun bindClickListeners() {
        cert_result_close_iv.setOnClickListener { onCloseClicked(it) }
        cert_result_reverification_txt.setOnClickListener { onConfirmClicked(it) }
        tvConfirm.setOnClickListener { onRetryClicked(it) }
    }

    private fun onCloseClicked(v: View) {
        showExitDialog()
    }

    private fun onRetryClicked(v: View) {
        EventBus.getDefault().post(CertFinishEvent(false, code))
        finish()
    }

    /**
     * This is the only handler that posts a true event, and it posts it with a null code.
     */
    private fun onConfirmClicked(v: View) {
        finish()
        EventBus.getDefault().post(CertFinishEvent(true, null))

    }

    /**
     * On success, back leaves at once with the same event the tvConfirm button sends. On failure,
     * it asks the user first.
     */
    override fun onBackPressed() {
        if (success) {
            EventBus.getDefault().post(CertFinishEvent(false, code))
            finish()
        } else {
            showExitDialog()
        }
    }

    /**
     * Built once and reused. Confirming posts the same event as onRetryClicked and then finishes.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = createDialog(
                getString(R.string.cert_exit_dialog_title),
                getString(R.string.cert_exit_dialog_content),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null,
                View.OnClickListener {
                    EventBus.getDefault().post(CertFinishEvent(false, code))
                    finish()
                })
        }
        if (!exitDialog!!.isShowing) exitDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.sc_activity_result
    }

    /**
     * Dismisses a showing dialog so its window is not leaked after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        ImmersionBar.with(this)
            .destroy()
    }

    companion object {
        const val SUCCESS_KEY = "success"
        const val TITLE_KEY = "title"
        const val CODE_KEY = "code"
    }
}
