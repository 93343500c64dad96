/*
 * Request body for the action named in ActionValue, carrying adCode and cityCode, empty unless
 * set.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("zhima.free.config")
internal class UserZmxyAccountRequest : BaseRequestInfo() {
    var adCode: String = ""
    var cityCode: String = ""
}
