package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The body of WalletService's call of this name. No screen in the app sends it, and it carries no
 * gateway action.
 */
class ModuleDslRequest : BaseRequestInfo()
