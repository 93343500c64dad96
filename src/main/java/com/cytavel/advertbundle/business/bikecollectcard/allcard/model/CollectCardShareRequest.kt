package com.cytavel.advertbundle.business.bikecollectcard.allcard.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the collect-card activity's share content. The action name follows the class name.
 */
@ActionValue("activity.collectCard.getShareInfo")
class CollectCardShareRequest : BaseRequestInfo()
