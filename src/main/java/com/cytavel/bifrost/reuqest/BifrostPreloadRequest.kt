/*
 * Preload request body tagged decisionIface; bffAction defaults to that same value and travels
 * alongside inputParams.
 */
package com.cytavel.bifrost.reuqest

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("decisionIface")
class BifrostPreloadRequest(val inputParams: BifrostPreloadInputParams, val bffAction: String = "decisionIface") : BaseRequestInfo()
