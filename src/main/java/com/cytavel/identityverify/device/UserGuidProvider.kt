package com.cytavel.identityverify.device

import com.cytavel.dbbundle.account.AccountManager

/**
 * The signed-in user's guid from the account record; empty when no one is signed in.
 */
object UserGuidProvider {
    fun getUserGuid(): String = AccountManager.getInstance().userInfo?.guid ?: ""
}
