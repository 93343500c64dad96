/*
 * Sends an avatar change request through the shared base service. The action is built from the
 * head URL and the current user's token.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKChangeAvatarAction
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.caltalor.business.login.user.SKUserAuthManager

class ChangeAvatarCall
@JvmOverloads
constructor(private val headUrl: String? = null, private val requestBlock: ((SKChangeAvatarAction) -> Unit)? = null) {

    suspend operator fun invoke() = ServiceProvider2.baseService.changeAvatar(
        SKChangeAvatarAction(headUrl).apply {
            token = SKUserAuthManager.getInstance().getToken()
            // The caller's block runs after the token is set, so it sees the token and can
            // overwrite any field, the token included.
            requestBlock?.invoke(this)
        }
    )
}
