package com.cytavel.ads.base.http.request.info

/**
 * The city an ad request asks for, in place of the device's location.
 */
data class ExtendGeoInfo(val cityCode: String?, val adCode: String?)
