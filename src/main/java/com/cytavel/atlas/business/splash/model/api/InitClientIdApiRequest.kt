/*
 * Request body for the user.client.init action, carrying device, push and install-attribution
 * fields that ClientIdHelper may fill in after construction.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import java.util.UUID

@ActionValue("user.client.init")
class InitClientIdApiRequest(context: Context) : BaseRequestInfo() {
    var androidId: String? = null
    var oaId: String? = null
    var sourceId: String? = null
    /**
     * Both push fields are read from the same preferences file at construction, and pushFirm
     * defaults to an empty string.
     */
    var pushFirm: String? = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString(
            "key_sp_push_firm",
            ""
    )
    var pushChannel: String? = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString(
            "key_sp_push_channel",
            "JG"
    )
    var deliveryChannel: String? = null
    var deliveryTaskId: String? = null
    var callback: String? = null
    var indexEnterAgTime: String? = null
    var indexInstalledFinishTime: String? = null
    var indexStartDownloadTime: String? = null


    var brand = Build.BRAND
            ?: ""
    /**
     * A new 32-character hex id for each instance, since the UUID's hyphens are stripped.
     */
    var identifier: String? = UUID.randomUUID().toString().replace("-", "")

}
