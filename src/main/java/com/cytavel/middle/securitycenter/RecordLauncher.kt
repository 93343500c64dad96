package com.cytavel.middle.securitycenter

import android.content.Context
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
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
}
