package com.cytavel.publicbundle.observer.model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

/**
 * Whether the app is in the background and which activity is on top, as utilcode's activity
 * tracking sees them. backGroundState becomes true when the app goes to the background and false
 * when one of its activities comes to the front.
 */
class AppState private constructor() {

    val backGroundState = MutableLiveData<Boolean>()

    val isBackGround: Boolean
        get() = backGroundState.value ?: !AppUtils.isAppForeground()

    /**
     * Class name of the activity on top, null when there is none.
     */
    val topActivity: String?
        get() = ActivityUtils.getTopActivity()?.javaClass?.name

    init {
        // Starts utilcode's activity tracking when nothing has started it yet.
        Utils.getApp()
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                backGroundState.value = false
            }

            override fun onBackground(activity: Activity?) {
                backGroundState.value = true
            }
        })
    }

    companion object {
        private val INSTANCE by lazy { AppState() }

        @JvmStatic
        fun getInstance(): AppState = INSTANCE
    }
}
