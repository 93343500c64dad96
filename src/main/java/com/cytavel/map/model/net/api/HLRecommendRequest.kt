/*
 * Request body for hello.lbs.recommend.stops with method preset to RECOMMEND_CODE_METHOD;
 * HLSmartRecommendRequest posts to the same action, so this method value is what separates the
 * two.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.RecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.recommend.stops")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLRecommendRequest : BaseRequestInfo() {

    companion object {
        const val RECOMMEND_CODE_METHOD = "recommendStopSearch"
    }

    var method: String = RECOMMEND_CODE_METHOD
    var arg0: String? = null
    var arg1: RecommendArg1? = null

}
