/*
 * Initializes the hot-fix library with a server URL chosen by environment name, plus device, user
 * and build properties, and reports its events through UbtTracker. If the tracker is not ready
 * when run executes, initialization waits for the first created activity other than
 * PortalActivity. dependsOn places the task after NetTask.
 */
package com.cytavel.atlas.application.task.delay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.atlas.R
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.deviceinfo.util.NetWorkUtils
import com.cytavel.hotfix.core.Config
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.Props
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.track.TrackListener
import com.cytavel.startup.task.Task

class HotFixTask(
    private val context: Context,
    private val isRelease: Boolean,
    private val env: String
) : Task() {

    override fun run() {
        if (UbtTracker.getInstance().isReady()) {
            boost()
        } else {
            // The cast throws ClassCastException if context is not an Application; once it
            // succeeds, context is smart-cast for the registration calls below.
            context as Application
            context.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityDestroyed(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityStopped(activity: Activity) {}

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Creating PortalActivity does not trigger boost, and the callback stays
                    // registered until some other activity is created.
                    if (activity is PortalActivity) return

                    boost()
                    // Unregistering right after the first boost stops later activities from
                    // running it again.
                    context.unregisterActivityLifecycleCallbacks(this)
                }
            })
        }
    }

    private fun boost() {
        // Any env value other than the three listed, for example "prod", falls back to the dev
        // URL.
        val url = when (env) {
            "uat" -> "https://uat-mobileconfig.example/api"
            "pro" -> "https://mobileconfig.example/api"
            "fat" -> "https://fat-mobileconfig.example/api"
            else -> "https://dev-mobileconfig.example/api"
        }

        // This local shadows the env constructor property inside boost; null results from the
        // helpers become empty strings.
        val env = Props(
            appVersion = AppInfoUtil.getVersionName(context) ?: "",
            userId = AccountManager.getInstance().getUserInfo().getGuid() ?: "",
            imei = NetWorkUtils.getDeviceId() ?: "",
            systemCode = "Zxh02",
            channel = AppInfoUtil.getChannel(context) ?: "",
            googleChannels = arrayOf("GooglePlay"),
            buildCode = context.getString(R.string.build_code)
        )

        val config = Config.Builder(!isRelease, env).setServerUrl(url)
            .setTrackComponent(TrackComponent(HiUbtTrackListener())).build()

        HelloHotFix.init(context, config)

    }

    override fun dependsOn(): List<Class<out Task>> = listOf(NetTask::class.java)

    class HiUbtTrackListener : TrackListener {
        override fun onEvent(eventId: String, label: String?, valueMap: HashMap<String, String>?) {
            // Forwards each hot-fix tracking event unchanged to UbtTracker.
            UbtTracker.getInstance().trackEvent(eventId, label, valueMap)
        }
    }
}
