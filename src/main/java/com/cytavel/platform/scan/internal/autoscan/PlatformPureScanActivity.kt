/*
 * Native scan screen built on OpenLockActivity. When a code is scanned, onScanCode records a
 * scan.done tracking event with the raw result. It then finishes with a Bundle that holds the
 * result under RESULT_EXTRA_KEY. applyCloseDriverOption runs the parent's version first and then
 * changes the inherited layout. It clears the top bar's right image, sends its three right-side
 * clicks to empty handlers and sets the scanner view's label text. Any exception from these view
 * lookups is printed and ignored, so the screen stays open.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.scancode.ScanCodeView
import com.mpaas.mriver.jsapi.R

/**
 * 平台公用的打开扫描页--原生
 */
internal class PlatformPureScanActivity: OpenLockActivity() {

    companion object {
        /**
         * Key callers use to read the scanned text from the result Bundle.
         */
        const val RESULT_EXTRA_KEY = "key_code_result"
    }

    /**
     * The empty override keeps the parent's top bar setup from running.
     */
    override fun setupTopBar() {
    }

    private fun onRightImgClick() {
    }

    private fun onRightActionClick() {
    }

    private fun onRightOtherImgClick() {
    }

    private fun reportScanResult(scanResult: String) {
        val event = UbtCustomEvent("scan.done", "platform")
                .addParam("handler", "PlatformPureScanActivity")
                .addParam("scanResult", scanResult)
        UbtTracker.getInstance().track(event)

    }

    override fun onScanCode(type: Int, result: String) {
        reportScanResult(result)
        val intent = Bundle()
        intent.putString(RESULT_EXTRA_KEY, result)
        finishWithResult(intent)
    }

    override fun getScanId(): String? {
        return "platform_pure_scancode"
    }

    override fun applyCloseDriverOption() {
        super.applyCloseDriverOption()
        try {
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { onRightImgClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { onRightActionClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { onRightOtherImgClick() }
            findViewById<ScanCodeView>(2131299090).setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception){
            e.printStackTrace()
        }

    }
}
