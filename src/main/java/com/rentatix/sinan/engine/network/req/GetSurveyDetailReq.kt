/*
 * Request fields for the survey-detail action; all three default to empty strings.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.compass.getSurveyDetailNew")
class GetSurveyDetailReq: BaseRequestInfo() {
    var codeKey = ""
    var surveyId = ""
    var userNewId = ""
}
