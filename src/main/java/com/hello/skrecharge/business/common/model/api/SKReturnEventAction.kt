package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

import java.util.HashMap

/**
 * 类描述 : 需要返回数据的回传请求
 */
@ActionValue("f.rta.hzk.attr.event.dayRetention")
class SKReturnEventAction(var androidDeviceInfo: HashMap<String, Any>? = null) : BaseRequestInfo()
