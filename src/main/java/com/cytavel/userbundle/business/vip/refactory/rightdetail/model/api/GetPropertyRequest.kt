/*
 * Request parameters for the property action named in the annotation; levelGuid defaults to null.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("aries.property.getProperty")
data class GetPropertyRequest(val propGuid: String, val levelGuid: String? = null,val propType:Int) : BaseRequestInfo()
