/*
 * Variant of the manual entry screen that uses ActivityManualInputPresenter and wires the help
 * link. It shows a bad code inline in the warning text rather than as a toast.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.throttle.ViewUtils2
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.internal.manual.presenter.ActivityManualInputPresenter
import com.cytavel.platform.scan.internal.manual.presenter.ManualInputContract

class PlatformManualActivity :KtOpenLockManualActivity(){

    override fun onInputReady() {}
    override fun getExtendValue() {
        super.getExtendValue()
        bindHelpButton()
    }
    override fun createPresenter(): ManualInputContract {
        return ActivityManualInputPresenter(this, this)
    }

    /**
     * super is not called, so the parent's toast is skipped and the warning view is reused for the
     * message.
     */
    override fun showInvalidBike() {
        ViewUtils2.visible(findViewById<TextView>(R.id.tv_unlock_never_override))
        findViewById<TextView>(R.id.tv_unlock_never_override).setText("编号输入错误，请重新输入")
        focusInputAndShowKeyboard()
    }
    companion object{
        private const val TAG = "OpenLockManualActivity"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
