/*
 * Request body for the basic user-account action, carrying adCode and cityCode strings, both empty
 * unless set.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.basicInfo")
internal class UserAccountRequest : BaseRequestInfo() {
    var adCode: String = ""

    //默认为空
    var cityCode: String = ""
}
