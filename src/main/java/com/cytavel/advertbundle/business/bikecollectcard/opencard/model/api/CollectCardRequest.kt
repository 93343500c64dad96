package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Opens the collect card of the ridden bike. The action name follows the class name.
 */
@ActionValue("activity.collectCard.openCard")
class CollectCardRequest(var bikeNo: String?) : BaseRequestInfo()
