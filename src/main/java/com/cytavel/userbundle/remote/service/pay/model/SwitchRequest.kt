/*
 * Field-less request whose ActionValue annotation names the wallet account switch action.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.wallet.account.switch")
class SwitchRequest : BaseRequestInfo() {
}
