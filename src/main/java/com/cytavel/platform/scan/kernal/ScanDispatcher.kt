/*
 * Turns a scanned code into an action. Codes with the expected host and a query parameter whose
 * type is registered are sent straight to that type's router path. Every other code is sent to the
 * server, whose reply either opens a returned URL or closes the scanner. The route table filled by
 * registerRoute is state shared by the scan path and openManualRoute, so routes must be registered
 * before either runs. Each outcome is reported as a tracking event and signalled with a success or
 * failure sound.
 */
package com.cytavel.platform.scan.kernal

import android.app.Activity
import android.net.Uri
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.helloscan.echo.EchoManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.service.ScanApi
import com.cytavel.platform.scan.internal.service.ScanServiceFactory
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.result.ScanView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.Router
import com.cytavel.router.RouterRequest
import com.cytavel.router.listener.RouterListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic

object ScanDispatcher {

    /**
     * Table from query-parameter type to router path, shared by scan routing and manual routing
     * for the life of the process.
     */
    private val routeMap : HashMap<String,String> by lazy { HashMap<String,String>() }

    /**
     * 注册路由
     * @param key 类型
     * @param value Router path
     */
     fun registerRoute(key: String, value: String) {
         // Registering a key that already exists replaces its path.
         routeMap[key] = value
     }

    private fun parseScanResult(result: String): ScanBean? {
        val uri = Uri.parse(result)
        //域名限制
        if ("qr.example" != uri.host) {
            return null
        }
        val queryParameterNames = uri.queryParameterNames
        // The first name in the order the set yields that has a registered route wins. Example:
        // for query x=1&bike=A7 with only bike registered, x is skipped, and the bean gets type
        // bike, code A7 and bike's path.
        for (type in queryParameterNames) {
            val path = routeMap[type]
            if (path != null) {
                return ScanBean(type, uri.getQueryParameter(type)).withPath(path)
            }
        }
        return null
    }

    /**
     * 处理
     * @param scanView ScanView
     * @param scanResult String
     * @param convert AutoDisposeConverter
     */
    fun handleScanResult(scanView: ScanView, scanResult: String, convert: AutoDisposeConverter<HiResponse<ServerResult>>, openLock:OpenLockPresenter?) {
        val echo = EchoManager()
        echo.prepare(scanView.context)
        val activity = scanView.activity
        try {
            // A null bean means the code is not handled locally, so it goes to the server instead.
            val bean = parseScanResult(scanResult)
            if (bean == null) {
                val request = GetResultRequest()
                request.originalCode = scanResult
                scanView.showLoading()
                // The reply is observed on the main thread because the callback updates views. The
                // AutoDispose converter ties the subscription to the caller's lifecycle.
                ScanServiceFactory.getService(ScanApi::class.java)
                        .getResult(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(convert)
                        .subscribe(ScanResultCallback(activity, scanView, echo, scanResult,openLock) as Observer<in HiResponse<ServerResult>>)
                // This is reported once the request is subscribed, before any reply arrives.
                reportDone(scanResult, "接口")
            } else {
                echo.play(scanView.context, EchoManager.successType())
                // The route gets the parsed code, its type and the raw scan text. RouteCallback
                // then decides whether the scanner closes or restarts.
                Router.createPathRequest(activity, bean.routePath()).apply {
                    putExtra("code", bean.scanCode())
                    putExtra("type", bean.scanType())
                    putExtra("scanResultString", scanResult)
                    setCallback(RouteCallback(scanResult, bean, activity, scanView))
                    start()
                }
                reportDone(scanResult, "路由", bean)
            }
        } catch (t: Exception) {
            // Only exceptions thrown synchronously in this call land here; server failures reach
            // ScanResultCallback instead. Scanning restarts so the user can try again.
            echo.play(scanView.context, EchoManager.failType())
            Logger.error("Scan", t)
            reportRescanException(t.message)
            scanView.restartScan()
        }
    }

    /**
     * Manual-entry counterpart of local routing. It returns false without navigating when the type
     * has no registered path, leaving the caller to handle it. When it returns true, the manual
     * screen finishes if navigation succeeds, or is told through onRouteFailed if it fails.
     */
    @JvmStatic
    fun openManualRoute(activity: BaseManualActivity, type: String, code: String): Boolean {
        val path = routeMap[type]
        if (path != null) {
            Router.createPathRequest(activity, path).apply {
                putExtra("code", code)
                putExtra("type", type)
                putExtra("manual", true)
                setCallback(object : RouterListener {
                    override fun onSuccess(request: RouterRequest) {
                        activity.finish()
                    }

                    override fun onError(request: RouterRequest, code: Int) {
                        activity.onRouteFailed()
                    }
                })
                start()
            }
            return true
        }
        return false
    }

    /**
     * BusinessLine is the route path when a bean exists and empty for server lookups.
     */
    private fun reportDone(result: String, handleType: String, bean: ScanBean? = null) {
        UbtTracker.getInstance().track(UbtCustomEvent("scan.done", "platform")
                .addProperty("time", System.currentTimeMillis().toString())
                .addProperty("handler", "ScanPlatformUrlHelper")
                .addProperty("result", result)
                .addProperty("BusinessLine", bean?.routePath()?:"")
                .addProperty("handleType", handleType))
    }

    /**
     * Only the scan view is closed here; the hosting activity is left open.
     */
    private fun closeScanView(result: String?, scanView: ScanView) {
        //关闭自己
        scanView.close()
    }


    private fun reportDispatchSuccess(result: String?, bean: ScanBean?) {
        UbtTracker.getInstance().track(UbtCustomEvent("scan.dispatch_success", "platform")
                .addProperty("result", result)
                .addProperty("scanBean", bean?.toString() ?: ""))
    }

    private fun reportRescanException(msg: String?) {
        UbtTracker.getInstance().track(UbtCustomEvent("scan.exception.rescan", "platform").addProperty("exception", msg
                ?: ""));

    }

    private fun reportDispatchError(appErrorCode: kotlin.Int, result: String?, bean: ScanBean?) {
        UbtTracker.getInstance().track(UbtCustomEvent("scan.dispatchError", "platform")
                .addProperty("errorCode", appErrorCode.toString())
                .addProperty("result", result)
                .addProperty("scanBean", bean?.toString() ?: ""))
    }


    /**
     * 结果回调
     * @property activity Activity
     * @property scanView ScanView
     * @property echo EchoManager
     * @property scanResult String?
     * @constructor
     */
    class ScanResultCallback(private val activity: Activity,
                             private val scanView:ScanView,
                             private val echo: EchoManager,
                             private val scanResult: String?,
                             openLockPresenter: OpenLockPresenter?)
        :ApiResultObserver<Any?>(openLockPresenter){

        /**
         * The observer is declared for Any?, so the payload is cast to ServerResult before
         * handling.
         */
        override fun onApiSuccess(serverResult: Any?) {
            handleResult(serverResult as ServerResult?)
        }

        /**
         * After a failed call the spinner is hidden, scanning resumes and the failure sound plays.
         */
        override fun onApiFailed(code: Int, msg: String?) {
            UbtTracker.getInstance().track(UbtCustomEvent("scan.activity.fail", "platform"))
            scanView.hideLoading()
            scanView.restartScan()
            echo.play(scanView.context, EchoManager.failType())
        }

        fun handleResult(result: ServerResult?) {
            try {
                // All view work is skipped if the activity is already gone when the reply arrives.
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // Loading is hidden before the null check, so an empty reply still clears the
                // spinner. With null, no sound plays and scanning is not restarted.
                scanView.hideLoading()
                if (result == null) {
                    return
                }
                // An available result opens realValue through the URL router and finishes the scan
                // activity. Otherwise only the scan view is closed. Either branch yields the sound
                // type played below.
                val type = if (result.available) {
                    UbtTracker.getInstance().track(UbtCustomEvent("scan.activity", "platform"))
                    UrlRouter.from(activity)
                            .url(result.realValue)
                            .start()
                    activity.finish()
                    EchoManager.successType()
                } else {
                    UbtTracker.getInstance().track(UbtCustomEvent("scan.code.other", "platform"))
                    closeScanView(scanResult, scanView)
                    EchoManager.failType()
                }
                echo.play(scanView.context, type)
            } catch (e: Exception) {
                // An error while handling plays the failure sound but neither restarts scanning
                // nor closes the view.
                UbtTracker.getInstance().track(UbtCustomEvent("scan.code.exception", "platform"))
                e.printStackTrace()
                echo.play(scanView.context, EchoManager.failType())
            }
        }

    }

    /**
     * 路由回调
     * @property result String?
     * @property bean ScanBean
     * @property activity Activity
     * @property scanView ScanView
     * @constructor
     */
    class RouteCallback( private val result: String?,
                         private val bean: ScanBean,
                         private val activity: Activity,
                         private val scanView: ScanView):RouterListener{

        /**
         * A successful dispatch closes both the scan view and its activity.
         */
        override fun onSuccess(request: RouterRequest) {
            reportDispatchSuccess(result,bean)
            closeScanView(result ?: "", scanView)
            activity.finish()
        }

        /**
         * A failed route keeps the activity open and restarts scanning so another code can be
         * read.
         */
        override fun onError(request: RouterRequest, errCode: Int) {
            reportDispatchError(errCode,result,bean)
            scanView.restartScan()
        }


    }



}
