/*
 * Request body for the V1 wallet account action, carrying adCode and cityCode, empty unless set.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.wallet.account")
internal class WalletInfoRequest : BaseRequestInfo() {
    var adCode: String = ""
    var cityCode: String = ""
}
