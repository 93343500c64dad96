package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 芝麻信用免押：autoRefund 为 "1" 时免押后自动退还已交押金，code 为支付宝授权码
 */
@ActionValue("user.account.appAplyZmxyFree")
class ZmxyFreeAction(val autoRefund: String?, val code: String?) : BaseRequestInfo() {
    val adCode = LocationManager.getInstance().getAdCode()
    val cityCode = LocationManager.getInstance().getCityCode()
}
