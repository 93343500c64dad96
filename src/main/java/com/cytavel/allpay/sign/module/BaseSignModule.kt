/*
 * Base class for sign modules. It holds the result callback, the sign parameters and a loading
 * dialog built on first use, and it provides a server-side check of the sign result. signIfAllowed
 * runs doSign only when isSignable allows it. startSignCheck shows the loading dialog, waits three
 * seconds on the main thread, asks SignApi whether the scene is signed, then reports onSuccess or
 * onFail and sends a tracking event. Every step after the delay is dropped once the activity is
 * finishing or destroyed.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.R
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 签约基类
 */
abstract class BaseSignModule(@JvmField val activity: Activity) {

    /**
     * Created on the first showLoading and reused after that.
     */
    private var loadingDialog: PayLoading? = null
    /**
     * Bound to the main looper, so the delayed check starts on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Receives the outcome of the sign flow. When it is null, no one is notified, but tracking
     * still runs.
     */
    var callback: SignCallback? = null
    var signParams = ""
    var extraInfo = ""

    /**
     * 每次签约都需要实现的方法
     */
    abstract fun doSign(originRequest: String)

    /**
     * 能否签约
     */
    open fun isSignable(): Boolean {
        // The default allows signing; subclasses can override this to make signIfAllowed do
        // nothing.
        return true
    }

    fun signIfAllowed(originRequest: String) {
        if (!isSignable()) {
            return
        }

        doSign(originRequest)
    }

    /**
     * Empty hooks for subclasses to override.
     */
    open fun startSign() {

    }

    open fun onSignPrepare() {

    }

    /**
     * 延迟 3 秒后查询签约结果
     */
    fun startSignCheck(signContractBean: SignContractBean) {
        // Only this scene is put in the check request.
        val currentScene = signContractBean.sceneType

        val checkingText = activity.getString(R.string.sign_ali_wx_querying)
        showLoading(checkingText)
        // Taken before the 3-second delay, so reported durations include it. A reply 500 ms after
        // the request gives 3500 × 1 / 1000 = 3.5 s.
        val starTime = System.currentTimeMillis()
        // Runs 3000 ms later; if the activity is gone by then, no request is made.
        mainHandler.postDelayed(Runnable {
            if (isActivityGone()) {
                return@Runnable
            }

            val api = ServiceFactory2.createService(SignApi::class.java)

            val checkSignResultRequest = CheckSignResultRequest()
            checkSignResultRequest.sceneList = listOf(currentScene)

            // The request runs on the io scheduler, and the observer methods run on the main
            // thread, where the dialog and callback are used.
            api.checkSignResult(checkSignResultRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<List<Any>?>() {
                        override fun onApiSuccess(t: List<Any>?) {
                            if (isActivityGone()) {
                                return
                            }
                            dismissLoading()
                            val costTime = (System.currentTimeMillis() - starTime) * 1f / 1000
                            // A null or empty list counts as not signed and fails with
                            // RES_DATA_EMPTY; any non-empty list counts as success, whatever its
                            // elements.
                            if (t == null || t.isEmpty()) {
                                callback?.onFail(HBSignErrorType.RES_DATA_EMPTY.errorCode, HBSignErrorType.RES_DATA_EMPTY.errorMsg)
                                trackSignResult(signContractBean, 0, costTime, HBSignErrorType.RES_DATA_EMPTY.errorMsg)
                            } else {
                                callback?.onSuccess()
                                trackSignResult(signContractBean, 1, costTime)
                            }
                        }

                        // A login or token failure reports NOT_LOGIN with its own message.
                        override fun notLoginOrTokenInvalid() {
                            if (isActivityGone()) {
                                return
                            }
                            dismissLoading()
                            callback?.onFail(HBSignErrorType.NOT_LOGIN.errorCode, HBSignErrorType.NOT_LOGIN.errorMsg)
                            val costTime = (System.currentTimeMillis() - starTime) * 1f / 1000
                            trackSignResult(signContractBean, 0, costTime, HBSignErrorType.NOT_LOGIN.errorMsg)
                        }

                        override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                            if (isActivityGone()) {
                                return
                            }
                            dismissLoading()
                            // A server error passes its own code through; a null message becomes
                            // an empty string.
                            callback?.onFail(errorCode, errorMsg ?: "")
                            val costTime = (System.currentTimeMillis() - starTime) * 1f / 1000
                            trackSignResult(signContractBean, 0, costTime, errorMsg ?: "")
                        }
                    })

        }, 3000)
    }

    fun showLoading(loadingText: String) {
        // The dialog is built once per module and shown again with the new text on each call.
        if (loadingDialog == null) {
            loadingDialog = PayLoading(activity)
        }

        loadingDialog?.showHorizontalLoading(loadingText, false)
    }

    fun dismissLoading() {
        // Errors from closing are caught and printed, so dismissLoading does not throw to its
        // caller.
        try {
            loadingDialog?.closeHorizontalLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isActivityGone(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * Each check sends a single request, so queryTimes is always 1; failMsg is set only when one
     * is given.
     */
    private fun trackSignResult(signContract: SignContractBean, resultCode: Int, queryDuration: Float, failMsg: String? = null) {
        val resultTrackBean = HBSignTrack.SignResultTrackBean()
        resultTrackBean.resultCode = resultCode
        resultTrackBean.queryDuration = queryDuration
        resultTrackBean.queryTimes = 1

        if (failMsg != null) {
            resultTrackBean.failMsg = failMsg
        }

        HBSignTrack.pfpResult(signContract, resultTrackBean)
    }

}
