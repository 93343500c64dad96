/*
 * Lets page JavaScript open the scanner and get the scanned text back. scanQRCode saves the call's
 * callbackId and starts PlatformPureScanActivity for a result. onActivityResult then reads the
 * "key_code_result" extra and answers that saved callback with a JSON object holding the text
 * under "result". A result that is not RESULT_OK sends no callback at all.
 */
package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.cytavel.publicbundle.logger.Logger2
import org.json.JSONObject

/**
 * 调用外部 扫码能力的javascript
 */
@HybridService(name = "business/scan")
class ScanHybridService : BaseHybridService() {

    /**
     * Only one pending call is held, so a second scanQRCode before the first result overwrites it
     * and the earlier call gets no answer.
     */
    var callbackId: String? = null

    private fun callBackScanResult(scanResult: String?) {
        Logger2.log("scanResult", "扫码回传结果：$scanResult")
        val params = JSONObject()
        params.put(KEY_H5_CODE_RESULT, scanResult)
        jsCallbackHandler.callbackOk(params, callbackId ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Only the request code used in scanQRCode is handled, and a null intent is skipped.
            REQUEST_CODE_SCAN_QRCODE -> data
                ?.let {
                    try {
                        val result = it.getStringExtra("key_code_result")
                        callBackScanResult(result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }
    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        startActivityForResult(
            Intent(activity as Context, PlatformPureScanActivity::class.java),
            REQUEST_CODE_SCAN_QRCODE
        )
    }

    companion object {
        const val KEY_H5_CODE_RESULT = "result" // 扫码结果
        const val REQUEST_CODE_SCAN_QRCODE = 1000
    }


}
