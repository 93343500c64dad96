package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * The answer of a WalletService call that no screen in the app makes.
 */
class DeopsitData
