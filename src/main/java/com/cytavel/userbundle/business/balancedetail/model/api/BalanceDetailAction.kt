/*
 * Request body for the balance-detail call, sent under the action name given in @ActionValue.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 获取余额明细
 */
@ActionValue("user.account.getBalanceDetail")
class BalanceDetailAction : BaseRequestInfo() {
    /**
     * Both codes are read from LocationManager once, when the action is constructed, so a new
     * instance is needed to send a changed location.
     */
    val adCode = LocationManager.getInstance().getAdCode()
    val cityCode = LocationManager.getInstance().getCityCode()
}
