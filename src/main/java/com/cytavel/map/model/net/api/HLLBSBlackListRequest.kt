/*
 * Request body for the hello.lbs.front.black action, with arg1 typed as BlackListArg1; method
 * starts null and GET_FRONT_BLACKLIST_METHOD is the companion's value for it.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.front.black")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLLBSBlackListRequest : BaseRequestInfo() {
    companion object {
        const val GET_FRONT_BLACKLIST_METHOD = "getFrontBlacklist"
    }

    var method: String?=null
    var arg0: String?=null
    var arg1: BlackListArg1?=null
}
