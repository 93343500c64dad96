/*
 * Requests runtime permissions and runs first-launch setup from whichever location or result
 * outcome is reported. PermissionRequester gets a result callback and a fallback callback at
 * construction, and a state listener is attached before requestPermissions starts the request.
 * Granted, cancelled, denied and missing location outcomes all lead to initOnFirstLaunch, while
 * phone outcomes only print. If more than one of these fires, LocationManager.init runs each time,
 * but the activation block stays behind the isFirstActive check.
 */
package com.hello.skrecharge.business.common.init

import android.content.Context
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.hello.skrecharge.business.common.permission.UserConfigUtils
import com.hello.skrecharge.business.common.permission.PermissionRequester

object AppInitHelper {

    /**
     * LocationManager.init runs outside the try, so its exceptions reach the caller. Only the
     * first-active block is guarded.
     */
    private fun initOnFirstLaunch(context: Context) {
        LocationManager.getInstance().init(context)
        try {
            if (UserConfigUtils.isFirstActive(context)) {
                // The first-active state is marked done and the prefs flag is cleared before the
                // attribution event is sent.
                UserConfigUtils.markFirstActiveDone(context)
                SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_ACTIVE", false)
                AttributionEventHelper.addAttributionEvent("market_activate", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestPermissions(context: Context) {
        val permissionRequester = PermissionRequester(context, object : PermissionRequester.ResultCallback {
            override fun onAllGranted() {
                initOnFirstLaunch(context)
            }

            override fun onCancelled() {
                initOnFirstLaunch(context)
            }
        }, object : PermissionRequester.FallbackCallback {
            override fun onFineLocationMissing() {
                initOnFirstLaunch(context)
            }

            override fun onPhoneMissing() {
                System.out.print("权限：onPhoneStatePermissionAllowed")
            }
        })

        // Attached before requestPermissions so that outcomes reported during the request reach
        // this listener.
        permissionRequester.setStateListener(object : PermissionRequester.PermissionStateListener {
            override fun onFineLocationDenied() {
                initOnFirstLaunch(context)
            }

            override fun onFineLocationGranted() {
                initOnFirstLaunch(context)
            }

            override fun onPhoneGranted() {
                System.out.print("权限：onPhoneStatePermissionAllowed")
            }

            override fun onPhoneDenied() {
                System.out.print("权限：onPhoneStatePermissionDenied")
            }
        })

        try {
            // Exceptions thrown while starting the request are printed. No callback runs for them,
            // so initOnFirstLaunch is not called.
            permissionRequester.requestPermissions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
