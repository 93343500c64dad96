/*
 * Single-shot location listener: a successful fix (errorCode 0) is stored in LocationManager, then
 * the waiting coroutine resumes with whatever arrived, and the client is shut down.
 */
package com.cytavel.mapbundle

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class OnceLocationListener(
    private val cont: CancellableContinuation<AMapLocation?>,
    private val client: AMapLocationClient
) : AMapLocationListener {

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            LocationManager.getInstance().updateLocation(location)
        }
        // The isActive guard skips resuming once a timeout or cancellation has already ended the
        // coroutine.
        if (cont.isActive) cont.resume(location)
        client.stopLocation()
        client.onDestroy()
    }
}
