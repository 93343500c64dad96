/*
 * Request for the "user.sweep.mapping" action, carrying one code string that starts out empty.
 */
package com.cytavel.platform.scan.internal.fetchresult.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.sweep.mapping")
class GetResultRequest : BaseRequestInfo(){
    var originalCode = ""
}
