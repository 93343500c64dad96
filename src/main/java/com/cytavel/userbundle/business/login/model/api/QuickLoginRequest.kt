/*
 * Request for the quick-login action, carrying location, process, token and code fields; most are
 * nullable strings that default to empty, while mobileType defaults to null.
 */
package com.cytavel.userbundle.business.login.model.api

import android.content.Context
import com.cytavel.devicefingerprint.util.ApkSignUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.startup.AppContextProvider
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * The defaults for extendValue and loginGuid are read again each time a request is built without
 * them, so every new instance picks up the holders' current values.
 */
@ActionValue("cytavel.auth.quickLanding")
class QuickLoginRequest(var cardNumType: String? = "",
                                 var mobileType: Int? = null,
                                 var userToken: String? = "",
                                 var longitude: String? = "",
                                 var latitude: String? = "",
                                 var cityCode: String? = "",
                                 var adCode: String? = "",
                                 var processId: String? = "",
                                 var authCode: String? = "",
                                 var accessCode: String? = "",
                                 var opToken: String? = "",
                                 var extendValue: String? = ExtendValueHolder.getExtendValue(),
                                 var loginGuid: String? = UserLoginUbt.getLoginGuid()
) : BaseRequestInfo() {

    companion object {
        const val CMCC = "1"
    }

    /**
     * Worked out for each instance at construction from the application's signing hash, with the
     * application cast to Context.
     */
    var apkSignHash: String? = ApkSignUtils.getApkSignHash(AppContextProvider.getApplication() as Context)
}
