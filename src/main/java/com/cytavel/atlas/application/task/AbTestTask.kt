/*
 * Initializes the A/B test manager once networking is set up, passing in the environment and the
 * location and user providers. It then registers a local broadcast receiver for the login and
 * logout actions, which AbTestLoginListener turns into manager calls.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.settings.AbTestSettings
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.startup.task.Task

class AbTestTask(private val context: Context, private val isRelease: Boolean, private val env: String) : Task() {

    /**
     * Volatile so that a receiver created on one thread is seen by other threads before they try
     * to register it.
     */
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * Declaring NetTask here makes this task run only after NetTask.
     */
    override fun dependsOn(): List<Class<out Task>> {
        return listOf(NetTask::class.java)
    }

    override fun run() {
        try {
            //abtest配置初始化
            val configSettings = AbTestSettings()
            configSettings.setAppName("HelloSK")
            configSettings.setEnv(env)
            configSettings.setLocationProvider(AbTestLocationProvider())
            configSettings.setUserProvider(AbTestUserProvider())
            AbTestManager.init(context, configSettings)
            // Registers the receiver only on the first run, so calling run again does not add a
            // second listener.
            if (loginOrOutReceiver == null) {
                loginOrOutReceiver = LoginOrOutReceiver()
                loginOrOutReceiver?.setLoginListener(AbTestLoginListener())
                val filter = IntentFilter()
                filter.addAction("com.cytavel.login.action")
                filter.addAction("com.cytavel.logout.action")
                val broadcastManager = LocalBroadcastManager.getInstance(context)

                broadcastManager.registerReceiver(loginOrOutReceiver!!, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
