/*
 * Runs the scan page's business side for one BaseActivity. start registers for pushed TCP messages
 * and uploads a scan event in the background, and release undoes the registration and destroys any
 * Bluetooth manager. scanWithBluetooth checks region, trip and QR readiness, creates one
 * BluetoothManager lazily and posts the scan onto the given view. onActivityResult and
 * stopBluetoothScan forward to that manager and do nothing before it exists.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.await
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler
import com.cytavel.platform.scan.v2.booltooth.BluetoothManager
import com.cytavel.platform.scan.v2.booltooth.isSupportedRegion
import com.cytavel.platform.scan.v2.booltooth.hasStartedTrip
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 业务层实现
 */
class ScanBusinessPresenter(private val coroutine: CoroutineSupport?,
                            private val activity: BaseActivity){

    /**
     * Null until scanWithBluetooth passes all three guards; after that it is kept and reused until
     * release destroys it.
     */
    private var bluetoothManager:BluetoothManager?=null

    companion object {

        const val PLATFORM_MODULE = "platform"
        const val PLATFORM_SCAN_URL="cytavel://cytavel.com/platform_scan"

    }



    /**
     * The receiver registered here is only removed by release, so pair each start with a release.
     */
    fun start(){
        //注册消息接收
        registerMessageReceiver()

        uploadScanEvent()
    }

    fun getActivity(): BaseActivity {
        return activity
    }

    /**
     * Counterpart of start; the Bluetooth calls are skipped when no scan ever created a manager.
     */
    fun release(){
        bluetoothManager?.destroy()
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?){
        bluetoothManager?.onActivityResult(requestCode,resultCode,data)
    }

    fun stopBluetoothScan(){
        bluetoothManager?.stopScan(activity)
    }

    fun showToast(context: Context?, msg:String?){
        // Toasts appear only in debug builds, and a null context or an empty message is dropped
        // silently.
        if(!HiLogger.isDebug()){return}
        if (context==null||msg.isNullOrEmpty()){return}
        Toast.makeText(context,msg, Toast.LENGTH_LONG).show()
    }

    fun openScanGuide(context: Context){
        ScanPageActionHandler.openGuide(context)
    }

    fun openScanSettings(context: Context){
        ScanPageActionHandler.openSettings(context)
    }

    fun openScanRecord(context: Context){
        ScanPageActionHandler.openHelp(context)
    }

    fun openScanHelp(context: Context){
        ScanPageActionHandler.openHelp(context)
    }

    fun openScanHome(context: Context){
        ScanPageActionHandler.openGuide(context)
    }

    /**
     * 自动识别合作伙伴车辆
     * @param isQrInit 二维码界面是否已经初始化
     * @param scanView 当前展示蓝牙提示的 View
     */
    fun scanWithBluetooth(isQrInit:Boolean,scanView: View?,callback: ScanBluetoothCallback) {

        //1. 识别位于支持行政区的用户，否则不做任何事情
        if (!isSupportedRegion(activity)) {
            return
        }

        //2. {START} 识别是否已开启行程， 否则针对正常用车流程
        if (hasStartedTrip(activity)) {
            return
        }

        //3. 二维码界面是否已初始化， 否则不做任何事情
        if (!isQrInit) {
            return
        }

        //4. 开始尝试蓝牙发现车辆
        if (bluetoothManager==null){
            // Created once with the application context and reused on later calls.
            bluetoothManager=BluetoothManager(activity.application)
        }
        // Posting defers the scan until the view's message queue runs it; with a null scanView
        // nothing is posted and no scan starts, though the manager above already exists.
        scanView?.post {
           runBluetoothScan(this,scanView,callback)
        }

    }

    /**
     * 蓝牙扫描
     */
    private fun runBluetoothScan(presenter: ScanBusinessPresenter,scanView: View?,callback: ScanBluetoothCallback){
        // The posted task may run after the page began closing, so a finishing activity only
        // records a tracking event instead of scanning.
        if (presenter.getActivity().isFinishing) {
            HiUBT.getInstance().track(CustomUbtEvent("NewPlatformScanActivity","scan_bluetooth_exception"))
            return
        }
        presenter.bluetoothManager?.startScan(presenter.getActivity(),
                scanView,
                "",callback)
    }

    /**
     * 上传扫码事件
     */
    private  fun uploadScanEvent(){
        // With a null coroutine support no event is uploaded; the database read and the request
        // both run on the IO dispatcher.
        coroutine?.launch (Dispatchers.IO) {
            // A null user id becomes empty, so a missing id and an empty id both take the
            // reporting branch.
            val seqNo = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            if (seqNo.isEmpty()) {
                reportEvent("serNewId_isnull")
                return@launch
            }
            // The second request field is the id, a plus sign and whole seconds since the epoch:
            // id u1 at 5000 ms gives u1+5.
            val request = ScanNetClient.createService(ScanCodeService::class.java)
                    .scanEvent(ScanEventRequest(seqNo, seqNo + "+" + (System.currentTimeMillis()/1000).toInt()).apply {
                        clientId =ClientIdUtils.getClientId(getActivity())
                    })
            // The awaited response is discarded.
            request.await()

        }

    }

    private fun reportEvent(eventId: String) {
        HiUBT.getInstance().track(BasePointUbtEvent(eventId, "platform_scan"))
    }



    /**
     * 注册消息接收
     */
    private fun registerMessageReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, PLATFORM_SCAN_URL)
    }

}
