package com.cytavel.userbundle.business.account.switchaccount.model

import java.io.Serializable

/**
 * The accounts that logged in on this device, newest first, as AccountStore keeps them.
 */
class UserAccountInfo(
    var loginInfoList: ArrayList<UserDetailInfo>? = null
) : Serializable
