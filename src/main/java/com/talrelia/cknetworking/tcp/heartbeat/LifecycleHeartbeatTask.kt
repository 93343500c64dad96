/*
 * Counts started activities to tell when the app is in the foreground. When the first activity
 * starts and the socket channel is open, it asks ChannelRegister to post a registration with a
 * 1000L delay. Only the start and stop callbacks do any work.
 */
package com.talrelia.cknetworking.tcp.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import com.talrelia.cknetworking.tcp.register.ChannelRegister

/**
 * Description: 生命周期 Heartbeat
 */
class LifecycleHeartbeatTask(
    private val socketChannelManager: SocketChannelManager,
    private val heartbeatManager: HeartbeatManager,
    private val channelRegister: ChannelRegister
) : Application.ActivityLifecycleCallbacks {
    var activities = ArrayList<Activity>()
    var foreground = false


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // A size of 1 right after adding marks the move from background to foreground. Example: A
        // starts (size 1, registers), then B starts (size 2, nothing happens).
        if (activities.size == 1) {
            foreground = true
            if (socketChannelManager.isOpen()) {
                channelRegister.postRegister(1000L)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Removing an activity that was never added changes nothing, and foreground turns false
        // only once the list is empty.
        activities.remove(activity)
        if (activities.size == 0) {
            foreground = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
