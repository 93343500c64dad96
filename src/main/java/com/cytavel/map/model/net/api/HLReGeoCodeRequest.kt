/*
 * Request body for hello.lbs.code.regeo; method is non-null and already holds REGEO_CODE_METHOD,
 * so only arg0 and the ReGeoArg1 need filling.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.regeo.ReGeoArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.code.regeo")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLReGeoCodeRequest : BaseRequestInfo() {
    companion object {
        const val REGEO_CODE_METHOD = "reGeoCodingSearch"
    }

    var method: String = REGEO_CODE_METHOD
    var arg0: String? = null
    var arg1: ReGeoArg1? = null
}
