/*
 * Hosts the camera scan screen: it configures the scan view and its cover overlay from intent
 * extras, forwards each decoded code to ScanDispatcher, and finishes with a result when another
 * component sends a local finish broadcast. getExtendValue finds the views, registers the
 * broadcast receiver and builds the unlock presenter and AutoScanManager, and onCreate then wires
 * the listeners into the scan view. Lifecycle callbacks are passed on to the scan view and
 * AutoScanManager, and onDestroy releases each of them. Taps on the cover overlay turn into light
 * toggles, manual code entry, rescans or closing the screen.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.mobile.nebulaappproxy.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.OnScanError
import com.cytavel.helloscan.OnScanSuccess
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.platform.scan.internal.autoscan.AutoScanManager
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockContract
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.internal.publicity.PublicityView
import com.cytavel.platform.scan.kernal.ScanDispatcher
import com.cytavel.platform.scan.kernal.config.TopRightConfig
import com.cytavel.platform.scan.kernal.factory.BikeTypeFactory
import com.cytavel.platform.scan.kernal.result.ScanResultProvider
import com.cytavel.platform.scan.kernal.result.ScanView
import com.cytavel.platform.scan.kernal.result2.ScanStateHolder
import com.cytavel.platform.scan.v2.booltooth.BluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.decoding.DecodeHelper
import com.cytavel.startupprotect.config.StartupConfigDefaultFilter
import com.cytavel.startupprotect.config.StartupConfigManager

/**
 * Implements the scan, permission, light and speed listeners itself, so the scan view, the cover
 * view and the presenter all report back to this one object.
 */
class NewPlatformScanActivity : BaseActivity(), OnScanError, ScanLightListener,
        ScanSpeedListener, OnScanSuccess, PermissionListener,
        OpenLockContract.AutoScanListener, ScanView, ScanResultProvider,
        BluetoothCallback, ScanCoverView.ViewClickCallBack {

    private var scanView: HelloScanView? = null
    private var marginView: View? = null
    private var coverView: ScanCoverView? = null


    private var permissionDialog: EasyBikeDialog? = null
    private var decoder: DecodeHelper? = null
    private var tipDialog: EasyBikeDialog? = null
    private var autoScanPresenter: OpenLockPresenter? = null
    private var receiver: ScanResultReceiver? = null
    private var savedInstanceState: Bundle? = null
    private var autoScanManager: AutoScanManager? = null
    private var publicityView: PublicityView? = null
    override var resultString: String? = null

    /**
     * Falls back to "platform" when the intent gives no id or an empty one, and that value decides
     * which branch openManualInput takes.
     */
    private var scanId: String? = "platform"
    private var bikeNo: String? = ""
    /**
     * Holds the hint shown over the scan area; getExtendValue fills it from the intent or from a
     * default string resource.
     */
    private var labelText: String? = ""

    private var showInputCodeAndLight = true
    private var showBluetoothTip = true

    override fun getLayoutId(): Int {
        return R.layout.ll_new_platform_content
    }

    /**
     * Reads the intent extras, finds the views and creates the helpers. AutoScanManager gets
     * marginView as its anchor, so marginView must be found before startBluetoothAnchor is called.
     */
    override fun getExtendValue() {
        super.getExtendValue()

        bikeNo = intent.getStringExtra("bikeNo")

        showInputCodeAndLight = intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
        showBluetoothTip = intent.getBooleanExtra("scan_show_bluetooth_tip", true)

        labelText = intent.getStringExtra("scan_code_tips_text")
        // An extra that is missing or empty both fall back to the default tip, so the label is
        // never left blank here.
        if (labelText.isNullOrEmpty()) {
            labelText = getString(R.string.scan_default_tip)
        }

        scanId = intent.getStringExtra("scan_id_k")
        if (scanId.isNullOrEmpty()) {
            scanId = "platform"
        }



        coverView = findViewById(R.id.cover_view)
        coverView?.let {
            it.viewClickCallback = this
            it.showInputCodeAndOpenLight(showInputCodeAndLight)

            // The top-right view is only shown when BikeTypeFactory has an entry for this scanId
            // that carries a TopRightConfig; otherwise the cover's top-right area is left as it
            // is.
            loadTopRightConfig()?.let { topRightConfig ->
                val topRightView = topRightConfig.createTopRightView(it.getTopRightRoot())
                it.showTopRightView(topRightView)
            }
        }

        scanView = findViewById(R.id.scan_view)
        marginView = findViewById(R.id.top_footer)

        decoder = DecodeHelper(this)

        // The receiver is registered here and unregistered in onDestroy, so the activity can be
        // finished by a broadcast for its whole lifetime.
        registerReceiver()

        val presenter = OpenLockPresenter(this, this)
        autoScanPresenter = presenter
        setPresenter(presenter)

        autoScanManager = AutoScanManager(helper, this)
        autoScanManager?.initialize()
        autoScanManager?.startBluetoothAnchor(showBluetoothTip, marginView, this)

        publicityView = findViewById(R.id.publicity_view)
    }

    /**
     * Looks up the entry for the current scanId; the matching BikeTypeFactory.release(scanId) call
     * is made in onDestroy.
     */
    private fun loadTopRightConfig(): TopRightConfig? {
        return BikeTypeFactory.findEntry(scanId)?.topRightConfig
    }

    /**
     * scanView is only assigned in getExtendValue, so this does nothing unless that has run before
     * onCreate calls it after super.onCreate.
     */
    private fun initScanView(savedInstanceState: Bundle?) {
        scanView?.let {
            it.permissionListener = this
            it.scanSpeedListener = this
            it.onScanSuccess = this
            it.onScanError = this
            it.scanLightListener = this
            it.scanResultShowType = 1
            it.setLabelText(labelText ?: "")
            it.onCreate(this, savedInstanceState)
            it.disableSoundAndVibration = true
        }
    }

    override fun onResume() {
        super.onResume()
        autoScanManager?.onResume()
        // Once the scan view has resumed, the cover's light button is set to match the torch's
        // real state, which may have changed while the screen was paused.
        scanView?.let {
            it.onResume()
            coverView?.showLightStyle(it.isLightOn())
        }
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    /**
     * Every helper is released before super.onDestroy, and the presenter and publicity view are
     * set to null so later callbacks reach nothing.
     */
    override fun onDestroy() {
        decoder?.release()
        scanView?.onDestroy()
        coverView?.onDestroy()
        BikeTypeFactory.release(scanId)
        autoScanPresenter?.onDestroy()
        autoScanPresenter = null
        publicityView?.onDestroy()
        publicityView = null
        autoScanManager?.onDestroy()
        receiver?.let {
            LocalBroadcastManager.getInstance(this@NewPlatformScanActivity)
                    .unregisterReceiver(it)
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        // The transition and fullscreen flag are set before super.onCreate, so they are in place
        // before the base class builds the content.
        overridePendingTransition(0, 0)
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Keep the screen on only when the startup config enables it
        val screenOn = StartupConfigManager.getBoolean(
                StartupConfigManager.applyFilter(
                        StartupConfigManager.getConfig(StartupConfigManager.getConfigSource(), "scan_screen_on"),
                        StartupConfigDefaultFilter()),
                true, false)

        // The config result is compared with true, so a null or false value leaves the
        // keep-screen-on flag unset.
        if (screenOn == true) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        super.onCreate(savedInstanceState)
        trackScanStart()
        initScanView(savedInstanceState)
        autoScanManager?.onScanFinish(this)
    }

    /**
     * Listens on the local broadcast manager only, so only broadcasts sent inside this app process
     * reach ScanResultReceiver.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("broadcase_finish_scan_action")
        }

        receiver = ScanResultReceiver(this)
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver!!, intentFilter)
    }

    /**
     * Any visible dialog is dismissed first. The dialog is built from the builder only the first
     * time and reused afterwards, so later calls only show it again.
     */
    private fun showPermissionDialog() {
        if (isFinishing) return
        dismissPermissionDialog()

        val builder = EasyBikeDialog.Builder(this)
                .setTitle(getString(R.string.auth_title))
                .setMessage(getString(R.string.auth_retry_message))
                .setNegativeButton(getString(R.string.auth_dismiss), { dialogInterface, i -> dialogInterface.dismiss() })
                .setPositiveButton(
                    getString(R.string.auth_to_setting),
                    { dialogInterface, i ->
                        dialogInterface.dismiss()
                        // Opens the system settings through the scan view, so the user can grant
                        // the camera permission that was denied.
                        scanView?.toSettingActivity(this@NewPlatformScanActivity)
                    })
        if (permissionDialog == null) {
            permissionDialog = builder.create()
        }

        if (permissionDialog?.isShowing == false) {
            permissionDialog?.show()
        }
    }

    private fun dismissPermissionDialog() {
        if (permissionDialog?.isShowing == true) {
            permissionDialog?.dismiss()
        }
    }

    /**
     * Turns a finish broadcast into finishWithResult on the given ScanView. If the intent carries
     * no "result.data" bundle it passes null, and the activity then finishes without setting a
     * result.
     */
    private class ScanResultReceiver(var scanView: ScanView) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            var resultBundle: Bundle? = null
            if (intent.hasExtra("result.data")) {
                resultBundle = intent.getBundleExtra("result.data")
            }
            scanView.finishWithResult(resultBundle)
        }
    }


    override fun restartScan() {
        scanView?.reScan()
    }

    override fun pauseScan() {
        scanView?.pauseScan()
        trackPauseEvent()
    }

    /**
     * Sends the scan view's numeric error code, as a string parameter, to the helloscan_error
     * analytics event.
     */
    override fun onError(i: Int) {
        val ubtCustomEvent = UbtCustomEvent("helloscan_error", "platform")
        ubtCustomEvent.addParam("scan_error_code", i.toString())
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    fun onScanIdle() {

    }

    override fun onScanReady() {
    }

    /**
     * The duration reported by the scan view is recorded as the speed metric of the scan.discern
     * event.
     */
    override fun onScanDuration(j: Long) {
        trackScanSpeed(j)
    }

    private fun trackScanSpeed(j: Long) {
        val ubtCustomEvent = UbtCustomEvent("scan.discern", "platform")
        ubtCustomEvent.putMetric("speed", j)
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    /**
     * The rescan dialog is created once and reused. Dismissing it in any way, not only with the
     * button, calls rescan(), so scanning starts again after the user closes it.
     */
    override fun showResultDialog() {
        if (tipDialog == null) {
            tipDialog = EasyBikeDialog.Builder(this)
                    .setLayoutMode(EasyBikeDialog.LayoutMode.MODE_THIRD).setWidthRatio(0.8f)
                    .setCustomView(LayoutInflater.from(this).inflate(
                            R.layout.dialog_rescan, null))
                    .setPositiveButton(R.string.label_i_know) { dialogInterface, i -> dialogInterface.dismiss() }
                    .create()
                    .apply {
                        setOnDismissListener { rescan() }
                    }
        }
        if (tipDialog?.isShowing == false) {
            tipDialog?.show()
        }
    }

    /**
     * Applies the stored labelText again, undoing clearLabelText, which sets an empty label.
     */
    fun restoreLabelText() {
        scanView?.let {
            it.setLabelText(labelText ?: "")
        }
    }

    fun clearLabelText() {
        scanView?.let {
            it.setLabelText("")
        }
    }

    fun trackScanStartEvent() {
        val ubtCustomEvent = UbtCustomEvent("helloscan_start", "platform")
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * RESULT_OK with the bundle's extras is only set when a bundle is present. The activity
     * finishes in either case, so a null result leaves whatever result was set before.
     */
    override fun finishWithResult(result: Bundle?) {
        result?.let {
            setResult(Activity.RESULT_OK, Intent().putExtras(it))
        }
        finish()
    }

    /**
     * The code is saved both in the shared ScanStateHolder and in resultString before dispatch, so
     * it can be read back during handling.
     */
    override fun onSuccess(result: String) {
        ScanStateHolder.currentCode = result
        resultString = result
        sendScanResult(result)
        autoScanManager?.onScanResume(this)
    }

    fun onScanPermission(isPermissionOpen: Boolean) {

    }

    override fun onGranted() {
        dismissPermissionDialog()
    }

    override fun onDenied() {
        showPermissionDialog()
    }

    override fun onLightChanged(on: Boolean) {
        coverView?.showLightStyle(on)
    }

    /**
     * Passes the activity, a lifecycle binding and the unlock presenter, so the dispatcher can
     * start an unlock through the presenter.
     */
    private fun sendScanResult(result: String) {
        ScanDispatcher.handleScanResult(this, result, bindLifecycle(), autoScanPresenter)
    }

    /**
     * After switching, the light style is read back from the scan view instead of being flipped
     * locally, so the cover stays in step with the torch.
     */
    private fun toggleLight() {
        scanView?.let {
            it.switchLight()
            coverView?.showLightStyle(it.isLightOn())
        }
    }

    /**
     * With the default "platform" id it opens PlatformManualActivity with request code 1, which
     * onActivityResult handles. Any other id skips manual entry and starts the unlock straight
     * away with the intent's bikeNo, or an empty string when bikeNo is null.
     */
    private fun openManualInput() {
        if ("platform" == scanId) {
            trackAllScanClick()
            PlatformManualActivity.start(this, 1, false)
        } else {
            val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
            autoScanPresenter?.startUnlock(bikeNo ?: "", "", isInstantResult, scanId)
        }
    }

    private fun trackAllScanClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock"))
    }

    private fun trackScanReady() {
        val ubtCustomEvent = UbtCustomEvent("scan.ready", "platform")
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    private fun trackPauseEvent() {
        val ubtCustomEvent = UbtCustomEvent("helloscan_pause", "platform")
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    private fun trackScanStart() {
        val ubtCustomEvent = UbtCustomEvent("scan.start", "platform")
        ubtCustomEvent.addParam("isNewPlatformScan", "true")
        UbtTracker.getInstance().track(ubtCustomEvent)
    }

    /**
     * A scan.ready event is tracked each time the window gains focus, so it can fire more than
     * once per screen.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            trackScanReady()
        }
        scanView?.markWindowFocus(hasFocus)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AutoScanManager sees every result first. After that, only request code 1 with RESULT_OK,
        // the manual entry succeeding, closes this screen.
        autoScanManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * super.onBackPressed runs first, so AutoScanManager is told about the stop after the base
     * class has handled back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        autoScanManager?.onScanStop(this)
    }

    override fun onClickLight() {
        toggleLight()
    }

    override fun onClickCancel() {
        rescan()
    }

    /**
     * The pause notice is sent before finish, unlike the back button path, which reports a stop.
     */
    override fun onClickClose() {
        autoScanManager?.onScanPause(this)
        finish()
    }

    /**
     * openManualInput runs before AutoScanManager is notified, so the notice comes after the
     * manual screen or the unlock has been started.
     */
    override fun onClickInputCode() {
        openManualInput()
        autoScanManager?.onScanStart(this)
    }

}
