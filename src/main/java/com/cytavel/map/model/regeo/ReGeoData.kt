/*
 * Wraps the list of reverse-geocode results, which starts empty rather than null.
 */
package com.cytavel.map.model.regeo

import java.util.ArrayList

data class ReGeoData(
        var reGeoCodesList: ArrayList<ReGeoCode> = arrayListOf()
)
