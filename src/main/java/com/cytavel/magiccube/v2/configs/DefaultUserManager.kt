/*
 * Fallback UserManager2 that always counts as logged in: gotoLogin succeeds at once, both ids are
 * empty, and each token read builds a new MagicRequest.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.net.request.MagicRequest

class DefaultUserManager: UserManager2 {

    override val userGuid: String
        get() = ""
    override val userNewId: String
        get() = ""
    override val userToken: String
        get() = MagicRequest().token

    override fun gotoLogin(callback: UserManager2.LoginCallback) {
        callback.onLoginSuccess()
    }

    override fun hasLogin(): Boolean {
        return true
    }

}
