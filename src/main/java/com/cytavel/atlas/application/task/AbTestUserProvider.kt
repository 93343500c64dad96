/*
 * Gives the A/B test settings the signed-in user's guid and mobile number, read from the account
 * manager each time they are asked for.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.settings.AbTestUserInfo
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.logger.Logger2

class AbTestUserProvider: AbTestUserInfo {
    override fun getUserGuid(): String? {
        val guid = AccountManager.getInstance().getUserInfo().getGuid()
        // Logs the guid on every lookup.
        Logger2.info("直播埋点", "abtest配置用户信息---$guid")
        return guid
    }

    override fun getUserMobile(): String? {
        return AccountManager.getInstance().getUserInfo().getMobile()
    }

}
