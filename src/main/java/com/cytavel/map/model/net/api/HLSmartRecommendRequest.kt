/*
 * Smart variant of the stop recommendation request: same hello.lbs.recommend.stops action, but
 * method is preset to smartRecommendStop and arg1 takes a SmartRecommendArg1 instead of
 * RecommendArg1.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.SmartRecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.recommend.stops")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLSmartRecommendRequest : BaseRequestInfo() {

    companion object {
        const val RECOMMEND_CODE_METHOD_SMART = "smartRecommendStop"
    }

    var method: String = RECOMMEND_CODE_METHOD_SMART
    var arg0: String? = null
    var arg1: SmartRecommendArg1? = null

}
