package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 芝麻信用免押信息（退押金入口），与 AliZmmyInfoRequest 同一接口
 */
@ActionValue("user.refund.zmxyInfo")
class ZmxyInfoAction : BaseRequestInfo() {
    val adCode = LocationManager.getInstance().getAdCode()
    val cityCode = LocationManager.getInstance().getCityCode()
}
