/*
 * Request parameters for the user.point.history action: a reference time, a direction and a page
 * size that defaults to 20.
 */
package com.cytavel.userbundle.business.hellobi.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.point.history")
class HelloBiRecordAction : BaseRequestInfo() {
    var referenceTime: Long = 0
    var direction: Int = -1
    //当前页条数
    var limit: Int = 20
}
