package com.cytavel.userbundle.business.clip

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.clip.api.MatchApi
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import kotlinx.coroutines.launch

/**
 * The "helloCommand" home pop-up: asks the server whether the app's command matches a campaign
 * (on the first open also with the install channel, as PinCodeChecker does) and shows the match in
 * a [PinCodeDialog]; the home pop-up queue goes on when the dialog closes, or at once when nothing
 * matched.
 */
class HelloCommandDialogInterceptor : HomeDialogInterceptor {

    private val scope = CoroutineScopeHolder()

    override fun intercept(context: Context, data: Any?, callback: HomeDialogCallback) {
        val activity = context as? AppCompatActivity
        if (activity == null) {
            callback.onHomeDialogAbort("context 必须是 AppCompatActivity")
            return
        }
        val command = ChannelHelper.getChannel(activity)
        val prefs = SharedPrefsHelper.getInstance(activity, "sp_hello_bike_app")
        var channelId: String? = null
        if (prefs.getBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)) {
            prefs.putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)
            channelId = AppInfoUtil.getChannel(activity)
        }
        if (command.isNullOrEmpty() && channelId.isNullOrEmpty()) {
            callback.onHomeDialogAbort("没有口令")
            return
        }
        scope.launch {
            try {
                val response = ServiceLocator.getService(MatchApi::class.java)
                    .postMatch(MatchModelApi(command, channelId))
                    .awaitHiResponse()
                val entity = response.data
                if (!response.isSuccess || entity == null) {
                    callback.onHomeDialogAbort("口令未匹配")
                } else if (!callback.canShow()) {
                    callback.onHomeDialogAbort("页面不可展示")
                } else {
                    val dialog = PinCodeDialog.newInstance(entity)
                    dialog.setOnDismissListener { callback.onFinished() }
                    dialog.show(activity.supportFragmentManager, "PinCodeDialog")
                    callback.onShown()
                }
            } catch (e: Exception) {
                callback.onHomeDialogAbort(e.message)
            }
        }
    }
}
