/*
 * Request body for the hello.lbs.poi.search action, carrying a PoiArg1 in arg1; method starts
 * null, with POI_SEARCH_METHOD as the companion's value for it.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.poi.search")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLPoiSearchRequest : BaseRequestInfo() {
    companion object {
        const val POI_SEARCH_METHOD = "poiSearch"
    }

    var method: String?=null
    var arg0: String?=null
    var arg1: PoiArg1?=null
}
