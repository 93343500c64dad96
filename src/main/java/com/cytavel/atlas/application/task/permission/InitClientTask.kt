/*
 * Requests a client ID from the platform API once the user has agreed to the privacy policy, then
 * starts push setup. run() gates on consent and calls requestClientId(), which fills an
 * InitClientIdApiRequest from stored and device values and subscribes to the answer on the main
 * thread. On success the returned ID replaces the stored one and PushTask.isClientIdReady is set;
 * on failure ClientIdFallbackHelper runs. In both cases the optional listener hears the outcome
 * and initPush() starts push under a second consent check.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context
import com.cytavel.homepage.attrbution.DeviceUtils
import com.cytavel.atlas.application.task.asyn.PushTask
import com.cytavel.atlas.business.splash.ClientIdHelper
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.services.ServiceLocator
import com.cytavel.atlas.utils.ClientIdFallbackHelper
import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.oaid.OaidManager
import io.reactivex.android.schedulers.AndroidSchedulers

public class InitClientTask(val context: Context) : Runnable {

    /**
     * Set only through addTaskListener(); it must be set before the API answers, and it is invoked
     * on the main thread with true on success and false on failure.
     */
    var callback: ((success: Boolean) -> Unit)? = null
        private set

    public override fun run() {
        // 只有已同意隐私协议才初始化 clientId
        if (PrivacyChecker.isAgreed(context)) {
            requestClientId()
        }
    }

    fun addTaskListener(callback: ((success: Boolean) -> Unit)?) {
        this.callback = callback
    }

    private fun requestClientId() {
        var request = InitClientIdApiRequest(context)
        request.clientId = ClientIdStore.getClientId(context)
        request.sourceId = AppInfoUtil.getChannel(context)
        request.androidId = DeviceUtils.getAndroidId(context)
        // A null OAID is sent as an empty string.
        request.oaId = OaidManager.getInstance().getOaid() ?: ""
        ClientIdHelper.fillClientId(context, request)
        ServiceLocator.getService(NewInitClientIdApi::class.java)
            .getClientInfo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<String>() {
                override fun onApiSuccess(data: String?) {
                    super.onApiSuccess(data)
                    try {
                        // The event records both the ID returned by the server and the ID stored
                        // before it is overwritten just below.
                        UbtTracker.getInstance().track(UbtCustomEvent("apmError_init_client_id", "platform").apply {
                            putParam("data", data)
                            putParam("SPClientId", ClientIdStore.getClientId(context))
                        })
                        ClientIdStore.setClientId(context, data)
                        PushTask.isClientIdReady = true
                        callback?.invoke(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // In finally, so push setup still runs if tracking, storing the ID or the
                        // listener throws.
                        initPush()
                    }
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    super.onApiFailed(errorCode, msg)
                    try {
                        UbtTracker.getInstance().track(UbtCustomEvent("apmError_init_client_id", "platform").apply {
                            putParam("SPClientId", ClientIdStore.getClientId(context))
                            putParam("errMsg", msg)
                        })
                        ClientIdFallbackHelper.handleInitFailure(context)
                        callback?.invoke(false)
                        initPush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    private fun initPush() {
        // Consent is checked here as well as in run(), because this runs from the network
        // callbacks.
        if (PrivacyChecker.isAgreed(context)) {
            PushTask.create().apply {
                run()
                setJPushTagAndAlias()
            }
        }
    }
}
