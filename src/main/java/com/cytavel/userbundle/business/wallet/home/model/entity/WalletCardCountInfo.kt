package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * The answer of WalletService's call of this name; no screen in the app reads it.
 */
class WalletCardCountInfo
