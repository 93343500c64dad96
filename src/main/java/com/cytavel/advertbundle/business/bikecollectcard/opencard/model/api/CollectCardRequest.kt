package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Opens the collect card of the ridden bike (no file names the action: named from the class).
 */
@ActionValue("activity.collectCard.openCard")
class CollectCardRequest(var bikeNo: String?) : BaseRequestInfo()
