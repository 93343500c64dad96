/*
 * Request body tagged with the user.account.newCancelRebindNotice action; needRebindMobile is a
 * String, not a Boolean, sent alongside mobile, code and encryptUid.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.newCancelRebindNotice")
class NewCancelRebindNoticeAction(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    val needRebindMobile: String? = null
) : BaseRequestInfo()
