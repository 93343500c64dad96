/*
 * Tracks app foreground and background changes by counting started minus stopped activities. It
 * fires onEnterForeground when the count rises to 1 and onEnterBackground when it falls to 0. It
 * also calls onHostActivityResumed whenever the given host activity resumes. Subclasses override
 * these open hooks, which only log when needLogger is set.
 */
package com.cytavel.allpay.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.allpay.utils.PayLogger

abstract class HostActivityLifecycleCallbacks(
    private val needLogger: Boolean = false,
    private val hostActivity: Activity? = null,
) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Starts at 1, which assumes one activity is already started. Example: the first stop takes it
     * to 0 and reports background, and the next start takes it to 1 and reports foreground.
     */
    private var mCount = 1

    /** 宿主Activity再次OnResume */
    open fun onHostActivityResumed() {
        if (needLogger) PayLogger.log("onHostActivityResumeAgain----------")
    }

    /** 应用程序进入前台 */
    open fun onEnterForeground(foregroundActivityClass: String?) {
        if (needLogger) PayLogger.log("onEnterFFFForeground--------")
    }

    /** 应用程序进入后台 */
    open fun onEnterBackground() {
        if (needLogger) PayLogger.log("onEnterBBBBackground---------")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (needLogger) PayLogger.log("onActivityCreated $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityStarted $activity")
        var count = mCount
        // Pre-increment, so count holds the new value that is tested below.
        mCount = ++count

        // 如果从0变为1，则切前台
        if (count == 1) {
            onEnterForeground(activity::class.java.name)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityResumed $activity")

        // Only the host instance passed in triggers the hook, and a null host disables it.
        if (hostActivity != null && hostActivity == activity) {
            onHostActivityResumed()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityPaused $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityStopped $activity")
        var count = mCount
        // Pre-decrement, so count holds the new value. Only the transition to exactly 0 reports
        // background.
        mCount = --count

        // 如果从1变为0，则切后台
        if (count == 0) {
            onEnterBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Ignore.
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityDestroyed $activity")

    }

}
