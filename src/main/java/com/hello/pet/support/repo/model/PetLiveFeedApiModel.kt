/*
 * Request model that fills supportFunctions from PetDebugFlags.getFlags() each time an instance is
 * constructed.
 */
package com.hello.pet.support.repo.model

import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.routerprotocol.service.pet.settings.PetDebugFlags

open class PetLiveFeedApiModel : BaseRequestInfo() {
    var supportFunctions: List<String> = PetDebugFlags.getFlags()
}
