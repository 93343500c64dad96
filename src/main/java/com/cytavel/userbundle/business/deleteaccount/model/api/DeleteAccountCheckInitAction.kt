/*
 * Request info sent under the action key user.account.deleteCheckInit, carrying a single init flag
 * that defaults to false.
 */
package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.account.deleteCheckInit")
class DeleteAccountCheckInitAction(var init: Boolean = false) : BaseRequestInfo()
