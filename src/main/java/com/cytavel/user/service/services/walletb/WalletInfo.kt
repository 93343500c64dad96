/*
 * Mutable wallet entry model; code defaults to -1, and each instance gets its own empty Bundle for
 * extras.
 */
package com.cytavel.user.service.services.walletb

import android.os.Bundle

class WalletInfo {
    var type: Int = 0
    var title: String = ""
    var subtitle: String = ""
    var description: String? = ""
    var code: Int = -1
    val extras: Bundle = Bundle()
    var footer: String? = ""
}
