/*
 * Request bound to the action value on the class, sending the current city and ad codes.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.operationPos.getWalletOps")
class WalletPosRequest : BaseRequestInfo(){
    /**
     * Both codes are read once, when the request object is constructed.
     */
    val cityCode = LocationManager.holder().cityCode()
    val adCode = LocationManager.holder().adCode()
}
