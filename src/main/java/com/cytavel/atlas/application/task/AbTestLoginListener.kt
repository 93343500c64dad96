/*
 * Forwards login and logout broadcasts to the A/B test manager, so it can react to changes in the
 * user's session.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

class AbTestLoginListener : LoginOrOutReceiver.LoginStateListener {

    override fun onLoginSuccess() {
        AbTestManager.getInstance().onLogin()
    }

    override fun onLogoutSuccess() {
        AbTestManager.getInstance().onLogout()
    }
}
