/*
 * Runs a runtime permission request through PermissionsActivity and turns its answer into one
 * PermissionListener call. request first registers a one-shot local receiver for the response
 * action, then launches the activity. The receiver reads the permission names and result codes
 * from the broadcast extras, calls either the grant or the denied method, and then unregisters
 * itself.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.activity.PermissionsActivity

internal object PermissionsUtils : ScreenShotLogger {
    fun request(context: Context, permission: Array<String>, listener: PermissionListener) {
        val permissionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val permissions = intent.getStringArrayExtra("extra_permissions") ?: arrayOf()
                    val results = intent.getIntArrayExtra("extra_permissions_result")
                    var allGrant = true
                    // If the result array is missing, allGrant stays true, and an empty array also
                    // counts as granted. For codes [0, -1], the -1 is not PERMISSION_GRANTED, so
                    // the loop breaks and the denied path runs.
                    results?.let {
                        for (result in it) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                allGrant = false
                                break
                            }
                        }
                    }
                    if (allGrant) {
                        listener.onPermissionGrant(permissions)
                    } else {
                        listener.onPermissionDenied(permissions)
                    }
                } catch (e: Exception) {
                    error { e.toString() }
                } finally {
                    // Unregistering in finally means each receiver handles only one broadcast,
                    // even when the listener throws.
                    LocalBroadcastManager
                            .getInstance(context)
                            .unregisterReceiver(this)
                }
            }
        }
        // The receiver is registered before the activity starts, so a response broadcast sent
        // right away still finds it.
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(permissionReceiver, IntentFilter("action_permissions_response"))

        PermissionsActivity.startForResult(context, permission)
    }
}
