package com.cytavel.userbundle.business.wallet.homev2.view.interfaces

/**
 * The asset card's taps, which WalletAssetView hands to its module.
 */
interface WalletAssetViewOnClickListener {
    fun gotoBalance()

    fun gotoBounty()

    fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?)

    fun gotoCoupons()

    fun gotoGlance()

    fun gotoInsurance()

    fun gotoLoans()

    fun gotoRedEnvelope()

    fun gotoRideCards()
}
