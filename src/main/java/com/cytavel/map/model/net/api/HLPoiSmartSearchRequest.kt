/*
 * Same shape as the plain POI search, also with a PoiArg1, but under hello.lbs.poi.smart; method
 * starts null, with SMART_POI_SEARCH_METHOD as its companion value.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.poi.smart")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLPoiSmartSearchRequest : BaseRequestInfo() {
    companion object {
        const val SMART_POI_SEARCH_METHOD = "smartPoiSearch"
    }

    var method: String? = null
    var arg0: String? = null
    var arg1: PoiArg1? = null
}
