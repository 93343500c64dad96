package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 授权事件action
 */
@ActionValue("f.rta.hzk.attr.event.auth")
class SKAuthEventAction(
    var androidDeviceInfo: HashMap<String, Any?>? = null
) : BaseRequestInfo()
