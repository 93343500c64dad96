/*
 * Request fields for the common-data save action; score starts at zero, the five string fields
 * empty.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.compass.saveCommonData")
class SurveySubmitReq: BaseRequestInfo() {
    var score = 0
    var surveyGuid = ""
    var optionGuid = ""
    var tagList = ""
    var extra = ""
    var templateKey = ""
}
