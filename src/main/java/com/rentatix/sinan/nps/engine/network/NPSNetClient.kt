/*
 * Sends template, cancel and save requests through the Retrofit taken from EngineConfig and
 * reports results through callbacks. init must run before client is read, since client is a
 * lateinit that only init assigns. Each request method creates a service from the Retrofit, sends
 * one request object built from its arguments and subscribes an observer. Both observers treat a
 * response code other than 0, or a stream error, as failure, and do nothing on subscribe or
 * completion.
 */
package com.rentatix.sinan.nps.engine.network

import android.util.Log

import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.EngineConfig
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class NPSNetClient private constructor(config: EngineConfig) {
    private val retrofit: Retrofit = config.retrofit

    interface SaveCallback {
        fun onSuccess()
        fun onFailure()
    }

    interface TemplateCallback {
        fun onSuccess(templateInfo: NPSTemplateInfo)
        fun onFailure()
    }

    companion object {
        /**
         * Reading this before init throws UninitializedPropertyAccessException; a second init
         * replaces the instance for later readers.
         */
        @JvmStatic
        @Volatile
        lateinit var client: NPSNetClient
            private set

        @JvmStatic
        fun init(config: EngineConfig) {
            client = NPSNetClient(config)
        }
    }


    /**
     * 获取nps弹窗的问题集合
     */
    fun loadTemplate(adGuid:String, callback: TemplateCallback?) {
        // A null callback is allowed; the subscriber then only logs the outcome.
        val serviceClass = NPSService::class.java
        retrofit.create(serviceClass)
            .getTemplate(NPSTemplateRequest(adGuid))
            .subscribe(TemplateSubscriber(callback))
    }

    fun cancelRequest(adGuid:String) {
        // Fire-and-forget: success is ignored and errors are only logged, so callers learn nothing
        // about the result.
        val serviceClass = NPSService::class.java
        retrofit.create(serviceClass)
            .cancelData(NPSCancelRequest(adGuid)).subscribe({ }, { e -> Log.e("NPSNetClient", "cancelRequest...error ${e.message}") })
    }

    /**
     * 用户做出选择后，保存选择的结果，
     */
    fun saveData(npsSaveData: NPSSaveDataInfo, callback: SaveCallback?) {
        val serviceClass = NPSService::class.java
        retrofit.create(serviceClass)
            .saveData(NPSSaveDataRequest(npsSaveData))
            .subscribe(SaveSubscriber(callback))
    }


    /**
     * Maps a template response to the callback: onFailure on a nonzero code or stream error,
     * otherwise onSuccess with resp.data.
     */
    class TemplateSubscriber(private val callback: TemplateCallback?) : Observer<HiResponse<NPSTemplateInfo>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(resp: HiResponse<NPSTemplateInfo>) {
            Log.d("NPSNetClient", "get response {${resp}}")
            // Example: code 3 logs and calls onFailure, then returns before onSuccess; only code 0
            // reaches it.
            if (resp.code != 0) {
                callback?.onFailure()
                Log.e("NPSNetClient", "get response fail msg = ${resp.msg} , code = ${resp.code}")
                return
            }
            callback?.onSuccess(resp.data)
        }

        override fun onError(e: Throwable) {
            Log.e("NPSNetClient", "loadNPSTemplate...error ${e.message}")
            callback?.onFailure()
        }

        override fun onComplete() {
        }
    }


    /**
     * Same checks as TemplateSubscriber, but the payload is ignored and onSuccess carries no data.
     */
    class SaveSubscriber(private val callback: SaveCallback?) : Observer<HiResponse<Any>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(resp: HiResponse<Any>) {
            Log.d("NPSNetClient", "get response {${resp}}")
            if (resp.code != 0) {
                Log.e("NPSNetClient", "get response fail msg = ${resp.msg} , code = ${resp.code}")
                callback?.onFailure()
                return
            }
            callback?.onSuccess()
        }

        override fun onError(e: Throwable) {
            Log.e("NPSNetClient", "saveData...error ${e.message}")
            callback?.onFailure()
        }

        override fun onComplete() {
        }
    }

}
