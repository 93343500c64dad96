/*
 * Pairs one saved login record with its profile data in a serializable holder, and either part may
 * be null.
 */
package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import java.io.Serializable

class UserDetailInfo(
    var loginInfo: LoginInfo? = null,
    var mineInfo: MineInfo? = null
) : Serializable
