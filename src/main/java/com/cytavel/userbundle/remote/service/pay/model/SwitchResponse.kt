package com.cytavel.userbundle.remote.service.pay.model

/** Which recharge page to open: the new recharge system's, or the wallet pay page. */
class SwitchResponse {
    var newSystem: Boolean? = null
}
