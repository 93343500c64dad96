/*
 * A field-less request, told apart only by the top-publicity action string in its annotation plus
 * what BaseRequestInfo supplies.
 */
package com.cytavel.platform.scan.internal.publicity.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "homePage.scan.topPublicity")
class TopPublicityRequest :BaseRequestInfo()
