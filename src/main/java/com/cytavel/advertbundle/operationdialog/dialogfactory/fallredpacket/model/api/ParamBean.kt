/*
 * Pairs an activity code and a component key with a fixed channel, the account's mobile number,
 * and the city and ad codes.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager

data class ParamBean(
        var activityCode: String,
        var componentKey: String
) {
    /**
     * These body properties are outside the data-class contract, so equals, hashCode and toString
     * use only activityCode and componentKey.
     */
    val channel = "4"
    val mobile = AccountManager.getInstance().user.mobile
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
}
