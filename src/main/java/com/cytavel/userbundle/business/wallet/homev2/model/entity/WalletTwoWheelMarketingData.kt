/*
 * Holds three nullable strings for content, button text and a url, each starting empty.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class WalletTwoWheelMarketingData {
    var content: String? = ""
    var buttonContent: String? = ""
    var url: String? = ""
}
