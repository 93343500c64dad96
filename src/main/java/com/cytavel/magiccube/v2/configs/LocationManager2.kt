package com.cytavel.magiccube.v2.configs

/**
 * Where the app is, as cards read it (LOCAL.cityCode, LOCAL.adCode).
 */
interface LocationManager2 {
    fun getCityCode(): String?
    fun getAdCode(): String?
}
