/*
 * Shared base for the manual code entry screens. On setup it styles the status bar, creates the
 * subclass's presenter, registers it and hands it the scan id from the "scan_id_k" extra. The
 * presenter reports back through the view methods. finishWithResult both broadcasts the result
 * locally and returns it to the caller before closing.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.internal.manual.presenter.ManualInputContract

abstract class BaseManualActivity : BaseBackActivity(), ManualInputContract.ManualInputView {

    /**
     * Built on first use by the subclass's createPresenter, which happens in getExtendValue.
     */
    val presenter by lazy { createPresenter() }
    var scanId:String? = null
    abstract fun createPresenter(): ManualInputContract
    open fun onInputReady() {}

    override fun getContext(): Context = this

    override fun getActivity(): Activity = this

    override fun hideLoading() {}

    override fun getExtendValue() {
        super.getExtendValue()
        ImmersionBar.with(this)
            .statusBarColor(R.color.black_with_5_percent_opacity)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        setPresenter(presenter as BasePresenter)

        scanId =  intent.getStringExtra("scan_id_k")
        // An absent or empty extra falls back to "scan.create.ride", so the scanId!! below cannot
        // fail.
        scanId = if (TextUtils.isEmpty(scanId)) "scan.create.ride" else scanId
        presenter.setInputCode(scanId!!)
    }

    override fun finishWithResult(result: Bundle?) {
        val scanResultBundle = Bundle()
        // A null result still sends an empty bundle, so listeners always get the "result.data"
        // extra.
        if (result != null) {
            scanResultBundle.putAll(result)
        }

        val broadcastIntent = Intent()
        broadcastIntent.action = "broadcase_finish_scan_action"
        broadcastIntent.putExtra("result.data", scanResultBundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)

        val resultIntent = Intent()
        resultIntent.putExtras(scanResultBundle)
        // The caller sees result code 4112, not RESULT_OK, with the same bundle as extras.
        setResult(4112, resultIntent)
        finish()
    }

    fun setSizedHint(editText: EditText, hint: String?, size: Int) {
        val spannableString = SpannableString(hint)
        val sizeSpan = AbsoluteSizeSpan(size, true)
        // The size span covers the whole hint, and size is in dp because the second argument is
        // true.
        spannableString.setSpan(sizeSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(spannableString)
    }

    override fun showInvalidBike() {}

    /** Back to typing a code: the last check is dropped. */
    override fun rescan() {
        presenter.reset()
    }

    /** No page opened for the checked vehicle: the user types again. */
    fun onRouteFailed() {
        rescan()
    }
}
