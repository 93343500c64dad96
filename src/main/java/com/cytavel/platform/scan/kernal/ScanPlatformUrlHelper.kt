/*
 * Sends a scanned or manually entered code to the page that handles it. Callers register keys with
 * their route urls in one shared map. A scanned URI on a single fixed host whose query holds a
 * registered key goes straight to the router; any other scan result goes to the server, and an
 * available answer opens a web page. Each outcome is tracked as an analytics event and signalled
 * by a beep and vibration: weak on success, strong on failure. Keys must be registered before open
 * or routeManualCode runs, or nothing matches.
 */
package com.cytavel.platform.scan.kernal

import android.net.Uri

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.helloscan.manager.ScanEcho
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter

import io.reactivex.android.schedulers.AndroidSchedulers

object ScanPlatformUrlHelper {

    // Maps a query parameter key / manual code type to its route url
    private val scanHashMap: HashMap<String, String> by lazy {
        // Created on first access and shared by every caller, since the holder is a singleton
        // object; registering an existing key again replaces its route.
        HashMap<String, String>()
    }

    /**
     * A null exception message is tracked as an empty string; only open's outer catch calls this.
     */
    private fun reportRescanException(exception: String?) {
        //重复扫码
        HiUBT.getInstance().track(
                BasePointUbtEvent("scan.exception.rescan", "platform")
                        .addParam("exception", exception ?: "")
        )
    }

    /**
     * Called only from the router's success callback in open, just before the scanning activity
     * finishes.
     */
    private fun reportDispatchSuccess(result: String, bean: ScanBean?) {
        HiUBT.getInstance().track(
                BasePointUbtEvent("scan.dispatch_success", "platform")
                        .addParam("result", result)
                        .addParam("scanBean", bean?.toString() ?: "")
        )
    }

    /**
     * Only shows the scan error on the view; the server path calls it when the server marks a code
     * as not available.
     */
    private fun dismissScanView(scanResult: String, scanView: IAutoScanView) {
        scanView.showScanError()
    }

    /**
     * The errorCode is the one the router passes to onError, sent as text.
     */
    private fun reportDispatchError(errorCode: Int, result: String, bean: ScanBean?) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("scan.dispatchError", "platform")
                .addParam("errorCode", errorCode.toString())
                .addParam("result", result)
                .addParam("scanBean", bean?.toString() ?: "")
        )
    }

    /**
     * handleType names the path taken; the time is when this call runs, in milliseconds, which is
     * when dispatch starts, before any result is known.
     */
    private fun reportScanDone(result: String, handleType: String, bean: ScanBean?) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("scan.done", "platform")
                .addParam("time", System.currentTimeMillis().toString())
                .addParam("handler", "ScanPlatformUrlHelper")
                .addParam("result", result)
                .addParam("BusinessLine", bean?.businessLine ?: "")
                .addParam("handleType", handleType)
        )
    }

    @JvmStatic
    fun routeManualCode(manualActivity: BaseManualActivity, type: String, code: String): Boolean {
        // An unregistered type returns false at once, so the caller can react without starting any
        // request.
        val businessLine = scanHashMap[type] ?: return false
        val request = HelloRouter.createRequest(manualActivity, businessLine)
        request.putString("code", code)
        request.putString("type", type)
        // The manual flag, together with the missing scanResultString, sets this request apart
        // from the one open builds for a scanned code.
        request.putBoolean("manual", true)
        request.setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(completedRequest: HelloUriRequest) {
                manualActivity.finish()
            }

            override fun onError(completedRequest: HelloUriRequest, i: Int) {
                manualActivity.onRouteFailed()
            }
        })
        request.start()
        // True means only that the request was started: success later finishes the activity, and
        // failure calls onRouteFailed.
        return true
    }

    private fun parseScanBean(scanResult: String): ScanBean? {
        val uri = Uri.parse(scanResult)
        // Only an exact host match counts; a string with no host, such as plain text, gives a null
        // host and returns null.
        if ("scan-code.example" != uri.host) {
            return null
        }
        val queryParameterNames = uri.queryParameterNames
        for (key in queryParameterNames) {
            val businessLine = scanHashMap[key] ?: continue
            return ScanBean(key, uri.getQueryParameter(key)).withBusinessLine(businessLine)
        }
        return null
    }

    fun open(scanView: IAutoScanView, scanResult: String, convert: AutoDisposeConverter<HiResponse<ServerResult>>,
             impl: OpenLockPresenterImpl?) {

        //音频处理类
        val scanEcho = ScanEcho()
        // A new ScanEcho is set up on every call, so the sound helper is never shared between
        // scans.
        scanEcho.init(scanView.context)

        val activity = scanView.activity
        // This try covers only the synchronous setup; exceptions thrown later inside the observer
        // callbacks are handled by handleServerResult's own catch.
        try {
            val parseScanBean = parseScanBean(scanResult)
            // A null bean means the host or key did not match, so the server must resolve the raw
            // code.
            if (parseScanBean == null) {
                val getResultRequest = GetResultRequest()
                getResultRequest.originalCode = scanResult
                scanView.showLoading()
                ScanNetClient.createService(ScanCodeService::class.java)
                    .getResult(getResultRequest)
                    .a(AndroidSchedulers.mainThread())
                    .`as`(convert)
                    .a(object : ApiObserver(impl) {
                        override fun onApiSuccess(data: Any?) {
                            // Null data is passed on; handleServerResult then hides the loading
                            // view and returns with no sound or event.
                            val serverResult = data as ServerResult?
                            handleServerResult(serverResult)
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            HiUBT.getInstance().track(BasePointUbtEvent("scan.activity.fail", "platform"))
                            scanView.onScanFailed()
                            scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_STRONG)
                        }

                        private fun handleServerResult(serverResult: ServerResult?) {
                            try {
                                // If the activity is gone, this returns before hideLoading, so no
                                // view is touched.
                                if (activity.isDestroyed || activity.isFinishing) return
                                scanView.hideLoading()
                                if (serverResult == null) return

                                if (serverResult.available) {
                                    //H5处理
                                    HiUBT.getInstance().track(BasePointUbtEvent("scan.activity", "platform"))
                                    WebStarter.with(activity).url(serverResult.realValue).start()
                                    // The scanning activity is finished only after the web page
                                    // has been started.
                                    activity.finish()
                                    scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_WEAK)
                                } else {
                                    HiUBT.getInstance().track(BasePointUbtEvent("scan.code.other", "platform"))
                                    dismissScanView(scanResult, scanView)
                                    scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_STRONG)
                                }
                            } catch (e: Exception) {
                                HiUBT.getInstance().track(BasePointUbtEvent("scan.code.exception", "platform"))
                                e.printStackTrace()
                                scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_STRONG)
                            }
                        }
                    })
                // Tracked right after subscribing, not when the response arrives.
                reportScanDone(scanResult,"接口",null)
            }
            else {
                // The weak success beep plays before routing starts, so it sounds even if the
                // router later fails.
                scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_WEAK)
                val request = HelloRouter.createRequest(activity, parseScanBean.businessLine)
                request.putString("code", parseScanBean.code)
                request.putString("type", parseScanBean.type)
                // Unlike routeManualCode, the whole raw scan string is passed on as well.
                request.putString("scanResultString", scanResult)
                request.setOnCompleteListener(object : OnCompleteListener {
                    override fun onSuccess(completedRequest: HelloUriRequest) {
                        reportDispatchSuccess(scanResult, parseScanBean)
                        activity.finish()
                    }

                    override fun onError(completedRequest: HelloUriRequest, errorCode: Int) {
                        reportDispatchError(errorCode, scanResult, parseScanBean)
                        scanView.onScanFailed()
                    }
                })
                request.start()
                reportScanDone(scanResult,"路由",parseScanBean)
            }
        } catch (e: Exception) {
            // Any setup failure gives a strong vibration, a log entry, a rescan event and the
            // failure view.
            scanEcho.playBeepSoundAndVibrate(scanView.context, ScanEcho.VIBRATE_DURATION_STRONG)

            Logger.error("Scan", e)
            reportRescanException(e.message)
            scanView.onScanFailed()
        }

    }

    /**
     * The key is matched as a query key in scanned URIs and as the type in routeManualCode.
     */
    fun registerScanKey(key: String, value: String) {
        scanHashMap[key] = value
    }
}
