package com.cytavel.abtest.core.bean

/** Query for experiments: which ones, for whom, and where the device is; action names the lookup. */
class AbRequest {
    var action: String = ""
    var appName: String = ""
    var env: String = ""
    var deviceId: String = ""
    var userGuid: String = ""
    var experimentIds: List<String> = emptyList()
    var customParams: Map<String, String>? = null
    var adCode: String = ""
    var cityCode: String = ""
    var lat: Float = 0f
    var lng: Float = 0f
}
