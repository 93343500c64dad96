/*
 * Keeps ILifecycleData instances keyed by string, per Activity or per application context for
 * other contexts, and passes Activity lifecycle events on to them. The first Activity lookup
 * registers this object for the application's activity callbacks. Pause and stop call onPaused and
 * onStopped with whether the activity is no longer alive. A destroy, or a stop on a dead activity,
 * releases that activity's entries. When no activity entries remain, the callbacks are
 * unregistered, so the next Activity lookup registers again. Access to the Activity map is
 * synchronized on this object.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.ext.log

import java.util.HashMap

object WKLifecycleCore : Application.ActivityLifecycleCallbacks {

    /**
     * Holds each Activity until its entries are released. It is reset to null once the last one is
     * removed.
     */
    private var activityData: HashMap<Activity, HashMap<String, ILifecycleData>>? = null
    private var contextData: HashMap<Context, HashMap<String, ILifecycleData>>? = null

    private var registered = false
    /**
     * The flag prevents registering twice; releaseActivity clears it when it unregisters.
     */
    private fun ensureRegistered(activity: Activity) {
        if (!registered) {
            activity.application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    private fun releaseActivity(activity: Activity) {
        synchronized(this) {
            // Entries are removed before they are iterated, so each one is released once per
            // removal.
            activityData?.remove(activity)?.onEach {
                "释放实例!".log()
                it.value.release()
            }
            "activity 销毁! 实例数目 ${activityData?.size}".log()
            // A second release for the same activity, as when a stop on a dead activity is
            // followed by its destroy, arrives here with a null map and unregisters again.
            if (activityData.isNullOrEmpty()) {
                activityData = null
                //没有状态的时候，自动反注册
                activity.application.unregisterActivityLifecycleCallbacks(this)
                registered = false
            }
        }
    }

    //Activity关联Lifecycle的时候使用
    fun <T : ILifecycleData> getOrCreate(context: Activity, key: String, newInstance: (Context) -> T): T {
        synchronized(this) {
            ensureRegistered(context)
            val data = activityData ?: HashMap()
            var store: HashMap<String, ILifecycleData>? = data[context]
            if (store == null) {
                store = HashMap()
                data[context] = store
            }
            // An instance already stored under the key is reused. Otherwise newInstance builds one
            // with the activity, and it is stored under that key.
            val dataSource = store[key] as? T ?: newInstance.invoke(context)
            store[key] = dataSource
            // Writing the map back keeps it when it was created just above.
            activityData = data
            return dataSource
        }
    }

    //非Activity的Context关联Lifecycle的时候使用
    fun <T : ILifecycleData> getOrCreate(context: Context, key: String, newInstance: (Context) -> T): T {
        // Other contexts are keyed by their application context, so all of them share one store
        // per key. No code here ever removes these entries.
        if (context is Activity) return getOrCreate(context, key, newInstance) else {
            val data = contextData ?: HashMap()
            var store: HashMap<String, ILifecycleData>? = data[context.applicationContext]
            if (store == null) {
                store = HashMap()
                data[context.applicationContext] = store
            }
            val dataSource = store[key] as? T ?: newInstance.invoke(context.applicationContext)
            store[key] = dataSource
            contextData = data
            return dataSource
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        releaseActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        synchronized(this) {
            activityData?.get(activity)?.onEach {
                // The flag is true when UIUtils reports the activity as no longer alive.
                it.value.onPaused(!UIUtils.isContextAlive(activity))
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(this) {
            activityData?.get(activity)?.onEach {
                it.value.onStopped(!UIUtils.isContextAlive(activity))
            }
        }
        // This runs after the lock is released, and releaseActivity takes the lock again itself.
        if (!UIUtils.isContextAlive(activity)) releaseActivity(activity)
    }
}
