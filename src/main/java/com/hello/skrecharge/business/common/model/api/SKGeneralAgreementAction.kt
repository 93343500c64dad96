/*
 * Request carrying a nullable ArrayList of Agreement entries and a platform defaulting to "16"; a
 * plain List needs copying into an ArrayList first.
 */
package com.hello.skrecharge.business.common.model.api

import com.hello.skrecharge.business.common.model.entity.Agreement
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.general.markAgreements")
class SKGeneralAgreementAction(
    var agreementList: ArrayList<Agreement>? = null,
    val platform: String = "16",
) : BaseRequestInfo()
