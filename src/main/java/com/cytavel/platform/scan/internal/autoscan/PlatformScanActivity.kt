/*
 * Runs the platform QR scan page on top of OpenLockActivity, choosing between a cover-view style
 * and the base style by the newStyle config flag. Most overrides branch on that flag, sending
 * light, tip and manual-entry changes either to ScanCoverView or to the base implementation. In
 * the new style, setupScanView calls applyCloseDriverOption, which wires the cover view and
 * creates the AutoScanManager that shows the Bluetooth tip and reports page stay. Decoded codes go
 * to ScanDispatcher, while page and click events go to UbtTracker.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.platform.scan.internal.autoscan.AutoScanManager.Companion.SOURCE
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanDispatcher
import com.cytavel.platform.scan.kernal.result2.ScanStateHolder
import com.cytavel.platform.scan.v2.booltooth.BluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.ScanCodeView
import com.cytavel.startupprotect.config.StartupConfigDefaultFilter
import com.cytavel.startupprotect.config.StartupConfigManager
import com.mpaas.mriver.jsapi.R

class PlatformScanActivity : OpenLockActivity(), BluetoothCallback,
    ScanCoverView.ViewClickCallBack {

    /**
     * Read once per instance; a missing or null value counts as true, and the same holds for
     * optTest and closeDriver.
     */
    private var newStyle = ConfigCenterManager.getInstance()
        .getNamespace("Platform")
        .getBoolean(NEW_STYLE_KEY, true) ?: true
    private var optTest = ConfigCenterManager.getInstance()
        .getNamespace("Platform")
        .getBoolean(OPT_TEST_KEY, true) ?: true
    private var closeDriver = ConfigCenterManager.getInstance()
        .getNamespace("Platform")
        .getBoolean(CLOSE_DRIVER_KEY, true) ?: true

    companion object {
        //扫码样式开关
        private const val NEW_STYLE_KEY = "platform_old_scan_new_style"
        //扫码性能开关
        private const val OPT_TEST_KEY = "platform_old_scan_opt_test_1"
        //扫码关闭开关
        private const val CLOSE_DRIVER_KEY = "platform_old_scan_close_driver"
        //全屏开关
        private const val FULL_SCREEN_KEY = "platform_old_scan_full_screen"
    }

    /**
     * Read afresh on each call, with null also counting as enabled.
     */
    private fun isFullScreenEnabled(): Boolean =
        ConfigCenterManager.getInstance().getNamespace("Platform")
            .getBoolean(FULL_SCREEN_KEY, true)
            ?: true

    private var scanCoverView: ScanCoverView? = null
    /**
     * Set only by startBluetoothScan, which runs only in the new style, so every autoScanManager
     * call is skipped in the old style.
     */
    private var autoScanManager: AutoScanManager? = null

    /**
     * Old-style setup: runs the base applyCloseDriverOption, clears the right image and gives the
     * right actions empty listeners so taps do nothing. An exception, such as one from a missing
     * view, is printed and skips the remaining steps.
     */
    private fun initTopBar() {
        super.applyCloseDriverOption()
        try {
            findViewById<TopBar>(R.id.top_bar)
                .setRightImageResId(0)
            findViewById<TopBar>(R.id.top_bar)
                .setOnRightImgActionClickListener { }
            findViewById<TopBar>(R.id.top_bar)
                .setOnRightActionClickListener { }
            findViewById<TopBar>(R.id.top_bar)
                .setOnRightOtherImgClickListener { }
            findViewById<ScanCodeView>(R.id.scan_view)
                .setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportScanReady() {
        val ubtCustomEvent = UbtCustomEvent("scan.ready", "platform")
            .addParam("time", System.currentTimeMillis().toString())
        UbtTracker.getInstance().track(ubtCustomEvent);
    }

    /**
     * Each call builds a new manager using the base class's helper as scope, replacing the
     * previous one. lightOpen is always true, so the tip shows whenever BLE is supported but
     * Bluetooth is off.
     */
    private fun startBluetoothScan(view: View) {
        autoScanManager = AutoScanManager(
            coroutineScope = helper,
            activity = this@PlatformScanActivity
        )
        autoScanManager?.initialize()
        autoScanManager?.startBluetoothAnchor(true, view, this@PlatformScanActivity)

    }

    /**
     * Only reached from onClick in the old style; both buttons track the same click and open
     * manual entry.
     */
    private fun handleUnlockClick(view: View) {
        when (view.id) {
            R.id.bottom_input_vehicle_code, R.id.scan_bt_enter_manual -> {
                //埋点
                val event =
                    ClickButtonEvent(SOURCE, "all_sacn", "allscan.codeunlock")
                UbtTracker.getInstance().track(event)
                PlatformManualActivity.start(this, 1, false)
            }
        }
    }

    /*----------------------------------重写OpenLockActivity的方法--------------------------------*/
    override fun onScanCode(type: Int, result: String) {
        // The code is stored in ScanStateHolder before ScanDispatcher handles it.
        ScanStateHolder.currentCode = result
        tracker.markScanSuccess()
        ScanDispatcher.handleScanResult(this@PlatformScanActivity, result, bindLifecycle(), presenter)
    }


    /**
     * After the base handling, tracks decode speed as a metric and reports the page as entered
     * again.
     */
    override fun onDecodeResult(type: Int, result: String?, speed: Long) {
        super.onDecodeResult(type, result, speed)
        val ubtCustomEvent = UbtCustomEvent("scan.discern", "platform")
            .addParam("time", System.currentTimeMillis().toString())
        ubtCustomEvent.putMetric("speed", speed)
        UbtTracker.getInstance().track(ubtCustomEvent);

        autoScanManager?.onScanResume(this)
    }

    /**
     * Base tips are suppressed in the new style.
     */
    override fun showTip(text: String?) {
        if (!newStyle) {
            super.showTip(text)
        }
    }

    /**
     * The click is tracked in both styles before the indicator changes.
     */
    override fun setLightState(lightOpen: Boolean) {
        val event = ClickButtonEvent(SOURCE, "all_sacn", "allscan.light")
        UbtTracker.getInstance().track(event)
        if (newStyle) {
            scanCoverView?.showLightStyle(lightOpen)
        } else {
            super.setLightState(lightOpen)
        }
    }

    override fun getScanId(): String = SOURCE

    override fun getLayoutId(): Int =
        if (newStyle) R.layout.platform_activity_platform_scan
        else super.getLayoutId()

    /**
     * The new-style branch wires the cover view, shows the input-code and light controls and
     * starts the Bluetooth flow on bluetoothAnchor without calling the base version. The old style
     * reaches the base version through initTopBar. The reset report and debug toast after the
     * branch need a manager, so they only act in the new style.
     */
    override fun applyCloseDriverOption() {
        if (newStyle) {
            scanCoverView = findViewById(R.id.view_cover)
            scanCoverView?.viewClickCallback = this@PlatformScanActivity
            scanCoverView?.showInputCodeAndOpenLight(true)
            //真正开始蓝牙扫描
            val bluetoothView = findViewById<View>(R.id.bluetoothAnchor)
            startBluetoothScan(bluetoothView)
        } else {
            this.initTopBar()
        }
        autoScanManager?.onScanFinish(this@PlatformScanActivity)
        autoScanManager?.showToast(this@PlatformScanActivity, "[降级]扫码页")
    }

    /**
     * The new style shows the cover view's input-code control instead of the base dismissal.
     */
    override fun dismissAuthDialog() {
        if (newStyle) {
            scanCoverView?.showInputCode(true)
        } else {
            super.dismissAuthDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        autoScanManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        autoScanManager?.onScanStop(this)
    }

    /**
     * Handled here only in the old style; new-style taps arrive through the cover view callbacks
     * below.
     */
    override fun onClick(v: View) {
        if (!newStyle) {
            handleUnlockClick(v)
        }
    }

    /*----------------------------------透传给scanCoverView的事件--------------------------------*/
    override fun onClickCancel() {
    }

    /**
     * Reports leaving the page before finishing.
     */
    override fun onClickClose() {
        autoScanManager?.onScanPause(this@PlatformScanActivity)
        finish()
    }

    /**
     * Repeats the old style's unlock-click tracking and manual-entry launch, then reports the page
     * as entered.
     */
    override fun onClickInputCode() {
        val event =
            ClickButtonEvent(SOURCE, "all_sacn", "allscan.codeunlock")
        UbtTracker.getInstance().track(event)
        PlatformManualActivity.start(this, 1, false)
        autoScanManager?.onScanStart(this@PlatformScanActivity)
    }

    override fun onClickLight() {
        onLightClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Comparing with == true treats a null result as off.
        val startupConfigItem = StartupConfigManager.getItem(StartupConfigManager.getConfigs(), "scan_screen_on")
        // The keep-screen-on flag is added before the base onCreate, driven by the scan_screen_on
        // startup item after the default filter.
        if (StartupConfigManager.getBoolean(
                StartupConfigManager.applyFilter(
                    startupConfigItem,
                    StartupConfigDefaultFilter()
                ), true, false
            ) == true
        ) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        super.onCreate(savedInstanceState)
        scanView?.setDisableSoundAndVibration(true)
        // Runs after the base onCreate so the style-specific dismissal applies to the built page.
        dismissAuthDialog()

        // Records the engine and the three flags as strings such as "true".
        val ubtCustomEvent = UbtCustomEvent("scan.start", "platform")
            .addParam("scan_engine", "zxing")
            .addParam("abOpt", optTest.toString())
            .addParam("abOptCloseDriver", closeDriver.toString())
            .addParam("newStyle", newStyle.toString())
        UbtTracker.getInstance().track(ubtCustomEvent);
    }

    override fun onDestroy() {
        super.onDestroy()
        autoScanManager?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // A tracking failure is sent as a custom event carrying the exception message instead of
        // propagating.
        try {
            val customUbtEvent = PageViewOutEvent(SOURCE, "new_scan_page")
            UbtTracker.getInstance().track(customUbtEvent)
        } catch (e: Exception) {
            val event = CustomUbtEvent("PlatformScan>onPause${e.message}",
                "scan_exception")
            UbtTracker.getInstance().track(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the Bluetooth helper hide its tips on each return to the page.
        autoScanManager?.onResume()
        try {
            // Syncs the light indicator with isFlashLightOpen() each time the page resumes.
            if (newStyle) {
                scanCoverView?.showLightStyle(isFlashLightOpen())
            } else {
                super.setLightState(isFlashLightOpen())

            }
            val customUbtEvent = PageViewEvent(SOURCE, "new_scan_page")
            UbtTracker.getInstance().track(customUbtEvent)
        } catch (e: Exception) {
            val event = CustomUbtEvent("PlatformScan>onResume${e.message}",
                "scan_exception")
            UbtTracker.getInstance().track(event)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fires on every focus gain, so scan.ready can be tracked several times per page.
        if (hasFocus) {
            reportScanReady()
        }
    }

    /*----------------------------------新旧样式方法切换--------------------------------*/

    override fun hideManualEntry() {
        if (newStyle) {
            scanCoverView?.showInputCode(false)
        } else {
            super.hideManualEntry()
        }
    }

    /**
     * After the base registration the page is reported as left.
     */
    override fun registerFinishReceiver() {
        super.registerFinishReceiver()
        autoScanManager?.onScanPause(this)
    }

    /**
     * Does not call the base version; only the scan view label is set.
     */
    override fun setupTopBar() {     // 当前页给scanView 设置提示文字
        scanView?.setLabelText(getString(R.string.platform_scan_label_text))
    }

    fun clearLabel() {
        scanView?.setLabelText("")
    }

    fun onCameraReady() {

    }

    override fun setupScanView() {
        if (newStyle) {
            // Full screen gives type 1, otherwise 0, for both view and result type; a missing
            // config value gives 1.
            val scanType = if (isFullScreenEnabled()) 1 else 0
            scanView.setScanViewType(scanType)
            scanView.setScanResultType(scanType)
            scanView.setLabelText(getString(R.string.platform_scan_label_text))
            // The base setupScanView, which runs applyCloseDriverOption, is skipped in this style.
            applyCloseDriverOption()
        } else {
            super.setupScanView()
        }
        // The A/B flags reach the scan view in both styles.
        scanView.setAbOpt(optTest)
        scanView.setAbOptCloseDriver(closeDriver)
    }

    override fun onPreviewReady() {
        super.onPreviewReady()
    }

    fun onResultDismiss() {

    }

    override fun onBluetoothChanged(enabled: Boolean) {
    }
}
