/*
 * Decides whether to send a match request and, when the server reports success, builds a
 * PinCodeDialog from the returned MatchEntity. checkFirstOpen is the entry point: it reads and
 * clears a first-open flag, then fetchPinCode runs the request inside a CoroutineScopeHolder that
 * is created on first use. A successful result goes either straight to showDialogWhenReady or
 * through DialogQueueManager, which calls back into this task. The pinCodeDialog field is the
 * state that fetching, showing and dismissing share.
 */
package com.cytavel.userbundle.business.clip

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.dialog.queue.DialogQueueManager
import com.cytavel.bundlelibrary.dialog.queue.DialogQueueTask
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.Router
import com.cytavel.user.service.AdvertLoadCallback
import com.cytavel.userbundle.business.clip.api.MatchApi
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import com.cytavel.userbundle.net.ServiceLocator
import com.cytavel.userbundle.remote.AdvertFlowManager
import kotlinx.coroutines.launch

class PinCodeChecker(val activity: AppCompatActivity) : DialogQueueTask {

    companion object {
        const val REQUEST_CODE = 2070

        private const val EXCEPTION_EVENT_NAME = "pin_code_check_exception"
    }

    /**
     * isActivityOnTop compares this value with AppState's top activity, so it has to be the full
     * class name.
     */
    val activityClassName: String = activity.javaClass.name

    private val serviceLazy = lazy { CoroutineScopeHolder() }

    var pinCodeDialog: PinCodeDialog? = null

    private fun fetchPinCode(channelId: String?, isRestart: Boolean) {
        getService().launch {
            val channel = ChannelHelper.getChannel(activity)
            try {
                // The request is skipped when both the looked-up channel and channelId are null or
                // empty. The channel is passed as the first constructor argument, so it fills the
                // request's command field.
                if(channel.isNullOrEmpty() && channelId.isNullOrEmpty())
                    return@launch
                val response = ServiceLocator.factory.getService(MatchApi::class.java)
                    .postMatch(MatchModelApi(channel, channelId))
                    .awaitHiResponse()
                if (response.isSuccess) {
                    val entity = response.data
                    pinCodeDialog = PinCodeDialog.newInstance(entity)
                    // 重新检查时直接展示，否则交给弹窗队列调度
                    if (isRestart) {
                        showDialogWhenReady()
                    } else {
                        pinCodeDialog?.setOnDismissListener { DialogQueueManager.remove(this@PinCodeChecker) }
                        // The task is queued under REQUEST_CODE. The dismiss listener set just
                        // above removes it from the queue again.
                        DialogQueueManager.add(activity, REQUEST_CODE, this@PinCodeChecker)
                    }
                }
            }catch (e: Exception) {
                // Any failure, including one thrown by awaitHiResponse, is tracked and printed,
                // and no dialog is created.
                UbtTracker.getInstance().track(CustomUbtEvent(e.message, EXCEPTION_EVENT_NAME))
                e.printStackTrace()
            }
        }
    }

    private fun isActivityOnTop(): Boolean {
        val topActivity = AppState.getInstance().topActivity
        return topActivity == activityClassName
    }

    override fun showDialogWhenReady() {
        try {
            Runnable { pinCodeDialog?.show(activity.supportFragmentManager, "PinCodeDialog") }.let {
                // If the advert flow has already loaded, the dialog shows now. Otherwise the show
                // is queued on the AdvertLoadCallback service to run later.
                if (AdvertFlowManager.isHasLoadAdvert())
                    it.run()
                else
                    Router.getService(AdvertLoadCallback::class.java)?.addQueue(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  app 第一次打开需要上报渠道，并匹配pinCode
     */
    fun checkFirstOpen(isEventIntercept: Boolean) {
        // With isEventIntercept set, the check only runs while this activity is on top. The same
        // flag makes fetchPinCode show the dialog directly instead of queueing it.
        if(isEventIntercept && !isActivityOnTop()) return
        try {
            // The flag is cleared before fetching, so only the call that finds it set sends the
            // app channel. Every other call sends a null channelId.
            if (SharedPrefsHelper.getInstance(activity, "sp_hello_bike_app").getBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)) {
                SharedPrefsHelper.getInstance(activity, "sp_hello_bike_app").putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)
                return fetchPinCode(AppInfoUtil.getChannel(activity), isEventIntercept)
            }
            return fetchPinCode(null, isEventIntercept)
        }catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent(e.message, EXCEPTION_EVENT_NAME))
        }
    }


    override fun onPause() {

    }

    override fun dismissDialog() {
        try {
            // dismissAllowingStateLoss lets this run even after the activity has saved its state.
            pinCodeDialog?.dismissAllowingStateLoss()
        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * fetchPinCode launches on this instance, and startService and stopService act on the same
     * one.
     */
    fun getService(): CoroutineScopeHolder = serviceLazy.value

    fun stopService() {
        getService().stop()
    }

    fun startService() {
        getService().start()
    }

}
