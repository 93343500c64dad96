/*
 * Callback contract a login flow reports to: either a chosen LoginStrategy, which may be null, or
 * a retry request.
 */
package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface ILoginCallback {
    fun onLoginStrategy(loginStrategy: LoginStrategy?)

    fun onRetry()
}
