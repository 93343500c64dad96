/*
 * Treats the user as logged in whenever the current account has a non-empty token.
 */
package com.alnovel.business.util

import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager

object LoginChecker {

    fun isLoggedIn(): Boolean = !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())
}
