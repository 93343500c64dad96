/*
 * Handles the side work of the scan page for its activity. initialize registers a TCP message
 * receiver for SCHEME_URL and posts a scan event on the given coroutine scope.
 * startBluetoothAnchor can show a Bluetooth tip popup, and the on* methods report page stay. The
 * popup helper is created lazily and shared by the Bluetooth, resume, result and destroy calls.
 * onDestroy undoes the registration made by initialize.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.service.ScanApi
import com.cytavel.platform.scan.internal.service.ScanServiceFactory
import com.cytavel.platform.scan.kernal.pagestay.ScanPageStayAction
import com.cytavel.platform.scan.v2.booltooth.BluetoothCallback
import com.cytavel.platform.scan.v2.booltooth.BluetoothTipsManager
import com.cytavel.platform.scan.v2.booltooth.BluetoothUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AutoScanManager(
    private val coroutineScope: CoroutineScopeHolder?,
    val activity: BaseActivity
) {
    /**
     * Stays null until startBluetoothAnchor needs a popup, so onResume, onActivityResult and
     * onDestroy skip it until then.
     */
    private var bluetoothScanner: BluetoothTipsManager? = null

    companion object {
        const val SOURCE = "platform"
        const val SCHEME_URL = "cytavel://cytavel.com/platform_scan"
    }

    fun onScanStart(context: Context) {
        ScanPageStayAction.reportPageIn(context)
    }

    /**
     * Shows nothing outside debug builds, or when context is null or msg is null or empty.
     */
    fun showToast(context: Context?, msg: String?) {
        if (ErrorLogger.isDebug()) {
            if (context == null) {
                return
            }
            if (msg.isNullOrEmpty()) {
                return
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }

    }

    private fun reportEvent(eventAction: String) {
        val event = UbtCustomEvent(eventAction, "platform_scan")
        UbtTracker.getInstance().track(event)
    }

    /************************* 注册消息推送相关 *************************/
    /**
     * 注册消息推送
     */

    private fun registerMessageReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, SCHEME_URL)
    }


    /**
     * Does nothing without a scope; otherwise runs on Dispatchers.IO. A user with no new id gets
     * only a tracking event. Otherwise the second field joins the id with whole seconds: id 42 at
     * 1_234_567_890 ms gives "42+1234567".
     */
    private fun requestScanEvent() {
        coroutineScope?.let {
            it.launch(Dispatchers.IO) {
                val userID = AccountManager.getInstance().getUserInfo().getUserNewId() ?: ""
                if (userID.isEmpty()) {
                    reportEvent("serNewId_isnull")
                } else {
                    val scanApi = ScanServiceFactory.instance.getService(ScanApi::class.java)
                    val eventRequest = ScanEventRequest(
                        userID,
                        "$userID+" + (System.currentTimeMillis() / 1000).toInt()
                    )
                    eventRequest.clientId = ClientIdStore.getClientId(activity)
                    // Suspends until the response arrives; the response itself is not read.
                    scanApi.postScanEvent(eventRequest).awaitHiResponse()
                }
            }
        }
    }

    /************************* 注册消息推送相关 *************************/

    /**
     * 真正开始蓝牙扫描
     */
    fun startBluetoothAnchor(
        lightOpen: Boolean,
        view: View?,
        callback: BluetoothCallback?
    ) {
        // A tip is only considered when BLE is supported, Bluetooth is off and lightOpen is true.
        if (BluetoothUtils.isBleSupported(activity)) {
            val bluetoothEnabled: Boolean = BluetoothUtils.isBluetoothEnabled(activity)
            if (!bluetoothEnabled && lightOpen) {
                // Built once with the application context and reused on later calls.
                if (bluetoothScanner == null) {
                    bluetoothScanner =
                        BluetoothTipsManager(activity.application)
                }
                if (view != null) {
                    // Posting defers the popup to the view's message queue. If the activity is
                    // finishing by then, an exception event is tracked instead.
                    view.post {
                        if (activity.isFinishing) {
                            UbtTracker.getInstance()
                                .track(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
                            return@post
                        }
                        bluetoothScanner?.showBluetoothTips(
                            activity,
                            view,
                            "",
                            callback
                        )
                    }
                }
            }
        }
    }

    /*************************之间Activity被调用的声明周期调用*************************/
    /**
     * 初始化Module
     */
    fun initialize() {

        //注册消息推送
        registerMessageReceiver()
        // The receiver is registered on the calling thread, while the event request runs
        // asynchronously.
        requestScanEvent()
    }

    /**
     * onScanPause and onScanStop both report the page as left, onScanStart and onScanResume report
     * it as entered, and onScanFinish calls reportReset.
     */
    fun onScanPause(context: Context) {
        ScanPageStayAction.reportPageOut(context)
    }

    fun onResume() {
        bluetoothScanner?.dismissTipsIfNeeded(activity)
    }

    fun onScanResume(context: Context) {
        ScanPageStayAction.reportPageIn(context)
    }

    fun onScanStop(context: Context) {
        ScanPageStayAction.reportPageOut(context)
    }

    fun onScanFinish(context: Context) {
        ScanPageStayAction.reportReset(context)
    }

    /**
     * Popups are dismissed first, then the receiver registered by initialize and the pusher's
     * listener are removed.
     */
    fun onDestroy() {
        bluetoothScanner?.dismissAllPopups()
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    /**
     * Every result goes to the popup helper, if one exists.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bluetoothScanner?.onActivityResult(requestCode, resultCode, data)
    }

    /*************************之间Activity被调用的声明周期调用*************************/

}
