package com.cytavel.middle.securitycenter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity
import com.cytavel.middle.securitycenter.entity.JourneyInfo

/**
 * Opens the security centre's own screens. Without a network the help pages fall back to the
 * one-key police call, which works offline (it dials 110).
 */
object RecordLauncher {

    fun launch(context: Context, userType: Int, productType: Int) {
        context.startActivity(
            Intent(context, SCOneKeyCallPoliceActivity::class.java)
                .putExtra("userType", userType)
                .putExtra("productType", productType)
        )
    }

    fun openOfflineHelp(
        context: Context,
        userType: Int,
        productType: Int,
        orderGuid: String?,
        name: String?,
        orderStatus: Int?,
        journeyInfo: JourneyInfo?
    ) {
        context.startActivity(
            Intent(context, SCOneKeyCallPoliceActivity::class.java)
                .putExtra("userType", userType)
                .putExtra("productType", productType)
                .putExtra("orderGuid", orderGuid)
                .putExtra("name", name)
                .putExtra("orderStatus", orderStatus ?: -1)
                .putExtra("journeyInfo", journeyInfo)
        )
    }

    /** What became of opening a page: it opened (onArrival) or could not (onLost), then its result. */
    interface NavigationListener {
        fun onArrival()
        fun onLost()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /** The result of the recording authorisation page comes with this request code. */
    const val REQUEST_RECORD_AUTH = 1

    /**
     * Opens the recording authorisation page for the scene (it loads the scene's terms itself);
     * source is where it was opened from. Its result (resultAuth) goes to the listener.
     */
    fun launchRecordAuth(
        context: Context,
        source: Int,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        listener: NavigationListener?
    ) {
        val activity = context as? ComponentActivity
        if (activity == null) {
            listener?.onLost()
            return
        }
        val intent = Intent(context, SCRecordAuthActivity::class.java)
            .putExtra("recordAuthSource", source)
            .putExtra("sceneNo", sceneNo)
            .putExtra("userType", userType)
            .putExtra("orderGuid", orderGuid)
            .putExtra("orderStatus", orderStatus ?: -1)
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "record_auth_${SystemClock.uptimeMillis()}", ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            listener?.onActivityResult(REQUEST_RECORD_AUTH, it.resultCode, it.data)
        }
        try {
            launcher.launch(intent)
            listener?.onArrival()
        } catch (e: ActivityNotFoundException) {
            launcher.unregister()
            listener?.onLost()
        }
    }
}
