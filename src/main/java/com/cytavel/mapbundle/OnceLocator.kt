/*
 * Wraps the AMap location client for one-off lookups: a cached last-known fix, a permission check,
 * and a single high-accuracy request offered either as a suspend call with a timeout or as a
 * callback. Each lookup builds its own client and destroys it when done. The suspend path hands
 * completion to OnceLocationListener and the callback path to handleOnceLocation, and both store
 * successful fixes in LocationManager.
 */
package com.cytavel.mapbundle

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.cytavel.publicbundle.logger.Logger2
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object OnceLocator {

    fun getLastKnownLocation(context: Context?): AMapLocation? =
        AMapLocationClient(context).let { client ->
            try {
                client.lastKnownLocation
            } finally {
                // The finally block destroys the temporary client even if reading the cached fix
                // throws.
                client.onDestroy()
            }
        }

    /**
     * A null context yields true, so the check does not block callers without a context.
     */
    fun hasLocationPermission(context: Context?): Boolean =
        context?.let { AndPermission.hasPermissions(it, "android.permission.ACCESS_FINE_LOCATION") } ?: true

    /**
     * Returns null on three paths: no permission, a null result from the listener, or no result
     * within timeoutMillis (10 seconds by default), so the value alone does not say which
     * happened.
     */
    suspend fun awaitOnceLocation(
        context: Context,
        timeoutMillis: Long = 10_000L
    ): AMapLocation? = withTimeoutOrNull(timeoutMillis) {
        suspendCancellableCoroutine { cont ->
            if (!hasLocationPermission(context)) {
                Logger2.log("LocationManager-------- getOnceLocationSu -------- 没有定位权限")
                if (cont.isActive) cont.resume(null)
                return@suspendCancellableCoroutine
            }

            val client = AMapLocationClient(context.applicationContext).apply {
                // This is registered before startLocation so that a timeout, which cancels this
                // coroutine, also destroys the client.
                cont.invokeOnCancellation { onDestroy() }

                val listener = OnceLocationListener(cont, this)
                val option = AMapLocationClientOption().apply {
                    locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    isOnceLocation = true
                }
                setLocationListener(listener)
                setLocationOption(option)
                startLocation()
            }
        }
    }

    /**
     * There is no timeout here: apart from the no-permission case, the callback runs only when the
     * client delivers a result.
     */
    fun requestOnceLocation(context: Context, callback: (AMapLocation?) -> Unit) {
        if (!hasLocationPermission(context)) {
            Logger2.log("LocationManager-------- getOnceLocation -------- 没有定位权限")
            return callback(null)
        }

        val client = AMapLocationClient(context.applicationContext)
        val option = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isOnceLocation = true
        }
        client.setLocationListener { handleOnceLocation(callback, client, it) }
        client.setLocationOption(option)
        client.startLocation()
    }

    private fun handleOnceLocation(
        callback: (AMapLocation?) -> Unit,
        client: AMapLocationClient,
        location: AMapLocation?
    ) {
        if (location != null && location.errorCode == 0) {
            LocationManager.getInstance().updateLocation(location)
        }
        callback(location)
        client.stopLocation()
        client.onDestroy()
    }
}
