/*
 * Requests the app's necessary permissions, then starts location updates and runs one-time
 * activation reporting. checkNecessaryPermission builds a delegate with two callback objects and
 * an event listener. Grant, cancel, missing location, and location granted or denied all route to
 * runStartupTasks, while phone-state callbacks only print. Several of these callbacks can fire, so
 * runStartupTasks may run more than once. The activation reporting inside it is gated on
 * UserConfigUtils.isFirstActive.
 */
package com.hello.skrecharge.business.common.init

import android.content.Context
import com.hello.skrecharge.business.common.permission.SKAppNecessaryPermissionDelegate
import com.hello.skrecharge.business.common.permission.UserConfigUtils
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle

object PermissionManager {
    fun checkNecessaryPermission(context: Context) {
        // All handlers are attached before requestPermissions is called, so results arriving
        // during the request find them in place.
        val permission = SKAppNecessaryPermissionDelegate(
            context,
            object : SKAppNecessaryPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    runStartupTasks(context)
                }

                override fun onCancel() {
                    runStartupTasks(context)
                }
            }, object : SKAppNecessaryPermissionDelegate.RefreshDataPermissionCallback {
                override fun onLocationMissing() {
                    runStartupTasks(context)
                }

                override fun onPhoneStateMissing() {
                    // System.out.print adds no newline, so consecutive messages end up on one
                    // line.
                    System.out.print("权限：onPhoneStatePermissionAllowed")
                }
            }
        );

        permission.setEventListener(object : SKAppNecessaryPermissionDelegate.OnPermissionEventListener {
            override fun onLocationGranted() {
                runStartupTasks(context)
            }

            override fun onLocationDenied() {
                runStartupTasks(context)
            }

            override fun onPhoneStateGranted() {
                System.out.print("权限：onPhoneStatePermissionAllowed")
            }

            override fun onPhoneStateDenied() {
                System.out.print("权限：onPhoneStatePermissionDenied")
            }
        })

        // An exception from the request is printed and swallowed, so the caller never sees it.
        try {
            permission.requestPermissions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun runStartupTasks(context: Context) {
        // This call sits outside the try, so an exception here escapes to the invoking callback
        // and the activation step is skipped.
        LocationManager.getInstance().startLocation(context)
        try {
            // 激活统计
            if (UserConfigUtils.isFirstActive(context)) {
                // 自己的已经激活了, 不能再激活了
                UserConfigUtils.markFirstActiveDone(context)
                // 自己的激活标记
                val spKey = "APP_FIRST_ACTIVE"
                // Writes false under this key in a separate preferences file, in addition to the
                // mark set through UserConfigUtils.
                SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean(spKey, false)
                // 上报
                AttributionEventHelper.addAttributionEvent("market_activate", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
