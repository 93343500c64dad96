/*
 * Adapts a router request into a ScanView and ScanResultProvider that hides which of three scan
 * pages made the request. The constructor reads code, type and result text from the request's
 * intent-extra bundle. It stores the request context in whichever page field matches its class.
 * View operations are then forwarded to the non-null page fields. scanCode passes the stored code
 * and type, with this adapter, to a ResultService.
 */
package com.cytavel.platform.scan.kernal.intent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.result.ScanResultProvider
import com.cytavel.platform.scan.kernal.result.ScanView
import com.cytavel.platform.scan.kernal.result2.ResultService
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.router.RouterRequest

/**
 * 用来做扫一扫框架新旧逻辑兼容的抽象类
 */
abstract class ScanPageAdapter(request: RouterRequest) : ScanView, ScanResultProvider {

    var code: String? = null
    var type: String? = null
    var scanResult: String? = null

    //标准
    var scanActivity: BaseScanActivity? = null

    //手动输入
    var manualActivity: PlatformManualActivity? = null

    //新版标准扫码页
    var newScanActivity: NewPlatformScanActivity? = null

    /**
     * init sets at most one field, checked here in the order standard, manual, new; the result is
     * null if the context matched no page type.
     */
    override fun getHostActivity(): Activity? {
        return (scanActivity ?: manualActivity ?: newScanActivity) as? Activity
    }

    override fun getContext(): Context {
        // requireNotNull throws IllegalArgumentException when the request context was none of the
        // three page types.
        return requireNotNull(scanActivity ?: manualActivity ?: newScanActivity)
    }

    override val resultString: String?
        get() = scanResult

    init {
        val bundle = request.getField(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra"
        )
        // A missing key gives an empty string, but a missing bundle leaves code, type and
        // scanResult null.
        code = bundle?.getString("code", "")
        type = bundle?.getString("type", "")
        scanResult = bundle?.getString("scanResultString", "")

        val host = request.context
        // A context of any other class matches no branch, so every page field stays null and later
        // forwarded calls do nothing.
        when (host) {
            is BaseScanActivity -> {
                scanActivity = host
            }
            is PlatformManualActivity -> {
                manualActivity = host
            }
            is NewPlatformScanActivity -> {
                newScanActivity = host
            }
        }
    }

    override fun rescan() {
        scanActivity?.rescan()
        newScanActivity?.rescan()
        manualActivity?.rescan()
    }

    /**
     * The manual page receives only rescan and finishWithResult; pause, tip dialog and loading
     * calls do nothing when it is the host.
     */
    override fun pauseScan() {
        scanActivity?.pauseScan()
        newScanActivity?.pauseScan()
    }

    override fun showTipDialog() {
        scanActivity?.showTipDialog()
        newScanActivity?.showTipDialog()
    }

    override fun finishWithResult(bundle: Bundle?) {
        scanActivity?.finishWithResult(bundle)
        newScanActivity?.finishWithResult(bundle)
        manualActivity?.finishWithResult(bundle)
    }

    override fun hideLoading() {
        scanActivity?.hideLoading()
        newScanActivity?.hideLoading()
    }

    override fun showLoading() {
        scanActivity?.showLoading()
        newScanActivity?.showLoading()
    }

    open fun scanCode(function: ResultService) {
        try {
            // Exceptions from the result service are tracked as a scan_exception event and
            // swallowed, so they do not reach the caller.
            function.onTaskResult(true, code, type, this, true)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("scanCodeAdapter: ${e.message}", "scan_exception"))
            e.printStackTrace()
        }
    }
}
