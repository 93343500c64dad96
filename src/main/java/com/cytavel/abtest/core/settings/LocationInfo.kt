package com.cytavel.abtest.core.settings

/**
 * The user's city and position, for experiments targeted by place.
 */
interface LocationInfo {
    fun getCityCode(): String

    fun getAdCode(): String

    fun getLatitude(): Double?

    fun getLongitude(): Double?
}
