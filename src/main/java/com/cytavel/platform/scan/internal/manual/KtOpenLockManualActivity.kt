/*
 * Manual entry screen where the user types a vehicle code of up to 10 characters to unlock it.
 * Each edit hides the unlock button and resets the presenter. Once the watcher reports the text
 * finished, the code is sent to presenter.checkBikeNo. The presenter answers through setState,
 * showError or showInvalidBike, and only state 2 shows the unlock button. A click on that button
 * calls unlockBike with the scan id after a short delay.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.throttle.ViewUtils2
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.internal.manual.presenter.ManualInputContract
import com.cytavel.platform.scan.internal.manual.presenter.ManualInputPresenter
import com.cytavel.platform.scan.internal.manual.widget.MaxLengthFilter
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.ui.widget.HMUIToast

open class KtOpenLockManualActivity : BaseManualActivity() {

    /**
     * Records the last state passed to setState and is cleared to 0 on each setup.
     */
    private var lastErrorCode = 0

    override fun getLayoutId(): Int {
        return R.layout.scan_manual_activity
    }

    override fun getExtendValue() {
        super.getExtendValue()

        // The "isInstantResult" extra is false when absent and is handed to setConfirmRequired as
        // is.
        val force_ignore_confirm = intent.getBooleanExtra("isInstantResult", false)
        presenter.setConfirmRequired(force_ignore_confirm)
        lastErrorCode = 0

        setSizedHint(findViewById<AppCompatEditText>(R.id.et_scan_input_no), getString(R.string.scan_input_no), 18)
        findViewById<AppCompatEditText>(R.id.et_scan_input_no).filters = arrayOf<InputFilter>(CodeLengthFilter())
        // The watcher is given 10, the same limit as CodeLengthFilter. Resetting on every change
        // drops any previous check, so the unlock button never stays up for text that was not
        // checked.
        findViewById<AppCompatEditText>(R.id.et_scan_input_no).addTextChangedListener(object : TextChangeWatcher(10) {
            override fun onTextChange() {
                ViewUtils2.gone(findViewById<TextView>(R.id.bt_scan_input_unlock))
                presenter.reset()
            }

            override fun onTextFinish(s: android.text.Editable) {
                SoftUtils.closeKeyboard(findViewById(R.id.et_scan_input_no))
                presenter.checkBikeNo(s.toString())
            }
        })
        findViewById<TextView>(R.id.bt_scan_input_unlock).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                SoftUtils.closeKeyboard(findViewById(R.id.et_scan_input_no))
                // 关闭键盘后延迟100ms再开锁
                view?.postDelayed({
                    // The activity may be closing by the time this runs, so it checks isFinishing
                    // first. scanId is non-null because the base class defaulted it.
                    if (!isFinishing && presenter != null)
                    try {
                        presenter.unlockBike(scanId!!)
                    }catch (e:Exception){

                    }

                }, 100)
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_unlock_no).setOnClickListener {
            focusInputAndShowKeyboard()
        }
    }

    override fun createPresenter(): ManualInputContract {
        return ManualInputPresenter(this, this)
    }

    /**
     * The error text is hidden on every call. For example, state 2 closes the keyboard and shows
     * the loss warning and the unlock button. State 21 only shows a toast and leaves the views as
     * they were, and 1 changes nothing else. Any other value hides both the warning and the
     * button.
     */
    override fun setState(state: Int) {
        lastErrorCode = state
        ViewUtils2.gone(findViewById<TextView>(R.id.miss_bike_error_info_tv))
        when (state) {
            1 -> {}
            21 -> HMUIToast.toast(this, "该车不支持输入编码开锁")
            2 -> {
                SoftUtils.closeKeyboard(findViewById(R.id.et_scan_input_no))
                findViewById<TextView>(R.id.tv_unlock_never_override).setText("若开错车导致车辆丢失，您将承担损失")
                ViewUtils2.visible(findViewById<TextView>(R.id.tv_unlock_never_override))
                ViewUtils2.visible(findViewById<TextView>(R.id.bt_scan_input_unlock))
            }
            else -> {
                ViewUtils2.gone(findViewById<TextView>(R.id.tv_unlock_never_override))
                ViewUtils2.gone(findViewById<TextView>(R.id.bt_scan_input_unlock))
            }
        }
    }

    override fun showError(error: String?) {
        super.showError(error)
        // Reopens the keyboard after the base handling so the user can correct the code.
        SoftUtils.openKeyboard(findViewById(R.id.et_scan_input_no))
    }

    override fun onInputReady() {}
    override fun finishUnlock() {}

    override fun showInvalidBike() {
        super.showInvalidBike()
        HMUIToast.toast(this, "编号输入错误，请重新输入")
        focusInputAndShowKeyboard()
    }

    private class CodeLengthFilter : MaxLengthFilter(10)

    companion object {
        private const val TAG = "KtOpenLockManualActivity"
        private const val HELP_URL =
            "https://m.scanhelp.example/mf/spa/u_zntezs/latest/MA2206083187940094118985728.html?activityCode=MA2206083187940094118985728"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, scanId:String, isInstantResult: Boolean) {
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    fun bindHelpButton() {
        try {
            val textView = findViewById<TextView>(R.id.tv_help)
            // The help link is wired only when the layout has tv_help. This method is called from
            // PlatformManualActivity.
            if (textView != null) {
                textView.setOnClickListener { UrlRouter.from(this).url(HELP_URL).open() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun focusInputAndShowKeyboard() {
        // Focusability is switched on before requestFocus so the request can succeed, and then the
        // keyboard is opened.
        findViewById<AppCompatEditText>(R.id.et_scan_input_no).setFocusable(true)
        findViewById<AppCompatEditText>(R.id.et_scan_input_no).setFocusableInTouchMode(true)
        findViewById<AppCompatEditText>(R.id.et_scan_input_no).requestFocus()
        SoftUtils.openKeyboard(findViewById(R.id.et_scan_input_no))
    }
}
