/*
 * Hosts an HMS Scan Kit RemoteView camera scanner inside a FrameLayout, with an overlay finder
 * view, flashlight handling and sound/vibration feedback. The host activity calls onCreate first,
 * which asks for the camera permission; once it is granted, a full-screen RemoteView is built,
 * attached and started. It then forwards its other lifecycle calls here. curLifeStatus is shared
 * by startScan and stopScan so each transition runs once, even when lifecycle calls, reScan,
 * pauseScan and window-focus rescans overlap. Each result stops scanning, is drawn as markers on
 * the finder view and is passed to onScanSuccess as the first decoded value.
 */
package com.cytavel.helloscan.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.helloscan.OnScanError
import com.cytavel.helloscan.OnScanSuccess
import com.cytavel.helloscan.OnScanSuccessResultWithBitmap
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.R
import com.cytavel.helloscan.ResultClickListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ScanResult2
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.echo.EchoListener
import com.cytavel.helloscan.echo.EchoManager
import com.cytavel.helloscan.track.ScanLog
import com.cytavel.helloscan.track.ScanTracker
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.yanzhenjie.permission.AndPermission

/**
 * Describe: 扫码主视图
 */
class HelloScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EchoListener {
    /**
     * Null until the camera permission is granted, so lifecycle, light and scan calls before then
     * do nothing; a later grant replaces it.
     */
    private var remoteView: RemoteView? = null
    private var activity: Activity? = null
    private var finderView: HelloScanViewFinder? = null

    /**
     * Width and height passed to the finder view for each result marker bitmap drawn in
     * showCenterPoints.
     */
    private val RESULT_BITMAP_WIDTH = 36f
    private val RESULT_BITMAP_HEIGHT = 36f

    /**
     * 当前状态
     * 1 start，2 stop
     */
    private var curLifeStatus = INIT_LIFE_STATUS
    /**
     * Start and stop codes; INIT_LIFE_STATUS (0) differs from both, so the first startScan or
     * stopScan call always passes its guard.
     */
    private val START_LIFE_STATUS = 1
    private val STOP_LIFE_STATUS = 2

    /**
     * Time in epoch millis when scanning last started; 0 means no duration is pending.
     */
    private var readyTime: Long = 0

    /**
     * Read only in initRemoteView, so enableReturnBitmap must be called before the permission is
     * granted to take effect.
     */
    private var enableReturnBitmap = false

    /**
     * 埋点工具
     */
    val tracker by lazy { ScanTracker() }

    /**
     * 声音震动管理
     */
    private val echoManager by lazy { EchoManager() }

    var permissionListener: PermissionListener? = null
    var onScanSuccess: OnScanSuccess? = null
    var onScanError: OnScanError? = null
    var scanLightListener: ScanLightListener? = null
    var scanSpeedListener: ScanSpeedListener? = null

    /**
     * 是否禁用扫码声音和震动反馈，默认会震动+播放
     */
    var disableSoundAndVibration: Boolean = false

    /**
     * 是否自动触发电筒，默认true
     */
    var autoLight = true

    /**
     * 手动触发过电筒
     */
    private var manualSwitchLight = false

    /**
     * Kept so toSettingActivity can rerun the permission flow with the same state.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * 控制是否是首次触发电筒
     */
    private var firstTriggerLight = true

    /**
     * 当前扫码结果以焦点效果展示时间
     * 0-无焦点效果
     */
    var scanResultShowType = 1

    /**
     * The inflated layout supplies the rim1 container and view_finder that later findViewById
     * calls depend on.
     */
    init {
        tracker.trackInit()
        inflate(context, R.layout.scanning_layout, this)
    }

    /**
     * 是否开启返回bitmap
     */
    fun enableReturnBitmap() {
        enableReturnBitmap = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the pending delayed rescan and light toggle so neither fires on a detached view.
        removeCallbacks(focusReScan)
        removeCallbacks(lightOnRunnable)
    }

    private fun startScan() {
        // Skips a start when there is no RemoteView or scanning is already running, so repeated
        // calls don't restart the camera or reset the timer.
        if (remoteView != null && START_LIFE_STATUS != curLifeStatus) {
            ErrorLogger.debug("newScanPath", "-scanview-开始扫码-")
            curLifeStatus = START_LIFE_STATUS
            remoteView?.apply {
                onStart()
            }

            finderView?.drawViewfinder()
            // 开始扫码计时
            readyTime = System.currentTimeMillis()
            tracker.trackScanStart()
            scanSpeedListener?.onScanReady()
        }
    }

    private fun stopScan() {
        // Stops only once per started session; a second stop, for example pauseScan after a
        // result, does nothing.
        if (remoteView != null && STOP_LIFE_STATUS != curLifeStatus) {
            ErrorLogger.debug("newScanPath", "-scanview-停止扫码-")
            curLifeStatus = STOP_LIFE_STATUS
            remoteView?.apply {
                onStop()
            }
        }
    }

    private fun handleScanSpeed() {
        // Reports the time since the scan started, then clears it so only one duration is
        // reported. Example: readyTime 1000 and now 1800 reports 800, and a later error reports
        // nothing.
        if (readyTime > 0) {
            scanSpeedListener?.onScanDuration(System.currentTimeMillis() - readyTime)
            readyTime = 0
        }
    }

    private val lightOnRunnable = Runnable { changLight() }

    /**
     * 自动触发电筒
     * 仅首次触发，手动设置的话都算首次无效
     */
    private fun onLightChange(visible: Boolean?) {
        // After any manual switchLight, the automatic light is disabled for the rest of this
        // view's life.
        if (manualSwitchLight) {
            return
        }
        // 非首次触发无效
        if (!firstTriggerLight) {
            return
        }
        // A null visibility counts as not visible; the toggle is delayed by DELAY_FOR_LIGHT (300
        // ms), and any earlier posted toggle is removed first.
        if (true == visible && !isLightOn()) {
            firstTriggerLight = false
            removeCallbacks(lightOnRunnable)
            postDelayed(lightOnRunnable, DELAY_FOR_LIGHT)
        }
    }

    /**
     * Runs on the first onCreate and again after returning from system settings; failures inside
     * the listeners are caught and logged so they don't escape the callback.
     */
    private fun startAfterPermission(activity: Activity, savedInstanceState: Bundle?) {
        tracker.trackEvent("pStart")
        AndPermission.with(context).runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted {
                try {
                    tracker.trackEvent("pGrant")
                    permissionListener?.onGranted()
                    initRemoteView(activity, savedInstanceState)
                    // Reset to INIT after the rebuild, because initRemoteView may have set STOP
                    // while tearing down an older view; otherwise startScan would always pass.
                    curLifeStatus = INIT_LIFE_STATUS
                    startScan()
                    // Registers this view as the EchoListener that EchoManager calls back.
                    echoManager.bind(context, this, false)
                } catch (e: Exception) {
                    ScanLog.error("pGrantException", e.message)
                }
            }
            .onDenied {
                tracker.trackEvent("pDeny")
                try {
                    permissionListener?.onDenied()
                } catch (e: Exception) {
                    ScanLog.error("pDenyException", e.message)
                }

            }.start()
    }

    /**
     * Must be called before the other lifecycle methods; it stores the activity and state used to
     * rebuild the scanner later.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        tracker.trackEvent("create")
        this.savedInstanceState = savedInstanceState
        this.activity = activity
        startAfterPermission(activity, savedInstanceState)
    }

    fun onResume() {
        ErrorLogger.debug("newScanPath", "-scanview-[onResume] ")
        tracker.trackEvent("lResume")

        remoteView?.onResume()
    }

    fun onStart() {
        ErrorLogger.debug("newScanPath", "-scanview-life-onStart ")
        tracker.trackEvent("lStart")
        startScan()
    }

    fun onStop() {
        ErrorLogger.debug("newScanPath", "-scanview-life-onStop ")
        tracker.trackEvent("lStop")
        stopScan()
    }

    fun onPause() {
        ErrorLogger.debug("newScanPath", "-scanview-[onPause] ")
        tracker.trackEvent("lPause")

        remoteView?.onPause()
    }

    fun onDestroy() {
        tracker.trackDestroy()
        remoteView?.onDestroy()
        finderView?.release()
        echoManager.release()
    }

    /**
     * 暂停扫码
     */
    fun pauseScan() {
        ErrorLogger.debug("newScanPath", "-scanview-[pauseScan] ")
        // Logged under the same event name as onStop, with a tag telling the two apart.
        tracker.trackEvent("lStop", "pauseScan")
        stopScan()
    }

    /**
     * 繼續扫码
     */
    fun reScan() {
        ErrorLogger.debug("newScanPath", "-scanview-[reScan] ")
        tracker.trackEvent("lStart", "reScan")
        startScan()
    }

    private fun initRemoteView(activity: Activity, savedInstanceState: Bundle?) {
        val scanRect = getScanRect()

        // The bounding box is the full-screen rect from getScanRect.
        val builder = RemoteView.Builder()
            .setContext(activity)
            .setBoundingBox(scanRect)
            .setFormat(8191)

        if (enableReturnBitmap) {
            builder.enableReturnBitmap()
        }

        // When a scanner already exists, for example after a second permission grant, it is
        // stopped, destroyed and detached before its replacement is built.
        remoteView?.let {
            stopScan()
            it.onDestroy()
            findViewById<FrameLayout>(R.id.rim1).removeView(it)
        }

        remoteView = builder.build()

        remoteView?.apply {
            onCreate(savedInstanceState)

            // 设置回调
            setOnLightVisibleCallback { visible ->
                if (autoLight) {
                    onLightChange(visible)
                }
            }

            // Scanning stops first, so no further results arrive until reScan, onStart or a focus
            // rescan starts it again.
            setOnResultCallback { result ->
                tracker.trackScanResult()
                stopScan()
                handleScanSpeed()

                val resultList = createScanResult(result)

                if (0 != scanResultShowType) {
                    // 展示焦点
                    showCenterPoints(resultList)
                }

                // An empty result array still produces a callback, with an empty string and a null
                // bitmap.
                var rst = ""
                var bitmap: Bitmap? = null
                if (!resultList.isNullOrEmpty()) {
                    rst = resultList[0].getValue() ?: ""
                    bitmap = resultList[0].getBitmap()
                }

                tracker.trackEvent("result", rst)

                // A listener that implements the bitmap subtype receives the first result's
                // bitmap; any other listener gets only the string.
                when (onScanSuccess) {
                    is OnScanSuccessResultWithBitmap -> (onScanSuccess as OnScanSuccessResultWithBitmap).onSuccessWithBitmap(
                        rst,
                        bitmap
                    )
                    else -> onScanSuccess?.onSuccess(rst)
                }

                scanLightListener?.onLightChanged(false)

                if (!disableSoundAndVibration) {
                    echoManager.playFeedback(activity)
                }
            }

            // 设置错误回调
            setOnErrorCallback {
                ScanLog.report("scanError", it.toString())
                handleScanSpeed()
                if (1 == it) {
                    permissionListener?.onDenied()
                }

                onScanError?.onError(it)
            }
        }

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // The scanner fills the rim1 container, below whatever else the inflated layout places
        // there.
        findViewById<FrameLayout>(R.id.rim1).addView(remoteView, params)
        tracker.trackEvent("addRemoteViewFinish")
    }

    /**
     * 跳转至系统设置界面
     */
    fun toSettingActivity(context: Context) {
        // On return from settings, the permission is requested again, which rebuilds and starts
        // the scanner if it is granted.
        AndPermission.with(context).runtime().setting()
            .onComeback {
                tracker.trackEvent("pBackFromSetting")
                // 从设置页返回后重新请求权限
                activity?.let {
                    startAfterPermission(it, savedInstanceState)
                }
            }
            .start()
    }

    /**
     * Toggles the light, then reports the state read back from the scanner; it runs through
     * lightOnRunnable.
     */
    private fun changLight() {
        try {
            remoteView?.switchLight()
            scanLightListener?.onLightChanged(isLightOn())
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLog.error("toggleLight", e.message)
        }
    }

    override fun toggleLight(on: Boolean) {
    }

    override fun isLightOn(): Boolean {
        // Returns false when there is no scanner, when reading the status throws, or when the
        // status is null.
        return try {
            remoteView?.lightStatus
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLog.error("isLightOn", e.message)
            false
        } ?: false
    }

    fun setLightValue(lightValue: Int) {
        echoManager.setLightValue(lightValue)
    }

    /**
     * 切换闪光灯的开和关，已停止扫码时先重新开始扫码
     */
    fun switchLight() {
        tracker.trackEvent("switchLight")
        // A stopped scanner is restarted first, so the toggle acts on a running camera.
        if (STOP_LIFE_STATUS == curLifeStatus) {
            reScan()
        }
        try {
            manualSwitchLight = true
            remoteView?.switchLight()
            echoManager.onManualSwitchLight()
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLog.error("switchLight", e.message)
        }
    }

    /**
     * 按手机当前分辨率计算扫码区域
     *
     * @return 扫码区域
     */
    private fun getScanRect(): Rect {
        // Screen size is written to the companion fields, which every instance shares.
        val dm = resources.displayMetrics
        mScreenWidth = dm.widthPixels
        mScreenHeight = dm.heightPixels

        // 可自行设置
        val mScanWidth = mScreenWidth
        val mScanHeight = mScreenHeight

        finderView = findViewById(R.id.view_finder)
        finderView?.apply {
            val params = LayoutParams(mScanWidth, mScanHeight)
            layoutParams = params
            setDrawLaserEnable(true)
        }

        // The rect covers the whole screen. Example: a 1080x2340 display gives Rect(0, 0, 1080,
        // 2340).
        val scanRect = Rect()
        scanRect.left = 0
        scanRect.right = mScanWidth
        scanRect.top = 0
        scanRect.bottom = mScanHeight
        return scanRect
    }

    private val focusReScan = Runnable { startScan() }

    /**
     * 窗口重新获得焦点且已停止扫码时，延迟重新扫码
     */
    fun markWindowFocus(hasFocus: Boolean) {
        tracker.trackWindowFocus(hasFocus)
        // Regaining focus while stopped schedules a restart in FOCUS_RE_SCAN_DELAY (1000 ms);
        // losing focus cancels any pending restart.
        if (hasFocus && curLifeStatus == STOP_LIFE_STATUS) {
            tracker.trackEvent("lStart", "focus_rescan")
            removeCurRescan()
            postDelayed(focusReScan, FOCUS_RE_SCAN_DELAY)
        }
        if (!hasFocus) {
            removeCurRescan()
        }
    }

    private fun removeCurRescan() {
        val rescan = focusReScan
        ErrorLogger.debug("newScanPath", "-移除 runnable")
        removeCallbacks(rescan)
    }

    /**
     * 设置一个标注在扫码界面
     */
    fun setLabelText(labelString: String) {
        // The second argument says whether result markers are enabled.
        finderView?.setLabelText(labelString, scanResultShowType != 0)
    }

    fun setResultClickListener(resultClickListener: ResultClickListener) {
        finderView?.setResultClickListener(resultClickListener)
    }

    /**
     * 展示闪亮的点
     */
    private fun showCenterPoints(list: List<ScanResult2>) {

        // More than one result draws the arrow image, and a single result or none draws the dot;
        // the bitmap is decoded again on each call.
        val points: Bitmap =
            if (list.size > 1) BitmapFactory.decodeResource(
                resources,
                R.drawable.scan_success_arrow_new
            ) else BitmapFactory.decodeResource(resources, R.drawable.scan_success_dot_new)

        finderView?.drawResultPoints(
            points,
            RESULT_BITMAP_WIDTH,
            RESULT_BITMAP_HEIGHT,
            list
        )
    }

    /**
     * 将扫描得到hmsScans转为该库自定义扫描结果对象
     */
    private fun createScanResult(hmsScans: Array<HmsScan>): MutableList<ScanResult2> {
        // Keeps the scanner's order, so the first entry is the value delivered to onScanSuccess.
        val scanResults = ArrayList<ScanResult2>()

        for (hmsScan in hmsScans) {
            val result = ScanResult2(hmsScan.originalValue)
            result.setBorderRect(hmsScan.borderRect)
            result.setBitmap(hmsScan.originalBitmap)
            scanResults.add(result)

        }
        return scanResults
    }

    companion object {
        /**
         * Mutable and shared by all instances; getScanRect sets them each time a scanner is built.
         */
        var mScreenWidth: Int = 0
        var mScreenHeight: Int = 0

        private const val FOCUS_RE_SCAN_DELAY = 1000L
        private const val DELAY_FOR_LIGHT = 300L

        private const val INIT_LIFE_STATUS = 0
    }
}
