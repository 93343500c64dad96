/*
 * A request whose city code and ad code are read from LocationManager once, when the instance is
 * constructed.
 */
package com.cytavel.userbundle.business.wallet.discountpay.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.deposit.activity")
class DepositRuleAction : BaseRequestInfo() {
    /**
     * Both values are captured at construction, so a later location change is only picked up by a
     * new instance.
     */
    private val cityCode: String? = LocationManager.getInstance().getCityCode()
    private val adCode: String? = LocationManager.getInstance().getAdCode()
    fun getAdCode() = adCode
    fun getCityCode() = cityCode
}
