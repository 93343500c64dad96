/*
 * Returns the device id only when the stored privacy flag equals "hasPrivacy". A null context, a
 * missing key or any other value yields an empty string.
 */
package com.hello.skrecharge.business.common.resource

import android.content.Context
import com.cytavel.deviceinfo.util.NetWorkUtils

class NetHelper {

    companion object {
        fun getDeviceId(context: Context?): String {
            val privacyState = context?.getSharedPreferences("hzk_sp_file", Context.MODE_PRIVATE)?.getString("hzk_sp_privacy", "none")
            return if (privacyState == "hasPrivacy") {
                NetWorkUtils.getDeviceId()
            } else {
                ""
            }
        }
    }
}
