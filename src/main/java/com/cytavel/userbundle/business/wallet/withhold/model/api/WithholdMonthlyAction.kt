/*
 * Request info for the action named in ActionValue. Every field is a nullable string that callers
 * set before sending, and any field left unset stays null.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.deposit.aliAgreementOpen")
class WithholdMonthlyAction:BaseRequestInfo() {

    var cityCode:String? = null


    var adCode:String? = null

    var packageId: String? = null

    var type: String? = null


    /**
     * 卡guid
     */
    var cardInfoGuid: String? = null



    var amount: String? = null


    var returnUrl:String? = null


    var extraParams: String? = null

    var requestFromUrl:String? = null
}
